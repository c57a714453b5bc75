/*
 * Maps NetworkChecker's availability and connect-type code onto NetworkType, and gives the
 * matching type name as a string.
 */
package com.jalvator.ads.ad.common;

import android.content.Context;

import com.jalvator.ads.report.util.NetworkChecker;

/**
 * The connection type as an enum (its order is what the S2S bid request's ordinal mapping reads)
 * and as the name sent in events. It reads NetworkChecker's connection codes.
 */
public class NetWorkTypeUtils {

    public enum NetworkType {
        NETWORK_ETHERNET("ethernet"),
        NETWORK_WIFI("wifi"),
        NETWORK_5G("5g"),
        NETWORK_4G("4g"),
        NETWORK_3G("3g"),
        NETWORK_2G("2g"),
        NETWORK_UNKNOWN("unknown"),
        NETWORK_NO("none");

        /**
         * The lowercase name getNetWorkType returns, e.g. "wifi" or "none".
         */
        private final String typeName;

        NetworkType(String typeName) {
            this.typeName = typeName;
        }
    }

    public static NetworkType getNetworkType(Context context) {
        // Availability is checked first, so an unavailable network is NETWORK_NO whatever connect
        // type NetworkChecker would report.
        if (!NetworkChecker.isAvailableNetwork(context)) {
            return NetworkType.NETWORK_NO;
        }
        // The code is compared with each of the six NetType values in turn; a code equal to none
        // of them falls through to NETWORK_UNKNOWN.
        int type = NetworkChecker.getConnectType(context);
        if (type == NetworkChecker.NetType.ETHERNET.getValue()) {
            return NetworkType.NETWORK_ETHERNET;
        } else if (type == NetworkChecker.NetType.WIFI.getValue()) {
            return NetworkType.NETWORK_WIFI;
        } else if (type == NetworkChecker.NetType.MOBILE_5G.getValue()) {
            return NetworkType.NETWORK_5G;
        } else if (type == NetworkChecker.NetType.MOBILE_4G.getValue()) {
            return NetworkType.NETWORK_4G;
        } else if (type == NetworkChecker.NetType.MOBILE_3G.getValue()) {
            return NetworkType.NETWORK_3G;
        } else if (type == NetworkChecker.NetType.MOBILE_2G.getValue()) {
            return NetworkType.NETWORK_2G;
        }
        return NetworkType.NETWORK_UNKNOWN;
    }

    public static String getNetWorkType(Context context) {
        // E.g. an available connection whose code equals MOBILE_4G's value gives NETWORK_4G,
        // returned here as "4g".
        return getNetworkType(context).typeName;
    }
}
