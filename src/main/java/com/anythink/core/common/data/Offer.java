/*
 * Models one candidate ad as a mutable record of pricing, load, show, click and bid state, mostly
 * reached through plain getters and setters. Sorting uses compareTo, which ranks offers by the
 * score ScoreCalculator computes for each. A bid result reaches an offer either through
 * bindDetail, which copies price, tokens and the OfferDetail itself, or through updateFrom, which
 * copies the same kind of fields from another offer of the same request; both set the load status
 * to 0. A few getters derive values: the show limit is raised to at least 1, the default show time
 * prefers the bid detail, and resolveBidPrice falls back to the settings.
 */
package com.anythink.core.common.data;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.common.util.ScoreCalculator;
import com.anythink.core.placement.AdSettings;

/**
 * One candidate ad offer with its pricing, load and show state.
 * <p>
 * Offers are ordered by their final rank score, highest first.
 */
public class Offer implements Comparable {

    private int requestCount;
    private double price;
    private long timestamp;
    private int clickStatus;
    private String adUnitId;
    private String placementId;
    private String requestId;
    private String token;
    private String adId;
    private long firstShowTime;
    private long lastShowTime;
    private int impressionCount;
    int sourceType;
    /**
     * Raw value; zero, the default, or a negative value is read back as 1 by getShowLimit.
     */
    int showLimit = 0;
    int networkFirmId;
    int priority;
    String appVersion;
    private int clickCount;
    private String bidToken;
    private int errorCode;
    /**
     * USD unless setCurrency replaces it.
     */
    private ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
    int networkSubType;
    int defaultShowTime;
    private int videoLength;
    private int watchProgress;
    private long lastCheckTime;
    private long mediaTime;
    private double revenue;

    private OfferDetail bidDetail;
    private int adType;
    private String adTitle;
    private int networkId;
    private String networkName;
    private int adCount;

    /**
     * Stays -1 until setFillIndex is called.
     */
    private int fillIndex = -1;

    private int fillStatus;
    private int adAttrs;

    private long loadTimeout;
    private long cacheTime;
    private int loadStatus;
    private long startLoadTime;
    private long endLoadTime;
    private int requestType;
    private long loadTime;
    private long createTime;
    private int payType;
    private int showPosition;
    private int ranking;
    private int sortWeight;
    private int loadCount;

    private String adSourceName;
    private int showStatus;
    /**
     * Package-private; zero or negative counts as unset in resolveBidPrice.
     */
    double bidPrice;
    private int bidStatus;
    private int bidType;
    private String extra;
    int displayCount;
    double sortPrice;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if the argument is not an Offer.
        Offer anotherOffer = (Offer) another;
        double compareToScore = ScoreCalculator.getFinalRankScore(this);
        double anotherScore = ScoreCalculator.getFinalRankScore(anotherOffer);
        // A higher score returns -1 so this offer sorts first: for scores 3.0 and 1.5 this offer
        // goes before the other, and equal scores give 0.
        if (compareToScore > anotherScore) {
            return -1;
        }
        return compareToScore < anotherScore ? 1 : 0;
    }

    public final native String generateBidToken();

    public final int getLoadStatus() {
        return loadStatus;
    }

    public final void resetLoadStatus() {
        // -1 marks the status as reset; updateFrom and bindDetail set it back to 0.
        loadStatus = -1;
    }

    public final int getAdType() {
        return adType;
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }

    public final String getAdTitle() {
        return adTitle;
    }

    public final void setAdTitle(String title) {
        this.adTitle = title;
    }

    public final int getNetworkId() {
        return networkId;
    }

    public final void setNetworkId(final int i) {
        this.networkId = i;
    }

    public final int getAdCount() {
        return adCount;
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final void setExtra(final String extra) {
        this.extra = extra;
    }

    public final int getPayType() {
        return payType;
    }

    public final boolean isFixedPrice() {
        // Only payType 1 counts as fixed price; every other value, including the default 0, does
        // not.
        return this.payType == 1;
    }

    public final void setPayType(final int payType) {
        this.payType = payType;
    }

    public final long getCacheTime() {
        return cacheTime;
    }

    public final void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public final int getSortWeight() {
        return sortWeight;
    }

    public final void setSortWeight(int weight) {
        sortWeight = weight;
    }

    public final int getRequestCount() {
        return requestCount;
    }

    public final void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public final long getLoadTimeout() {
        return loadTimeout;
    }

    public final void setLoadTimeout(long timeout) {
        loadTimeout = timeout;
    }

    public final int getRanking() {
        return ranking;
    }

    public final void setRanking(final int ranking) {
        this.ranking = ranking;
    }

    public final long getStartLoadTime() {
        return startLoadTime;
    }

    public final void setStartLoadTime(long time) {
        startLoadTime = time;
    }

    public final long getEndLoadTime() {
        return endLoadTime;
    }

    public final void setEndLoadTime(long endLoadTime) {
        this.endLoadTime = endLoadTime;
    }

    public final int getRequestType() {
        return requestType;
    }

    public final void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public final long getLoadTime() {
        return loadTime;
    }

    public final void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getAdSourceName() {
        return adSourceName;
    }

    public final void setAdSourceName(String name) {
        this.adSourceName = name;
    }

    public final int getShowStatus() {
        return showStatus;
    }

    public final void setShowStatus(final int status) {
        this.showStatus = status;
    }

    public final int getClickStatus() {
        return clickStatus;
    }

    public final void setClickStatus(int status) {
        this.clickStatus = status;
    }

    public final double getPrice() {
        return price;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    private long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public final long getFirstShowTime() {
        return firstShowTime;
    }

    public final void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public final long getLastShowTime() {
        return lastShowTime;
    }

    public final int getImpressionCount() {
        return impressionCount;
    }

    public final void setImpressionCount(int impressionCount) {
        this.impressionCount = impressionCount;
    }

    public final int getClickCount() {
        return clickCount;
    }

    public final void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public final int getVideoLength() {
        return videoLength;
    }

    public final void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public final int getWatchProgress() {
        return watchProgress;
    }

    public final void setWatchProgress(int watchProgress) {
        this.watchProgress = watchProgress;
    }

    public final String getNetworkName() {
        return networkName;
    }

    public final void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public final void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public final long getLastCheckTime() {
        return lastCheckTime;
    }

    public final long getMediaTime() {
        return mediaTime;
    }

    public final void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public final double getRevenue() {
        return revenue;
    }

    public final void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public final int getFillStatus() {
        return fillStatus;
    }

    public final void setFillStatus(int fillStatus) {
        this.fillStatus = fillStatus;
    }

    public final int getBidStatus() {
        return bidStatus;
    }

    public final void setBidStatus(int bidStatus) {
        this.bidStatus = bidStatus;
    }

    public final boolean isBidding() {
        // Only bidType 2 is reported as bidding; the default 0 is not.
        return this.bidType == 2;
    }

    public final void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public final OfferDetail getBidDetail() {
        return bidDetail;
    }

    private void setBidDetail(OfferDetail bidDetail) {
        this.bidDetail = bidDetail;
    }

    public final int getShowPosition() {
        return showPosition;
    }

    private void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public final int getLoadCount() {
        return loadCount;
    }

    public final void markLoaded() {
        // Sets the count to 1 rather than incrementing it, so repeated calls leave it at 1.
        loadCount = 1;
    }

    public final String getBidToken() {
        return bidToken;
    }

    private void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public final int getAdAttrs() {
        return adAttrs;
    }

    public final void setAdAttrs(int adAttrs) {
        this.adAttrs = adAttrs;
    }

    public final void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public final int getShowLimit() {
        int showLimit = this.showLimit;
        // Example: a stored limit of 0 or -3 reads as 1, while 5 reads as 5.
        return showLimit <= 0 ? 1 : showLimit;
    }

    public final void setNetworkFirmId(int networkId) {
        this.networkFirmId = networkId;
    }

    public final int getNetworkFirmId() {
        return networkFirmId;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final void setSourceType(final int sourceType) {
        this.sourceType = sourceType;
    }

    public final int getFillIndex() {
        return fillIndex;
    }

    public final void setFillIndex(int fillIndex) {
        this.fillIndex = fillIndex;
    }

    // A non-zero value from the bid detail takes precedence over the local one.
    public final int getDefaultShowTime() {
        OfferDetail detail = bidDetail;
        // Example: a detail value of 15 with a local value of 5 gives 15; a detail value of 0, or
        // no detail at all, gives 5.
        if (detail != null && detail.defaultShowTime != 0) {
            return bidDetail.defaultShowTime;
        }
        return defaultShowTime;
    }

    public final void setDefaultShowTime(int defaultShowTime) {
        this.defaultShowTime = defaultShowTime;
    }

    /**
     * Never returns 0: equal scores give 1.
     */
    private int compareRank(Offer another) {
        return ScoreCalculator.getFinalRankScore(this) > ScoreCalculator.getFinalRankScore(another) ? -1 : 1;
    }

    /**
     * Synchronized on this offer, so concurrent updates to it apply one at a time. The other
     * offer's requestId must not be null, since equals is called on it; if only this offer's
     * requestId is null, nothing is copied.
     */
    public final synchronized void updateFrom(final Offer another, int index, int ranking, int loadCount) {
        // Only an offer from the same request is copied; on a mismatch the call changes nothing.
        if (another.requestId.equals(requestId)) {
            price = another.price;
            sortPrice = another.sortPrice;
            this.ranking = ranking;
            token = another.token;
            bidToken = another.bidToken;
            loadStatus = 0;

            // An index of 0 means keep the other offer's position: with index 0 and
            // another.showPosition 3, showPosition becomes 3; with index 4 it becomes 4.
            if (index == 0) {

                index = another.showPosition;
            }
            showPosition = index;

            adId = another.adId;
            // The detail object is shared by reference, not copied, so both offers see later
            // changes made to it.
            bidDetail = another.bidDetail;
            this.loadCount = loadCount;
        }
    }

    /**
     * Takes price and sort price from the detail's getters and both tokens from its fields, and
     * keeps the detail itself for getDefaultShowTime; offerDetail must not be null. Unlike
     * updateFrom, it needs no matching request id and is not synchronized.
     */
    public final void bindDetail(OfferDetail offerDetail, int showPosition, int ranking, int loadCount) {
        this.ranking = ranking;
        price = offerDetail.getPrice();
        sortPrice = offerDetail.getSortPrice();
        token = offerDetail.token;
        bidToken = offerDetail.bidToken;
        loadStatus = 0;
        this.showPosition = showPosition;
        bidDetail = offerDetail;
        this.loadCount = loadCount;
    }

    public final boolean isReady() {
        // Both adType and sortWeight must equal 1; either one alone is not enough.
        return adType == 1 && sortWeight == 1;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final ATAdConst.CURRENCY getCurrency() {
        return currency;
    }

    public final void setCurrency(ATAdConst.CURRENCY currency) {
        this.currency = currency;
    }

    public final int getNetworkSubType() {
        return networkSubType;
    }

    public final void setNetworkSubType(final int networkSubType) {
        this.networkSubType = networkSubType;
    }

    // Falls back to the settings' price when no bid price is set.
    public final double resolveBidPrice(AdSettings settings) {

        // Only a strictly positive bid price counts; zero or negative is treated as unset.
        if (bidPrice > 0) {

            return bidPrice;
        }

        // Example: bidPrice 0 with a settings default of 1.2 returns 1.2; with null settings the
        // default is skipped.
        if (settings != null) {
            double defaultBidPrice = settings.getDefaultBidPrice();
            if (defaultBidPrice > 0) {

                return defaultBidPrice;
            }
        }

        if (bidPrice > 0) {
            return bidPrice;
        }
        // Reached when neither source is positive, so the result is never negative.
        return 0;
    }

    public final void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }


    public final int getDisplayCount() {
        return displayCount;
    }

    public final void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public final double getSortPrice() {
        return sortPrice;
    }

    public final void setSortPrice(double sortPrice) {
        this.sortPrice = sortPrice;
    }
}
