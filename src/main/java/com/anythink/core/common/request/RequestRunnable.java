package com.anythink.core.common.request;

/**
 * <p>
 * Runnable that passes the request's stored result data back to the request.
 * </p>
 */
final class RequestRunnable implements Runnable {

    final InitRequest request;

    RequestRunnable(InitRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        InitRequest current = request;
        // Reports code 0 with whatever resultData holds when run() executes, not when the runnable
        // was created.
        current.handleResult(0, current.resultData);
    }
}
