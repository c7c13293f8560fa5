/*
 * Holds the request and placement fields for one ad unit, plus a JSON configuration string that
 * fills "{key}" placeholders in templates. Callers fill the fields through setters. fillTemplate
 * parses configJson again on each call, and isExpired checks cacheTime against a CacheConfig
 * duration. getUnitType reports TYPE_ONE, getTag returns tag, and both list builders are native.
 */
package com.anythink.core.common.data;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <h2>广告信息</h2>
 * <p>
 * 保存广告相关字段，并可用配置 JSON 填充模板。
 *
 */

public final class AdInfo extends BaseUnit {
    /**
     * getUnitType returns this value for every instance of this class.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    /**
     * tag starts as an empty string and nothing in this class reassigns it. It is package-visible,
     * so code in this package can change what getTag returns.
     */
    String tag = "";
    /**
     * configJson is the JSON object text that fillTemplate reads. If it is null or does not parse
     * as an object, fillTemplate returns its template unchanged.
     */
    private String configJson;
    private String adUnit;
    private String userAgent;
    private String language;
    private String country;
    private int priority;

    private String placementId;
    private String requestId;
    private String unitId;
    private String appId;
    private String bidToken;
    private String extra;
    private String networkName;
    private String sdkKey;
    private String channel;
    private String sign;
    /**
     * retryCount and loadTime are public, so other code can write them directly; their private
     * accessors are not needed for that.
     */
    public int retryCount;
    public long loadTime;
    /**
     * cacheTime is compared with System.currentTimeMillis() in isExpired, so it is epoch
     * milliseconds. Its default of 0 makes the age equal to the whole current time.
     */
    private long cacheTime;

    private String getConfigJson() {
        return configJson;
    }

    public final void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public final String getAdUnit() {
        return adUnit;
    }

    public final void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }


    public final String getUserAgent() {
        return userAgent;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getCountry() {
        return country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getUnitId() {
        return unitId;
    }

    public final void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getBidToken() {
        return bidToken;
    }

    public final void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getNetworkName() {
        return networkName;
    }

    public final void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public final String getSdkKey() {
        return sdkKey;
    }

    public final void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getSign() {
        return sign;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private long getLoadTime() {
        return loadTime;
    }

    private void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    private long getCacheTime() {
        return cacheTime;
    }

    public final void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public final boolean isExpired(CacheConfig config) {
        // A missing cache config counts as expired, so callers never treat a unit as fresh without
        // a duration to check.
        if (config == null) {
            return true;
        }
        // The test is strict. With cacheTime 1000 and a duration of 500, the unit is still fresh
        // at 1500 (age 500 is not > 500) and expired at 1501.
        if (System.currentTimeMillis() - cacheTime > config.getCacheDuration()) {
            return true;
        }
        return false;
    }

    @Override
    public final int getUnitType() {
        // The unit type is fixed for this class and does not depend on any field.
        return TYPE_ONE;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    public final String fillTemplate(String dst) {
        try {
            // Parsing happens before any replacement. A bad configJson therefore throws before dst
            // is touched, and the catch below returns the input as given.
            JSONObject infoJson = new JSONObject(configJson);
            // Only top-level keys are used. A nested object's value is inserted as its JSON text,
            // and placeholders whose key is absent from the config stay in the output literally.
            Iterator<String> iter = infoJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Every occurrence of "{key}" is replaced. For example, with configJson
                // {"city":"Oslo"}, "in {city}, {city}" becomes "in Oslo, Oslo". Key order is not
                // fixed, so a value that contains another key's placeholder may or may not be
                // expanded in turn.
                dst = dst.replace("{" + key + "}", infoJson.optString(key));
            }
        } catch (Throwable th) {
        }
        // A null dst throws inside the loop and is caught, so the method returns null in that
        // case.
        return dst;
    }

    private native List<String> getCacheList(CacheConfig config);

    @Override
    public final native List getList(BaseConfig config);

}
