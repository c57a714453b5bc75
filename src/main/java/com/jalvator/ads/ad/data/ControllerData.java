/*
 * One placement from the response's "placements" list. Gson fills the annotated fields, including
 * the GroupData list, and skips the transient fields, which code must set afterwards.
 * strategy_mode is stored as a raw int. The static STRATEGY_MODE_WATERFALL (1) and
 * STRATEGY_MODE_MIX (2) are ignored by Gson because they are static, and they cannot be switch
 * case labels because they are not final.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Placement ID相关的网络层实体
 */
public class ControllerData {

    /**
     * 瀑布流策略
     */
    public static int STRATEGY_MODE_WATERFALL = 1;
    /**
     * 混排策略
     */
    public static int STRATEGY_MODE_MIX = 2;

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("ad_type")
    private int adType;

    @SerializedName("groups")
    private List<GroupData> groups;

    /**
     * Several JSON names differ from their fields: placement_type is read into cacheType,
     * inventory_limit into cacheCount and concurrency_limit into countInGroup. To match server
     * keys, search by the annotation, not the field name.
     */
    @SerializedName("placement_type")
    private int cacheType;

    @SerializedName("inventory_limit")
    private int cacheCount;

    @SerializedName("concurrency_limit")
    private int countInGroup;

    @SerializedName("binary_config")
    private int binaryConfig;

    /**
     * Declared as an int, not a boolean, so Gson expects a JSON number for cloudsmith_enable; a
     * JSON true would fail to parse.
     */
    @SerializedName("cloudsmith_enable")
    private int cloudSmithEnable;

    /**
     * Nothing checks the parsed value against the mode constants, so 0 from a missing key, or any
     * other number, is kept as it is.
     */
    @SerializedName("strategy_mode")
    private int strategyMode;

    // 以下字段不参与序列化，仅本地使用
    private transient AdExtraInfo adExtraInfo;

    /**
     * Like adExtraInfo above, these fields are transient, so a freshly parsed placement holds 0 or
     * null here. country and strategyId repeat same-named fields of AdRequestData and AdExtraInfo
     * and get values only through their setters.
     */
    private transient int poolTest;
    private transient String instanceIds;
    private transient String country;
    private transient long strategyId;

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getPoolTest() {
        return poolTest;
    }

    public void setPoolTest(int poolTest) {
        this.poolTest = poolTest;
    }

    public String getInstanceIds() {
        return instanceIds;
    }

    public void setInstanceIds(String instanceIds) {
        this.instanceIds = instanceIds;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public int getCountInGroup() {
        return countInGroup;
    }

    public void setCountInGroup(int count) {
        this.countInGroup = count;
    }

    public int getBinaryConfig() {
        return binaryConfig;
    }

    public void setBinaryConfig(int binaryConfig) {
        this.binaryConfig = binaryConfig;
    }

    public int getCloudSmithEnable() {
        return cloudSmithEnable;
    }

    public void setCloudSmithEnable(int cloudSmithEnable) {
        this.cloudSmithEnable = cloudSmithEnable;
    }


    public int getStrategyMode() {
        return strategyMode;
    }

    public void setStrategyMode(int strategyMode) {
        this.strategyMode = strategyMode;
    }

    public List<GroupData> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupData> groups) {
        this.groups = groups;
    }

    public AdExtraInfo getAdExtraInfo() {
        return adExtraInfo;
    }

    public void setAdExtraInfo(AdExtraInfo adExtraInfo) {
        this.adExtraInfo = adExtraInfo;
    }
}
