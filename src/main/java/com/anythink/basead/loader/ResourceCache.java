/*
 * Links ad resource caching to loading. Streams are written to and read from ResourceDiskCache
 * under keys that KeyUtils derives from their URLs. Each load creates a new WebAdLoader, and
 * availability and status checks go to AdStateCache. Preloads come from dispatchAll and run with
 * no callback, while request passes the caller's callback. Every method is static, so the lazily
 * created singleton carries no state.
 */
package com.anythink.basead.loader;

import com.anythink.basead.loader.impl.AdStateCache;
import com.anythink.basead.loader.impl.WebAdLoader;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdInfo;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.data.CacheConfig;
import com.anythink.core.common.res.ResourceDiskCache;
import com.anythink.core.common.utils.KeyUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 广告资源
 */
public class ResourceCache {

    public static final String TAG = "f";

    private static volatile ResourceCache instance;

    private ResourceCache() {
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * make the first call at once.
     */
    public static ResourceCache getInstance() {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    instance = new ResourceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the stream to the cache under the key derived from the url.
     */
    public static boolean cacheStream(String url, InputStream inputStream) {
        // A null url or stream returns false without touching the disk cache; otherwise the stream
        // is stored as type 1 under the URL's key.
        if (url == null || inputStream == null) {
            return false;
        }
        String path = KeyUtils.toKey(url);
        return ResourceDiskCache.getInstance(ConfigManager.getInstance().getContext()).save(1, path, inputStream);
    }

    /**
     * Opens a cached resource of the given type.
     */
    private static FileInputStream loadStream(int type, String url) {
        String path = KeyUtils.toKey(url);
        return ResourceDiskCache.getInstance(ConfigManager.getInstance().getContext()).open(type, path);
    }

    /**
     * Starts one preload per ad. Each gets its own AdInfoBase carrying the shared cacheConfig and
     * no callback; a null list does nothing.
     */
    private static void dispatchAll(String requestId, List<AdInfo> adInfoList, CacheConfig cacheConfig) {
        if (adInfoList != null) {
            int size = adInfoList.size();
            for (int i = 0; i < size; i++) {
                AdInfo item = adInfoList.get(i);
                AdInfoBase requestInfo = new AdInfoBase();
                requestInfo.config = cacheConfig;
                startRequest(requestId, true, item, requestInfo, null);
            }
        }
    }

    public static void request(String requestId, BaseUnit adInfo, AdInfoBase reqInfo, WebAdLoader.LoadCallback callback) {
        startRequest(requestId, false, adInfo, reqInfo, callback);
    }

    /**
     * isPreload separates dispatchAll's background loads from request's caller-driven loads.
     */
    public static void startRequest(String requestId, boolean isPreload, BaseUnit adInfo, AdInfoBase reqInfo, WebAdLoader.LoadCallback callback) {
        new WebAdLoader(requestId, isPreload, adInfo, reqInfo).a(callback);
    }

    public static boolean canShow(AdInfo adInfo, AdInfoBase requestInfo) {
        return AdStateCache.isAvailable(adInfo, requestInfo);
    }

    public static boolean checkAdStatus(AdInfo adInfo, int status, BaseConfig cacheConfig) {
        return AdStateCache.a(adInfo, status, cacheConfig);
    }

    /**
     * Uses the same URL-to-key mapping as cacheStream and loadStream, so pass type 1 for content
     * saved by cacheStream.
     */
    public static String getPath(int type, String url) {
        String path = KeyUtils.toKey(url);
        return ResourceDiskCache.getInstance(ConfigManager.getInstance().getContext()).getPath(type, path);
    }
}
