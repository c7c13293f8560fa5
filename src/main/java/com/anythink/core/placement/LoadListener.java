/*
 * Receives request events for a PlacementManager.LoadTask together with a countdown timer and a
 * finished flag. A cancel that comes before the timeout hands the task's placement back through
 * onSuccess. Error and finish handling are native.
 */
package com.anythink.core.placement;

import android.os.CountDownTimer;

import com.anythink.core.api.AdError;
import com.anythink.core.common.net.RequestListener;

final class LoadListener implements RequestListener {
    final PlacementManager.LoadTask outer;
    /**
     * May be null. CancelTimerRunnable and CancelTimerRunnableAlt read this field and check it for
     * null before calling cancel.
     */
    final CountDownTimer timer;
    final boolean[] finished;

    LoadListener(PlacementManager.LoadTask outer, CountDownTimer timer, boolean[] finished) {
        this.outer = outer;
        this.timer = timer;
        this.finished = finished;
    }

    @Override
    public final void onLoadStart(int requestCode) {
    }

    @Override
    public final native void onLoadError(int requestCode, String reason, AdError error);

    // A cancel after the timeout has already fired is ignored.
    @Override
    public final void onLoadCanceled(int requestCode) {
        if (!this.finished[0] && this.outer.callback != null) {
            this.outer.callback.onSuccess(this.outer.placement);
        }

    }

    @Override
    public final native void onLoadFinish(int requestCode, Object result);
}
