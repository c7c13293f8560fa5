/*
 * Tracks one ad unit's load state, failure timing and cache age, keeps its per-request loaders
 * keyed by request id, and fans load failures out to registered listeners. Listeners join through
 * addLoadListener under listenerLock. notifyLoadFailed goes through the inner loadListener, which
 * records the failure time, tells each non-null registered listener and removes it, then calls the
 * onLoadFailed hook. updateLoadState marks a successful load for the current placement and clears
 * failure state, which isRetryBlocked, isCacheExpired and isAdReady read later. Subclasses supply
 * createAdUnit and may override the bidding, preload, blocking and lifecycle hooks.
 */
package com.anythink.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.common.base.AdInfo;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdConfig;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.AdResult;
import com.anythink.core.common.data.Offer;
import com.anythink.core.common.report.EventReporter;
import com.anythink.core.common.report.ReportHelper;
import com.anythink.core.common.util.thread.ExecutorManager;
import com.anythink.core.pacing.PacingRecorder;
import com.anythink.core.placement.AdSettings;
import com.anythink.core.placement.PlacementManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractAdLoader<T extends AdRequestConfig> {
    private final String className = getClass().getSimpleName();

    protected Context appContext;
    /**
     * Set by the first failure after a success, so failTime keeps that first failure's time until
     * updateLoadState clears both.
     */
    private boolean failStarted;
    protected boolean loading;

    protected String unitId;

    /**
     * 1 after updateLoadState matched the current placement; 0 after any other placement or a
     * filled result. isAdReady reads it.
     */
    protected int loadState = 0;

    protected String placementId = "";
    protected int loadCount = 1;
    private boolean needReload = false;
    private long failTime;
    private long lastLoadTime;
    /**
     * Window in milliseconds after lastLoadTime during which isCacheExpired reports false.
     */
    private long cacheTime;

    /**
     * Created lazily by addLoadListener and guarded by listenerLock.
     */
    private List<AdLoadListener> loadListeners;
    private Object listenerLock = new Object();
    protected LoadTimer loadTimer;
    /**
     * Per-request loaders keyed by request id; a concurrent map because refreshAdLoader reads it
     * from an ExecutorManager thread.
     */
    protected ConcurrentHashMap<String, BaseAdLoader> adLoaders;

    /**
     * The single listener the notify methods call; on failure it passes the error on to every
     * entry in loadListeners.
     */
    protected AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public final native void onAdLoaded();

        @Override
        public final void onAdLoadFail(AdError adError) {
            // Runs before any listener is told, so a listener that checks isRetryBlocked already
            // sees the failure time.
            recordLoadFailure();

            synchronized (listenerLock) {
                Iterator<AdLoadListener> iterator = loadListeners.iterator();
                while (iterator.hasNext()) {
                    AdLoadListener listener = iterator.next();
                    if (listener != null) {
                        listener.onAdLoadFail(adError);
                        // A notified listener is dropped, so each registration hears at most one
                        // failure; removing through the iterator avoids a
                        // ConcurrentModificationException, and null entries are skipped and kept.
                        iterator.remove();
                    }
                }
            }
            // The subclass hook runs after the lock is released.
            onLoadFailed(adError);
        }
    };
    Random random = new Random();
    double bidPrice = 0;
    String requestId = "";

    public AbstractAdLoader(Context context, String unitId) {
        // Keeps the application context, not the caller's, so the loader does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        this.unitId = unitId;
        adLoaders = new ConcurrentHashMap<>(5);

        if (ConfigManager.getInstance().getContext() == null) {
            ConfigManager.getInstance().init(appContext);
        }
    }

    public final void addLoadListener(AdLoadListener listener) {
        synchronized (listenerLock) {
            // The list is created even when listener is null, so onAdLoadFail has a list to
            // iterate.
            if (loadListeners == null) {
                loadListeners = new ArrayList<>();
            }
            if (listener == null) {
                return;
            }
            boolean isContains = false;
            // Duplicates are found by identity (==), not equals; adding the same instance twice
            // leaves one entry.
            for (AdLoadListener loadListener : loadListeners) {
                if (loadListener == listener) {
                    isContains = true;
                }
            }
            if (!isContains) {
                loadListeners.add(listener);
            }
        }
    }

    public void setLoadListener(String placementId, AdLoadListener loadListener) {

    }

    public final void updateLoadState(String placementId) {
        // Only a placement equal to the one in the unit's current settings counts as loaded: it
        // stamps lastLoadTime and clears failure tracking and the reload flag. Any other placement
        // only resets the state to 0.
        if (TextUtils.equals(placementId, PlacementManager.getInstance(appContext).getSettings(unitId).getPlacementId())) {
            loadState = 1;
            lastLoadTime = System.currentTimeMillis();
            failStarted = false;
            failTime = 0;
            needReload = false;
        } else {
            loadState = 0;
        }

    }

    public final void recordLoadFailure() {
        AdSettings settingCfg = PlacementManager.getInstance(appContext).getPlacement(unitId);
        // Only the first failure since the last success sets failTime, so isRetryBlocked counts
        // from it; nothing is recorded when the unit has no placement settings.
        if (!failStarted && settingCfg != null) {
            failStarted = true;
            failTime = System.currentTimeMillis();
        }
    }

    public final void removeLoader(String requestId) {
        adLoaders.remove(requestId);
    }

    public final BaseAdLoader getLoader(String requestId) {
        // A null or empty id gives null without touching the map.
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        return adLoaders.get(requestId);
    }

    public final void updateBidPrice(String requestId, double bidPrice, Offer offer) {
        BaseAdLoader loader = adLoaders.get(requestId);
        // Unknown request ids are ignored.
        if (loader != null) {
            loader.updateBid(bidPrice, offer);
        }
    }

    private static void checkStrategyOpen(AdSettings sourceSetting, AdConfig2 adConfig) {
        // A closed strategy marks the config with status 5 and throws code 4003; onLoadThrowable
        // unwraps an AdException back into its adError.
        if (!sourceSetting.isStrategyOpen()) {
            adConfig.setLoadStatus(5);
            throw new AdException(ErrorCode.getErrorCode("4003", "", ""), "Strategy is close.");
        }
    }

    private static void checkPacing(AdSettings sourceSetting, AdConfig2 adConfig) {
        PacingRecorder.getInstance();
        // A paced unit marks the config with status 2 and throws code 2004.
        if (PacingRecorder.isPaced(adConfig.getAdType(), sourceSetting)) {
            adConfig.setLoadStatus(2);
            throw new AdException(ErrorCode.getErrorCode("2004", "", ""), "Pacing.");
        }
    }

    private void onLoadThrowable(boolean fromOriginCall, AdConfig2 adConfig, Throwable t) {
        AdError adError;
        // An AdException brings its own AdError; any other throwable becomes code 9999 with its
        // message as the detail.
        if (t instanceof AdException) {
            AdException e = (AdException) t;
            adError = e.adError;
        } else {
            adError = ErrorCode.getErrorCode("9999", "", t.getMessage());
        }
        onLoadError(fromOriginCall, adConfig, adError);
    }

    private void onLoadError(boolean fromOriginCall, AdConfig2 adConfig, AdError adError) {
        // Clears loading and fails the listeners before the config is marked unfinished; the event
        // 10 report and the error report happen only when fromOriginCall is true.
        loading = false;
        notifyLoadFailed(adError);
        adConfig.setFinished(false);
        if (fromOriginCall) {
            EventReporter.getInstance(appContext).report(10, adConfig);
            ReportHelper.reportError(adConfig, adError);
        }
    }

    protected final boolean isRetryBlocked() {
        // True within 2000 ms of failTime, e.g. a failure at 10,000 blocks through 12,000
        // inclusive. After a success failTime is 0, so the difference is the full clock value and
        // nothing is blocked.
        return System.currentTimeMillis() - failTime <= 2000;
    }


    public final boolean isCacheExpired() {
        // E.g. loaded at 5,000 with cacheTime 3,000: expired from 8,000 on.
        return System.currentTimeMillis() - lastLoadTime >= cacheTime;
    }

    public final boolean isLoaded() {
        // Reports a load in progress: true while loading is set, or while the loader stored under
        // placementId exists and has not finished; checkAdStatus uses it as the loading flag.
        if (loading) {
            return true;
        }

        if (!TextUtils.isEmpty(placementId)) {
            BaseAdLoader baseAdLoader = adLoaders.get(placementId);
            if (baseAdLoader != null) {
                return !baseAdLoader.isLoadFinished();
            }
        }
        return false;
    }

    private void postBidResult(final ATBaseAdAdapter baseAdAdapter, final String requestId, final double bidFloor) {
        ConfigManager.getInstance().post(new Runnable() {
            @Override
            public final native void run();
        });
    }

    public boolean supportsBidding() {
        return false;
    }

    public abstract BaseAdLoader createAdUnit(T requestConfig);

    protected void onLoadStart() {

    }

    protected void onLoadEnd() {

    }

    public final void cancelLoadTimer() {
        // The cancel runs later through ConfigManager.post, not during this call; the null check
        // makes repeated calls harmless.
        ConfigManager.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                if (loadTimer != null) {
                    loadTimer.cancel();
                    loadTimer = null;
                }
            }
        });
    }

    private void startLoadTimer(final Offer offer, final AdConfig2 adConfig) {
        // Both LoadTimer time arguments come from the offer's start load time.
        loadTimer = new LoadTimer(offer.getStartLoadTime(), offer.getStartLoadTime(), offer, adConfig);
        loadTimer.start();
    }

    protected boolean isLoadBlocked() {
        return false;
    }

    public final void onLoadResult(AdResult adResult) {
        // A filled result drops loadState to 0, so isAdReady no longer sees a fresh load; an
        // unfilled result leaves it unchanged.
        if (adResult.isFilled()) {
            loadState = 0;
        }
    }

    public ATAdStatusInfo checkAdStatus(Context context, Map<String, Object> extras) {
        boolean isLoading = isLoaded();
        // clearCache is true and readyCheck false here. The status reports ready whenever any
        // result comes back, even one with neither ad nor adapter.
        AdResult adResult = selectAd(context, true, false, extras);
        AdInfo adInfo;
        if (adResult != null) {
            BaseAd baseAd = adResult.getBaseAd();
            ATBaseAdAdapter adapter = adResult.getAdapter();
            if (baseAd != null) {
                // AdInfo prefers the BaseAd, then the adapter, else stays null.
                adInfo = AdInfo.fromAd(baseAd);
            } else if (adapter != null) {
                adInfo = AdInfo.fromAdapter(adResult.getAdapter());
            } else {
                adInfo = null;
            }
        } else {
            adInfo = null;
        }
        return new ATAdStatusInfo(isLoading, adResult != null, adInfo);
    }

    public AdResult selectAd(Context context, boolean clearCache, boolean readyCheck, Map<String, Object> extras) {
        // Returns null when a(readyCheck, clearCache, extras) is true; otherwise the
        // AdCacheManager entry for this unit is returned.
        if (a(readyCheck, clearCache, extras)) {
            return null;
        }
        return AdCacheManager.getInstance().getCachedAd(context, unitId, clearCache, readyCheck, extras);
    }

    public final native List<ATAdInfo> a(Context context);

    protected static String buildLoadKey(AdInfoBase adInfoBase) {
        // Joined with no separators, so two calls in the same millisecond for the same unit,
        // placement and type give the same key.
        return adInfoBase.adUnitId + adInfoBase.placementId + adInfoBase.adType + System.currentTimeMillis();
    }

    protected final native void a(Context context, String unitId, String declareRequestId, T requestConfig, AdLoadListener loadListener);

    public boolean needsPreload(String requestId, String placementId, T requestConfig, AdLoadListener loadListener) {
        return false;
    }

    public final boolean isAdReady(ATAdStatusInfo statusInfo) {
        AdSettings placementStrategy = PlacementManager.getInstance(ConfigManager.getInstance().getContext())
                .getSettings(unitId);
        // False when the unit holds a fresh load (state 1, cache not expired) and the given status
        // is ready. A null statusInfo skips this branch; the result is then true if the subclass
        // blocks loading or the strategy type is 1.
        if (loadState == 1 && !isCacheExpired() && statusInfo != null && statusInfo.isReady()) {
            return false;
        }
        return isLoadBlocked() || (placementStrategy != null && placementStrategy.getStrategyType() == 1);
    }

    public final void refreshAdLoader(final String placementId) {
        // Empty ids are ignored. The reset runs on the ExecutorManager pool, so it may happen
        // after this method returns.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                BaseAdLoader loader = adLoaders.get(placementId);
                if (loader != null) {
                    loader.reset();
                }
            }
        });
    }

    public final void notifyLoaded() {
        // Read once into a local, so the null check and the call see the same listener.
        AdLoadListener loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    public final void notifyLoadFailed(AdError adError) {
        AdLoadListener loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onAdLoadFail(adError);
        }
    }

    private native List<Offer> a(AdSettings sourceSetting, String unitId, int format, List<Offer> offerList);

    public boolean hasPlacementId() {
        return !TextUtils.isEmpty(placementId);
    }

    /**
     * Called after every registered listener has heard of the failure; does nothing by default.
     */
    protected void onLoadFailed(AdError error) {

    }

    private native boolean a(int format, AdSettings settings, String unitId, AdConfig2 adConfig2,
                             AdConfig baseAdConfig, Offer offer, AtomicInteger atomicInteger);

    private native boolean a(boolean readyCheck, boolean clearCache, Map<String, Object> extras);

    private static native void a(AdSettings sourceSetting, AdConfig baseAdConfig, AdConfig2 adConfig);

    private static native void a(AdSettings sourceSetting, List sortedOffers, List filteredOffers, List offerList, AdConfig2 adConfig2);

    private native void a(List<Offer> loadOffers, List<Offer> bidOffers, AdConfig2 sdkDiffConfig, List<Offer> offerList);

    private native void a(int format, AdSettings sourceSetting, List<Offer> loadOffers, List<Offer> networkOfferList, List<Offer> passedOfferList, List<Offer> skipedOfferList, List<Offer> notifyOfferList, List<Offer> sortedOffers, List<Offer> filteredOffers, AdConfig baseAdConfig, AdConfig2 adConfig2);

    private native void a(Context context, String unitId, String requestId, AdSettings sourceSetting, AdConfig2 adConfig2, T requestConfig);

    private native void a(AdSettings sourceSetting, String unitId, String apiLoadRequestId);

    static native void access$4800(AbstractAdLoader loader, Context context, String unitId, String requestId, AdSettings sourceSetting, AdConfig2 adConfig2, AdRequestConfig requestConfig);

    static native void access$4900(AbstractAdLoader loader, AdSettings sourceSetting, String unitId, String apiLoadRequestId);
}
