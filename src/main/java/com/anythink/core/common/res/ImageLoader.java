/*
 * Keeps one process-wide image cache and routes load results to the listeners waiting for each
 * key. Bitmaps are held as soft references in a MemoryCache sized from the heap limit. Listeners
 * wait in a per-key list in waiters. When a load ends, dispatchSuccess or dispatchFail takes the
 * whole list for that key out of waiters under its lock and posts each callback through
 * ConfigManager. put adds a bitmap only when no live one is cached under that key.
 */
package com.anythink.core.common.res;

import android.content.Context;
import android.graphics.Bitmap;

import com.anythink.core.common.config.ConfigManager;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    private final Object lock = new Object();

    Context context;

    /** 图片缓存 */
    private MemoryCache<String, SoftReference<Bitmap>> bitmapCache;
    /** 监听器缓存 */
    LinkedHashMap<String, List<LoadListener>> waiters = new LinkedHashMap<String, List<LoadListener>>();


    private static final String TAG = "ImageLoader";

    private static volatile ImageLoader instance = null;

    private Map<String, Integer> keyCounts;

    private ImageLoader(Context context) {
        // Keeps the application context rather than the caller's, since this singleton outlives
        // any single screen that asks for it.
        this.context = context.getApplicationContext();
        // For example, a maxMemory of 268435456 gives a cacheSize of 53687091.
        int    maxMemory  = (int) Runtime.getRuntime().maxMemory();

        // the bitmap cache may use a fifth of the maximum heap
        int cacheSize = maxMemory / 5;

        // An anonymous MemoryCache subclass, so that removal of an entry can clean up the key's
        // count and the bitmap being replaced.
        bitmapCache = new MemoryCache(cacheSize) {

            @Override
            protected final native int a(Object object, Object object1);

            private native int a(String s,
                                 SoftReference<Bitmap> softreference);

            @Override
            protected final native void a(boolean flag, Object obj, Object obj1,
                                           Object obj2);

            // drops the key's count and recycles a bitmap that was replaced or evicted
            private void onEntryRemoved(boolean evicted, String key, SoftReference<Bitmap> oldValue, SoftReference<Bitmap> newValue) {
                // The parent's handling runs first, before this subclass's cleanup.
                super.a(evicted, key, oldValue, newValue);
                try {
                    Bitmap oldBitmap = null;
                    if (oldValue != null) {
                        oldBitmap = oldValue.get();
                    }
                    // keyCounts is only read here and may still be null, so it is checked first.
                    if (keyCounts != null) {
                        keyCounts.remove(key);
                    }
                    // A bitmap is recycled only when its reference differs from the new one, so
                    // re-putting the same reference keeps the live bitmap usable. The isRecycled
                    // check avoids recycling twice.
                    if (oldValue != null && !oldValue.equals(newValue) && oldBitmap != null && !oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. The context matters
     * only on the first call, and later calls ignore their argument.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }


    public final void load(ResourceEntry request, LoadListener listener) {
        a(request, -1, -1, listener);
    }

    public final native void a(ResourceEntry request, int width, int height, LoadListener listener);

    public final native Bitmap a(ResourceEntry request, int width, int height);

    /**
     * Removing the key's list under the waiters lock notifies each registered listener at most
     * once, and a later load for the same key starts a fresh list. Null entries are skipped.
     * Callbacks are posted through ConfigManager, so they run after this method returns rather
     * than on the calling thread.
     */
    void dispatchSuccess(String key, Bitmap response) {
        synchronized (waiters) {
            LinkedList<LoadListener> wList = (LinkedList<LoadListener>) waiters.remove(key);
            if (wList != null) {
                for (final LoadListener listener : wList) {
                    if (listener != null) {

                        final String url = key;
                        final Bitmap bitmap = response;
                        Runnable runnable = new Runnable() {

                            @Override
                            public final void run() {
                                listener.onSuccess(url, bitmap);

                            }
                        };
                        ConfigManager.getInstance().post(runnable);
                    }
                }
            }
        }
    }

    /**
     * Works the same way as dispatchSuccess. If no list is waiting for the key, nothing is posted.
     */
    void dispatchFail(String key, String errorMsg) {
        synchronized (waiters) {
            LinkedList<LoadListener> wList = (LinkedList<LoadListener>) waiters.remove(key);
            if (wList != null) {
                for (final LoadListener listener : wList) {
                    if (listener != null) {

                        final String url = key;


                        Runnable runnable = new Runnable() {

                            @Override
                            public final void run() {
                                listener.onFail(url, errorMsg);
                            }
                        };
                        ConfigManager.getInstance().post(runnable);
                    }
                }
            }
        }
    }


    private native void b(ResourceEntry request, int width, int height, LoadListener listener);

    /**
     * Empties both the bitmap cache and the waiting listeners. Any exception is swallowed, so a
     * failed clear leaves no trace.
     */
    private void clearCache() {
        try {
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
            if (waiters != null) {
                waiters.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns null both when the key is absent and when the garbage collector has already cleared
     * the soft reference.
     */
    private Bitmap get(String cacheKey) {
        SoftReference<Bitmap> reference = bitmapCache.get(cacheKey);
        Bitmap bitmap = null;
        if (reference != null) {
            bitmap = reference.get();
        }

        return bitmap;
    }

    /**
     * The first live bitmap wins. For example, put("k", b1) followed by put("k", b2) keeps b1.
     * Once b1's reference is cleared, a new put stores the new value. Null values are never
     * stored.
     */
    public final void put(String cacheKey, Bitmap value) {
        Bitmap bitmap = get(cacheKey);
        if (bitmap == null && value != null) {
            bitmapCache.put(cacheKey, new SoftReference<Bitmap>(value));
        }
    }

    public interface LoadListener {

        void onSuccess(String key, Bitmap response);

        void onFail(String key, String errorMsg);
    }

}
