/*
 * When run, detaches the activity lifecycle callbacks from the application and, if OfferClickUtils
 * reports the ad's app as opened, sends a report event of type 6 for the unit.
 */
package com.anythink.basead.loader;

import android.app.Application;

import com.anythink.basead.BaseLifecycleCallbacks;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.report.ReportHelper;

final class UnregisterTask implements Runnable {

    final LifecycleHandler handler;

    final BaseLifecycleCallbacks callbacks;

    final BaseUnit unit;

    final String requestId;

    final String placementId;

    UnregisterTask(LifecycleHandler handler, BaseLifecycleCallbacks callbacks, BaseUnit unit, String requestId, String placementId) {
        this.handler = handler;
        this.callbacks = callbacks;
        this.unit = unit;
        this.requestId = requestId;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // Throws ClassCastException if the handler's context is not an Application.
        Application application = (Application) handler.context;
        application.unregisterActivityLifecycleCallbacks(callbacks);

        if (OfferClickUtils.checkAppOpened(handler.context, unit)) {
            // Both timing arguments are zero; the event carries only the request, unit and
            // placement ids.
            ReportHelper.reportEvent(requestId, unit.getId(), placementId, 6, null, 0L, 0L);
        }
    }
}
