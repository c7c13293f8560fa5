/*
 * Abstract base for one ad's display data: package and app names, icon, title and text, reward
 * values, slot and placement, source, cache key, version strings and four int flags or counters.
 * Being abstract, it is only instantiated through subclasses. Callers fill it through setters.
 * isFlagSet picks one of the four ints from two booleans and reports whether that int equals 1.
 * getList is native.
 */
package com.anythink.core.common.data;

import java.util.List;

/**
 * <h2>单条广告数据</h2>
 * <p>
 * 保存单条广告数据。
 *
 */
public abstract class AdRecord extends BaseUnit {

    /**
     * The status codes run from 1 to 6. statusCode is a plain int with only a private setter, so
     * nothing in this class ties it to these values.
     */
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;
    public static final int STATUS_FIVE = 5;
    public static final int STATUS_SIX = 6;

    private String pkgName;
    private String appName;
    private String iconUrl;
    private String desc;
    private String title;
    private int rewardAmount;
    private int rewardType;
    /**
     * slotIndex, placementKey, adSource, cacheKey, tag, statusCode, timeStamp, appVersion,
     * sdkVersion and extraInfo have no access modifier. Classes in this package can therefore read
     * and write them without the accessors.
     */
    int slotIndex;
    String placementKey;
    AdSource adSource;
    /**
     * mainFlag, subFlag, showCount and clickCount are each read only by isFlagSet, which treats
     * exactly 1 as true. A value of 0, 2 or anything negative reads as false, so a showCount of 2
     * gives false.
     */
    private int mainFlag;
    private int subFlag;
    private int showCount;
    private int clickCount;
    String cacheKey;
    /**
     * tag starts as an empty string, so getTag returns "" until package code assigns it.
     */
    String tag = "";

    /**
     * statusCode has only private accessors, so outside this package it is set and read through
     * the package-visible field.
     */
    int statusCode;

    long timeStamp;

    String appVersion;
    String sdkVersion;

    /**
     * 扩展信息。
     */

    String extraInfo;

    public final String getPkgName() {
        return pkgName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getRewardAmount() {
        return rewardAmount;
    }

    public final void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public final int getRewardType() {
        return rewardType;
    }

    public final void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    private int getStatusCode() {
        return statusCode;
    }

    private void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final AdSource getAdSource() {
        return adSource;
    }

    public final void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    private long getTimeStamp() {
        return timeStamp;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    private String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private String getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final int getSlotIndex() {
        return slotIndex;
    }

    public final void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public final String getPlacementKey() {
        return placementKey;
    }

    public final void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    private String getExtraInfo() {
        return extraInfo;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    private int getMainFlag() {
        return mainFlag;
    }

    public final void setMainFlag(int mainFlag) {
        this.mainFlag = mainFlag;
    }

    private int getSubFlag() {
        return subFlag;
    }

    public final void setSubFlag(int subFlag) {
        this.subFlag = subFlag;
    }

    private int getShowCount() {
        return showCount;
    }

    public final void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    private int getClickCount() {
        return clickCount;
    }

    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * The two booleans select the field: (true, true) reads mainFlag, (true, false) reads subFlag,
     * (false, true) reads showCount and (false, false) reads clickCount. For example, with
     * mainFlag 1 and showCount 3, isFlagSet(true, true) is true and isFlagSet(false, true) is
     * false.
     */
    public final boolean isFlagSet(boolean receive, boolean click) {
        if (receive) {
            if (click) {
                return this.mainFlag == 1 ? true : false;
            } else {
                return this.subFlag == 1 ? true : false;
            }
        } else {
            if (click) {
                return this.showCount == 1 ? true : false;
            } else {
                return this.clickCount == 1 ? true : false;
            }
        }
    }

    private native List<String> getConfigList(AdConfig config);

    @Override
    public final native List getList(BaseConfig config);

}
