/*
 * Abstract loader that runs one placement's ad-source requests through a set of Offer lists:
 * waiting, pending, loaded and cached. initFromConfig builds the AdQueue and takes waitingAds and
 * loadedAds from it, so it has to run before any method that touches those lists or adQueueState.
 * Offers move from pendingAds into loadedAds in loadNextWaiting and go to dispatchAd, and
 * bindAndLoad gives each AdLoadTask its parameters and a LoaderTaskListener, so adapter results
 * come back through onAdapterSuccess, dispatchCallback and the error handler. Delayed runnables
 * are posted to and removed from ConfigManager, and background work goes through ExecutorManager.
 */
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.common.data.AdResult;
import com.anythink.core.common.data.Offer;
import com.anythink.core.common.data.OfferDetail;
import com.anythink.core.common.loader.AdFailure;
import com.anythink.core.common.loader.AdLoadConfig;
import com.anythink.core.common.loader.AdLoadTask;
import com.anythink.core.common.loader.AdQueue;
import com.anythink.core.common.loader.LoadRecord;
import com.anythink.core.common.loader.LoadStats;
import com.anythink.core.common.loader.LoaderParams;
import com.anythink.core.common.util.ReportBuilder;
import com.anythink.core.common.util.ScoreCalculator;
import com.anythink.core.common.util.thread.ExecutorManager;
import com.anythink.core.placement.AdSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdLoader {
    private final String tag = getClass().getSimpleName();

    Offer firstAd;

    AdLoadListener listener;
    /**
     * Holds the listener for the whole load; notifyLoadSuccess and notifyLoadFail null its
     * loadListener after one call.
     */
    protected AdRequestConfig loadCallback;

    /**
     * Delayed step posted through ConfigManager; postDelayed posts it only when it is set, and
     * clearPending and runPendingTask remove it and null it.
     */
    protected Runnable pendingTask;

    protected AdSettings placement;

    protected String placementId;
    /**
     * canLoadAgain refuses another load when this is 8; it is also passed into ReportBuilder
     * reports.
     */
    protected int loadType = 0;
    protected String requestTag = "";

    protected String unitId;

    protected int adSourceType;

    /**
     * Held weakly so the loader does not keep the caller's Context reachable; SDK calls use
     * appContext instead.
     */
    protected WeakReference<Context> contextRef;

    //应用上下文
    protected Context appContext;

    boolean isCanceled = false;

    /**
     * States run from 1 to 5; isTerminalState treats only FAILED and CACHED as final, so LOADING
     * and SUCCESS are not terminal.
     */
    public static final class LoadState {
        public static final int DEFAULT = 1;
        public static final int LOADING = 2;
        public static final int FAILED = 3;
        public static final int SUCCESS = 4;
        public static final int CACHED = 5;
    }

    boolean isChecked = false;
    protected boolean isDestroyed = false;

    boolean isFinished = false;

    /**
     * forceLoad holds this monitor rather than the loader's own, which the synchronized methods
     * use.
     */
    Object lock = new Object();

    boolean isSpecialState;
    double minPrice = -1;
    protected Runnable retryTask = null;

    List<LoadRecord> callbacks;
    int loadCount;
    int failCount;
    /**
     * Posted by getCachedAdIfAny and removed by cancelTimeout; when it fires it moves a() onto a
     * background thread rather than running it on the thread that posted it.
     */
    protected Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            ExecutorManager.getInstance().runInBackground(new Runnable() {
                @Override
                public final void run() {
                    a();
                }
            });

        }
    };
    AdError lastError;
    protected Map<String, AdLoadTask> adapterMap;
    AdConfig2 adSource;
    /**
     * Created lazily by cacheAd and keyed by placement id; getCachedAd returns null until the
     * first cacheAd.
     */
    ConcurrentHashMap<String, Offer> adsByKey;
    List<Offer> cachedAds;
    List<Offer> loadedAds;
    /**
     * updateBestAd replaces this only when an offer has a strictly higher price.
     */
    Offer bestAd;
    double bestPrice;
    List<Offer> pendingAds;
    List<Offer> sortedAds;
    Offer lastAd;
    /**
     * requestBidLoad does nothing while this is false; forceLoad sets it to true, and
     * isLoadFinished needs it unless the loader is destroyed.
     */
    boolean isBidding = false;
    /**
     * Set by requestBidLoad so that a second call returns without issuing another request.
     */
    boolean isRequesting;
    List<Offer> waitingAds;
    long startTime;

    LoadStats controller;
    AdQueue adQueueState;
    Map<String, Object> extras;

    boolean isPlacementLoaded = false;
    boolean isWaiting = false;
    String requestId;

    /**
     * Only the Context is kept weakly; the queue fields stay null until initFromConfig. callbacks
     * and cachedAds are synchronized lists, so single adds and removes on them are thread-safe.
     */
    public BaseAdLoader(Context context) {
        contextRef = new WeakReference<>(context);
        appContext = ConfigManager.getInstance().getContext();
        callbacks = Collections.synchronizedList(new ArrayList<LoadRecord>(2));
        lastError = ErrorCode.getErrorCode("4001", "", "");
        adapterMap = new ConcurrentHashMap<>();
        cachedAds = Collections.synchronizedList(new ArrayList<Offer>(3));
        controller = new LoadStats();
    }

    /**
     * 检查缓存中是否有可用广告
     */
    private synchronized void tryLoadCached() {
        AdResult ret = AdSourceSelector.getInstance().getCachedResult(appContext, unitId);
        // Set even when nothing is cached, so it records that a check ran, not that it found an
        // ad.
        isChecked = true;
        if (isDestroyed || ret == null) {
            return;
        }

        // A result with no adapter passes null, which updateBestAd ignores, leaving bestAd
        // unchanged.
        updateBestAd(ret.getAdapter() != null ? ret.getAdapter().getUnitGroupInfo() : null);

        b(9);
    }

    private void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    private void setAdSource(AdConfig2 source) {
        this.adSource = source;
    }

    public final void setListener(AdLoadListener l) {
        listener = l;
    }

    public final void setLoadCallback(AdRequestConfig callback) {
        this.loadCallback = callback;
    }

    public final void setLoadType(int type) {
        loadType = type;
    }

    private void reportTrack(Offer ad) {
        // Only fixed-price offers whose bid status is 2 are reported; the callback's extraInfo
        // goes in when loadCallback is set, otherwise null.
        if (ad != null && ad.isFixedPrice() && ad.getBidStatus() == 2) {
            AdQueue.reportBid(ad, ReportBuilder.build(placementId, unitId, requestTag, placement, "", 1, loadType, adSourceType, this.loadCallback != null ? loadCallback.extraInfo : null), lastAd, true);
        }
    }

    /**
     * 存入队列 同步 可能在多线程并发存入
     */
    private synchronized void addToQueue(Offer ad, int type) {
        // Type 2 goes to pendingAds and any other type to waitingAds; insertOffer changes the
        // list, so the list's own monitor is held as well as the loader's.
        List<Offer> list = (type != 2) ? waitingAds : pendingAds;
        synchronized (list) {
            ScoreCalculator.insertOffer(list, ad, false);
        }
    }

    /**
     * 队列为空时补充加载任务
     */
    private synchronized void refillQueue(int type) {
        // More offers are polled only when the matching AdQueue count is zero (pending for type 2,
        // waiting otherwise); a non-empty queue is left as it is.
        if (((type != 2) ? adQueueState.getWaitingSize() : adQueueState.getPendingSize()) == 0) {
            a(adQueueState.pollAds(type), type);
        }
    }


    /**
     * 移除已加载
     */
    private synchronized void removeLoaded(Offer ad) {
        loadedAds.remove(ad);
    }

    /**
     * 缓存placementId->ad对应值
     */
    private void cacheAd(Offer ad) {
        if (adsByKey == null) {
            adsByKey = new ConcurrentHashMap<>();
        }
        // A later offer with the same placement id replaces the earlier one.
        adsByKey.put(ad.getPlacementId(), ad);
    }

    protected final void initFromConfig(AdLoadConfig config) {
        adQueueState = new AdQueue(config);
        waitingAds = adQueueState.getWaitingAds();
        loadedAds = adQueueState.getLoadingAds();
        isBidding = config.isBidding;
        placementId = config.placementId;
        unitId = config.unitId;
        placement = config.settings;
        adSourceType = config.adSourceType;
        requestId = AdQueue.createRequestId(config.requestInfo);
    }

    /**
     * 按配置的延迟时间检查缓存
     */
    private void scheduleLoadDelay() {
        // Only a positive delay schedules the check; zero or a negative value skips it. The
        // runnable nulls retryTask first, so the field is null once it has fired, then runs
        // tryLoadCached through runInSingleThread.
        if (placement.getCacheCheckDelay() > 0) {
            retryTask = new Runnable() {
                @Override
                public final void run() {

                    retryTask = null;

                    ExecutorManager.getInstance().runInSingleThread(new Runnable() {
                        @Override
                        public final void run() {
                            tryLoadCached();
                        }
                    });
                }
            };

            ConfigManager.getInstance().postDelayed(retryTask, placement.getCacheCheckDelay());
        }
    }

    /**
     * 延迟加载
     */
    private void postDelayed(long time) {
        if (pendingTask != null) {
            ConfigManager.getInstance().postDelayed(pendingTask, time);
        }
    }

    /**
     * Returns a new Runnable on each call that runs loadNextWaiting when executed.
     */
    private Runnable createRetryTask() {
        return new Runnable() {
            @Override
            public final void run() {
                loadNextWaiting();
            }
        };
    }

    /**
     * 从等待队列中加入到加载队列
     */
    private synchronized void loadNextWaiting() {
        if (isDestroyed) {
            return;
        }

        int size = pendingAds.size();

        // An empty pendingAds leaves pendingTask untouched; otherwise the head at index 0, the
        // first in insertOffer's order, moves into loadedAds and is dispatched as type 2.
        if (size > 0) {
            pendingTask = null;

            Offer ad = pendingAds.remove(0);

            //开始加载广告源
            ad.markLoadStart();

            loadedAds.add(ad);

            int nextSize = pendingAds.size();

            adQueueState.getPendingSize();

            dispatchAd(ad, 2);
        }
    }

    /**
     * 记录计数后在后台线程分发广告
     */
    final void dispatchAd(Offer ad, int type) {
        // The count is updated on the caller's thread before the work moves to the background, so
        // AdQueue's counts reflect the dispatch at once.
        adQueueState.updateCount(1, type);

        ExecutorManager.getInstance().runInBackground(new Runnable() {
            @Override
            public final native void run();
        });
    }

    /**
     * Each task gets a fresh LoaderParams holding the loader's values at call time, such as
     * loadCount; the listener is set before start, so callbacks from the task reach this loader.
     */
    private void bindAndLoad(AdLoadTask task, AdConfig2 trackingInfo) {
        LoaderParams p = new LoaderParams();

        p.context = appContext;
        p.contextRef = contextRef;
        p.placementId = placementId;
        p.unitId = unitId;
        p.settings = placement;
        p.extras = extras;
        p.loadCount = loadCount;
        p.trackingInfo = trackingInfo;

        task.setParams(p);

        task.setListener(new LoaderTaskListener(this));

        // 开始加载
        task.start();
    }

    /**
     * 通知监听方广告源加载成功
     */
    void notifyLoaded(AdConfig2 config) {
        // This and the other notify methods do nothing when no listener is set.
        if (listener != null) {
            listener.onLoaded(config);
        }
    }

    private void notifyShown(AdConfig2 config) {
        if (listener != null) {
            listener.onShown(config);
        }
    }

    /**
     * 通知监听方广告源加载失败
     */
    private void notifyFailed(AdConfig2 config, AdError error) {
        if (listener != null) {
            listener.onFailed(config, error);
        }
    }

    /**
     * Adapter加载成功
     */
    synchronized void onAdapterSuccess(String adapterKey, ATBaseAdAdapter adapter, Offer offerDetail) {
        //移除adapter对应的task
        AdLoadTask task = adapterMap.remove(adapterKey);
        // A missing task means this key was already removed, so repeated successes for one key are
        // handled once.
        if (task == null) {
            return;
        }

        // The task is processed with the adapter's tracking info before offerDetail leaves
        // loadedAds and pendingAds is cleared; listeners hear onShown only after that.
        a(task, adapter, offerDetail, adapter.getTrackingInfo());

        offerDetail.markLoadStart();

        //移除已加载
        removeLoaded(offerDetail);

        //清除等待任务
        clearPending();

        notifyShown(adapter.getTrackingInfo());

        offerDetail.getPlacementId();
        a(task);
    }

    private void countShown(AdLoadTask task) {
        if (task.isSuccess() != null && task.isSuccess() && task.getRequestType() != 2 && task.isSuccess()) {
            failCount++;
        }
    }

    /**
     * 清除等待任务
     */
    private synchronized void clearPending() {
        // Empties pendingAds and cancels the delayed pendingTask, so loadNextWaiting has nothing
        // left to start.
        pendingAds.clear();

        if (pendingTask != null) {
            ConfigManager.getInstance().removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    private void finishLoad() {
        v();

        // Success is reported to loadCallback only if markFinished has not yet flagged the
        // placement as loaded.
        if (!isPlacementLoaded) {
            this.notifyLoadSuccess();
        }
    }

    /**
     * 对缓存的广告列表发起竞价请求, 同一时间只发起一次
     */
    private synchronized void requestBidLoad() {
        // The method returns early unless bidding is on, the controller has not requested yet,
        // cachedAds is non-empty and no request is in flight. It then sets isRequesting and passes
        // the cached offers to a() with data source 7.
        if (!isBidding) return;
        if (controller.hasRequested()) return;

        if (cachedAds == null || cachedAds.size() == 0) {
            return;
        }

        if (isRequesting) {
            return;
        }

        isRequesting = true;

        a(7, cachedAds, new DataLoader.DataLoadCallback() {
            @Override
            public final void onStart(String requestId) {

            }

            @Override
            public final native void a(String requestId, List<Offer> offers, List<Offer> canceledOffers);

            @Override
            public final void onFinish(String requestId) {

            }
        });
    }

    private boolean runPendingTask() {
        // pendingTask runs at once on the calling thread only when waitingAds and loadedAds are
        // both empty. It is removed from the handler first so it cannot also fire later, and the
        // return value says whether it ran.
        if (pendingTask != null && hasNoPending()) {
            ConfigManager.getInstance().removeCallbacks(pendingTask);

            pendingTask.run();

            pendingTask = null;
            return true;
        }
        return false;
    }

    private void loadOrWait() {

        /**
         * 提前检查是否有广告在缓存中
         */
        if (AdSourceSelector.getInstance().getCachedResult(appContext, unitId) != null) {
            b(9);
        } else if (!v()) {
            y();
        }
    }

    synchronized void dispatchCallback(String requestId) {
        // Ignored once the controller reports stopped; the task is looked up, not removed, so it
        // stays in adapterMap.
        if (controller.isStopped()) {
            return;
        }

        AdLoadTask task = adapterMap.get(requestId);

        a(task);
    }

    /**
     * 等待队列和加载队列是否都为空
     */
    private synchronized boolean hasNoPending() {
        // Despite its name, this checks waitingAds and loadedAds, not pendingAds.
        return waitingAds.size() == 0 && loadedAds.size() == 0;
    }

    /**
     * 延迟执行超时任务
     */
    private void getCachedAdIfAny(long delay) {
        // Posts timeoutTask to run after delay milliseconds; cancelTimeout removes it again.
        ConfigManager.getInstance().postDelayed(timeoutTask, delay);
    }

    /**
     * 该广告是否加载完成
     */
    public final boolean isLoadFinished() {
        // A destroyed loader counts as finished; otherwise the load is finished only in bidding
        // mode with waitingAds empty and a loading count of zero. For example, isBidding false
        // with empty queues returns false.
        return isDestroyed || (isBidding && waitingAds.size() == 0 && adQueueState.getLoadingSize() == 0);
    }

    public final void beginLoad() {
        isFinished = true;

        r();
    }

    /**
     * Unlike beginLoad, this also turns bidding on and calls l(), all while holding lock.
     */
    public final void forceLoad() {
        synchronized (lock) {
            isBidding = true;
            isFinished = true;

            r();

            l();
        }
    }

    public final void markFinished() {
        // Sets the flag that makes finishLoad skip notifyLoadSuccess, and marks the placement in
        // the unit's cache.
        isPlacementLoaded = true;

        AdCacheManager.getInstance().getUnitCache(unitId).markLoaded(placementId);
    }

    public void cancelTimeout() {
        if (timeoutTask != null) {
            ConfigManager.getInstance().removeCallbacks(timeoutTask);
        }
    }


    public void notifyLoadSuccess() {
        // The listener is nulled after one call, so at most one success or failure is delivered,
        // and never both.
        if (loadCallback != null && loadCallback.loadListener != null) {
            loadCallback.loadListener.onAdLoaded();
            loadCallback.loadListener = null;
        }
    }

    public void notifyLoadFail(AdError error) {
        if (loadCallback != null && loadCallback.loadListener != null) {
            loadCallback.loadListener.onAdLoadFail(error);
            loadCallback.loadListener = null;
        }
    }

    private Offer getCachedAd(String offerId) {
        return adsByKey != null ? adsByKey.get(offerId) : null;
    }

    /**
     * 是否能重新进行加载
     */
    private boolean canLoadAgain() {
        // All three must hold: load mode 1, load type other than 8, and the unit not blocked in
        // AdCacheManager.
        return placement.getLoadMode() == 1 && loadType != 8 &&
                !AdCacheManager.getInstance().isBlocked(unitId);
    }

    private int resolveRequestCount(int requestCount) {
        // A positive count is used as given; otherwise the result is 5 while failCount is below
        // the placement threshold and 2 after that. Example: requestCount 0 with threshold 3 gives
        // 5 at failCount 1 and 2 at failCount 3.
        if (requestCount > 0) {
            return requestCount;
        }

        if (failCount < placement.getRequestThreshold()) {
            return 5;
        }

        return 2;
    }

    private void setSortedAds(List<Offer> sortedAds) {
        this.sortedAds = sortedAds;
    }

    private void updateBestAd(Offer ad) {
        if (ad != null) {
            double price = ScoreCalculator.getPrice(ad);

            // For a fixed-price offer with bid type 1 whose price is exactly 10000.0, the
            // OfferDetail price is used instead when a detail exists; for example, a detail price
            // of 2.5 makes 2.5 the value compared.
            if (ad.isFixedPrice() && ad.getBidType() == 1 && price == 10000.0d) {
                OfferDetail detail = ad.getDetail();
                if (detail != null) {
                    price = detail.price;
                }
            }

            // The comparison is strict, so a tie keeps the earlier bestAd.
            if (price > ScoreCalculator.getPrice(bestAd)) {
                bestAd = ad;
            }
        }
    }

    private native boolean A();

    private native void a(int dataSource, List<Offer> offers, DataLoader.DataLoadCallback callback);

    private native void a(AdLoadTask task);

    private native void a(AdLoadTask task, ATBaseAdAdapter adapter, Offer detail, AdConfig2 source);

    private native void a(List<Offer> ads, int type);

    private static boolean isTerminalState(int state) {
        return state == LoadState.FAILED || state == LoadState.CACHED;
    }

    private native void k();

    private native void l();

    private native void p();

    private native void q();

    final native void r();

    private native double s();

    private native boolean v();

    private native void y();

    protected final native void a();

    public final native void a(double price, Offer ad);

    /**
     * Subclasses supply their own handling of a loaded adapter; LoaderTaskListener forwards each
     * onAdapterLoaded event here.
     */
    public abstract void onAdapterLoaded(ATBaseAdAdapter adapter);

    public final native void a(String adapterKey, ATBaseAdAdapter adapter, List<? extends BaseAd> ads);

    protected native void a(String adapterKey, AdFailure error);

    public final native void a(List<Offer> waitingAds, List<Offer> cachedAds, List<Offer> loadedAds);

    protected final native void b();

    public final native void b(int state);

    public final native void i();
}
