/*
 * Stand-in for a native helper library that no registry serves: it does nothing.
 */
package com.excelliance.kxqp.nat;

import android.content.Context;

public final class NativeHelper {
    private NativeHelper() {}

    public static void onAttachBaseContext(Context base) {
    }
}
