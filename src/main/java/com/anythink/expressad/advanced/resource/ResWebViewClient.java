/*
 * Webview client that turns page events into H5 readiness on the ad view and reports to an
 * optional ResLoadCallback. A readyState of 1, or a finished page for campaigns not using
 * readyState rendering, marks the campaign's render key as rendered and sets the view ready. Error
 * and SSL error callbacks clear readiness and call onError. Every page finish also fires the JS
 * bridge connected event.
 */
package com.anythink.expressad.advanced.resource;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.anythink.expressad.advanced.js.NativeAdvancedJsUtils;
import com.anythink.expressad.advanced.tracker.RenderStateTracker;
import com.anythink.expressad.advanced.view.ATNativeAdvancedView;
import com.anythink.expressad.atsignalcommon.bridge.BridgeWebViewClient;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.foundation.utils.AdLog;

final class ResWebViewClient extends BridgeWebViewClient {



    private final CampaignInfo campaign;
    private final ATNativeAdvancedView view;

    private final ResManager.ResLoadCallback callback;

    ResWebViewClient(CampaignInfo campaign, ATNativeAdvancedView view, ResManager.ResLoadCallback callback) {
        this.campaign = campaign;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void readyState(WebView webView, int state) {
        super.readyState(webView, state);
        // Only state 1 counts as ready, and any other state clears readiness. Yet onSuccess below
        // is called for every state, so the view's H5 ready flag is what tells success from
        // failure.
        if (state == 1) {
            RenderStateTracker.markRendered(campaign.getRenderKey());
            view.setH5Ready(true);
            AdLog.log("WindVaneWebView", "======渲染成功：ready");
        } else {
            view.setH5Ready(false);
            AdLog.log("WindVaneWebView", "======渲染失败");
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        view.setH5Ready(false);
        AdLog.log("WindVaneWebView", "======渲染失败");
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        view.setH5Ready(false);
        AdLog.log("WindVaneWebView", "======渲染失败");
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Campaigns that use readyState rendering are marked in readyState instead, so a page
        // finish alone does not make them ready here.
        if (!campaign.isReadyStateRender()) {
            RenderStateTracker.markRendered(campaign.getRenderKey());
            view.setH5Ready(true);
            AdLog.log("WindVaneWebView", "======渲染成功：finish");
        }
        NativeAdvancedJsUtils.fireOnJSBridgeConnected(webView);
    }


}
