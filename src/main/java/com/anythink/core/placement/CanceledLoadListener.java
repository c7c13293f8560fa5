/*
 * Receives request events for a PlacementManager.LoadTask and reports a cancelled request to that
 * task's callback as an error. Start events are ignored, and error and finish handling are native.
 */
package com.anythink.core.placement;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.common.net.RequestListener;

final class CanceledLoadListener implements RequestListener {
    final PlacementManager.LoadTask outer;

    CanceledLoadListener(PlacementManager.LoadTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onLoadStart(int requestCode) {
    }

    @Override
    public final native void onLoadError(int requestCode, String reason, AdError error);

    @Override
    public final void onLoadCanceled(int requestCode) {
        // With a null callback the cancel is dropped. The error built here has code "9999" and
        // message "by canceled".
        if (this.outer.callback != null) {
            this.outer.callback.onError(ErrorCode.getErrorCode("9999", "", "by canceled"));
        }

    }

    @Override
    public final native void onLoadFinish(int requestCode, Object result);
}
