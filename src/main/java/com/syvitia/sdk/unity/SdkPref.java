/*
 * Stores app-wide typed settings in one MMKV store with the ID "app_common", and wraps each get
 * and put so that an empty key or any thrown error gives back the caller's default, false, or
 * nothing instead of an exception. init records the context and initializes MMKV once, and tryInit
 * repeats that with the saved context if the earlier attempt failed. getMV opens the store lazily
 * under a class lock, so the first accessor call triggers initialization and opening.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK preferences utilities using MMKV as a SharedPreferences alternative.
 */
public class SdkPref {
    /**
     * Volatile is needed for the double-checked locking in getMV, so other threads see a fully
     * assigned instance without taking the lock.
     */
    private static volatile MMKV _mv = null;
    private static final AtomicBoolean inited = new AtomicBoolean(false);
    private static android.content.Context _context = null;

    /**
     * Initialize MMKV with application context.
     * Should be called before using any SdkPref methods.
     *
     * @param context application context
     */
    public static void init(android.content.Context context) {
        // Only the first caller runs initialize; a concurrent caller sees the flag already set and
        // returns at once, even while the first is still initializing.
        if (inited.compareAndSet(false, true)) {
            _context = context;
            try {
                MMKV.initialize(context);
            } catch (Throwable t) {
                // Clearing the flag after a failure lets a later tryInit call try again with the
                // saved context.
                inited.set(false);
            }
        }
    }

    /**
     * Try to initialize if not already initialized, using the context passed to init().
     */
    public static void tryInit() {
        if (!inited.get()) {
            // Reuses whatever context the last init call stored.
            init(_context);
        }
    }

    /**
     * If mmkvWithID throws, _mv stays null, so the next call retries the whole open, including
     * tryInit.
     */
    static MMKV getMV() {
        if (_mv == null) {
            synchronized (SdkPref.class) {
                if (_mv == null) {
                    tryInit();
                    _mv = MMKV.mmkvWithID("app_common");
                }
            }
        }
        return _mv;
    }

    public static boolean contains(String k) {
        try {
            // The short-circuit means a null or empty key returns false without opening the store;
            // the other typed accessors follow the same guard.
            return (!TextUtils.isEmpty(k)) && getMV().contains(k);
        } catch (Throwable t) {
            return false;
        }
    }

    public static long getLong(String k, long d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeLong(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static boolean putLong(String k, long v) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, v);
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getString(String k, String d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeString(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static String getString(String k) {
        try {
            // Unlike the two-argument overload, this one returns an empty string for a missing
            // key, an empty key or an error.
            return (!TextUtils.isEmpty(k)) ? getMV().decodeString(k, "") : "";
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean putString(String k, String s) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, s);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean getBoolean(String k, boolean d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeBool(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static boolean putBoolean(String k, boolean b) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, b);
        } catch (Throwable t) {
            return false;
        }
    }

    public static int getInt(String k, int d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeInt(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static boolean putInt(String k, int v) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, v);
        } catch (Throwable t) {
            return false;
        }
    }

    public static float getFloat(String k, float d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeFloat(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static boolean putFloat(String k, float v) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, v);
        } catch (Throwable t) {
            return false;
        }
    }

    public static Set<String> getStringSet(String k, Set<String> d) {
        try {
            return (!TextUtils.isEmpty(k)) ? getMV().decodeStringSet(k, d) : d;
        } catch (Throwable t) {
            return d;
        }
    }

    public static boolean putStringSet(String k, Set<String> v) {
        try {
            return (!TextUtils.isEmpty(k)) && getMV().encode(k, v);
        } catch (Throwable t) {
            return false;
        }
    }

    public static void removeKey(String k) {
        try {
            if (!TextUtils.isEmpty(k)) {
                getMV().removeValueForKey(k);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Unlike most methods here, this one and removeValuesForKeys have no try/catch, so errors from
     * opening the store or reading keys reach the caller.
     */
    public static String[] getAllKyes() {
        return getMV().allKeys();
    }

    public static void removeValuesForKeys(String[] arrayKeys) {
        getMV().removeValuesForKeys(arrayKeys);
    }

    /**
     * Collects the matching keys first and then removes them in one batch call; for example, with
     * keys "ad_a", "ad_b" and "user", the prefix "ad_" removes the first two. An empty prefix does
     * nothing.
     */
    public static void removeKeysWithPrefix(String prefix) {
        try {
            if (!TextUtils.isEmpty(prefix)) {
                String[] keys = getMV().allKeys();
                if (keys != null && keys.length > 0) {
                    ArrayList<String> arr = new ArrayList<String>();
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)  && key.startsWith(prefix) ){
                            arr.add(key);
                        }
                    }
                    // Skips the batch removal when no key matches.
                    if(!arr.isEmpty()){
                        getMV().removeValuesForKeys(arr.toArray(new String[0]));
                    }

                }
            }
        }catch (Throwable t){

        }
    }
}
