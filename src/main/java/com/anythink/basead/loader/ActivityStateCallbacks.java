/*
 * Passes activity resume and pause events, after the base class has handled them, on to the
 * LifecycleHandler's listener.
 */
package com.anythink.basead.loader;

import android.app.Activity;

import com.anythink.basead.BaseLifecycleCallbacks;

final class ActivityStateCallbacks extends BaseLifecycleCallbacks {

    final LifecycleHandler handler;

    ActivityStateCallbacks(LifecycleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // The listener is read on each event, so one set after registration still receives events;
        // while it is null the event is dropped.
        if (handler.listener != null) {
            handler.listener.onResumed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (handler.listener != null) {
            handler.listener.onPaused();
        }
    }
}
