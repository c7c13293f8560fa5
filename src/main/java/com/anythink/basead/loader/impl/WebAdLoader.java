/*
 * Loads one ad and reports its outcome through LoadCallback. Success and failure both set
 * timedOut, call the callback if there is one, and release. Releasing unregisters the loader from
 * AdLoadManager and removes the pending timeout task. The timeout task and PreloadWebViewClient
 * check timedOut, so they stay silent once an outcome has been reported.
 */
package com.anythink.basead.loader.impl;

import com.anythink.basead.entity.AdErrorFactory;
import com.anythink.basead.entity.BaseAdError;
import com.anythink.basead.mraid.MraidWebView;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.data.BaseUnit;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebAdLoader implements AdLoadManager.LoadListener {

    public static final String TAG = "a";
    private List<String> urls;
    private String requestId; // 请求ID
    private boolean preload;
    BaseUnit request; // Ad info
    BaseConfig config; // Config info
    AdInfoBase requestContext; // 与广告请求相关的上下文对象
    private LoadCallback callback; // 回调
    private String placementId; // placementId

    private MraidWebView webView;

    AtomicBoolean timedOut = new AtomicBoolean(false);

    private int timeoutMs;// 超时

    /**
     * Posted by scheduleTimeout to run after timeoutMs; fails the load with code "20001" unless an
     * outcome was already reported.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!timedOut.get()) {
                notifyFailure(AdErrorFactory.create("20001", "Load timeout!"));
            }
        }
    };

    /**
     * requestContext and its config must be non-null; the load timeout is read once here.
     */
    public WebAdLoader(String requestId, boolean preload, BaseUnit request, AdInfoBase requestContext) {
        this.requestId = requestId;
        this.preload = preload;
        this.request = request;
        this.requestContext = requestContext;
        this.config = requestContext.config;
        this.timeoutMs = config.getLoadTimeout();
    }

    private native void a();

    private native void b(LoadCallback p0);

    public final native void a(LoadCallback p0);

    @Override
    public final native void a(String p0, int p1);

    @Override
    public final void notifyFail(String key, BaseAdError error) {
        // Holds this loader's lock while it marks the key failed and reports the failure.
        // updateStatus applies the failed status only when no status was stored before.
        synchronized (this) {
            AdStateCache.updateStatus(key, AdStateCache.STATUS_FAILED);
            notifyFailure(error);
        }
    }

    private void notifySuccess() {
        timedOut.set(true);
        if (callback != null) {
            callback.onLoaded();
        }
        release();
    }

    /**
     * Does not check timedOut itself, so callers that must not report twice test it first.
     */
    void notifyFailure(BaseAdError error) {
        timedOut.set(true);
        if (callback != null) {
            callback.onError(error);
        }
        release();
    }

    private void release() {
        AdLoadManager.getInstance().unregister(this);

        ConfigManager.getInstance().removeCallbacks(timeoutTask);
    }

    private void scheduleTimeout() {
        ConfigManager.getInstance().postDelayed(timeoutTask, timeoutMs);
    }

    public interface LoadCallback {
        void onLoaded();

        void onError(BaseAdError error);
    }
}
