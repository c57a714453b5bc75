/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): the token listener.
 */
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
