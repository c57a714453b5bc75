/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): load options: a bid's ad markup and the object id.
 */
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    String adMarkup;
    String objectId;

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
