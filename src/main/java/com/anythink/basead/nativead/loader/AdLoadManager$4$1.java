/*
 * Listens to an advanced native ad load for AdLoadManager. Only onLoadFailed acts: it sends the
 * message, with the settings and callback held by the enclosing listener as val$b and val$c, to
 * failRequest through access$3800. Show, full-screen and close events are ignored.
 */
package com.anythink.basead.nativead.loader;

import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.out.NativeAdvancedAdListener;

final class AdLoadManager$4$1 implements NativeAdvancedAdListener {
    final AdLoadManager$4 this$1;

    AdLoadManager$4$1(AdLoadManager$4 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public native void a();

    @Override
    public void onAdShow() {
    }

    @Override
    public void onLeaveApp() {
    }

    @Override
    public void onShowFullScreen() {
    }

    @Override
    public void onCloseFullScreen() {
    }

    @Override
    public void a(CampaignInfo campaignEx) {
    }

    @Override
    public void onLoadFailed(String message) {
        AdLoadManager.access$3800(this.this$1.this$0, message, this.this$1.val$b, this.this$1.val$c);
    }

    @Override
    public void onAdClosed() {
    }
}
