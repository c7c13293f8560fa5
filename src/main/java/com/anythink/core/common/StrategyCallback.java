/*
 * Receives the outcome of a placement settings request made for a LoadTask, holding that task plus
 * the config, context, unit and placement ids it was started with. onSuccess and onCancel both
 * move their work to the ExecutorManager pool. onCancel first resets the loader to idle when the
 * returned settings carry a different placement, then on the pool locks the loader and passes the
 * settings, unit id and the task's request id back to it.
 */
package com.anythink.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.common.util.thread.ExecutorManager;
import com.anythink.core.placement.AdSettings;
import com.anythink.core.placement.PlacementManager;

final class StrategyCallback implements PlacementManager.PlacementCallback {
    final LoadTask task;
    final AdConfig2 config2;
    final Context context;
    final String unitId;
    final String placementId;

    StrategyCallback(LoadTask task, AdConfig2 config2, Context context, String unitId, String placementId) {
        this.task = task;
        this.config2 = config2;
        this.context = context;
        this.unitId = unitId;
        this.placementId = placementId;
    }

    @Override
    public final void onSuccess(final AdSettings settings) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final native void run();
        });
    }

    @Override
    public final void onCancel(final AdSettings settings) {
        // A different placement came back: the loader goes back to idle
        if (!TextUtils.equals(placementId, settings.getPlacementId())) {
            task.loader.loadState = 0;
        }

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // Locking the loader object serialises this with any other code synchronized on
                // the same loader.
                synchronized (task.loader) {
                    try {
                        AbstractAdLoader.access$4900(task.loader, settings, unitId, task.requestId);
                    } catch (Throwable throwable) {
                        // Printed and swallowed, so nothing propagates out of the pool task.
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public final native void onError(AdError adError);
}
