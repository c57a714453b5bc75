/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): a banner size in dp.
 */
package com.unity3d.services.banners;

public class UnityBannerSize {
    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
