/*
 * Works out the device maker from Build.BRAND. getBrand maps null to an empty string and removes
 * all whitespace. Each check lowercases that value and matches a substring, so an empty brand
 * matches no check.
 */
package com.zenderel.permissions.util;

import android.os.Build;

/**
 * 获取设备厂商信息
 */

public class DeviceBrandUtils {

    public static String getBrand() {
        String str = Build.BRAND;
        if (null != str) {
            // The \s* pattern removes every whitespace run, so "Red mi" becomes "Redmi", which
            // isXiaomiOrRedmi then matches as "redmi".
            str = str.trim().replaceAll("\\s*", "");
        } else {
            str = "";
        }
        return str;
    }

    //华为
    public static boolean isHuaweiOrHonor() {
        String brand = getBrand().trim().toLowerCase();
        return brand.contains("huawei") || brand.contains("honor");
    }

    //oppo
    public static boolean isOppo() {
        String brand = getBrand().trim().toLowerCase();
        return brand.contains("oppo");
    }

    //vivo
    public static boolean isVivo() {
        String brand = getBrand().trim().toLowerCase();
        return brand.contains("vivo");
    }

    //小米
    public static boolean isXiaomiOrRedmi() {
        String brand = getBrand().trim().toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi");
    }
}
