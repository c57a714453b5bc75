package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;

/**
 * The assist server's block list answer. The timestamp is stamped locally when it arrives, to
 * tell when it is due again.
 */
public class AdBlockRsp {

    @SerializedName("success")
    private boolean success;

    @SerializedName("data")
    private AdBlockData data;

    @SerializedName("timestamp")
    private long timestamp;

    public boolean isSuccess() {
        return success;
    }

    public AdBlockData getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
