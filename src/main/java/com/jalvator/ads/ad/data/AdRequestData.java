/*
 * Root object that Gson builds from the ad configuration JSON. Each @SerializedName fixes the JSON
 * key, so renaming a Java field leaves parsing unchanged, but the annotation strings must match
 * the server. Parsing fans out into nested types: "placements" becomes ControllerData, each
 * holding GroupData entries; "adns" becomes AdnData; and "global" becomes GlobalConfig, which
 * shares its sections' shape with AdnData. Keys missing from the JSON leave fields at 0, false or
 * null, so list and object getters can return null.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 网络请求中的广告数据解析类
 */
public class AdRequestData {
    @SerializedName("code")
    private int code;

    @SerializedName("strategy_version")
    private long strategyVersion;

    @SerializedName("request_id")
    private String requestId;

    @SerializedName("report_event_ids")
    private List<Integer> reportEventIds;

    /**
     * JSON "placements" lands in a field named data, read through getData, with one ControllerData
     * per placement.
     */
    @SerializedName("placements")
    private List<ControllerData> data;

    @SerializedName("adns")
    private List<AdnData> adns;

    @SerializedName("global")
    private GlobalConfig globalConfig;

    @SerializedName("success")
    private boolean success;

    /**
     * Gson fills this by reflection from "is_test"; the accessors isTest and setTest are not
     * called during parsing.
     */
    @SerializedName("is_test")
    private boolean isTest;

    @SerializedName("strategy_id")
    private long strategyId;
    @SerializedName("country")
    private String country;

    /**
     * Numbers from "uarx" are kept as boxed Doubles, so a JSON null element becomes a null entry
     * in the list.
     */
    @SerializedName("uarx")
    private List<Double> uarx;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ControllerData> getData() {
        return data;
    }

    public void setData(List<ControllerData> data) {
        this.data = data;
    }

    public List<AdnData> getAdns() {
        return adns;
    }

    public void setAdns(List<AdnData> adns) {
        this.adns = adns;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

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

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public void setUarx(List<Double> uarx) {
        this.uarx = uarx;
    }

    public List<Double> getUarx() {
        return uarx;
    }

    public long getStrategyVersion() {
        return strategyVersion;
    }

    public void setStrategyVersion(long strategyVersion) {
        this.strategyVersion = strategyVersion;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<Integer> getReportEventIds() {
        return reportEventIds;
    }

    public void setReportEventIds(List<Integer> reportEventIds) {
        this.reportEventIds = reportEventIds;
    }

    @Override
    public String toString() {
        // Prints code, data, adns, success, isTest, strategyId, country and uarx. It leaves out
        // strategyVersion, requestId and reportEventIds, and nested lists print through their
        // elements' own toString.
        return "AdRequestData{" +
                "code=" + code +
                ", data=" + data +
                ", adns=" + adns +
                ", success=" + success +
                ", isTest=" + isTest +
                ", strategyId=" + strategyId +
                ", country='" + country +
                ", uarx=" + uarx +
                "'}";
    }
}
