/*
 * Passes data-load callbacks on to the per-request loaders of the task's loader, found by the ad
 * id each callback supplies.
 */
package com.anythink.core.common;

import com.anythink.core.common.data.Offer;

import java.util.List;

final class LoadCallbackAdapter implements DataLoader.DataLoadCallback {
    final AdLoadTask task;

    LoadCallbackAdapter(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onAdLoadStart(String adId) {
        // An id with no stored loader is ignored.
        BaseAdLoader loader = task.loader.adLoaders.get(adId);
        if (loader != null) {
            loader.beginLoad();
        }
    }

    @Override
    public final native void onAdLoadResult(String adId, List<Offer> callbackList, List<Offer> abtestCallbackList);

    @Override
    public final void onAdLoadSuccess(String adId) {
        // Tracked before the loader lookup, so it happens even when no loader matches the id.
        ShowTracker.getInstance().track(task.adUnitId, adId);

        BaseAdLoader loader = task.loader.adLoaders.get(adId);
        if (loader != null) {
            loader.forceLoad();
        }
    }
}
