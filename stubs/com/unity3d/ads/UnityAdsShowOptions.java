/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): show options: the object id.
 */
package com.unity3d.ads;

public class UnityAdsShowOptions {
    String objectId;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
