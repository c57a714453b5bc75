/*
 * Holds one ad instance's settings, read by Gson from the JSON keys named in the @SerializedName
 * annotations, together with transient runtime fields that the rest of the SDK fills in through
 * the setters after parsing. The "real" getters choose between a bid result and the configured
 * values. When bidInfo is set, its currency and ecpm win and precision is reported as exact.
 * Otherwise they fall back to the configured ecpm, "USD" and the configured precision.
 * getWeightEcpm builds on getRealEcpm, so weighting always applies to whichever value won.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

public class OptAdInfoInner {

    @SerializedName("id")
    public long instanceId;

    @SerializedName("adn_id")
    public int platformId;

    @SerializedName("instance_key")
    public String adId;

    @SerializedName("ad_type")
    public int adType;

    @SerializedName("impression_frequency_interval")
    public ShowFrequencyInterval showFrequencyInterval;

    @SerializedName("request_frequency_interval")
    public RequestFrequencyInterval requestFrequencyInterval;

    @SerializedName("request_retry_interval")
    public Map<String, Integer> requestRetryInterval;

    @SerializedName("expire_time")
    public long adExpiredTime;

    @SerializedName("ecpm")
    public double ecpm;

    @SerializedName("precision")
    public int precision;

    @SerializedName("forecast_level")
    public int forecastLevel;


    // 以下为内部参数，不参与序列化
    public transient AdExtraPlatformInfo adExtraPlatformInfo;
    /**
     * Gson skips transient fields, so after deserialization these hold Java defaults (null, 0,
     * 0.0) until a setter runs.
     */
    public transient AdExtraInfo adExtraInfo;
    public transient String placementId;
    public transient int index;
    public transient int cacheType;
    public transient int bannerSize;
    /**
     * When non-null, this overrides currency, ecpm and precision in getRealCurrency, getRealEcpm
     * and getRealPrecision.
     */
    public transient BidInfo bidInfo;
    public transient double cpmValueForFloor;
    /**
     * Multiplier used by getWeightEcpm. Zero or negative means no weighting.
     */
    public transient double cpmValueWeights;
    public transient int controllerDataAdType;
    public transient int controllerDataStrategyMode;
    public transient int csGroupIndex;
    public transient int csListIndex;
    /**
     * Unlike the fields above it, this one is not transient, so Gson reads it from "bid_type".
     */
    @SerializedName("bid_type")
    public int bidType;


    public long getAdExpiredTime() {
        return adExpiredTime;
    }

    public AdExtraInfo getAdExtraInfo() {
        return adExtraInfo;
    }

    public AdExtraPlatformInfo getAdExtraPlatformInfo() {
        return adExtraPlatformInfo;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public int getBidType() {
        return bidType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getControllerDataAdType() {
        return controllerDataAdType;
    }

    public int getControllerDataStrategyMode() {
        return controllerDataStrategyMode;
    }

    public double getCpmValueForFloor() {
        return cpmValueForFloor;
    }

    public double getCpmValueWeights() {
        return cpmValueWeights;
    }

    public int getCsGroupIndex() {
        return csGroupIndex;
    }

    public int getCsListIndex() {
        return csListIndex;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getForecastLevel() {
        return forecastLevel;
    }

    public int getIndex() {
        return index;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Uses the bid's currency when a bid result is attached. Without one, the configured ecpm
     * carries no currency of its own, so "USD" is assumed.
     */
    public String getRealCurrency() {
        if(bidInfo != null) {
            return bidInfo.getCurrency();
        }
        return "USD";
    }

    /**
     * Uses the bid price when bidInfo is set, otherwise the configured ecpm. No unit conversion
     * happens between the two sources.
     */
    public double getRealEcpm() {
        if(bidInfo != null) {
            return bidInfo.getEcpm();
        }
        return ecpm;
    }

    /**
     * A bid price is treated as exact. Otherwise the configured precision is returned unchanged,
     * which is 0 if the JSON omitted it.
     */
    public int getRealPrecision() {
        if(bidInfo != null) {
            return AdPaid.PRECISION_TYPE_EXACT;
        }
        return precision;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public ShowFrequencyInterval getShowFrequencyInterval() {
        return showFrequencyInterval;
    }

    /**
     * Scales the chosen ecpm by the weight only when the weight is positive. For example, real
     * ecpm 2.0 with weight 1.5 gives 3.0, while weight 0 or -1 gives 2.0 unchanged.
     */
    public double getWeightEcpm(){
        if (cpmValueWeights <= 0){
            return getRealEcpm();
        }
        return getRealEcpm() * cpmValueWeights;
    }

    public void setAdExpiredTime(long adExpiredTime) {
        this.adExpiredTime = adExpiredTime;
    }

    public void setAdExtraInfo(AdExtraInfo adExtraInfo) {
        this.adExtraInfo = adExtraInfo;
    }

    public void setAdExtraPlatformInfo(AdExtraPlatformInfo adExtraPlatformInfo) {
        this.adExtraPlatformInfo = adExtraPlatformInfo;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBidInfo(BidInfo bidInfo) {
        this.bidInfo = bidInfo;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public void setControllerDataAdType(int controllerDataAdType) {
        this.controllerDataAdType = controllerDataAdType;
    }

    public void setControllerDataStrategyMode(int controllerDataStrategyMode) {
        this.controllerDataStrategyMode = controllerDataStrategyMode;
    }

    public void setCpmValueForFloor(double cpmValueForFloor) {
        this.cpmValueForFloor = cpmValueForFloor;
    }

    public void setCpmValueWeights(double cpmValueWeights) {
        this.cpmValueWeights = cpmValueWeights;
    }

    public void setCsGroupIndex(int csGroupIndex) {
        this.csGroupIndex = csGroupIndex;
    }

    public void setCsListIndex(int csListIndex) {
        this.csListIndex = csListIndex;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setForecastLevel(int forecastLevel) {
        this.forecastLevel = forecastLevel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setRequestFrequencyInterval(RequestFrequencyInterval requestFrequencyInterval) {
        this.requestFrequencyInterval = requestFrequencyInterval;
    }

    public void setRequestRetryInterval(Map<String, Integer> requestRetryInterval) {
        this.requestRetryInterval = requestRetryInterval;
    }

    /**
     * Short log form with only the identifying numbers. It keeps the "AdDataInfo" label that
     * toString also uses.
     */
    public String toEasyString(){
        return "AdDataInfo{" +
                "instanceId=" + instanceId +
                ", platformId=" + platformId +
                ", adType=" + adType +
                '}';
    }

    @Override
    public String toString() {
        // Lists the main config and runtime fields, but not precision, forecastLevel, bidType,
        // bidInfo, showFrequencyInterval or the cpm values. Use the getters to inspect those.
        return "AdDataInfo{" +
                "instanceId=" + instanceId +
                ", platformId=" + platformId +
                ", adId='" + adId + '\'' +
                ", adType=" + adType +
                ", ecpm=" + ecpm +
                ", adExpiredTime=" + adExpiredTime +
                ", requestFrequencyInterval=" + requestFrequencyInterval +
                ", requestRetryInterval=" + requestRetryInterval +
                ", placementId='" + placementId + '\'' +
                ", index=" + index +
                ", cacheType=" + cacheType +
                ", bannerSize=" + bannerSize +
                '}';
    }
}
