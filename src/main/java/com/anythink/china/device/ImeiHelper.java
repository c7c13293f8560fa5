/*
 * Reads a device identifier for the phone and returns an empty string when the "imei" feature is
 * disabled in ConfigManager or when a step throws. getImei builds a map of per-slot identifiers
 * with readImeiMap and returns only its "imei1" entry.
 */
package com.anythink.china.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.anythink.core.common.base.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public final class ImeiHelper {
    public static String getImei(Context context) {
        if (ConfigManager.getInstance().isDisabled("imei"))
            return "";

        try {
            // The result can still be null, because a failed readImeiMap returns an empty map.
            return extractImei1(readImeiMap(context));
        } catch (Throwable e) {
            return "";
        }
    }

    private static String getDeviceId(Context context) {
        // "phone" is the TELEPHONY_SERVICE name. Any failure in getDeviceId is swallowed and gives
        // null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager != null)
            try {
                return telephonyManager.getDeviceId();
            } catch (Throwable thew) {
            }
        return null;
    }

    /**
     * 获取双卡的IMEI
     */
    private static Map readImeiMap(Context context) {
        Map tResult = new HashMap();
        try {
            TelephonyManager tTelephonyManager = (TelephonyManager) context.getSystemService("phone");
            String imei1 = tTelephonyManager.getImei(0);
            String imei2 = tTelephonyManager.getImei(1);
            // When neither slot yields an IMEI, the MEID goes under "imei1", so callers read the
            // same key either way. A throw in any of these calls leaves the map empty.
            if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
                tResult.put("imei1", tTelephonyManager.getMeid());
            } else {
                tResult.put("imei1", imei1);
                tResult.put("imei2", imei2);
            }
        } catch (Throwable e) {
        }
        return tResult;
    }

    private static String extractImei1(Map map) {
        if (map != null) {
            return (String) map.get("imei1");
        } else
            return "";
    }

    private static native Map queryImeiMap(Context context);
}
