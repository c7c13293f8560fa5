/*
 * Records in the "anythink_sdk" preferences the last time a pacing key was used. It stores
 * System.currentTimeMillis() under that key with "pacing_" in front. saveTimestamp writes on the
 * calling thread. saveTimestampFor writes on an ExecutorManager thread under a placementId_unitId
 * key.
 */
package com.anythink.core.pacing;

import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.Offer;
import com.anythink.core.common.utils.PreferenceUtil;
import com.anythink.core.common.utils.task.ExecutorManager;
import com.anythink.core.placement.AdSettings;

public final class PacingRecorder {
    private static PacingRecorder instance;

    private final String keyPrefix = "pacing_";

    /**
     * Lazily created, though the public constructor still allows separate instances.
     */
    public static PacingRecorder getInstance() {
        if (instance == null) {
            instance = new PacingRecorder();
        }
        return instance;
    }

    public PacingRecorder() {
    }

    public static void saveTimestamp(String key) {
        try {
            // Key "p1" is stored as "pacing_p1". A missing context or a failed write is silently
            // ignored.
            PreferenceUtil.putLong(ConfigManager.getInstance().getContext(), "anythink_sdk", "pacing_" + key, System.currentTimeMillis());
        } catch (Exception ex) {
        }
    }

    /**
     * Placement "p1" and unit "u2" give the key "pacing_p1_u2". The timestamp is taken when the
     * task runs, not when this method is called.
     */
    public final void saveTimestampFor(final String placementId, final String unitId) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    PreferenceUtil.putLong(ConfigManager.getInstance().getContext(), "anythink_sdk", "pacing_" + placementId + "_" + unitId, System.currentTimeMillis());
                } catch (Exception ex) {
                }
            }
        });
    }

    public static native boolean isPacing(String key, AdSettings adSettings);

    public final native boolean isOfferPacing(String key, Offer offer);
}
