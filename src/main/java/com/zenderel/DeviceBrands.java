package com.zenderel;

/**
 * Device-brand predicates used by SDK helpers that need OEM-specific behaviour.
 */
public class DeviceBrands {

    /** Device brand string from {@link DeviceUtils#getBrand()}. */
    public static String brand() {
        return DeviceUtils.getBrand();
    }

    public static boolean isSamsung() {
        // Case-sensitive substring match, so it matches only a lowercase brand.
        return brand().contains("samsung");
    }

    public static boolean isVivo() {
        return brand().contains("vivo");
    }
}
