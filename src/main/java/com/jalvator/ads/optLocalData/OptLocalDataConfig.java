/*
 * Stores ad configuration in MMKV by key. This covers the main config bean, an assist config taken
 * from the block response, SDK and platform config beans, and the app version string recorded with
 * the loaded config. Beans go through MMKVHelper.putBean and getBean with their class, so what a
 * getter returns when nothing is stored depends on that helper.
 */
package com.jalvator.ads.optLocalData;

import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optBean.biz.AdConfigBizBean;
import com.jalvator.ads.optBean.net.AdBlockRsp;
import com.jalvator.ads.optLib.mmkv.MMKVHelper;

public class OptLocalDataConfig {

    public static final String KEY_AD_CONFIG_DATA = "key_ad_config_data";
    public static final String KEY_AD_ASSIST_CONFIG_DATA = "key_ad_assist_config_data";
    public static final String KEY_CONFIG_LOADED_APP_VERSION = "key_config_loaded_app_version";
    public static final String KEY_CONFIG_SDK = "key_config_sdk";
    public static final String KEY_CONFIG_PLATFORM = "key_config_platform";

    public static AdConfigBizBean getLocalConfig() {
        return MMKVHelper.getBean(KEY_AD_CONFIG_DATA, AdConfigBizBean.class);
    }

    public static void saveLocalConfig(AdConfigBizBean configBizBean) {
        MMKVHelper.putBean(KEY_AD_CONFIG_DATA, configBizBean);
    }

    public static AdBlockRsp getLocalAssistConfig() {
        return MMKVHelper.getBean(KEY_AD_ASSIST_CONFIG_DATA, AdBlockRsp.class);
    }

    public static void saveLocalAssistConfig(AdBlockRsp configBizBean) {
        MMKVHelper.putBean(KEY_AD_ASSIST_CONFIG_DATA, configBizBean);
    }

    /**
     * Returns an empty string when no version has been recorded.
     */
    public static String getConfigLoadedAppVersion() {
        return MMKVHelper.getString(KEY_CONFIG_LOADED_APP_VERSION, "");
    }

    /**
     * Despite its name, this String overload writes the loaded-config app version key that
     * getConfigLoadedAppVersion reads, not the assist config.
     */
    public static void saveLocalAssistConfig(String appVersion) {
        MMKVHelper.putString(KEY_CONFIG_LOADED_APP_VERSION, appVersion);
    }

    public static OptAdSdkConfig getConfigSDK() {
        return MMKVHelper.getBean(KEY_CONFIG_SDK, OptAdSdkConfig.class);
    }

    public static void saveConfigSDK(OptAdSdkConfig sdkConfig) {
        MMKVHelper.putBean(KEY_CONFIG_SDK, sdkConfig);
    }

    public static OptAdPlatformConfig getConfigPlatform() {
        return MMKVHelper.getBean(KEY_CONFIG_PLATFORM, OptAdPlatformConfig.class);
    }

    public static void saveConfigPlatform(OptAdPlatformConfig platformConfig) {
        MMKVHelper.putBean(KEY_CONFIG_PLATFORM, platformConfig);
    }

}
