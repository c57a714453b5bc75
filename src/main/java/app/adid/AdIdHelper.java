/*
 * Keeps the advertising ID and a fallback random UUID in static fields, both saved and restored
 * through AdRevenueUtil string storage. loadOrCreateIds restores the stored values. When no
 * advertising ID was saved, it starts a background lookup through AdIdInitTask and fetchAdId, and
 * makes sure a UUID exists.
 */
package app.adid;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalvator.ads.admanager.WorkExecutor;

import java.util.UUID;

import app.revenue.AdRevenueUtil;

public class AdIdHelper {
    public static String adId = "";
    public static String uuid = "";

    /**
     * Blocking lookup. The ID is stored and persisted only when Play services reports success (0)
     * and the ID is not all zeros. Any failure is swallowed and leaves the previous value.
     */
    public static void fetchAdId(Context context) {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                // The pattern rejects any ID made only of dashes, zeros and ones, so
                // 00000000-0000-0000-0000-000000000000 is never stored.
                if (id != null && !id.matches("[-01]*")) {
                    adId = id;
                    AdRevenueUtil.encodeMmkvString("key_ad_id", adId);
                }
            }
        } catch (Exception unused) {
        }
    }

    public static void loadOrCreateIds(final Context context) {
        adId = AdRevenueUtil.decodeMmkvString("key_ad_id", "");
        uuid = AdRevenueUtil.decodeMmkvString("key_uuid_for_ad_id", "");
        if (TextUtils.isEmpty(adId)) {
            AdIdInitTask task = new AdIdInitTask(context);
            WorkExecutor.POOL.execute(task);
            // The UUID is created only on this branch, so when an advertising ID is already
            // stored, the stored UUID is kept as is, even when empty.
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                AdRevenueUtil.encodeMmkvString("key_uuid_for_ad_id", uuid);
            }
        }
    }

}
