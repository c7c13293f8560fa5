/*
 * Counts down the timeout for a PlacementManager.LoadTask. Ticks do nothing. When time runs out,
 * it sets the finished flag and passes the task's placement to the callback's onSuccess.
 */
package com.anythink.core.placement;

import android.os.CountDownTimer;

final class LoadCountDownTimer extends CountDownTimer {
    final PlacementManager.LoadTask outer;
    /**
     * A one-element array, so the flag set here can be seen through any other reference to the
     * same array. LoadListener.onLoadCanceled checks such a flag before reporting.
     */
    final boolean[] finished;

    LoadCountDownTimer(PlacementManager.LoadTask outer, long millisInFuture, long countDownInterval, boolean[] finished) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
        this.finished = finished;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    // On timeout the load counts as finished and the current placement is handed back.
    @Override
    public final void onFinish() {
        String tag = PlacementManager.TAG;
        this.finished[0] = true;
        if (this.outer.callback != null) {
            this.outer.callback.onSuccess(this.outer.placement);
        }

    }
}
