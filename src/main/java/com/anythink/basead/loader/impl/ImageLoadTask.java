/*
 * Loads one image URL for an ad, saves the body through ResourceCache, and runs on a TaskManager
 * queue chosen by the preload flag. Every failure is passed to AdLoadManager, but a resource load
 * report is sent only when the URL is the ad's main URL.
 */
package com.anythink.basead.loader.impl;

import android.text.TextUtils;

import com.anythink.basead.entity.AdErrorFactory;
import com.anythink.basead.loader.ResourceCache;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.report.ReportHelper;
import com.anythink.core.common.res.image.BaseImageTask;
import com.anythink.core.common.utils.task.Task;
import com.anythink.core.common.utils.task.TaskManager;

import java.io.InputStream;
import java.util.Map;

final class ImageLoadTask extends BaseImageTask {

    private String placementId;
    private boolean isPreload;
    private BaseUnit adInfo;
    private boolean isMainUrl;

    private String adId;
    private int adType;

    public ImageLoadTask(String placementId, boolean isPreload, BaseUnit item, String url) {
        super(url);
        this.adInfo = item;
        this.placementId = placementId;
        this.isPreload = isPreload;
        // Compared as text, so two null values also count as equal.
        this.isMainUrl = TextUtils.equals(item.getMainUrl(), url);

        adId = item.getId();
        adType = item.getAdType();
    }

    @Override
    protected boolean saveData(InputStream inputStream) {
        // Returns cacheStream's result, which is false for a null url or stream.
        return ResourceCache.getInstance().cacheStream(url, inputStream);
    }

    @Override
    protected void runTask(Task task) {
        // Preloads run with value 6 and requested loads with value 5.
        if (isPreload) {
            TaskManager.getInstance().execute(task, 6);
        } else {
            TaskManager.getInstance().execute(task, 5);
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected final native void c();

    @Override
    protected void onLoadFailed(String msg, String errorDes) {
        if (isMainUrl) {
            // Reports result "0" with the error description and zero bytes downloaded, timed as
            // endTime minus startTime.
            ReportHelper.reportResourceLoad(placementId, adId, url, "0", statusCode, errorDes, contentLength, 0L, adType,
                    endTime - startTime);

        }

        AdLoadManager.getInstance().dispatchFail(url, AdErrorFactory.create(msg, errorDes));
    }
}
