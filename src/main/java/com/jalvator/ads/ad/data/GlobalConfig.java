/*
 * The response's "global" section, read through AdRequestData.getGlobalConfig. It holds the same
 * four limit sections as each AdnData, under the same JSON keys and types. Each field is null when
 * its key is absent, so callers get null maps rather than empty ones.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 全局的配置
 */
public class GlobalConfig {

    @SerializedName("consumption_config")
    private Map<String, ConsumptionConfig> consumptionConfig;

    @SerializedName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    @SerializedName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;

    /**
     * Read from impression_frequency_interval. Like its AdnData twin, it has a getter but no
     * setter, so only Gson sets it.
     */
    @SerializedName("impression_frequency_interval")
    private Map<String, ShowFrequencyInterval> showFrequencyIntervalMap;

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

    public Map<String, ShowFrequencyInterval> getShowFrequencyIntervalMap() {
        return showFrequencyIntervalMap;
    }
}
