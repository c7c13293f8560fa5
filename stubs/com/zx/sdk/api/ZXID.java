/*
 * Stand-in for the device-ID service's ID value (the service is not served by any registry and
 * cannot be reached here).
 */
package com.zx.sdk.api;

public class ZXID {
    public String openid;

    public ZXID(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        return "ZXID{openid=" + openid + "}";
    }
}
