/*
 * Stand-in for the device-ID service's permission callback (the service is not served by any
 * registry).
 */
package com.zx.sdk.api;

public interface PermissionCallback {
    void onAuthorized();

    void onUnauthorized();
}
