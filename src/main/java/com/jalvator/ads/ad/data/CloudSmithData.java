/*
 * Thresholds parsed from a group's "cloudsmith" object in GroupData: two fractional limits,
 * promote and demote, plus an integer request base and default level. Absent keys leave 0 or 0.0,
 * and nothing here checks that promote is above demote.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

public class CloudSmithData {

    @SerializedName("promote_threshold")
    private double promoteThreshold;

    @SerializedName("demote_threshold")
    private double demoteThreshold;

    /**
     * Declared int, so a fractional JSON number such as 2.5 makes Gson throw instead of
     * truncating.
     */
    @SerializedName("request_base_threshold")
    private int requestBaseThreshold;

    @SerializedName("default_level")
    private int defaultLevel;

    public int getDefaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public int getRequestBaseThreshold() {
        return requestBaseThreshold;
    }

    public void setRequestBaseThreshold(int requestBaseThreshold) {
        this.requestBaseThreshold = requestBaseThreshold;
    }

    public double getPromoteThreshold() {
        return promoteThreshold;
    }

    public void setPromoteThreshold(double promoteThreshold) {
        this.promoteThreshold = promoteThreshold;
    }

    public double getDemoteThreshold() {
        return demoteThreshold;
    }

    public void setDemoteThreshold(double demoteThreshold) {
        this.demoteThreshold = demoteThreshold;
    }
}
