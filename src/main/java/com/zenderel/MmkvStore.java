/*
 * Static wrapper over one MMKV instance with the ID "app_common"; every getter and setter ignores
 * its Context argument and uses that instance. init must have run MMKV.initialize before the first
 * read or write, because getStore opens the instance lazily on first use.
 */
package com.zenderel;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvStore {
    /**
     * Created on the first getStore call inside the class lock and kept for the rest of the
     * process.
     */
    private static MMKV store;

    /**
     * Set before initialize runs and reset on failure, so a later init call can try again.
     */
    private static volatile boolean initialized;

    public static int getInt(Context context, String key, int def) {
        return getStore().decodeInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return getStore().decodeLong(key, def);
    }

    static MMKV getStore() {
        if (store == null) {
            synchronized (MmkvStore.class) {
                if (store == null) {
                    store = MMKV.mmkvWithID("app_common");
                }
            }
        }
        return store;
    }

    public static String getString(Context context, String key, String def) {
        return getStore().decodeString(key, def);
    }

    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            try {
                MMKV.initialize(context);
            } catch (Throwable t) {
                initialized = false;
            }
        }
    }

    public static void remove(Context context, String key) {
        getStore().removeValueForKey(key);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getStore().decodeBool(key, def);
    }

    public static boolean putInt(Context context, String key, int def) {
        return getStore().encode(key, def);
    }

    public static boolean putLong(Context context, String key, long def) {
        // Each put method returns MMKV's encode result, which tells whether the write succeeded.
        return getStore().encode(key, def);
    }

    public static boolean putString(Context context, String key, String def) {
        return getStore().encode(key, def);
    }

    public static boolean putBoolean(Context context, String key, boolean def) {
        return getStore().encode(key, def);
    }
}
