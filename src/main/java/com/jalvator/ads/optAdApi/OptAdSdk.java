/*
 * Static entry point for the ad SDK, forwarding set-up and status calls to the OptAdSdkMgr
 * singleton. initialize stores that singleton in optAdSdkMgr and passes it the Application and
 * both config objects. setBaseActivity records the host Application and the current Activity in
 * the OptAdGlobalConfig singleton. loadConfig and the status queries reach the manager through
 * getInstance() directly. The ad wrappers in this package refuse to load until the manager reports
 * that it is initialised, so initialize has to run before any ad load.
 */
package com.jalvator.ads.optAdApi;

import app.ads.request.AdConfigCache;
import app.ads.request.AdHeartbeat;
import app.appopen.AppOpenCacheManager;
import app.appopen.AppOpenLoaderManager;
import app.banner.BannerCacheManager;
import app.banner.BannerLoaderManager;
import app.ads.interstitial.cache.InterstitialCacheMgr;
import app.ads.interstitial.cache.InterstitialLoaderMgr;
import app.ads.bannernative.cache.BannerNativeCacheMgr;
import app.ads.bannernative.cache.BannerNativeLoaderMgr;
import ad.nativeload.NativeCache;
import ad.nativeload.NativeLoaderManager;
import ad.rewardedload.RewardedCache;
import ad.rewardedload.RewardedLoaderManager;
import app.ad.cache.reward.RewardCacheManager;
import app.ad.cache.reward.RewardLoaderManager;

import android.app.Activity;
import android.app.Application;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optNet.OptRequestHeaderMgr;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptAdSdk {

    /**
     * Shared global configuration slot; setBaseActivity writes through
     * OptAdGlobalConfig.getInstance() and not through this field.
     */
    public static OptAdGlobalConfig optAdGlobalConfig;

    /**
     * Assigned only by initialize and null until then; the query methods call getInstance()
     * themselves, so they do not depend on this field.
     */
    public static OptAdSdkMgr optAdSdkMgr;
    public static OptAdPlatformMgr optAdPlatformMgr;

    public static AdConfigCache optAdConfigMgr;
    public static AdHeartbeat optAdReportMgr;
    public static OptRequestHeaderMgr optRequestHeaderMgr;

    /**
     * Loader and cache managers come in pairs, one pair per ad format: native, reward
     * interstitial, banner, app open, interstitial, rewarded, and mixed banner-native.
     */
    public static NativeCache optNativeCacheMgr;
    public static NativeLoaderManager optNativeLoaderMgr;

    public static RewardLoaderManager optRewardInterstitialLoaderMgr;
    public static RewardCacheManager optRewardInterstitialCacheMgr;

    public static BannerLoaderManager optBannerLoaderMgr;
    public static BannerCacheManager optBannerCacheMgr;

    public static AppOpenLoaderManager optAppOpenLoaderMgr;
    public static AppOpenCacheManager optAppOpenCacheMgr;

    public static InterstitialLoaderMgr optInterstitialLoaderMgr;
    public static InterstitialCacheMgr optInterstitialCacheMgr;

    public static RewardedLoaderManager optRewardLoaderMgr;
    public static RewardedCache optRewardCacheMgr;

    public static BannerNativeLoaderMgr optMixBannerNativeLoaderMgr;
    public static BannerNativeCacheMgr optMixBannerNativeCacheMgr;


    public static void initialize(Application application,
                                                             OptAdSdkConfig optAdConfig,
                                                             OptAdPlatformConfig optAdPlatformConfig) {
        // The singleton is stored before it is initialised, so optAdSdkMgr is non-null even if the
        // manager's initialize throws.
        optAdSdkMgr = OptAdSdkMgr.getInstance();
        optAdSdkMgr.initialize(application, optAdConfig, optAdPlatformConfig);
    }

    public static boolean isInitialize() {
        return OptAdSdkMgr.getInstance().isInitialize();
    }

    public static void setBaseActivity(Activity activity) {
        // The Application is derived from the activity, so activity must be non-null. The
        // application is stored before the activity.
        Application application = activity.getApplication();
        OptAdGlobalConfig.getInstance().setApplication(application);
        OptAdGlobalConfig.getInstance().setActivity(activity);
    }

    /**
     * 获取广告配置
     * @param appKey
     * @param vendor
     * @param softwareVer
     * @param testMode  是否是测试模式
     */
    public static void loadConfig(String appKey, String vendor, String softwareVer,
            boolean testMode, String userParams, Runnable loadListener) {
        // Test mode also switches logging to verbose before the request is sent; when testMode is
        // false the current logging level is kept.
        if (testMode) {
            AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
        }
        OptAdSdkMgr.getInstance().loadConfig(appKey, vendor, softwareVer, testMode, userParams, loadListener);
    }

    /**
     * 判断SDK是否已初始化
     */
    public static boolean checkInitialize() {
        // Performs the same check as isInitialize and returns the same value.
        return OptAdSdkMgr.getInstance().isInitialize();
    }

    /**
     * 获取当前广告的静音开关
     */
    public static boolean isMute() {
        return OptAdSdkMgr.getInstance().isMute();
    }

    /**
     * 获取debug开关
     */
    public static boolean isDebug() {
        return OptAdSdkMgr.getInstance().isDebug();
    }

}
