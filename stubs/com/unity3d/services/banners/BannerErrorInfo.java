/*
 * Stand-in for Unity Ads (the ad network; the engine stand-in is com.unity3d.player): why a banner failed to load.
 */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public enum BannerErrorCode {
        UNKNOWN, NATIVE_ERROR, WEBVIEW_ERROR, NO_FILL
    }

    public final BannerErrorCode errorCode;
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
