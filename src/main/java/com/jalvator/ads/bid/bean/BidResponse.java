package com.jalvator.ads.bid.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the S2S bid server: one result per instance that was bid on.
 */
public class BidResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("results")
        private List<BidS2SResultResponse> results;

        public List<BidS2SResultResponse> getResults() {
            return results;
        }
    }
}
