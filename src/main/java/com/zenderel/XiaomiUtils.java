/*
 * Tells whether Build.BRAND, lowercased with the default locale, contains "xiaomi" or "redmi", so
 * longer brand names containing either also match.
 */
package com.zenderel;

import android.os.Build;

import java.util.Locale;

public class XiaomiUtils {

    static String brandXiaomi = "xiaomi";
    static String brandRedmi = "redmi";

    public static boolean isXiaomiDevice() {
        String brand = brand = Build.BRAND.toLowerCase(Locale.getDefault());
        return brand.contains(brandXiaomi) || brand.contains(brandRedmi);
    }
}
