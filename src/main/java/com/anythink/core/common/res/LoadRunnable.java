/*
 * Carries a loader, a request, a width, a height and a listener, so that they can be handed to a
 * thread as one Runnable.
 */
package com.anythink.core.common.res;

final class LoadRunnable
        implements Runnable {

    final ResourceEntry request;
    final ImageLoader.LoadListener listener;
    final ImageLoader loader;
    final int width;
    final int height;

    LoadRunnable(ImageLoader loader, ResourceEntry request, int width, int height, ImageLoader.LoadListener listener) {
        this.loader = loader;
        this.request = request;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public final native void run();

}
