/*
 * Stand-in for the device-ID service's answer listener (the service is not served by any registry).
 */
package com.zx.sdk.api;

public interface ZXIDListener {
    void onSuccess(ZXID zxid);

    void onFailed(int code, String msg);
}
