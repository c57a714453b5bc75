package com.jalvator.ads.bid.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The bid result of one instance; data is null when nobody bid on it.
 */
public class BidS2SResultResponse {
    @SerializedName("instance_id")
    private long instanceId;

    @SerializedName("data")
    private BidS2SResultDataResponse data;

    public long getInstanceId() {
        return instanceId;
    }

    public BidS2SResultDataResponse getData() {
        return data;
    }
}
