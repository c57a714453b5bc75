/*
 * Caches the API level, system version string and app version string in MMKV under fixed keys.
 * When never saved, the level reads as 0 and the strings as empty.
 */
package com.jalvator.ads.optLocalData;

import com.jalvator.ads.optLib.mmkv.MMKVHelper;

/**
 * 其他版本信息
 */
public class OptLocalDataVersion {

    public static final String KEY_API_LEVEL = "key_api_level";
    public static final String KEY_SYSTEM_VERSION = "key_system_version";
    public static final String KEY_APP_VERSION = "key_app_version";


    public static int getApiLevel() {
        return MMKVHelper.getInteger(KEY_API_LEVEL, 0);
    }

    public static void saveApiLevel(int apiLevel) {
        MMKVHelper.putInteger(KEY_API_LEVEL, apiLevel);
    }

    public static String getSystemVersion() {
        return MMKVHelper.getString(KEY_SYSTEM_VERSION, "");
    }

    public static void saveSystemVersion(String value) {
        MMKVHelper.putString(KEY_SYSTEM_VERSION, value);
    }

    /**
     * Uses key_app_version, a separate key from the loaded-config app version held in
     * OptLocalDataConfig, so the two values are stored independently.
     */
    public static String getAppVersion() {
        return MMKVHelper.getString(KEY_APP_VERSION, "");
    }

    public static void saveAppVersion(String value) {
        MMKVHelper.putString(KEY_APP_VERSION, value);
    }

}
