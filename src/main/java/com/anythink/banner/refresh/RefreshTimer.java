/*
 * Runs periodic banner refreshes against a target that the timer holds only weakly. A TimerTask
 * from createTask calls onTimeUp when it fires. onTimeUp asks the target to refresh, or cancels
 * the timer once the target has been collected. The timer field doubles as the run state: null
 * means stopped.
 */
package com.anythink.banner.refresh;

import com.anythink.banner.view.BannerRefreshTarget;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RefreshTimer {

    Timer timer;

    String placementId;
    /**
     * Weak so a scheduled timer does not keep the banner reachable; onTimeUp treats a cleared
     * reference as the signal to stop.
     */
    WeakReference<BannerRefreshTarget> refreshViewRef;

    private boolean active = false;

    public RefreshTimer(BannerRefreshTarget refreshTarget) {
        refreshViewRef = new WeakReference<>(refreshTarget);
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isTimerStopped() {
        return timer == null;
    }

    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                onTimeUp();
            }
        };
    }

    // Refreshes the banner, or stops the timer once the banner is gone
    private void onTimeUp() {
        BannerRefreshTarget refreshView = refreshViewRef != null ? refreshViewRef.get() : null;
        if (refreshView != null) {
            refreshView.timeUpRefreshView();
        } else {
            cancelTimer();
        }
    }

    public final synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Nulled even when it was already null, so isTimerStopped reports true after any cancel.
        timer = null;
    }

    public final native void startTimer();
}
