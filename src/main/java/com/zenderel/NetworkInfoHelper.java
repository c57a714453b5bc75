/*
 * Reads network and hardware identifiers and holds the shared id check. getInterfaceMac,
 * getAndroidId and getWifiMac feed DeviceIdHelper.resolveHardwareId. isValidId decides which
 * stored or derived ids are kept, and getActiveNetworkType supplies DeviceInfo's network type.
 */
package com.zenderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NetworkInfoHelper {

    public static String getInterfaceMac() {
        try {
            // The interface name comes from the "wifi.interface" property, and any value not
            // starting with "wlan" is replaced by wlan0.
            String interfaceName = SystemProperties.get("wifi.interface", "wlan0");
            if (!interfaceName.startsWith("wlan")) {
                interfaceName = "wlan0";
            }
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface networkInterface : interfaces) {
                final String name = networkInterface.getName();
                // An interface with a null name is not skipped. The first interface that is not
                // skipped ends the search, through either the return or the break, even if it has
                // no usable address.
                if (name != null && !name.equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                final String macAddress = formatMac(networkInterface);
                if (macAddress != null) {
                    return macAddress;
                }
                break;
            }
        } catch (final Throwable ignored) {
        }

        return null;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static String getActiveNetworkType(Context context) {
        String type = null;
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return type;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    type = info[i].getTypeName();
                }
            }
        }
        return type;
    }

    /**
     * Formats bytes as upper-case hex pairs joined by colons, e.g. {0x0A, 0x1B} gives "0A:1B".
     * Returns null when there is no address or all bytes are zero.
     */
    private static String formatMac(NetworkInterface intf) throws SocketException {
        final byte[] mac = intf.getHardwareAddress();
        if (mac == null) {
            return null;
        }

        final StringBuilder buf = new StringBuilder();

        int sum = 0;
        for (final byte aMac : mac) {
            // OR-ing the bytes leaves 0 only when every byte is zero. "%02X" prints a negative
            // byte as two unsigned digits, so (byte) 0xAB gives "AB".
            sum |= aMac;
            buf.append(String.format(Locale.US, "%02X:", aMac));
        }
        if (sum == 0) {
            return null;
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1); //去掉最后的:
        }

        return buf.toString();
    }

    /**
     * The scan returns true at the first character other than '0', '1' or '-'. So "0101" and
     * "10-1" are false and "1a" is true. With allowDash false, "-a" is false but "a-" is true,
     * because the scan stops at 'a'. Null or empty input is false.
     */
    public static boolean isValidId(String value, boolean allowDash) {
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();

            //只由 0、1（及允许的 '-'）组成的值视为无效
            for (int i = 0; i < length; i++) {
                char c = value.charAt(i);
                if (c == '-') {
                    if (!allowDash) return false;
                } else if (c != '0' && c != '1') {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The brand is prefixed unless the model already contains it, ignoring case: brand "Acme" with
     * model "X1" gives "Acme X1", while model "acme X1" is returned as is. An empty model gives
     * "".
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            String brand = Build.BRAND;
            if (model.toLowerCase().contains(brand.toLowerCase())) {
                return model;
            } else {
                model = brand + " " + model;
            }
        } else {
            model = "";
        }
        return model;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            return info.getMacAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }
}
