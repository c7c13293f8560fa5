/*
 * Runnable holding one load request's inputs: loader, request config, request id, listener,
 * context, counter, placement id and extras, all final and set once in the constructor.
 * StrategyCallback reads its loader and requestId when settings come back.
 */
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.base.AdLoadListener;

import java.util.Map;

final class LoadTask implements Runnable {
    final AbstractAdLoader loader;
    final AdRequestConfig config;
    final String requestId;
    final AdLoadListener listener;
    final Context context;
    final int[] counter;
    final String placementId;
    final Map extras;

    LoadTask(AbstractAdLoader loader, AdRequestConfig config, String requestId, AdLoadListener listener, Context context, int[] counter, String placementId, Map extras) {
        this.loader = loader;
        this.config = config;
        this.requestId = requestId;
        this.listener = listener;
        this.context = context;
        this.counter = counter;
        this.placementId = placementId;
        this.extras = extras;
    }

    @Override
    public final native void run();
}
