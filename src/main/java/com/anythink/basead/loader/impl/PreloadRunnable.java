/*
 * Carries a set of URLs and the WebAdLoader they belong to; PreloadWebViewClient reaches the
 * loader through it.
 */
package com.anythink.basead.loader.impl;

final class PreloadRunnable implements Runnable {

    final String[] urls;

    final WebAdLoader loader;

    PreloadRunnable(WebAdLoader loader, String[] urls) {
        this.loader = loader;
        this.urls = urls;
    }

    @Override
    public final native void run();
}
