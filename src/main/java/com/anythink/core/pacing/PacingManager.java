/*
 * Lazily created singleton that answers pacing queries for placements and unit groups from
 * PacingDao records, keyed by day and by hour. Each query formats a single current time as a day
 * string (yyyyMMdd) and an hour string (yyyyMMddHH) and passes both to the store, so the two
 * strings always agree. updateDay hands the store the current day on an ExecutorManager thread.
 */
package com.anythink.core.pacing;

import android.content.Context;

import com.anythink.core.common.data.AdConfig;
import com.anythink.core.common.data.Offer;
import com.anythink.core.common.db.DatabaseHelper;
import com.anythink.core.common.db.PacingDao;
import com.anythink.core.common.utils.task.ExecutorManager;
import com.anythink.core.placement.AdSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class PacingManager {
    private static PacingManager instance;
    PacingDao store;
    SimpleDateFormat dayFormat;
    SimpleDateFormat hourFormat;
    Context context;

    /**
     * The first caller's context builds the instance, and contexts passed later are ignored.
     */
    public static PacingManager getInstance(Context context) {
        if (instance == null) {
            instance = new PacingManager(context);
        }

        return instance;
    }

    private PacingManager(Context context) {
        this.store = PacingDao.getInstance(DatabaseHelper.getInstance(context));
        this.context = context;
        // These formatters use the device's default locale and time zone.
        this.dayFormat = new SimpleDateFormat("yyyyMMdd");
        this.hourFormat = new SimpleDateFormat("yyyyMMddHH");
    }

    public final native void recordPacing(String placementId, String paceType, String date);

    public final native boolean isPacing(AdSettings adSettings, String placementId);

    public final native boolean isOfferPacing(String placementId, Offer offer);

    public final void updateDay() {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // A fresh formatter keeps this background run from sharing dayFormat, because
                // SimpleDateFormat instances are not thread-safe.
                store.updateDay(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
            }
        });
    }

    public final AdConfig getPacing(String placementId) {
        long currentTime = System.currentTimeMillis();
        // now is today with the two-digit hour appended, so at 9 a.m. it ends in "09".
        String today = this.dayFormat.format(new Date(currentTime));
        String now = this.hourFormat.format(new Date(currentTime));
        return this.store.queryPlacement(placementId, today, now);
    }

    public final AdConfig.UnitGroupInfo getPacingDetail(String placementId, String unitGroupId) {
        long currentTime = System.currentTimeMillis();
        String today = this.dayFormat.format(new Date(currentTime));
        String now = this.hourFormat.format(new Date(currentTime));
        return this.store.queryUnitGroup(placementId, unitGroupId, today, now);
    }

    /**
     * paceType goes to the store unchanged, and the map is whatever the store builds for the
     * current day and hour.
     */
    public final Map<String, AdConfig> getAllPacing(int paceType) {
        long currentTime = System.currentTimeMillis();
        String today = this.dayFormat.format(new Date(currentTime));
        String now = this.hourFormat.format(new Date(currentTime));
        return this.store.queryAll(paceType, today, now);
    }
}
