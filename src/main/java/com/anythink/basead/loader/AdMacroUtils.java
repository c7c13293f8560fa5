/*
 * Holds native helpers that take request, tracking and ad record data, plus two plain helpers: one
 * puts a click id into a URL template, the other tests a string for a non-empty JSON object.
 */
package com.anythink.basead.loader;

import android.text.TextUtils;

import com.anythink.basead.entity.ClickData;
import com.anythink.basead.entity.RequestParams;
import com.anythink.basead.entity.TrackingInfo;
import com.anythink.core.common.data.AdRecord;
import com.anythink.core.common.data.AdSource;

import java.util.Map;

import org.json.JSONObject;

public final class AdMacroUtils {

    private static native String a(String p0, RequestParams p1);

    private static native String a(String p0, TrackingInfo p1);

    protected static native String a(String p0, TrackingInfo p1, long p2);

    protected static native void a(int p0, AdRecord p1, TrackingInfo p2);

    private static native void a(int p0, AdRecord p1, AdSource p2, Map<String, Object> p3, TrackingInfo p4);

    private static native void a(int p0, TrackingInfo p1, AdRecord p2, AdSource p3, Map<String, Object> p4);

    /**
     * Replaces every {__CLICK_ID__} in the template and uses an empty string when the click id is
     * null; e.g. "u?c={__CLICK_ID__}" with id "x9" gives "u?c=x9". clickData itself must not be
     * null.
     */
    private static String replaceClickId(String urlTemplate, ClickData clickData) {
        String clickId = clickData.clickId == null ? "" : clickData.clickId;
        return urlTemplate.replaceAll("\\{__CLICK_ID__\\}", clickId);
    }

    /**
     * Returns true for null or empty text, for text that does not parse as a JSON object (such as
     * "[1]"), and for "{}"; it returns false only for an object with at least one key.
     */
    private static boolean isEmptyJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        try {
            JSONObject json = new JSONObject(str);
            if (json.length() > 0) {
                return false;
            }
        } catch (Throwable e) {
            // invalid JSON counts as empty
        }

        return true;
    }

}
