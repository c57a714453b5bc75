/*
 * Persists show-frequency block durations as longs in MMKV at five scopes. These are global, per
 * ad type, per instance id, per adn id, and per adn id and ad type together. Scoped keys join a
 * fixed prefix and the ids with commas, and every getter returns 0 when nothing is stored for that
 * key.
 */
package com.jalvator.ads.optLocalData;

import android.content.Context;

import com.jalvator.ads.optLib.mmkv.MMKVHelper;

public class OptLocalDataShowFrequency {

    public static final String SHOW_FREQUENCY_GLOBAL = "show_frequency_global";
    public static final String SHOW_FREQUENCY_GLOBAL_TYPE = "show_frequency_global_type";
    public static final String SHOW_FREQUENCY_INSTANCE = "show_frequency_instance";
    public static final String SHOW_FREQUENCY_ADN = "show_frequency_adn";
    public static final String SHOW_FREQUENCY_ADN_TYPE = "show_frequency_adn_type";


    public static long getGlobalShowFrequencyBlockDuration(Context context) {
        return MMKVHelper.getLong(SHOW_FREQUENCY_GLOBAL, 0);
    }

    public static void saveGlobalShowFrequencyBlockDuration(Context context, long value) {
        MMKVHelper.putLong(SHOW_FREQUENCY_GLOBAL, value);
    }

    public static long getGlobalTypeShowFrequencyBlockDuration(Context context, int adType) {
        // For adType 3 the key is "show_frequency_global_type,3", so each ad type has its own
        // stored duration.
        return MMKVHelper.getLong(SHOW_FREQUENCY_GLOBAL_TYPE + "," + adType, 0);
    }

    public static void saveGlobalTypeShowFrequencyBlockDuration(Context context, int adType, long value) {
        MMKVHelper.putLong(SHOW_FREQUENCY_GLOBAL_TYPE + "," + adType, value);
    }

    /**
     * The long instance id is appended in decimal, so instance 42 uses
     * "show_frequency_instance,42".
     */
    public static long getInstanceShowFrequencyBlockDuration(Context context, long instanceId) {
        return MMKVHelper.getLong(SHOW_FREQUENCY_INSTANCE + "," + instanceId, 0);
    }

    public static void saveInstanceShowFrequencyBlockDuration(Context context, long instanceId, long value) {
        MMKVHelper.putLong(SHOW_FREQUENCY_INSTANCE + "," + instanceId, value);
    }

    public static long getAdnShowFrequencyBlockDuration(Context context, int adnId) {
        return MMKVHelper.getLong(SHOW_FREQUENCY_ADN + "," + adnId, 0);
    }

    public static void saveAdnShowFrequencyBlockDuration(Context context, int adnId, long value) {
        MMKVHelper.putLong(SHOW_FREQUENCY_ADN + "," + adnId, value);
    }

    /**
     * For adnId 5 and adType 2 the key is "show_frequency_adn_type,5,2"; save and read must pass
     * the ids in the same order to reach the same entry.
     */
    public static long getAdnTypeShowFrequencyBlockDuration(Context context, int adnId, int adType) {
        return MMKVHelper.getLong(SHOW_FREQUENCY_ADN_TYPE + "," + adnId + "," + adType, 0);
    }

    public static void saveAdnTypeShowFrequencyBlockDuration(Context context, int adnId, int adType, long value) {
        MMKVHelper.putLong(SHOW_FREQUENCY_ADN_TYPE + "," + adnId + "," + adType, value);
    }
}
