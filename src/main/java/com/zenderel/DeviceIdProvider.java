/*
 * Initializes DeviceInfo with the given context and returns its id, or null when either call
 * throws.
 */
package com.zenderel;

import android.content.Context;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {

        String deviceId = null;

        try {
            DeviceInfo.init(context);
            deviceId = DeviceInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  deviceId;
    }
}
