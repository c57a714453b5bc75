/*
 * Names the settings the ad code persists and maps each one to a fixed key in the ADSharedPref
 * store, so callers never spell key strings themselves. Scalar settings use a constant key. The
 * per-type, per-instance and per-network durations append their identifiers after commas, giving
 * one key per combination. Getters return 0, an empty string, false or -1 when nothing has been
 * saved, and setters write asynchronously.
 */
package com.jalvator.ads.ad.common;

import android.content.Context;

public class SharedprefApi {

    /**
     * Returns 0 until a time has been saved or when the context is null.
     */
    public static long getUpdateAdDataTime(Context context) {
        return ADSharedPref.getLong(context, "update_ad_data_time", 0L);
    }

    public static void setUpdateAdDataTime(Context context, long timeMills) {
        ADSharedPref.putLong(context, "update_ad_data_time", timeMills);
    }

    /**
     * Returns 0 until a version code has been stored.
     */
    public static int getUpdateAdDataAppVersionCode(Context context) {
        return ADSharedPref.getInt(context, "update_ad_data_app_version_code", 0);
    }

    public static void setUpdateAdDataAppVersionCode(Context context, int versionCode) {
        ADSharedPref.putInt(context, "update_ad_data_app_version_code", versionCode);
    }

    /**
     * Returns the empty string when nothing was saved or the context is null.
     */
    public static String getAdDataJson(Context context) {
        return ADSharedPref.getString(context, "ad_data_json", "");
    }

    public static void saveAdDataJson(Context context, String json) {
        ADSharedPref.putString(context, "ad_data_json", json);
    }

    public static String getAdAssistJson(Context context) {
        return ADSharedPref.getString(context, "ad_assist_json", "");
    }

    public static void saveAdAssistJson(Context context, String json) {
        ADSharedPref.putString(context, "ad_assist_json", json);
    }

    /**
     * The Long arguments here and in saveStrategyId are unboxed to long, so passing null throws
     * NullPointerException. The result is boxed back into a Long.
     */
    public static Long getStrategyId(Context context, Long defaultVal) {
        return ADSharedPref.getLong(context, "ad_strategy_id", defaultVal);
    }

    public static void saveStrategyId(Context context, Long strategyId) {
        ADSharedPref.putLong(context, "ad_strategy_id", strategyId);
    }

    public static long getGlobalShowFrequencyBlockDuration(Context context) {
        return ADSharedPref.getLong(context, "show_frequency_global", 0L);
    }

    public static void saveGlobalShowFrequencyBlockDuration(Context context, long duration) {
        ADSharedPref.putLong(context, "show_frequency_global", duration);
    }

    /**
     * The key joins the prefix and the ad type with a comma, so each type keeps its own duration.
     * For example, adType 2 gives "show_frequency_global_type,2".
     */
    public static long getGlobalTypeShowFrequencyBlockDuration(Context context, int adType) {
        return ADSharedPref.getLong(context, "show_frequency_global_type," + adType, 0L);
    }

    public static void saveGlobalTypeShowFrequencyBlockDuration(Context context, int adType, long duration) {
        ADSharedPref.putLong(context, "show_frequency_global_type," + adType, duration);
    }

    /**
     * Each instance id gets its own key, for example id 15 gives "show_frequency_instance,15". The
     * getter returns 0 when nothing is stored.
     */
    public static long getInstanceShowFrequencyBlockDuration(Context context, long instanceId) {
        return ADSharedPref.getLong(context, "show_frequency_instance," + instanceId, 0L);
    }

    public static void saveInstanceShowFrequencyBlockDuration(Context context, long instanceId, long duration) {
        ADSharedPref.putLong(context, "show_frequency_instance," + instanceId, duration);
    }

    public static long getAdnShowFrequencyBlockDuration(Context context, int adnType) {
        return ADSharedPref.getLong(context, "show_frequency_adn," + adnType, 0L);
    }

    public static void saveAdnShowFrequencyBlockDuration(Context context, int adnType, long duration) {
        ADSharedPref.putLong(context, "show_frequency_adn," + adnType, duration);
    }

    /**
     * Both identifiers go into the key in order, so adnType 3 with adType 2 gives
     * "show_frequency_adn_type,3,2", which is a different key from adnType 2 with adType 3.
     */
    public static long getAdnTypeShowFrequencyBlockDuration(Context context, int adnType, int adType) {
        return ADSharedPref.getLong(context, "show_frequency_adn_type," + adnType + "," + adType, 0L);
    }

    public static void saveAdnTypeShowFrequencyBlockDuration(Context context, int adnType, int adType, long duration) {
        ADSharedPref.putLong(context, "show_frequency_adn_type," + adnType + "," + adType, duration);
    }

    /**
     * Defaults to -1 rather than 0, so an unsaved timestamp can be told apart from a stored zero.
     */
    public static long getInstallTimeStamp(Context context) {
        return ADSharedPref.getLong(context, "uac_helper_install_timestamp", -1L);
    }

    public static void saveInstallTimeStamp(Context context, long timestamp) {
        ADSharedPref.putLong(context, "uac_helper_install_timestamp", timestamp);
    }

    /**
     * Stores a plain int count, so a caller must read, change and save it. No atomic increment is
     * offered here.
     */
    public static int getInterShowTime(Context context) {
        return ADSharedPref.getInt(context, "uac_helper_inter_showtime", 0);
    }

    public static void setInterShowTime(Context context, int times) {
        ADSharedPref.putInt(context, "uac_helper_inter_showtime", times);
    }


    /**
     * Returns 0 when no value has been saved.
     */
    public static float getUserValue(Context context) {
        return ADSharedPref.getFloat(context, "uac_helper_user_value", 0F);
    }

    public static void setUserValue(Context context, float value) {
        ADSharedPref.putFloat(context, "uac_helper_user_value", value);
    }

    /**
     * Each of the four reported flags reads false until its setter runs.
     */
    public static boolean isValue200Reported(Context context) {
        return ADSharedPref.getBoolean(context, "uac_helper_value200_reported", false);
    }

    public static boolean isValue100Reported(Context context) {
        return ADSharedPref.getBoolean(context, "uac_helper_value100_reported", false);
    }

    public static boolean isValue020Reported(Context context) {
        return ADSharedPref.getBoolean(context, "uac_helper_value020_reported", false);
    }

    public static boolean isValue015Reported(Context context) {
        return ADSharedPref.getBoolean(context, "uac_helper_value015_reported", false);
    }

    /**
     * These setters only ever write true, and nothing in this class clears a flag. Calling
     * ADSharedPref.removeKey with the same key would reset it to false.
     */
    public static void setValue200Reported(Context context) {
        ADSharedPref.putBoolean(context, "uac_helper_value200_reported", true);
    }

    public static void setValue100Reported(Context context) {
        ADSharedPref.putBoolean(context, "uac_helper_value100_reported", true);
    }

    public static void setValue020Reported(Context context) {
        ADSharedPref.putBoolean(context, "uac_helper_value020_reported", true);
    }

    public static void setValue015Reported(Context context) {
        ADSharedPref.putBoolean(context, "uac_helper_value015_reported", true);
    }

}
