/*
 * Reads raw facts about the device from the Android platform: network interfaces, connectivity
 * state, build fields and system settings. The MAC readers and isValidId feed the device id logic
 * in DeviceIdUtils. Most methods turn failures into null or "" rather than throwing.
 */
package com.zenderel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public class DeviceInfoReader {
    /**
     * Formats uppercase hex pairs joined by ':', so bytes 0x0A, 0x1B give "0A:1B". Returns null
     * when there is no address or all bytes are zero.
     */
    private static String formatMacAddress(NetworkInterface netface) throws SocketException {
        byte[] address = netface.getHardwareAddress();
        if (address == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int sum = 0;
        int length = address.length;
        for (int i = 0; i < length; i++) {
            byte b = address[i];
            // The OR of all bytes is zero only when every byte is zero, whatever their sign.
            sum |= b;
            builder.append(String.format(Locale.US, "%02X:", new Object[]{Byte.valueOf(b)}));
        }
        if (sum == 0) {
            return null;
        }
        if (builder.length() > 0) {
            // Removes the ':' left after the last pair.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Walks every network and keeps the type name of the last connected one, so when several are
     * connected the later array entry wins. Returns null when none is connected or the service is
     * missing.
     */
    public static String getActiveNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        String type = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (manager == null) {
            return null;
        }
        NetworkInfo[] nts = manager.getAllNetworkInfo();
        if (nts != null) {
            for (int i = 0; i < nts.length; i++) {
                if (nts[i].getState() == NetworkInfo.State.CONNECTED) {
                    type = nts[i].getTypeName();
                }
            }
        }
        return type;
    }

    // Valid once a character other than '0', '1' or '-' comes; with allowDashes false, a dash
    // before it makes the id invalid
    public static boolean isValidId(String id, boolean allowDashes) {
        // For example "0a" is valid once 'a' is reached. With allowDashes false, "-a" is invalid,
        // but "a-" is valid because the scan stops at 'a'. A null or empty id gives false.
        if (!TextUtils.isEmpty(id)) {
            int length = id.length();
            for (int i = 0; i < length; i++) {
                char cn = id.charAt(i);
                if (cn == '-') {
                    if (!allowDashes) {
                        return false;
                    }
                } else if (cn != '0' && cn != '1') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefixes the brand when the model does not contain it, ignoring case. Brand "Acme" with
     * model "X1" gives "Acme X1", while model "acme X1" is kept as it is. An empty model gives "".
     */
    public static String getDeviceModelName() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        String deviceBrand = Build.BRAND;
        if (!model.toLowerCase().contains(deviceBrand.toLowerCase())) {
            model = deviceBrand + " " + model;
        }
        return model;
    }

    public static String getWifiMacAddress() {
        String interfaceName = "wlan0";
        try {
            // Uses the interface named by the wifi.interface system property, or "wlan0" when the
            // property does not start with "wlan".
            String name = SystemProperties.get("wifi.interface", "wlan0");
            if (!name.startsWith("wlan")) {
                name = interfaceName;
            }
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // An interface with a null name also counts as a match.
                if (intf.getName() != null && !intf.getName().equalsIgnoreCase(name)) {
                    continue;
                }
                // The first match decides the result, even when it has no hardware address and
                // null is returned.
                return formatMacAddress(intf);
            }
        } catch (Throwable th) {
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        // Reads the "android_id" key from the Settings.System table.
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Any failure, such as a missing service or connection info, gives "" rather than null.
     */
    public static String getWifiMac(Context context) {
        try {
            return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
