/*
 * Gson model for the block_instances JSON list of instance ids, which stays null when the key is
 * absent.
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdBlockData {

    @SerializedName("block_instances")
    private List<Long> blockInstances;

    public List<Long> getBlockInstances() {
        return blockInstances;
    }

    public void setBlockInstances(List<Long> blockInstances) {
        this.blockInstances = blockInstances;
    }
}
