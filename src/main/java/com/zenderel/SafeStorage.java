/*
 * Typed key-value reads, writes and removal backed by MmkvStore. Every getter falls back to its
 * caller's default and every setter reports success as a boolean. The store is prepared through
 * initStorage.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;

/**
 * Wrappers over MmkvStore that never throw. Reads fall back to the given default and writes
 * return false.
 */
public class SafeStorage {

    /**
     * Unlike the other methods this call is not wrapped, so any exception from MmkvStore.init
     * reaches the caller.
     */
    public static void initStorage(Context context) {
        MmkvStore.init(context);
    }

    /**
     * Any Throwable, Errors included, yields defaultValue, so a failure looks the same as an
     * absent value to the caller.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return MmkvStore.getInt(context, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            return MmkvStore.getLong(context, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * A null defaultValue can come back as null, so callers should not assume a non-null string.
     */
    public static String getString(Context context, String key, String defaultValue) {
        try {
            return MmkvStore.getString(context, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            return MmkvStore.getBoolean(context, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Null or empty keys are rejected without touching the store. False means rejected, failed, or
     * whatever MmkvStore returned.
     */
    public static boolean putInt(Context context, String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return MmkvStore.putInt(context, key, value);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static boolean putLong(Context context, String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return MmkvStore.putLong(context, key, value);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * The value is passed through unchecked, including null; only the key is validated.
     */
    public static boolean putString(Context context, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return MmkvStore.putString(context, key, value);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return MmkvStore.putBoolean(context, key, value);
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Gives no result: an empty key is ignored and store failures are swallowed, so the caller
     * cannot tell whether anything was removed.
     */
    public static void removeValue(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                MmkvStore.remove(context, key);
            } catch (Throwable e) {
            }
        }
    }
}
