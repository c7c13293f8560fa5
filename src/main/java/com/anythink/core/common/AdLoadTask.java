/*
 * Runnable for one load step, holding the loader, context, request config, placement and unit ids,
 * settings, bidding flag, offer lists, config and callback as final fields set once in the
 * constructor. LoadCallbackAdapter reaches the loader's per-request loaders and the unit id
 * through these fields.
 */
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.data.AdCallback;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.placement.AdSettings;

import java.util.List;

final class AdLoadTask implements Runnable {
    final AbstractAdLoader<?> loader;
    final Context context;
    final AdRequestConfig config;
    final String placementId;
    final String adUnitId;
    final AdSettings settings;
    final boolean isBidding;
    final List offers;
    final AdConfig2 config2;
    final AdCallback callback;
    final List sortedOffers;
    final List filteredOffers;

    AdLoadTask(AbstractAdLoader<?> loader, Context context, AdRequestConfig config, String placementId, String adUnitId, AdSettings settings, boolean isBidding, List offers, AdConfig2 config2, AdCallback callback, List sortedOffers, List filteredOffers) {
        this.loader = loader;
        this.context = context;
        this.config = config;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.settings = settings;
        this.isBidding = isBidding;
        this.offers = offers;
        this.config2 = config2;
        this.callback = callback;
        this.sortedOffers = sortedOffers;
        this.filteredOffers = filteredOffers;
    }

    @Override
    public final native void run();
}
