/*
 * Behaves the same as CancelTimerRunnable: when run, it cancels the LoadListener's countdown timer
 * if one is set, and otherwise does nothing.
 */
package com.anythink.core.placement;

final class CancelTimerRunnableAlt implements Runnable {
    final LoadListener loadListener;

    CancelTimerRunnableAlt(LoadListener loadListener) {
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
