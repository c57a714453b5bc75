/*
 * Gson target for the ad-configuration reply: status fields, request and location details, and the
 * payload under "data". It exposes only getters, so a parsed instance is read and not built up in
 * code.
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfigRsp  {

    /**
     * Both code and success are read as sent, and this class does not check that they agree. A key
     * absent from the JSON leaves 0 or false.
     */
    @SerializedName("code")
    public int code;

    @SerializedName("success")
    public boolean success;

    @SerializedName("is_test")
    public boolean isTest;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("country")
    public String country;

    @SerializedName("ip")
    public String ip;

    @SerializedName("report_event_ids")
    public List<Integer> reportEventIds;

    @SerializedName("uarx")
    public List<Double> uarx;

    /**
     * Filled from the "data" key. It stays null if the reply has no such key or if the key's value
     * is null.
     */
    @SerializedName("data")
    public AdConfigData adConfigData;

    public AdConfigData getAdConfigData() {
        return adConfigData;
    }

    public int getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }

    public List<Integer> getReportEventIds() {
        return reportEventIds;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<Double> getUarx() {
        return uarx;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTest() {
        return isTest;
    }
}
