/*
 * Produces a persistent device id and wraps PrefsStore with reads and writes that tolerate a null
 * context. getDeviceId tries the memory cache, then the stored "key_app_did". Failing both, it
 * hashes a hardware id with RandomUtils.hashString, or uses a random UUID when no hardware id
 * exists. A non-empty result is cached and stored, so later calls return the same value.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

class DeviceIdHelper {
    private static volatile String cachedDeviceId;

    static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String stored = getStoredDeviceId(context);
        if (isValidId(stored)) {
            cachedDeviceId = stored;
            return stored;
        }
        String deviceId;
        String hardwareId = resolveHardwareId(context);
        if (!TextUtils.isEmpty(hardwareId)) {
            deviceId = RandomUtils.hashString(hardwareId);
        } else {
            deviceId = randomUuid();
        }
        if (!TextUtils.isEmpty(deviceId)) {
            cachedDeviceId = deviceId;
            storeDeviceId(context, deviceId);
        }
        return deviceId;
    }

    private static String getStoredDeviceId(Context context) {
        return getStoredValue(context, "key_app_did");
    }

    /**
     * Returns "" for a null context or any failure, so callers only need an emptiness or validity
     * check.
     */
    static String getStoredValue(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            return PrefsStore.getString(context, key, "");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null context or empty key is ignored. Store failures are printed, not thrown.
     */
    static void storeValue(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            PrefsStore.putString(context, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static boolean isValidId(String value, boolean allowDash) {
        return NetworkInfoHelper.isValidId(value, allowDash);
    }

    /**
     * The single-argument form allows dashes, the same as passing true.
     */
    static boolean isValidId(String value) {
        return isValidId(value, true);
    }

    /**
     * Three sources are tried in order: the wlan interface MAC, then the Android id, then the
     * Wi-Fi MAC. The Wi-Fi MAC is used when the value so far is empty, equals the one excluded
     * constant, or fails isValidId. The result may be null or empty, and getDeviceId then falls
     * back to a UUID.
     */
    private static String resolveHardwareId(Context context) {
        String macAddress = null;
        try {
            String interfaceMac = NetworkInfoHelper.getInterfaceMac();
            macAddress = normalizeMac(interfaceMac);
            if (TextUtils.isEmpty(macAddress)) {
                String androidId = NetworkInfoHelper.getAndroidId(context);
                macAddress = androidId;
            }
            if (TextUtils.isEmpty(macAddress) || "9774d56d682e549c".equalsIgnoreCase(macAddress) || !isValidId(macAddress)) {
                String wifiMac = NetworkInfoHelper.getWifiMac(context);
                macAddress = normalizeMac(wifiMac);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    private static String normalizeMac(String mac) {
        // Two fixed placeholder addresses count as missing. Otherwise colons become 'a', so
        // "0A:1B" becomes "0Aa1B".
        if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac) && !"00:00:00:00:00:00".equals(mac)) {
            return mac.replace(':', 'a');
        }
        return null;
    }

    static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    private static void storeDeviceId(Context context, String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            storeValue(context, "key_app_did", deviceId);
        }
    }
}
