/*
 * Connects a finished ImageDownloader request back to ImageLoader. On success, the bitmap obtained
 * from the loader with the stored width and height is cached when non-null, and the waiters are
 * notified. On failure, the key's waiters are failed.
 */
package com.anythink.core.common.res;

import android.graphics.Bitmap;

import com.anythink.core.common.res.image.ImageDownloader;

final class LoadCallback
        implements ImageDownloader.Callback {

    final ResourceEntry request;
    final ImageLoader loader;
    final int width;
    final int height;

    LoadCallback(ImageLoader loader, int width, int height, ResourceEntry request) {
        this.loader = loader;
        this.width = width;
        this.height = height;
        this.request = request;
    }

    @Override
    public final void onLoaded(ResourceEntry request) {
        String key = request.key;
        Bitmap bitmap = loader.a(request, width, height);
        if (bitmap != null) {
            loader.put(request.key, bitmap);
        }
        // Waiters are notified under the key captured at construction, and they are notified even
        // when the bitmap is null.
        loader.dispatchSuccess(this.request.key, bitmap);
    }

    @Override
    public final void onFailed(ResourceEntry request, String errorMsg) {
        loader.dispatchFail(request.key, errorMsg);
    }
}
