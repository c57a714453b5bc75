/*
 * Static wrapper over one private SharedPreferences file named sp_data. init must run before any
 * other method, because every put and get goes through the static sp field, which is null until
 * then. Puts use apply(), so the in-memory value changes at once while the disk write happens in
 * the background.
 */
package com.jalvator.ads.optUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static SharedPreferences sp;
    
    public static void init(Context context) {
        // Calling init again just swaps in the same named preferences file, loaded through the new
        // context.
        sp = context.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value){
        sp.edit().putBoolean(key, value).apply();
    }
    
    public static void putFloat(String key, float value){
        sp.edit().putFloat(key, value).apply();
    }
    
    /**
     * The one-argument getters default to 0, 0f, "" or false when the key is absent. A key stored
     * with a different type makes the getter throw ClassCastException.
     */
    public static long getLong(String key) {
        return sp.getLong(key, 0);
    }
    
    public static long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
    
    public static int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public static float getFloat(String key) {
        return sp.getFloat(key,0);
    }

    public static float getFloat(String key, float defaultValue) {
        return sp.getFloat(key,defaultValue);
    }


}
