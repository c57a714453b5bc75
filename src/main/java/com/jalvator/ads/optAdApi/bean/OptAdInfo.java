/*
 * Carries the details of a shown ad instance back to the caller: placement, ad type, instance and
 * ad IDs, platform, position, and the instance's real eCPM with its currency and precision.
 * setValueFromInner fills it from an OptAdInfoInner, and getMainInfo renders a short one-line
 * summary for logging.
 */
package com.jalvator.ads.optAdApi.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * 展示相关信息类
 */
public class OptAdInfo {
    public String placementId;

    public int adType;
    public long instanceId;

    public String adId;

    public double ecpm;
    // 对应实例的真实 ecpm 和币种
    public String currency;

    public int precision;
    public int platformId;
    public String positionId;

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getCurrency() {
        return currency;
    }

    public double getEcpm() {
        return ecpm;
    }

    public long getInstanceId() {
        return instanceId;
    }

    /**
     * Lists only placementId, platformId, adType, ecpm, positionId and adId, leaving out
     * instanceId, currency and precision. Null strings print as "null", for example
     * OptAdInfo[placementId=p1, platformId=3, adType=1, ecpm=0.25, positionId=null, adId=a9].
     */
    public String getMainInfo() {
        StringBuilder builder = new StringBuilder("OptAdInfo[placementId=");
        builder.append(placementId)
                .append(", platformId=")
                .append(platformId)
                .append(", adType=")
                .append(adType)
                .append(", ecpm=")
                .append(ecpm)
                .append(", positionId=")
                .append(positionId)
                .append(", adId=")
                .append(adId)
                .append(']');
        return builder.toString();
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPrecision() {
        return precision;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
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

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * A null source leaves every field as it was. The ecpm, currency and precision are taken from
     * the inner object's real values. positionId is never touched here, so it keeps whatever was
     * set before.
     */
    public void setValueFromInner(OptAdInfoInner info) {
        if (info == null) {
            return;
        }
        setPlacementId(info.getPlacementId());
        setInstanceId(info.getInstanceId());
        setAdId(info.getAdId());
        setAdType(info.getAdType());
        setEcpm(info.getRealEcpm());
        setCurrency(info.getRealCurrency());
        setPrecision(info.getRealPrecision());
        setPlatformId(info.getPlatformId());
    }
}
