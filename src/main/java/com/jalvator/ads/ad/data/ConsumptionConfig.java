/*
 * Value type of the consumption_config maps in both AdnData and GlobalConfig. It holds an integer
 * success threshold and a fractional scene impression rate, each 0 when its key is absent.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

public class ConsumptionConfig {
    @SerializedName("success_threshold")
    private int successThreshold;

    @SerializedName("scene_impr_rate")
    private double sceneImprRate;

    public int getSuccessThreshold() {
        return successThreshold;
    }

    public void setSuccessThreshold(int successThreshold) {
        this.successThreshold = successThreshold;
    }

    public double getSceneImprRate() {
        return sceneImprRate;
    }

    public void setSceneImprRate(double sceneImprRate) {
        this.sceneImprRate = sceneImprRate;
    }
}
