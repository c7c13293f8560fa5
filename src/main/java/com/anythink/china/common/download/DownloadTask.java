/*
 * Holds the state of one URL download, built from a DownloadInfo, and hands the work to a shared
 * thread pool. start stores the listener, clears the stop flag and enqueues a pool task, while
 * cancel and pause only set flags for the running work to observe. Start, progress and error
 * events reach the listener only when one has been set. Every error is first reported and marks
 * the DownloadInfo failed before the listener hears of it.
 */
package com.anythink.china.common.download;

import java.io.InputStream;

import org.apache.http.conn.ConnectTimeoutException;

import com.anythink.china.common.download.pool.DownloadThreadPool;
import com.anythink.core.common.utils.task.BaseTask;

public abstract class DownloadTask {
    public static final String TEMP_SUFFIX = ".temp";

    public static final String LOG_SUFFIX = ".log";

    public static final String APK_SUFFIX = ".apk";

    public static final int STATE_INIT = 0;

    public static final int STATE_DOWNLOADING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_FAILED = 3;

    public static final int STATE_SUCCESS = 4;

    private static final String TAG = "a";

    protected String downloadUrl;

    protected long startOffset;

    protected long endOffset;

    protected long totalBytes;

    protected long downloadedBytes;

    protected long lastReadBytes;

    protected long bytesPerSecond;

    protected long retryCount;

    public int errorCode;

    protected String targetPath;

    private DownloadInfo taskInfo;

    private DownloadListener listener;

    private String fileName;

    protected boolean stopped;

    protected boolean paused;

    /**
     * Copies the URL and save path out of the DownloadInfo. errorCode starts at 0, and
     * notifyProgress forwards that value to the listener.
     */
    public DownloadTask(DownloadInfo taskInfo) {
        this.errorCode = 0;
        this.taskInfo = taskInfo;
        this.downloadUrl = taskInfo.url;
        this.targetPath = taskInfo.savePath;
    }

    /**
     * Calling this again replaces the listener and enqueues another pool task.
     */
    public final void start(DownloadListener listener) {
        this.listener = listener;
        stopped = false;
        enqueue();
    }

    /**
     * Sets the flag only and does not take the task out of the pool.
     */
    public final void cancel() {
        stopped = true;
    }

    public final void pause() {
        paused = true;
    }

    private void enqueue() {
        DownloadThreadPool.getInstance().execute(new BaseTask() {
            private native void logMessage(String message);

            @Override
            public final native void runTask();
        });
    }

    private native void doDownload();

    //连接超时
    private static int getConnectTimeout() {
        // 60000 ms is 60 seconds.
        return 60000;
    }

    //读取超时
    private static int getReadTimeout() {
        // 20000 ms is 20 seconds.
        return 20000;
    }

    private native int download(String urlString, InputStream inStream);

    /**
     * Wraps a connect timeout as a download error with code "10000" and the exception message,
     * then takes the normal error path.
     */
    protected final void handleTimeout(ConnectTimeoutException e) {
        notifyError(DownloadErrorFactory.create("10000", e.getMessage()));
    }

    protected final void handleError(DownloadError info) {
        notifyError(info);
    }

    protected final void notifyProgress() {
        if (this.listener != null) {
            // errorCode is passed in the listener's errorCount slot.
            listener.onProgress(taskInfo, this.totalBytes, this.downloadedBytes, errorCode);
        }
    }

    protected final void notifyStarted() {
        if (listener != null) {
            this.listener.onStart(taskInfo, taskInfo.totalSize);
        }
    }

    /**
     * Reporting and marking the info failed come first, so the failure is recorded even when no
     * listener is set.
     */
    protected final void notifyError(DownloadError info) {
        info.report();
        taskInfo.markFailed();
        if (listener != null) {
            listener.onError(taskInfo, info.getMessage());
        }
    }

    /**
     * The base already answers true; subclasses may override it.
     */
    protected boolean supportsResume() {
        return true;
    }

    public interface DownloadListener {
        void onStart(DownloadInfo info, long totalBytes);

        void onUpdate(DownloadInfo info, long totalBytes, long contentLength);

        void onProgress(DownloadInfo info, long totalBytes, long contentLength, int errorCount);

        void onError(DownloadInfo info, String errorMessage);

        void onFinish(DownloadInfo info, long totalBytes, long contentLength);
    }

}
