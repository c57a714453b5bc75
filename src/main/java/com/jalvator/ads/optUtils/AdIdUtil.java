/*
 * Supplies an advertising identifier, preferring the Google advertising ID and falling back to a
 * random UUID. Both values are cached in MMKV, so init restores them on later launches. Google
 * Play services is queried only when no ad ID is stored yet. The query runs on a worker thread, so
 * getAdId may return the fallback UUID until the query completes.
 */
package com.jalvator.ads.optUtils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.optLib.mmkv.MMKVHelper;

import java.util.UUID;

public class AdIdUtil {

    /**
     * Empty until read from MMKV or filled by requestAdId.
     */
    public static String adId  = "";
    public static String uuIdForAdId = "";

    public static void init(Context context) {
        adId = MMKVHelper.getString("key_ad_id", "");
        uuIdForAdId = MMKVHelper.getString("key_uuid_for_ad_id", "");
        if (TextUtils.isEmpty(adId)) {
            // getAdvertisingIdInfo blocks, so it is kept off the calling thread.
            WorkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestAdId(context.getApplicationContext());
                }
            });

            // The fallback UUID is created only while no ad ID is cached, and it is stored so it
            // stays stable across launches.
            if (TextUtils.isEmpty(uuIdForAdId)) {
                uuIdForAdId = UUID.randomUUID().toString();
                MMKVHelper.putString("key_uuid_for_ad_id", uuIdForAdId);
            }
        }
    }

    public static String getAdId() {
        if (TextUtils.isEmpty(adId)) {
            // Lets getAdId work even if init never ran, creating and storing the fallback on the
            // first call.
            if (TextUtils.isEmpty(uuIdForAdId)) {
                uuIdForAdId = UUID.randomUUID().toString();
                MMKVHelper.putString("key_uuid_for_ad_id", uuIdForAdId);
            }
            return uuIdForAdId;
        }
        return adId;
    }

    private static void requestAdId(Context context) {
        // Any failure is swallowed, which leaves adId empty, so getAdId keeps returning the UUID.
        try {
            if (checkGooglePlayServices(context)) {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String id = info.getId();
                if (isValidID(id, true)) {
                    adId = id;
                    MMKVHelper.putString("key_ad_id", adId);
                }
            }
        } catch (Exception ignored) {}
    }

    private static boolean checkGooglePlayServices(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns true at the first character other than '0', '1' or '-'. An empty string, or one made
     * only of those characters such as an all-zero ID with dashes, is rejected. When zeroisvalid
     * is false, a dash before any such character also rejects the ID.
     */
    private static boolean isValidID(String adId, boolean zeroisvalid) {
        if (!TextUtils.isEmpty(adId)) {
            char c;
            int len = adId.length();
            for (int i = 0; i < len; i++) {
                c = adId.charAt(i);
                if (c == '-') {
                    if (!zeroisvalid) {
                        return false;
                    }
                } else {
                    if (c != '0' && c != '1') return true;
                }
            }
        }
        return false;
    }
}
