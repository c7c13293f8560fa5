/*
 * Relays click-handler progress to the outer interactor's ad listener, reached through two levels
 * of enclosing instance. Unlike the variant that captures a click type, onStart always reports
 * click type 1 and does not notify the media view.
 */
package com.anythink.basead.nativead;

import com.anythink.basead.loader.OfferClickController;

final class NativeAdInteractor$3$1 implements OfferClickController.LoadCallback {
    final NativeAdInteractor$3 this$1;

    NativeAdInteractor$3$1(NativeAdInteractor$3 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onStart() {
        if (this.this$1.this$0.adListener != null) {
            this.this$1.this$0.adListener.onAdClick(1);
        }

    }

    @Override
    public void onResult(boolean canJump) {
        if (this.this$1.this$0.adListener != null) {
            this.this$1.this$0.adListener.onDeeplinkCallback(canJump);
        }

    }

    @Override
    public void onEnd() {

    }
}
