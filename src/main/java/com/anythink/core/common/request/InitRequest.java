/*
 * Builds the initialization request that the BaseRequest machinery sends to the init URL from
 * UrlProvider. The constructor captures the context, the ad settings and the app id and key from
 * ConfigManager. The body string comes from the native g(), and toBytes passes it through the
 * inherited compress. The JSON form comes from e(), and error handling goes through the native
 * b(). The response is returned as the trimmed string.
 */
package com.anythink.core.common.request;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.UrlProvider;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdConfig2;
import com.anythink.core.common.report.BaseRequest;
import com.anythink.core.placement.AdSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * This class is used to request for an initialization from online server.
 * </p>
 */
public final class InitRequest extends BaseRequest {

    private String appId;
    private String appKey;
    private Context context;
    private int format;
    private AdConfig2 config;
    private String placementId;
    private AdSettings adSetting;
    boolean reqing = false;


    public InitRequest(Context context, int format, String placementId, AdConfig2 config, AdSettings adSettings) {
        this.context = context;
        // The app id and key are read once here and kept in fields, so later ConfigManager changes
        // do not reach this request.
        this.appId = ConfigManager.getInstance().getAppId();
        this.appKey = ConfigManager.getInstance().getAppKey();
        this.format = format;
        this.config = config;
        this.adSetting = adSettings;
        this.placementId = placementId;
    }

    @Override
    protected final String getUrl() {
        return UrlProvider.getInstance().getInitUrl();
    }

    @Override
    protected final Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        // These headers go with toBytes, which sends compress(g()) rather than the raw body
        // string.
        map.put("Content-Encoding", "gzip");
        map.put("Content-Type", "application/json;charset=utf-8");
        return map;
    }

    @Override
    protected final boolean isCompressed() {
        return false;
    }

    // Request body, built in native code.
    @Override
    protected final native String g();

    // Request json, built in native code.
    @Override
    protected final native JSONObject e();

    @Override
    protected final byte[] toBytes() {
        // The body is built by the native g() and then compressed, so what g() returns is what
        // gets sent.
        return compress(g());
    }

    @Override
    protected final int getFormat() {
        // This returns 1 whatever format value was passed to the constructor.
        return 1;
    }

    @Override
    protected final String getAppId() {
        return this.appId;
    }

    @Override
    protected final String getAppKey() {
        return this.appKey;
    }

    @Override
    protected final Context getContext() {
        return this.context;
    }

    @Override
    protected final String getVersion() {
        return "1.0";
    }

    @Override
    protected final Map<String, Object> getExtraParams() {
        return null;
    }

    @Override
    protected final Object parse(String string) {
        // Surrounding whitespace is trimmed from the response, and a null response throws
        // NullPointerException.
        return string.trim();
    }

    @Override
    protected final void onError(AdError adError) {

    }

    // Error handling implemented in native code.
    @Override
    protected final native void b(AdError error);
}
