/*
 * Wraps the shared download request for an ad's main URL. It applies the ready percentage and
 * download limit from config, and it passes progress at or above the ready percentage to
 * AdLoadManager. The status listener sends tracking and reports resource loading. resume starts
 * the request, and pause cancels it unless the download has already completed.
 */
package com.anythink.basead.loader.impl;

import com.anythink.basead.entity.TrackingInfo;
import com.anythink.basead.loader.OfferClickUtils;
import com.anythink.core.common.cache.DownloadProgressManager;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.report.ReportHelper;
import com.anythink.core.common.res.download.DownloadManager;
import com.anythink.core.common.res.download.DownloadOptions;
import com.anythink.core.common.res.download.ImageRequest;

public class DownloadTask {

    final String tag = "e";
    private ImageRequest downloadTask;
    private BaseUnit adInfo;
    private BaseConfig config;
    private String unitId;
    private String requestId;
    private String adId;
    private int adType;

    /**
     * unitId holds the main URL, not an id; it keys the DownloadManager request, the progress
     * lookups and the status dispatches.
     */
    public DownloadTask(String requestId, BaseUnit item, BaseConfig config) {
        this.unitId = item.getMainUrl();
        this.adInfo = item;
        this.config = config;
        this.requestId = requestId;
        adId = item.getId();
        adType = item.getAdType();
        downloadTask = DownloadManager.getInstance().getRequest(this.unitId);
        downloadTask.merge(new DownloadOptions(this.config.getReadyPercent(), this.config.getDownloadLimit()));
        downloadTask.addListener(new ImageRequest.ResultListener() {
            @Override
            public void onFail(String msg, String errorDes) {

            }

            @Override
            public boolean shouldNotify(int priority, long receiverTotal, long finalSize) {
                // For example, with a ready percent of 30, a priority of 45 dispatches status 45
                // and returns true, while 20 dispatches nothing and returns false.
                if (priority >= DownloadTask.this.config.getReadyPercent()) {
                    AdLoadManager.getInstance().dispatchStatus(unitId, priority);
                    return true;
                }
                return false;
            }
        });

        this.downloadTask.listener = new ImageRequest.StatusListener() {
            @Override
            public final native void a(String p0, String p1, long p2, long p3, long p4, long p5);

            @Override
            public void onProgress(long statusCode, long contentLength, long downloadedLength, long startTime, long endTime) {
                // Each progress callback sends tracking type 30 with an empty TrackingInfo, then a
                // load report with result "1" and a duration of endTime minus startTime.
                OfferClickUtils.sendTracking(30, item, new TrackingInfo("", ""));
                ReportHelper.reportResourceLoad(DownloadTask.this.requestId, adId, DownloadTask.this.unitId, "1", statusCode, null,
                        contentLength, downloadedLength, adType, endTime - startTime);
            }
        };


    }


    public final void resume() {
        downloadTask.start();
    }

    public final void pause() {
        int b = DownloadProgressManager.getInstance().getProgress(this.unitId);
        this.config.getDownloadMode();
        // A progress of 100 leaves the request running so a finished download is not cancelled;
        // any lower value cancels it.
        if (b == 100) {
            return;
        }
        downloadTask.cancel();
    }


}
