/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): the init listener.
 */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
