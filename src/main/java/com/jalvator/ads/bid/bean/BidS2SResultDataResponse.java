package com.jalvator.ads.bid.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The currency of a bid and the bid itself.
 */
public class BidS2SResultDataResponse {
    @SerializedName("cur")
    private String cur;

    @SerializedName("bid")
    private BidS2SBidResponse bid;

    public String getCur() {
        return cur;
    }

    public BidS2SBidResponse getBid() {
        return bid;
    }
}
