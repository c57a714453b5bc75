package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

/**
 * Request cap of an instance, platform or the whole app: at most "limit" requests within
 * "interval" seconds.
 */
public class RequestFrequencyInterval {
    @SerializedName("interval")
    private int interval;

    @SerializedName("limit")
    private int limit;

    public int getInterval() {
        return interval;
    }

    public int getLimit() {
        return limit;
    }
}
