/*
 * Relays show-phase events to the external listener and keeps the load manager's adShowing flag in
 * step: it is set true on a successful show and false on close. A flag computed once in the
 * constructor from the image size and the campaign decides whether show success and clicks are
 * forwarded, while close is forwarded regardless of it. Show-failed, leave-app and full-screen
 * events are ignored.
 */
package com.anythink.expressad.advanced.callback;

import com.anythink.expressad.advanced.listener.NativeAdvancedShowCallback;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.out.NativeAdvancedAdListener;

/**
 * 展示回调，转发给外部监听
 */
public final class NativeAdvancedShowListenerImpl implements NativeAdvancedShowCallback {
    private static final String TAG = "NativeAdvancedShowListenerImpl";
    private NativeAdvancedLoadManager loadManager;
    private NativeAdvancedAdListener listener;
    private boolean isShowing;
    private CampaignInfo campaignInfo;



    public NativeAdvancedShowListenerImpl(NativeAdvancedLoadManager loadManager, NativeAdvancedAdListener listener, double imagSize, CampaignInfo campaignInfo) {
        this.loadManager = loadManager;
        this.listener = listener;
        this.campaignInfo = campaignInfo;
        // Computed once; when true, onShowSuccess and onClick are not passed to the listener.
        this.isShowing = a(imagSize, campaignInfo);
    }



    @Override
    public void onShowSuccess() {

        if(loadManager!=null){
            // The manager is updated before the listener is told, even when forwarding is
            // suppressed.
            loadManager.adShowing=true;
            loadManager.onAdShown();
        }
        if (listener != null && !isShowing) {
            listener.onShowSuccess();
        }
    }


    @Override
    public void onShowFailed() {
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onClose();
            // adShowing is reset only inside the listener check, so with no listener the manager
            // keeps adShowing true.
            if(loadManager!=null){
                loadManager.adShowing=false;
            }
        }
    }


    @Override
    public void onClick(CampaignInfo campaign) {
        if (listener != null && !isShowing) {
            listener.onClick(campaign);
        }
    }


    @Override
    public void onLeaveApp() {

    }

    @Override
    public void onFullScreenShown() {
    }


    @Override
    public void onFullScreenDismissed() {

    }



    private void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    private static native boolean a(double imagSize, CampaignInfo campaignInfo);


}
