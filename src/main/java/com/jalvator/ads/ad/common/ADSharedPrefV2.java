/*
 * Mirrors the first preferences helper but works on a second file, so the same key name can hold
 * independent values in each store. A null Context again makes reads return their defaults and
 * writes do nothing. Each write is applied asynchronously through an Editor. It offers long,
 * string, boolean and int accessors plus key lookup and removal.
 */
package com.jalvator.ads.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ADSharedPrefV2 {

    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // The file name differs from the first helper's only by its suffix, so values written here
        // never appear in that store and the reverse.
        return context.getSharedPreferences("AD-PREFERENCESNEW-V2", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultVal for an absent key or a null Context. A value stored under this key as
     * another type causes ClassCastException.
     */
    public static long getLong(Context context, String key, long defaultVal) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getLong(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * @param key to be searched
     * @return true if contains the key
     */
    public static boolean contains(Context context, String key) {
        // Returns false when the context is null, whatever the file on disk holds.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences != null && sharedPreferences.contains(key);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static String getString(Context context, String key, String defaultVal) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getString(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Falls back to the empty string in both the absent-key and null-context cases.
     */
    public static String getString(Context context, String key) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getString(key, "");
        }
        return "";
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Behaves like the three-argument form with false as the default.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Always returns a non-null boxed value, either the stored int or defaultValue.
     */
    public static Integer getInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Drops only the named key, so later reads of it yield the caller's default.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.apply();
        }
    }

}
