/*
 * Captures a webview and a URL so that loading the URL can be deferred to whichever thread runs
 * this Runnable, where run passes the URL unchanged to loadUrl.
 */
package com.anythink.expressad.advanced.resource;

import com.anythink.expressad.advanced.view.ATNativeAdvancedWebview;

final class ResLoadRunnable implements Runnable {



    private final ATNativeAdvancedWebview webview;
    private final String url;

    ResLoadRunnable(ATNativeAdvancedWebview webview, String url) {
        this.webview = webview;
        this.url = url;
    }

    @Override
    public void run() {
        webview.loadUrl(this.url);
    }
}
