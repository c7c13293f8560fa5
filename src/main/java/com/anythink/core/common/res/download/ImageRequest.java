/*
 * Downloads one URL as a BaseDownloader, tracking status, progress, total size, a merged
 * DownloadPolicy and its listeners. start and cancel check tryFinish first. At full progress,
 * completion is reported instead of downloading again. Otherwise, a download begins only when the
 * status is 0, and the status is set to 1. A failure sets the status back to 0, tells each result
 * listener once and clears them, then tells the status listener. Tasks run on the shared
 * ExecutorManager.
 */
package com.anythink.core.common.res.download;

import com.anythink.core.common.res.image.BaseDownloader;
import com.anythink.core.common.thread.executor.BaseTask;
import com.anythink.core.common.thread.executor.ExecutorManager;
import com.anythink.core.common.track.DownloadTracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageRequest extends BaseDownloader {
    private int progress;
    private long totalSize;
    private final int stateIdle;
    final String category;
    private int status;
    private String cacheKey;
    public com.anythink.core.common.res.download.DownloadPolicy info;
    public StatusListener listener;
    int sequence;
    public List<ResultListener> listeners;
    private boolean forceStop;
    private final int stateActive;

    public ImageRequest(String url) {

        super(url);

        this.category = "a";
        this.stateIdle = 0;
        this.stateActive = 1;
        this.sequence = -1;

        this.listeners = new ArrayList<ResultListener>();
        this.info = new com.anythink.core.common.res.download.DownloadPolicy() ;
        this.progress = 0;
        this.totalSize = 0;
        this.forceStop = false;
        this.status = 0;
    }


    @Override
    protected final native boolean a(InputStream responseInputStream);

    @Override
    protected final void onStart() {

    }

    @Override
    protected final void reset() {
        // Putting the status back to 0 is what lets a later start or cancel begin a new download.
        status = 0;
    }

    @Override
    protected final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected final void executeTask(BaseTask task) {
        ExecutorManager.getInstance().execute(task, 5);
    }

    @Override
    protected final void onDownloadFail(String errorMessage, String responseData) {
        // Failures reported by the base class go through dispatchFail, so the status and listeners
        // are reset on every failure path.
        dispatchFail(errorMessage, responseData);
    }

    /**
     * The larger limit is kept. The mode is replaced unless it is already 1, so mode 1 sticks once
     * set. For example, limit 3 with mode 2 merged with limit 5 with mode 1 gives limit 5 with
     * mode 1. A later merge with mode 2 keeps mode 1.
     */
    public final synchronized void merge(com.anythink.core.common.res.download.DownloadPolicy policy) {

        String url = this.url;

        int maxTimes = policy.limit;
        int timesRestriction = policy.limitMode ;

        if (this.info.limit < policy.limit) {
            this.info.limit = policy.limit;
        }
        if (this.info.limitMode != 1) {
            this.info.limitMode = policy.limitMode;
        }
    }

    /**
     * Returns true only when idle below 100. At 100 it reports completion and returns false. For
     * example, status 1 with progress 40 returns false, so a second start while running does not
     * begin another download.
     */
    private boolean tryFinish() {
        if (this.progress == 100) {
            a(this.progress, this.totalSize);
            reportProgress(this.progress, this.totalSize);
            return false;
        }
        return this.status == 0 && this.progress < 100;
    }


    public final void start() {
        String url = this.url;
        boolean ready = tryFinish();
        if (ready) {
            h();
            // Later start calls see status 1 and do nothing until reset or a failure sets the
            // status back to 0.
            this.status = 1;
            download();
        }
    }

    private native void h();

    public final void cancel() {
        String url = this.url;
        boolean ready = tryFinish();

        // forceStop is set whether or not a download begins.
        this.forceStop = true;
        if (ready) {
            h();
            this.status = 1;
            download();
        }
    }

    /**
     * Only a progress of 100 does anything here. It records the finished download in
     * DownloadTracker, then passes the inherited timing and size fields to the status listener.
     */
    private void reportProgress(int progress, long totalSize) {
        String url = this.url;
        if (progress == 100) {
            DownloadTracker.getInstance().record(this.url, this.cacheKey, this.timeToCache, totalSize, progress, true);
            StatusListener statusListener = this.listener;
            if (statusListener != null) {
                statusListener.onProgress(this.timeToCache, this.timeToDownload, this.maxSize, this.maxTimes, this.maxFileSize);
            }
        }
    }

    private native void a(int progress, long totalSize);

    /**
     * forceStop always allows progress. Otherwise, only mode 2 imposes a limit. For example, with
     * limit 3 in mode 2, progress 2 returns true and progress 3 returns false.
     */
    private synchronized boolean canProceed(int progress) {
        if (this.forceStop) {
            return true;
        }

        return info.limitMode != 2 || progress < info.limit;
    }

    /**
     * Synchronized with addListener, so the list cannot change while it is being walked. The
     * status is reset first, so that a retry through start can begin.
     */
    private synchronized void dispatchFail(String errorMessage, String responseData) {

        String url = this.url;

        this.status = 0;

        for (ResultListener resultListener : listeners) {
            resultListener.onFail(errorMessage, responseData);
        }
        clearListeners();

        StatusListener statusListener = this.listener;
        if (statusListener != null) {
            statusListener.onFinish(errorMessage, responseData, this.timeToCache, this.timeToDownload, this.maxSize, this.maxTimes);
        }
    }

    private void setListener(StatusListener statusListener) {
        this.listener = statusListener;
    }

    private synchronized void clearListeners() {
        this.listeners.clear();
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private int getStatus() {
        return status;
    }

    /**
     * Duplicates, judged by equals, are ignored, so each listener is told at most once per
     * failure.
     */
    public final synchronized void addListener(ResultListener resultListener) {
        if (!this.listeners.contains(resultListener)) {
            this.listeners.add(resultListener);
        }
    }

    public abstract static class ResultListener {

        public abstract boolean shouldNotify(int progress, long current, long total);

        public abstract void onFail(String errorMessage, String responseData);
    }

    public abstract static class StatusListener {
        public abstract void onProgress(long timeToCache, long timeToDownload, long maxSize, long maxTimes, long maxFileSize);

        public abstract void onFinish(String errorMessage, String responseData, long timeToCache, long timeToDownload, long maxSize, long maxTimes);
    }
}
