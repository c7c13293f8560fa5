/*
 * Listens to a video ad load for AdLoadManager; only the failure event does any work. onLoadFailed
 * passes the message, the captured unit settings and the caller's callback to failRequest through
 * access$3800, which drops the pending entry and reports error 30003. Show, click, completion and
 * close events are ignored here.
 */
package com.anythink.basead.nativead.loader;

import com.anythink.core.common.data.AdInfoBase;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.out.VideoAdListener;

final class AdLoadManager$2 implements VideoAdListener {
    final AdLoadManager this$0;
    final AdInfoBase var$unitSetting;
    final AdLoadManager.LoadCallback var$callback;

    AdLoadManager$2(AdLoadManager this$0, AdInfoBase unitSetting, AdLoadManager.LoadCallback callback) {
        this.this$0 = this$0;
        this.var$unitSetting = unitSetting;
        this.var$callback = callback;
    }

    @Override
    public void onLoadFailed(String message) {
        AdLoadManager.access$3800(this.this$0, message, this.var$unitSetting, this.var$callback);
    }

    @Override
    public native void a();

    @Override
    public void onAdShow() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onEndcardShow() {
    }

    @Override
    public void onLeaveApp() {
    }

    @Override
    public void onAdClicked(CampaignInfo campaignEx) {
    }

    @Override
    public void onAdClosed() {
    }
}
