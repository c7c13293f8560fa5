/*
 * Process-wide singleton holding expiry durations, failure times and error records per request id
 * in concurrent maps. isValid treats an offer as fresh while its last check time plus the expiry
 * stored for its request id is not yet past. recordError keeps only errors with code 4001.
 */
package com.anythink.core.common;

import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.common.data.Offer;
import com.anythink.core.placement.AdSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyCache {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StrategyCache instance;
    ConcurrentHashMap<String, Long> expireTimes = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Long> failTimes = new ConcurrentHashMap<>();
    Map<String, Map<String, Long>> requestTimes;
    Map<String, ErrorRecord> errorRecords = new ConcurrentHashMap<>(5);
    public static String TAG = "c";

    /**
     * Latest 4001 error for one request id: when it happened and the platform's own code.
     */
    public static final class ErrorRecord {
        long time;
        String platformCode;
    }

    public static StrategyCache getInstance() {
        if (instance == null) {
            synchronized (StrategyCache.class) {
                if (instance == null) {
                    instance = new StrategyCache();
                }
            }
        }
        return instance;
    }

    private StrategyCache() {
    }

    public final native boolean a(int adFormat, AdSettings settings, Offer offer);

    public final boolean isValid(Offer offer) {
        // An offer never checked (time 0) is never valid.
        if (offer.getLastCheckTime() == 0) {
            return false;
        }
        long expire = 0;
        if (expireTimes.get(offer.getRequestId()) != null) {
            expire = expireTimes.get(offer.getRequestId());
        }
        // With no stored expiry the window is 0, so the check passes only within the same
        // millisecond; e.g. checked at 1,000 with expiry 500 stays valid through 1,500.
        return offer.getLastCheckTime() + expire >= System.currentTimeMillis();
    }


    public final void setExpireTime(String requestId, long expire) {
        expireTimes.put(requestId, expire);
    }

    private void setFailTime(String requestId, long expire) {
        failTimes.put(requestId, expire);
    }

    public final void recordError(String requestId, long time, AdError adError) {
        // Errors with any other code are dropped.
        if (!TextUtils.equals(adError.getCode(), "4001")) {
            return;
        }
        ErrorRecord record = errorRecords.get(requestId);
        // An existing record is updated and put back, so each request id keeps one record with the
        // latest time and platform code.
        if (record == null) {
            record = new ErrorRecord();
        }
        record.time = time;
        record.platformCode = adError.getPlatformCode();
        errorRecords.put(requestId, record);
    }

    public final native boolean b(Offer offer);

    public final native void a(String placementId);
}
