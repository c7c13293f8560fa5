/*
 * Stand-in for the one-click login SDK (a carrier sign-in service that no registry serves here).
 * It keeps the views and the theme registered with it; requestToken answers as the service does
 * when no phone number can be had: a status other than 200 and no token.
 */
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    /** Views registered for the auth page, by their registration id. */
    public final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<>();
    /** The theme of the last token request. */
    public OneLoginThemeConfig themeConfig;
    private boolean logEnable;
    private String appId;

    private OneLoginHelper() {}

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.appId = appId;
        return this;
    }

    public OneLoginHelper register(String appId) {
        this.appId = appId;
        return this;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registeredViews.put(id, config);
        return this;
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        themeConfig = config;
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", "-20200");
            result.put("errorMsg", "no carrier network for pre-getting the number");
            result.put("app_id", appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result);
    }

    /** No auth page is ever shown, so there is nothing to close. */
    public void dismissAuthActivity() {
    }
}
