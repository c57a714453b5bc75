/*
 * Read-only view over an optional Audience Network RewardData: each getter returns the reward's
 * user ID, currency or quantity, or an empty string or zero when no reward data is set.
 */
package com.jalvator.ads.adapter.facebook;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.RewardData;

public class ConfigInfo {
    public CacheFlag cacheFlag;
    public RewardData rewardData;

    public String getUserId() {
        if (this.rewardData == null) {
            return "";
        }
        return this.rewardData.getUserID();
    }
    public String getCurrency() {
        if (this.rewardData == null) {
            return "";
        }
        return this.rewardData.getCurrency();
    }
    public int getQuantity() {
        if (this.rewardData == null) {
            return 0;
        }
        return this.rewardData.getQuantity();
    }
}
