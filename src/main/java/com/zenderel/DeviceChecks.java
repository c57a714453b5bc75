/*
 * Checks the brand from DeviceUtils.getBrand() by case-sensitive substring match against lowercase
 * names.
 */
package com.zenderel;

public class DeviceChecks {

    public static String getManufacturer() {
        return DeviceUtils.getBrand();
    }

    public static boolean isSamsung() {
        return getManufacturer().contains("samsung");
    }

    public static boolean isVivo() {
        return getManufacturer().contains("vivo");
    }
}
