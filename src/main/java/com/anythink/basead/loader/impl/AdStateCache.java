/*
 * Tracks per-load state keyed by request id and unit id. It keeps a status map that updateStatus
 * only raises, and a concurrent map of MRAID web views for web-type ads. isAvailable chooses
 * between the web view map and a native check. isStatusAtLeast falls back to download progress
 * when the recorded status is too low.
 */
package com.anythink.basead.loader.impl;

import com.anythink.basead.mraid.MraidWebView;
import com.anythink.core.common.cache.DownloadProgressManager;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.data.BaseUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告资源缓存状态类
 */
public final class AdStateCache {

    public static final int STATUS_READY = 0;

    private static Map<String, Integer> statusMap = new HashMap<String, Integer>();

    private static ConcurrentHashMap<String, MraidWebView> webViewMap = new ConcurrentHashMap<>(3);

    public static final int STATUS_FAILED = -1;

    public static final int PERCENT_COMPLETE = 100;

    public static boolean isReady(String key) {
        Integer status = statusMap.get(key);
        return status != null && status == AdStateCache.STATUS_READY;
    }

    /**
     * Keeps the highest status: with 50 stored, a new 30 or -1 is ignored, so STATUS_FAILED is
     * recorded only for a key with no status yet.
     */
    public static void updateStatus(String key, int newStatus) {
        Integer status = statusMap.get(key);
        if (status != null && status >= newStatus) {
            return;
        }
        statusMap.put(key, newStatus);
    }

    public static void putWebView(String key, MraidWebView webView) {
        webViewMap.put(key, webView);
    }

    public static MraidWebView removeWebView(String key) {
        return webViewMap.remove(key);
    }

    /**
     * For example, request id "r1" and unit id "42" give "r1_42".
     */
    public static String buildKey(AdInfoBase reqInfo, BaseUnit baseUnit) {
        return reqInfo.requestId + "_" + baseUnit.getId();
    }

    /**
     * Returns true when either the recorded status or the download progress for the same key
     * reaches the requested status.
     */
    public static boolean isStatusAtLeast(String key, int status) {
        Integer stats = statusMap.get(key);
        if (stats != null && stats >= status) {
            return true;
        }
        return DownloadProgressManager.getInstance().getProgress(key) >= status;
    }

    public static native boolean a(BaseUnit p0, int p1, BaseConfig p2);

    public static boolean isAvailable(BaseUnit request, AdInfoBase reqInfo) {
        if (request == null) {
            return false;
        }

        // Resource type 1 counts as available only when a web view is stored under this request's
        // key; other types go to the native check with the request's cache mode and config.
        if (request.getResourceType() == 1) {
            return webViewMap.containsKey(buildKey(reqInfo, request));
        }

        BaseConfig config = reqInfo.config;
        return a(request, reqInfo.cacheMode, config);
    }

    public static native boolean c(String p0);
}
