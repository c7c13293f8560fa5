/*
 * Listens to a reward video load for AdLoadManager and acts only in onVideoLoadFail, which sends
 * the message, the captured unit settings and the callback to failRequest through access$3800.
 * That removes the pending entry keyed by placement id plus request id and reports error code
 * 30003 to the callback. onLoadSuccess, onShowFail and every playback event are empty here.
 */
package com.anythink.basead.nativead.loader;

import com.anythink.core.common.data.AdInfoBase;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.videocommon.listener.RewardVideoListener;

final class AdLoadManager$3 implements RewardVideoListener {
    final AdLoadManager this$0;
    final AdInfoBase var$unitSetting;
    final AdLoadManager.LoadCallback var$callback;

    AdLoadManager$3(AdLoadManager this$0, AdInfoBase unitSetting, AdLoadManager.LoadCallback callback) {
        this.this$0 = this$0;
        this.var$unitSetting = unitSetting;
        this.var$callback = callback;
    }

    @Override
    public native void b();

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClose(boolean rewardResult, String placementId, float moneyAmount) {
    }

    @Override
    public void onVideoLoadFail(String message) {
        AdLoadManager.access$3800(this.this$0, message, this.var$unitSetting, this.var$callback);
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onEndcardShow(String unitId) {
    }

    @Override
    public void onShowFail() {
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void onVideoAdClicked(CampaignInfo campaignEx) {
    }

    @Override
    public void onLeaveApp() {
    }
}
