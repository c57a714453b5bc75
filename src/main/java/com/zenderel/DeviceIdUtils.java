/*
 * Produces a fallback device id and wraps the preference store. getOrCreateDid tries a static
 * cache, then the "key_app_did" preference, then a hash of a hardware-derived id, and last a
 * random UUID, saving whatever it produced. getPref and setPref print store errors and swallow
 * them, so callers never see an exception.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

class DeviceIdUtils {
    /**
     * Filled by getOrCreateDid. Once non-empty, it is returned without reading preferences.
     */
    private static volatile String cachedDeviceId;

    static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same as isValidIdAllowingDashes with dashes allowed, so "00-00" is invalid and "ab-12" is
     * valid.
     */
    static boolean isValidId(String id) {
        return isValidIdAllowingDashes(id, true);
    }

    static boolean isValidIdAllowingDashes(String id, boolean allowDashes) {
        return DeviceInfoReader.isValidId(id, allowDashes);
    }

    static String getOrCreateDid(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String id = readStoredDid(context);
        if (isValidId(id)) {
            cachedDeviceId = id;
            return id;
        }
        String did = readAndroidIdOrMac(context);
        if (!TextUtils.isEmpty(did)) {
            // The MAC or Android id is stored as its HashUtils.md5Hex value, not as it was read.
            did = HashUtils.md5Hex(did);
        } else {
            did = randomUuid();
        }
        if (!TextUtils.isEmpty(did)) {
            cachedDeviceId = did;
            saveDidPref(context, did);
        }
        return did;
    }

    /**
     * Tries the interface MAC, then the Android ID, then the WifiManager MAC. The last is used
     * when the value so far is empty, equals the listed constant or fails isValidId. Any throwable
     * ends the search and returns whatever was found before it.
     */
    private static String readAndroidIdOrMac(Context context) {
        String mac = null;
        try {
            mac = DeviceInfoReader.getWifiMacAddress();
            mac = normalizeMac(mac);
            if (TextUtils.isEmpty(mac)) {
                mac = DeviceInfoReader.getAndroidId(context);
            }
            if (TextUtils.isEmpty(mac) || "9774d56d682e549c".equalsIgnoreCase(mac) || !isValidId(mac)) {
                mac = normalizeMac(DeviceInfoReader.getWifiMac(context));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mac;
    }

    // Rejects placeholder MAC addresses and replaces the colons
    private static String normalizeMac(String mac) {
        if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) || "00:00:00:00:00:00".equals(mac)) {
            return null;
        }
        // For example "0A:1B:2C" becomes "0Aa1Ba2C".
        return mac.replace(':', 'a');
    }

    private static String readStoredDid(Context context) {
        return getPref(context, "key_app_did");
    }

    private static void saveDidPref(Context context, String did) {
        if (!TextUtils.isEmpty(did)) {
            setPref(context, "key_app_did", did);
        }
    }

    /**
     * Skips the write for a null context or an empty key. Store errors are printed and dropped.
     */
    static void setPref(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                MmkvStore.putString(context, key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for a null context or a store failure, so callers can test the result with
     * TextUtils.isEmpty instead of for null.
     */
    static String getPref(Context context, String key) {
        if (context != null) {
            try {
                return MmkvStore.getString(context, key, "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
