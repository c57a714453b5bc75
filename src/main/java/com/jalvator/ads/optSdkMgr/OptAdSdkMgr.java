/*
 * Central start-up entry point. initialize stores the SDK config and brings the subsystems up in a
 * fixed order: MMKV, global config, request headers, reporting, config loading, expired-cache
 * cleanup, then the ad platforms. Each manager is published into static fields of OptAdSdk.
 * loadConfig is a later re-entry that rebuilds headers and global config with user-specific values
 * and then fetches the online config. Most getters read optAdSdkConfig, so initialize or
 * loadConfig must run first.
 */
package com.jalvator.ads.optSdkMgr;

import android.app.Application;
import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdMgr.CacheHelper;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optLib.mmkv.MMKVHelper;
import com.jalvator.ads.optNet.OptRequestHeaderMgr;

import app.ads.request.AdConfigCache;
import app.ads.request.AdHeartbeat;

public class OptAdSdkMgr {

    private static OptAdSdkMgr instance = null;

    /**
     * Null until initialize or loadConfig runs; isInitialize() reports exactly this.
     */
    private OptAdSdkConfig optAdSdkConfig;

    private OptAdSdkMgr() {}

    public static OptAdSdkMgr getInstance() {
        if (instance == null) {
            synchronized (OptAdSdkMgr.class) {
                if (instance == null) {
                    instance = new OptAdSdkMgr();
                }
            }
        }
        return instance;
    }

    public OptAdSdkConfig getOptAdSdkConfig() {
        return optAdSdkConfig;
    }

    public void initialize(Application application, OptAdSdkConfig optAdSdkConfig, OptAdPlatformConfig optAdPlatformConfig) {
        this.optAdSdkConfig = optAdSdkConfig;

        Context context = application.getApplicationContext();

        // Only raises logging to verbose. A false flag leaves AdLog at whatever level it already
        // has.
        if (optAdSdkConfig.isEnableLog()) {
            AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
        }

        // MMKV
        MMKVHelper.init(context);

        // 全局配置
        OptAdSdk.optAdGlobalConfig =  OptAdGlobalConfig.getInstance();
        OptAdSdk.optAdGlobalConfig.init(application, optAdSdkConfig);

        // Request Header 管理
        OptAdSdk.optRequestHeaderMgr = OptRequestHeaderMgr.getInstance();
        OptAdSdk.optRequestHeaderMgr.createHeader(optAdSdkConfig);

        // Report 管理
        OptAdSdk.optAdReportMgr = AdHeartbeat.getInstance();
        OptAdSdk.optAdReportMgr.init(context, optAdSdkConfig.isDebug());

        // Config 管理
        OptAdSdk.optAdConfigMgr = AdConfigCache.getInstance();
        OptAdSdk.optAdConfigMgr.configAssetPath = optAdSdkConfig.getLocalConfig();
        OptAdSdk.optAdConfigMgr.loadController(context, "999", null);

        // Ad 管理
        checkExpireCache();

        // Platform 管理
        OptAdSdk.optAdPlatformMgr = OptAdPlatformMgr.getInstance();
        OptAdSdk.optAdPlatformMgr.initSDK(application, optAdPlatformConfig);

    }

    /**
     * Throws NullPointerException if called before initialize or loadConfig, because
     * optAdSdkConfig is still null.
     */
    public boolean isDebug() {
        return optAdSdkConfig.isDebug();
    }

    public boolean isMute() {
        return optAdSdkConfig.isMute();
    }

    public boolean isInitialize() {
        return optAdSdkConfig != null;
    }

    /**
     * True only when the platform is registered and reports a successful init. An unknown platform
     * id gives false rather than an error.
     */
    public boolean isInitialize(int platform) {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(platform);
        return adPlatform != null && adPlatform.isInitSucceed();
    }

    public void loadConfig(String subId, String channel, String trackUa, boolean verified, String useIp, final Runnable runnable) {
        // Relies on OptAdGlobalConfig already holding the application, so initialize must have run
        // before loadConfig.
        Context context = OptAdGlobalConfig.getInstance().getApplicationContext();

        MMKVHelper.init(context);

        OptRequestHeaderMgr.getInstance().createHeader(subId, channel, trackUa, verified);

        OptAdGlobalConfig.getInstance().init(OptAdGlobalConfig.getInstance().getApplication(), verified);

        // Replaces the config from initialize with one that sets only useIp. After this, isDebug
        // and isMute return the builder's values for unset fields, not the original ones.
        optAdSdkConfig = new OptAdSdkConfig.Builder()
                .setUseIp(useIp)
                .build();

        // runnable is passed on to the online config load.
        OptAdConfigMgr.getInstance().loadOnlineConfig(runnable);
    }

    private void checkExpireCache() {
        CacheHelper.checkAllExpireCache();
    }
}
