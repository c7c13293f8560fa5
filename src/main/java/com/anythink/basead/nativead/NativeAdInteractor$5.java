/*
 * When the impression tracker fires, hands the captured view to the interactor's static
 * access$3700 with code 2, the entry the shared click listener calls with code 1. The tracker's
 * own type is ignored.
 */
package com.anythink.basead.nativead;

import android.view.View;

import com.anythink.basead.loader.ImpressionTracker;

final class NativeAdInteractor$5 implements ImpressionTracker.ImpressionListener {
    final NativeAdInteractor this$0;
    final View var$view;

    NativeAdInteractor$5(NativeAdInteractor this$0, View view) {
        this.this$0 = this$0;
        this.var$view = view;
    }

    @Override
    public void onImpression(int type) {
        NativeAdInteractor.access$3700(this.this$0, this.var$view, 2);
    }
}
