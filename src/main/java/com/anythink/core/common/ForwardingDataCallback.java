/*
 * Wraps another DataLoadCallback and passes its three events, with their arguments unchanged, to
 * that callback. Events are dropped without error when the wrapped callback is null, and the
 * loader reference is stored but not used by these methods.
 */
package com.anythink.core.common;

import com.anythink.core.common.data.Offer;

import java.util.List;

final class ForwardingDataCallback implements DataLoader.DataLoadCallback {

    final BaseAdLoader loader;

    final DataLoader.DataLoadCallback callback;

    ForwardingDataCallback(BaseAdLoader adLoader, DataLoader.DataLoadCallback callback) {
        loader = adLoader;
        this.callback = callback;
    }

    @Override
    public final void a(String requestId, List<Offer> offers, List<Offer> temps) {
        if (callback != null) {
            callback.a(requestId, offers, temps);
        }
    }

    @Override
    public final void onFinish(String requestId) {
        if (callback != null) {
            callback.onFinish(requestId);
        }
    }

    @Override
    public final void onStart(String requestId) {
        if (callback != null) {
            callback.onStart(requestId);
        }
    }
}
