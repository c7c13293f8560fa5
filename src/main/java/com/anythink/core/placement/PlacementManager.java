/*
 * Keeps one process-wide store of placement settings, keyed by app id plus unit id, and starts
 * placement loads on a worker thread. getInstance creates the single instance lazily with
 * double-checked locking and keeps only the context from the first call. loadPlacement wraps its
 * arguments in a LoadTask and hands it to ConfigManager's worker thread. The task's run is native
 * and reports through PlacementCallback. Other helpers reset a SharedPreferences file and store
 * the total placement count in ConfigManager and in preferences.
 */
package com.anythink.core.placement;

import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.AdError;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdInfo;
import com.anythink.core.common.utils.PreferencesUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacementManager {
    public static final String TAG = "e";
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile PlacementManager instance;
    /**
     * Keys are the app id joined directly to a unit id, as getPlacement builds them.
     * ConcurrentHashMap allows access from several threads without extra locking.
     */
    private ConcurrentHashMap<String, AdSettings> placements = new ConcurrentHashMap<>();
    private Context context;

    private PlacementManager(Context context) {
        this.context = context;
    }

    public static PlacementManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    instance = new PlacementManager(context);
                }
            }
        }
        return instance;
    }

    private void clearPlacements(){
        placements.clear();
    }

    public final void clearUpdateCheck(){
        if (context != null){
            try {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences("anythink_placement_strategy_update_check", 0);
                sharedPreferences.edit().clear().apply();

            } catch (Exception | Error ex){

            }
        }
    }

    private static void recordPlacementCount(Context context, AdSettings adSettings){
        int totalPlacementCount = adSettings.getTotalPlacementCount();
        ConfigManager.getInstance().setTotalPlacementCount(totalPlacementCount);
        // Key "r" in the "anythink_sdk" file gets the same count that ConfigManager now holds.
        PreferencesUtil.putInt(context,"anythink_sdk","r",totalPlacementCount);
    }

    public final AdSettings getPlacement(String unitId){
        String appId = ConfigManager.getInstance().getAppId();
        // For example, app id "a1" and unit "u5" look up key "a1u5". Returns null if nothing is
        // stored under that key.
        return placements.get(appId + unitId);
    }

    public final void loadPlacement(final AdSettings placement, final String placementId, final String tKey, final String scenceId, final Map<String, Object> localMap, final PlacementCallback callback){

        // Returns at once. Results arrive later through the callback.
        ConfigManager.getInstance().runOnWorkerThread(new LoadTask(placement, placementId, tKey, scenceId, localMap, callback));
    }

    private native List<AdInfo> loadStrategies(String unitid);

    public final native AdSettings getAdSettings(String unitid);

    public final native void saveSettings(Context context, String s1, AdSettings adSettings, String s2);

    /**
     * Background work of {@link #loadPlacement}; loads with the given ids, key and local map and
     * reports to the callback with the given placement.
     */
    final class LoadTask implements Runnable {
        /**
         * Handed back unchanged by LoadCountDownTimer.onFinish and LoadListener.onLoadCanceled.
         */
        final AdSettings placement;
        final String placementId;
        final String tKey;
        final String scenceId;
        final Map<String, Object> localMap;
        /**
         * May be null. The timer and the listeners check it before every report.
         */
        final PlacementCallback callback;

        LoadTask(AdSettings placement, String placementId, String tKey, String scenceId, Map<String, Object> localMap, PlacementCallback callback) {
            this.placement = placement;
            this.placementId = placementId;
            this.tKey = tKey;
            this.scenceId = scenceId;
            this.localMap = localMap;
            this.callback = callback;
        }

        @Override
        public final native void run();
    }

    /**
     * onSuccess receives settings from LoadCountDownTimer on timeout and from LoadListener on an
     * early cancel. A cancel reported through CanceledLoadListener goes to onError instead.
     */
    public interface PlacementCallback{
        void onSuccess(AdSettings adSettings);
        void onError(AdError adError);
        void onCancel(AdSettings adSettings);
    }
}
