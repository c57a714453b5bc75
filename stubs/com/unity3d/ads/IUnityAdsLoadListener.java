/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): the load listener.
 */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
