/*
 * Runnable that asks the InspectCache's store to clean up, on whatever thread runs it.
 */
package com.anythink.core.common;

final class InspectRefreshTask implements Runnable {

    final InspectCache cache;

    InspectRefreshTask(InspectCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        cache.store.cleanUp();
    }
}
