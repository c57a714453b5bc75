package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

/**
 * Impression cap: more than "limit" shows within "interval" seconds blocks for "block_duration"
 * seconds.
 */
public class ShowFrequencyInterval {
    @SerializedName("interval")
    private int interval;

    @SerializedName("limit")
    private int limit;

    @SerializedName("block_duration")
    private int blockDuration;

    public int getInterval() {
        return interval;
    }

    public int getLimit() {
        return limit;
    }

    public int getBlockDuration() {
        return blockDuration;
    }
}
