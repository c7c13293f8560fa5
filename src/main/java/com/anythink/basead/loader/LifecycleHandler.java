/*
 * Holds the listener and application context that ActivityStateCallbacks and UnregisterTask read
 * when they relay activity state and later unregister.
 */
package com.anythink.basead.loader;

import android.content.Context;

import com.anythink.basead.ActivityStateListener;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.handler.AdActionHandler;

/**
 * Activity生命周期处理
 */
public final class LifecycleHandler implements AdActionHandler {

    ActivityStateListener listener;

    /**
     * Taken from ConfigManager when the handler is created; UnregisterTask casts it to
     * Application, so it must be one.
     */
    Context context = ConfigManager.getInstance().getContext();

    @Override
    public final native void a(BaseUnit unit, String requestId, String placementId, boolean isMraid);

}
