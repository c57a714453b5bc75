package com.zenderel.gamesdk.nofitication;

import android.os.Build;

import com.zenderel.DeviceChecks;

public class PushUtil {
    /**
     * -1 means not yet worked out; then it is cached as 0 or 1 for the process.
     */
    private static int systemStyleMode = -1;

    static boolean supportsSystemStyle() {
        return Build.VERSION.SDK_INT >= 24 && DeviceChecks.isVivo();
    }

    public static boolean isXiaoMiDevice() {
        String device = DeviceChecks.getManufacturer().trim().toLowerCase();
        return device.contains("xiaomi") || device.contains("redmi");
    }

    public static boolean useSystemStyle() {
        if (PushUtil.systemStyleMode == -1) {
            // 1 on API 31+, on Samsung API 29+, or on Vivo API 24+; for example, Samsung on API 28
            // gives 0.
            PushUtil.systemStyleMode = Build.VERSION.SDK_INT < 31 &&
                    (Build.VERSION.SDK_INT < 29 || !DeviceChecks.isSamsung()) &&
                    !supportsSystemStyle() ? 0 : 1;
        }
        return PushUtil.systemStyleMode == 1;
    }
}
