/*
 * Persists an ad id and a UUID kept with it in MMKV under fixed keys; each getter returns an empty
 * string when nothing has been saved.
 */
package com.jalvator.ads.optLocalData;

import com.jalvator.ads.optLib.mmkv.MMKVHelper;

public class OptLocalDataAdId {

public static final String KEY_AD_ID = "key_ad_id";
public static final String KEY_UUID_FOR_AD_ID = "key_uuid_for_ad_id";

public static String getLocalAdId() {
    return MMKVHelper.getString(KEY_AD_ID, "");
}

public static void saveLocalAdId(String adId) {
    MMKVHelper.putString(KEY_AD_ID, adId);
}

public static String getLocalUuidForAdId() {
    return MMKVHelper.getString(KEY_UUID_FOR_AD_ID, "");
}

public static void saveLocalUuidForAdId(String uuid) {
    MMKVHelper.putString(KEY_UUID_FOR_AD_ID, uuid);
}


}
