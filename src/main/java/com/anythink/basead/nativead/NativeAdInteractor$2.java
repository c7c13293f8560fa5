/*
 * Relays click-handler progress for one interactor back to its owner. onStart tells the media view
 * and the ad listener that a click happened, using the click type captured at construction.
 * onResult forwards whether a deep link could be opened.
 */
package com.anythink.basead.nativead;

import com.anythink.basead.loader.OfferClickController;

final class NativeAdInteractor$2 implements OfferClickController.LoadCallback {
    final NativeAdInteractor this$0;
    final int clickType;

    NativeAdInteractor$2(NativeAdInteractor this$0, int clickType) {
        this.this$0 = this$0;
        this.clickType = clickType;
    }

    @Override
    public void onStart() {
        if (this.this$0.mediaAdView != null) {
            this.this$0.mediaAdView.notifyClick();
        }

        if (this.this$0.adListener != null) {
            this.this$0.adListener.onAdClick(this.clickType);
        }

    }

    @Override
    public void onResult(boolean canJump) {
        if (this.this$0.adListener != null) {
            this.this$0.adListener.onDeeplinkCallback(canJump);
        }

    }

    @Override
    public void onEnd() {

    }
}
