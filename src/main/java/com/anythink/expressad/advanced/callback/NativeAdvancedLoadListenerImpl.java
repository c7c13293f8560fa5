/*
 * Forwards load results from the loading pipeline to an external ad listener, but only while the
 * load manager reports that a load is in progress. On failure it notifies the listener and then
 * ends the load on the manager, so a failure that arrives after the load has finished, or when
 * there is no manager, is dropped.
 */
package com.anythink.expressad.advanced.callback;

import com.anythink.expressad.advanced.listener.NativeAdvancedLoadCallback;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.foundation.utils.AdLog;
import com.anythink.expressad.out.NativeAdvancedAdListener;

/**
 * 加载回调，转发给外部监听
 */
public final class NativeAdvancedLoadListenerImpl implements NativeAdvancedLoadCallback {
    private NativeAdvancedLoadManager loadManager;
    private NativeAdvancedAdListener listener;
    public NativeAdvancedLoadListenerImpl(NativeAdvancedLoadManager loadManager) {
        this.loadManager = loadManager;
    }


    @Override
    public native void a(CampaignInfo campaign, int type);

    @Override
    public void onLoadFailed(String message, int code) {
        String TAG = "NativeAdvancedLoadManager";
        AdLog.d(TAG, "onLoadFailed: " + code + message);
        // A null manager, or one that is no longer loading, means the result is stale, so neither
        // the listener nor finishLoad is called.
        if(loadManager==null||!loadManager.isLoading()){
            return;
        }
        if (listener != null) {
            listener.onLoadFailed(message);
        }
        if(loadManager!=null){
            loadManager.finishLoad();
        }
    }

    public void setListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    private void clearReferences() {
        if (listener != null) {
            listener = null;
        }
        if (loadManager != null) {
            loadManager = null;
        }
    }

    private static void onLoadStarted() {
    }
}
