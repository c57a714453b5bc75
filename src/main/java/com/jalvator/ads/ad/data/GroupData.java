/*
 * One entry of a placement's "groups" list. It holds a group id, optional cloudsmith thresholds,
 * and the "instances" list of OptAdInfoInner items, read into adList.
 */
package com.jalvator.ads.ad.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupData {


    @SerializedName("group_id")
    private long groupId;

    /**
     * Null when the group's JSON has no cloudsmith object.
     */
    @SerializedName("cloudsmith")
    private CloudSmithData cloudsmith;

    @SerializedName("instances")
    private List<OptAdInfoInner> adList;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public CloudSmithData getCloudsmith() {
        return cloudsmith;
    }

    public void setCloudsmith(CloudSmithData cloudsmith) {
        this.cloudsmith = cloudsmith;
    }

    public List<OptAdInfoInner> getAdList() {
        return adList;
    }

    public void setAdList(List<OptAdInfoInner> adList) {
        this.adList = adList;
    }
}
