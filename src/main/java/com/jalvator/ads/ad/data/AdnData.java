/*
 * Per-network section from AdRequestData's "adns" list, identified by adn_id. Its
 * consumption_config, request_frequency_interval, request_retry_interval and
 * impression_frequency_interval fields use the same JSON names and types as GlobalConfig, so both
 * sections share one shape. app_key and cpm_value_weights appear only here.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * DSP相关的网络层实体
 */
public class AdnData {
    @SerializedName("adn_id")
    private int adnId;

    @SerializedName("app_key")
    private String appKey;

    /**
     * Gson turns the JSON object into a Map keyed by the object's property names. A missing object
     * leaves null, not an empty map.
     */
    @SerializedName("consumption_config")
    private Map<String, ConsumptionConfig> consumptionConfig;

    @SerializedName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    @SerializedName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;

    @SerializedName("cpm_value_weights")
    private Map<String, Double> cpmValueWeights;

    /**
     * The JSON name differs from the field name. This map has a getter but no setter, so it is set
     * only when Gson fills it.
     */
    @SerializedName("impression_frequency_interval")
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;

    public int getAdnId() {
        return adnId;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Map<String, ConsumptionConfig> getConsumptionConfig() {
        return consumptionConfig;
    }

    public void setConsumptionConfig(Map<String, ConsumptionConfig> consumptionConfig) {
        this.consumptionConfig = consumptionConfig;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public void setRequestFrequencyInterval(RequestFrequencyInterval requestFrequencyInterval) {
        this.requestFrequencyInterval = requestFrequencyInterval;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public void setRequestRetryInterval(Map<String, Integer> requestRetryInterval) {
        this.requestRetryInterval = requestRetryInterval;
    }

    public Map<String, Double> getCpmValueWeights() {
        return cpmValueWeights;
    }

    public void setCpmValueWeights(Map<String, Double> cpmValueWeights) {
        this.cpmValueWeights = cpmValueWeights;
    }

    public Map<String, ShowFrequencyInterval> getShowFrequencyIntervalMap() {
        return showFrequencyIntervalMap;
    }

}
