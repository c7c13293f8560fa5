/*
 * Stand-in for the device-ID service (not served by any registry, and its servers cannot be
 * reached here). getZXID always answers onFailed; checkPermission reports whether the app holds
 * every dangerous permission that its manifest asks for.
 */
package com.zx.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

public final class ZXManager {
    private static final String TAG = "ZXManager";
    private static boolean debug;

    private ZXManager() {}

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void getZXID(ZXIDListener listener) {
        listener.onFailed(-1, "ID service unreachable");
    }

    public static void allowPermissionDialog(boolean allow) {
        if (debug) {
            Log.d(TAG, "allowPermissionDialog " + allow);
        }
    }

    public static void checkPermission(Activity activity, PermissionCallback callback) {
        PackageManager pm = activity.getPackageManager();
        boolean granted = true;
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (isDangerous(pm, permission)
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            granted = false;
        }
        if (granted) {
            callback.onAuthorized();
        } else {
            callback.onUnauthorized();
        }
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return info.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
