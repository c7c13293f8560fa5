/*
 * Coordinates ad loads for the whole process. A lazily created singleton keeps pendingRequests, a
 * map of in-flight loaders keyed by placement id joined with request id. Loads are handed to
 * ConfigManager's executor, and the per-format listeners in this package report failures through
 * access$3800 into failRequest. failRequest drops the pending entry and calls the caller's
 * LoadCallback with error 30003. Static helpers stamp campaign data with request ids and the
 * unit's offer setting.
 */
package com.anythink.basead.nativead.loader;

import com.anythink.basead.entity.AdError2;
import com.anythink.basead.entity.AdErrorFactory;
import com.anythink.basead.loader.OfferClickController;
import com.anythink.core.common.ad.BaseAdLoader;
import com.anythink.core.common.data.AdRequestInfo;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.manager.ConfigManager;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.foundation.entity.LoadParams;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad loading manager,Responsible for managing ads loading
 */
public class AdLoadManager {
    private final String tag = getClass().getSimpleName();

    private AdLoadManager() {
    }

    private volatile static AdLoadManager instance;

    /**
     * Double-checked locking: the volatile field ensures that a thread seeing a non-null instance
     * sees it fully constructed.
     */
    public static AdLoadManager getInstance() {
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed as placementId + requestId, the same key failRequest removes.
     */
    ConcurrentHashMap<String, BaseAdLoader> pendingRequests = new ConcurrentHashMap<>(2);

    /**
     * Result of one load; failures arrive as an AdError2 built by failRequest.
     */
    protected interface LoadCallback {
        void onLoadSuccess(BaseAdLoader baseAdLoader);

        void onLoadFailed(AdError2 error);
    }

    // Accessors used by the listener classes of this package
    static String access$3600(String s, boolean b) {
        return c(s, b);
    }

    static String access$3700(String s, boolean b, int i, long l) {
        return b(s, b, i, l);
    }

    /**
     * Gives the listener classes access to the private failRequest.
     */
    static void access$3800(AdLoadManager manager, String msg, AdInfoBase unitSetting, LoadCallback callback) {
        manager.failRequest(msg, unitSetting, callback);
    }

    static native String access$3900(String s, boolean b);

    private void scheduleLoad(final AdRequestInfo adInfo, final AdInfoBase unitSetting, final LoadParams loadParam, final LoadCallback callback) {
        ConfigManager.getInstance().execute(new Runnable() {
            @Override
            public final native void run();
        });
    }

    private native void c(AdRequestInfo adInfo, AdInfoBase unitSetting, LoadParams loadParam, LoadCallback callback);

    private void scheduleRetry(final AdRequestInfo adInfo, final AdInfoBase unitSetting, final LoadParams loadParam, final LoadCallback callback) {
        ConfigManager.getInstance().execute(new Runnable() {
            @Override
            public final native void run();
        });

    }

    private native void d(AdRequestInfo adInfo, AdInfoBase unitSetting, LoadParams loadParam, LoadCallback callback);

    /**
     * The entry is removed even when callback is null, and unitSetting must be non-null. Example:
     * placementId "p1" with requestId "r9" removes key "p1r9"; a null part becomes the text "null"
     * in the key.
     */
    private void failRequest(String msg, AdInfoBase unitSetting, LoadCallback callback) {
        pendingRequests.remove(unitSetting.placementId + unitSetting.requestId);
        if (callback != null) {
            AdError2 error = AdErrorFactory.create("30003", msg);
            callback.onLoadFailed(error);
        }
    }

    private static native String c(String s, boolean b);

    private static native String d(String s, boolean b);

    private static native String b(String s, boolean b, int i, long l);

    public static native void a(AdRequestInfo adInfo, CampaignInfo campaignEx);

    /**
     * Stamps the request's id onto every campaign; a null or empty list is left unchanged.
     */
    public static void applyOfferData(AdRequestInfo adInfo, List<CampaignInfo> campaignExes) {
        if (campaignExes != null && campaignExes.size() > 0) {
            for (CampaignInfo campaignEx : campaignExes) {
                campaignEx.setRequestId(adInfo.getRequestId());
            }
        }
    }

    public static native void a(BaseUnit adInfo, CampaignInfo campaignEx);

    /**
     * Only formats 1 and 3 receive the unit's offer setting, and only on the first campaign, so
     * the list must be non-empty for those formats or get(0) throws.
     */
    public static void applyUnitConfig(AdInfoBase unit, List<CampaignInfo> campaignExes) {
        if (unit.format != 1 && unit.format != 3) {
            return;
        }
        campaignExes.get(0).setOfferSetting(unit.setting.getOfferSetting());
    }

    public static native OfferClickController a(OfferClickController handler, CampaignInfo ad);


    public final native void a(AdRequestInfo adInfo, AdInfoBase unitSetting, LoadParams loadParam, LoadCallback callback);


}
