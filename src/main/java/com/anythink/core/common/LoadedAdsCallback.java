/*
 * Data-load callback for a BaseAdLoader: each returned offer is recorded with ShowTracker, set to
 * status 8, added to loadedAds and dispatched as type 3. When loading finishes, it clears
 * isWaiting and calls r() on the loader.
 */
package com.anythink.core.common;

import com.anythink.core.common.data.Offer;

import java.util.List;

final class LoadedAdsCallback implements DataLoader.DataLoadCallback {

    final BaseAdLoader loader;

    LoadedAdsCallback(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onStart(String requestId) {

    }

    @Override
    public final void onFinish(String requestId) {
        loader.isWaiting = false;

        loader.r();
    }

    @Override
    public final void a(String requestId, List<Offer> offers, List<Offer> temps) {
        ShowTracker.getInstance().addOffers(loader.unitId, loader.placementId, offers);

        for (Offer ad : offers) {
            ad.setStatus(8);

            loader.loadedAds.add(ad);

            loader.dispatchAd(ad, 3);
        }
    }
}
