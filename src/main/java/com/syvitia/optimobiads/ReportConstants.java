/*
 * Event name strings for ad reporting, four per ad format: Show, Click, Skip and ShouldShow. They
 * cover seven formats (interstitial, rewarded, mix, banner, small banner, native and open screen),
 * which makes 28 constants. Each value equals its constant's name except in the native group,
 * where the names spell "NativedAd" and the values spell "NativeAd".
 */
package com.syvitia.optimobiads;

public class ReportConstants {

    /**
     * Interstitial group; the other six groups follow the same Show, Click, Skip, ShouldShow
     * order.
     */
    public static final String Sum_InterstitialAd_Show = "Sum_InterstitialAd_Show";

    public static final String Sum_InterstitialAd_Click = "Sum_InterstitialAd_Click";

    public static final String Sum_InterstitialAd_Skip = "Sum_InterstitialAd_Skip";

    public static final String Sum_InterstitialAd_ShouldShow = "Sum_InterstitialAd_ShouldShow";

    public static final String Sum_RewardedAd_Show = "Sum_RewardedAd_Show";

    public static final String Sum_RewardedAd_Click = "Sum_RewardedAd_Click";

    public static final String Sum_RewardedAd_Skip = "Sum_RewardedAd_Skip";

    public static final String Sum_RewardedAd_ShouldShow = "Sum_RewardedAd_ShouldShow";

    public static final String Sum_MixAd_Show = "Sum_MixAd_Show";

    public static final String Sum_MixAd_Click = "Sum_MixAd_Click";

    public static final String Sum_MixAd_Skip = "Sum_MixAd_Skip";

    public static final String Sum_MixAd_ShouldShow = "Sum_MixAd_ShouldShow";

    public static final String Sum_BannerAd_Show = "Sum_BannerAd_Show";

    public static final String Sum_BannerAd_Click = "Sum_BannerAd_Click";

    public static final String Sum_BannerAd_Skip = "Sum_BannerAd_Skip";

    public static final String Sum_BannerAd_ShouldShow = "Sum_BannerAd_ShouldShow";

    public static final String Sum_SmallBannerAd_Show = "Sum_SmallBannerAd_Show";

    public static final String Sum_SmallBannerAd_Click = "Sum_SmallBannerAd_Click";

    public static final String Sum_SmallBannerAd_Skip = "Sum_SmallBannerAd_Skip";

    public static final String Sum_SmallBannerAd_ShouldShow = "Sum_SmallBannerAd_ShouldShow";

    /**
     * The value reads "Sum_NativeAd_Show", so code matching the string value must use "NativeAd"
     * rather than the constant's spelling.
     */
    public static final String Sum_NativedAd_Show = "Sum_NativeAd_Show";

    public static final String Sum_NativedAd_Click = "Sum_NativeAd_Click";

    public static final String Sum_NativedAd_Skip = "Sum_NativeAd_Skip";

    public static final String Sum_NativedAd_ShouldShow = "Sum_NativeAd_ShouldShow";

    public static final String Sum_OpenScreen_Show = "Sum_OpenScreen_Show";

    public static final String Sum_OpenScreen_Click = "Sum_OpenScreen_Click";

    public static final String Sum_OpenScreen_Skip = "Sum_OpenScreen_Skip";

    public static final String Sum_OpenScreen_ShouldShow = "Sum_OpenScreen_ShouldShow";

}
