/*
 * Wraps one private SharedPreferences file in static typed getters and setters, so callers read
 * and write single values by key without holding the preferences object. Every accessor first
 * resolves the file through getSharedPreferences, which returns null for a null Context. In that
 * case readers fall back to the supplied or built-in default and writers do nothing. Writes go
 * through an Editor and apply(), so later reads in this process see the value at once while the
 * disk write happens in the background.
 */
package com.jalvator.ads.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ADSharedPref {

    /**
     * Returns null instead of throwing for a null Context, and every other method here relies on
     * this single check. The file name is fixed, so all methods share one store, separate from the
     * one used by ADSharedPrefV2.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("AD-PREFERENCESNEW", Context.MODE_PRIVATE);
    }

    /**
     * Yields defaultVal both when the key is absent and when the context is null. A key stored
     * with a different type makes SharedPreferences throw ClassCastException instead.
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
        // A null Context counts as not present, so this returns false rather than throwing.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences != null && sharedPreferences.contains(key);
    }

    /**
     * apply() returns before the write reaches disk and reports no success or failure, so callers
     * get no confirmation that the value was persisted.
     */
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
     * Missing keys and a null Context both give the empty string, so callers cannot tell an empty
     * stored value from an absent one.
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
     * The int result is boxed into an Integer, and every path yields a non-null value, so unboxing
     * it at the call site cannot throw.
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

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            return pref.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /**
     * Removing an absent key has no effect, and afterwards getters return their defaults for it.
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
