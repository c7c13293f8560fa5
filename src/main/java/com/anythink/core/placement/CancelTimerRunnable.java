/*
 * Cancels the countdown timer held by a LoadListener when run, and does nothing if that listener
 * has no timer.
 */
package com.anythink.core.placement;

final class CancelTimerRunnable implements Runnable {
    final LoadListener loadListener;

    CancelTimerRunnable(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public final void run() {
        String tag = PlacementManager.TAG;
        if (this.loadListener.timer != null) {
            this.loadListener.timer.cancel();
        }

    }
}
