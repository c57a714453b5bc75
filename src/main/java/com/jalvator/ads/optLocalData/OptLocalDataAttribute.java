/*
 * Reads and writes the attribution media source and campaign as plain strings in MMKV under fixed
 * keys. Either getter returns an empty string when that value has never been saved.
 */
package com.jalvator.ads.optLocalData;

import com.jalvator.ads.optLib.mmkv.MMKVHelper;

/**
 * 归因数据
 */
public class OptLocalDataAttribute {

    public static final String KEY_MEDIA_SOURCE = "key_media_source";
    public static final String KEY_CAMPAIGN = "key_campaign";

    public static String getMediaSource() {
        return MMKVHelper.getString(KEY_MEDIA_SOURCE, "");
    }

    public static void saveMediaSource(String mediaSource) {
        MMKVHelper.putString(KEY_MEDIA_SOURCE, mediaSource);
    }

    public static String getCampaign() {
        return MMKVHelper.getString(KEY_CAMPAIGN, "");
    }

    public static void saveCampaign(String campaign) {
        MMKVHelper.putString(KEY_CAMPAIGN, campaign);
    }


}
