/*
 * Turns web view page errors and SSL errors into failures with code "10000" on the owning
 * WebAdLoader, unless that loader has already reported an outcome.
 */
package com.anythink.basead.loader.impl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.anythink.basead.entity.AdErrorFactory;
import com.anythink.expressad.atsignalcommon.webview.BridgeWebViewClient;

final class PreloadWebViewClient extends BridgeWebViewClient {

    final PreloadRunnable runnable;

    PreloadWebViewClient(PreloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final native void onPageFinished(WebView p0, String p1);

    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);

        // timedOut is set by both success and failure, so an error that arrives after either is
        // dropped. The message joins the error code and text; e.g. -2 and "host lookup" give
        // "-2_host lookup".
        if (!runnable.loader.timedOut.get()) {
            runnable.loader.notifyFailure(AdErrorFactory.create("10000", i + "_" + str));

        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);

        if (!runnable.loader.timedOut.get()) {
            // Falls back to a fixed text when no SslError object is given.
            runnable.loader.notifyFailure(AdErrorFactory.create("10000", sslError != null ? sslError.toString() : "onReceivedSslError"));

        }
    }

}
