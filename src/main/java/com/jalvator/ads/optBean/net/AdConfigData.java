/*
 * Gson model of the ad configuration response, where the placements, adns and global keys map to
 * placement data, AdnData entries and a GlobalConfig. Because the class has only getters, any
 * missing key leaves its field null.
 */
package com.jalvator.ads.optBean.net;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;

import java.util.List;

public class AdConfigData {

    @SerializedName("placements")
    private List<AdPlacementData> placements;
    @SerializedName("adns")
    private List<AdnData> adns;
    @SerializedName("global")
    private GlobalConfig globalConfig;

    public List<AdPlacementData> getPlacements() {
        return placements;
    }

    public List<AdnData> getAdns() {
        return adns;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
