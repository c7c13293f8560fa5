/*
 * Queues a dispatch job on the ExecutorManager's executor and returns immediately. The job's run
 * is native and works from the placement, request and offer arguments passed to dispatch.
 */
package com.anythink.core.task;

import com.anythink.core.common.data.Offer;
import com.anythink.core.common.utils.thread.ExecutorManager;
import com.anythink.core.placement.AdSettings;

import java.util.List;

public class TaskDispatcher {
    static final String TAG = "a";

    public static void dispatch(final String placementId,
                                final AdSettings placement,
                                final String requestId,
                                int dispatchType,
                                final List<Offer> loadedCaps,
                                final long postReqTime,
                                int offset,
                                int count) {
        // Each call submits a new anonymous Runnable, and the calling thread does not wait for it
        // to run.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public final native void run();
        });
    }
}
