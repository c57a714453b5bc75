/*
 * Static key-value store over MMKV's default instance, with typed getters and putters. init
 * records the context and initializes storage through SafeStorage. Once a context is known, every
 * later access repeats that initialization and then uses MMKV.defaultMMKV. No method throws:
 * failed reads return the caller's default, and failed writes or writes with an empty key return
 * false.
 */
package com.zenderel.gamesdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenderel.SafeStorage;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public class SdkPref {

    /**
     * Null until init runs. While it is null, accesses skip SafeStorage and go straight to the
     * default MMKV instance.
     */
    private static Context appContext;

    private static MMKV getMMKV() {
       // Runs before every read and write once init has set a context, so SafeStorage.initStorage
       // has to tolerate repeated calls.
       if (appContext != null) {
           SafeStorage.initStorage(appContext);
       }
       return MMKV.defaultMMKV();
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        // Stores the context exactly as given. PushSdkInternal passes the Application, so the
        // context lives as long as the process.
        appContext = context;

        SafeStorage.initStorage(context);
    }

    /**
     * 获取boolean值
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static boolean getBoolean(String key, boolean defValue) {
        try {
            // No empty-key check here, and the same holds for getInt, getLong, getString and
            // contains, unlike getFloat and getStringSet. Any key goes to MMKV, and any Throwable
            // returns defValue.
            return getMMKV().decodeBool(key, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * 获取Int值
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static int getInt(String key, int defValue) {
        try {
            // PushSdk keeps its count of notification permission results through this getter and
            // putInt, using 0 as the default.
            return getMMKV().decodeInt(key, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * 获取float值
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static float getFloat(String key, float defValue) {
        // An empty key returns defValue without touching storage.
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().decodeFloat(key, defValue);
            } catch (Throwable e) {
                return defValue;
            }
        } else {
            return defValue;
        }
    }

    /**
     * 获取long值
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static long getLong(String key, long defValue) {
        try {
            return getMMKV().decodeLong(key, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * 获取字符串
     *
     * @param key key
     *
     **/
    public static String getString(String key) {
        // A missing key yields an empty string, not null.
        return getString(key, "");
    }

    /**
     * 获取String值
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static String getString(String key, String defValue) {
        try {
            return getMMKV().decodeString(key, defValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * 获取set集合
     *
     * @param key key
     * @param defValue 默认的值
     *
     **/
    public static Set<String> getStringSet(String key, Set<String> defValue) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().decodeStringSet(key, defValue);
            } catch (Throwable e) {
                return defValue;
            }
        } else {
            return defValue;
        }
    }


    /**
     * 保持boolean值
     *
     * @param key key
     * @param value 要保持的值
     * @return 成功返回true、否则返回false
     **/
    public static boolean putBoolean(String key, boolean value) {
        // Every putter rejects an empty key by returning false. Otherwise it returns MMKV's encode
        // result, and a Throwable also gives false.
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保持int值
     *
     * @param key key
     * @param value 要保持的值
     * @return 成功返回true、否则返回false
     **/
    public static boolean putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存float值
     *
     * @param key key
     * @param value 要保持的值
     * @return 成功返回true、否则返回false
     **/
    public static boolean putFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存long值
     *
     * @param key key
     * @param value 要保持的值
     * @return 成功返回true、否则返回false
     **/
    public static boolean putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保持字符串
     *
     * @param key key
     * @param value 要保持的值
     * @return 成功返回true、否则返回false
     **/
    public static boolean putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 保存Set集合
     *
     * @param key key
     * @param value Set集合
     * @return 成功返回true、否则返回false
     **/
    public static boolean putStringSet(String key, Set<String> value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return getMMKV().encode(key, value);
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 移除某个key
     */
    public static void removeKey(String key) {
        // Empty keys and failures are ignored without notice.
        if (!TextUtils.isEmpty(key)) {
            try {
                getMMKV().removeValueForKey(key);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 判断是否存在这个key
     */
    public static boolean contains(String key) {
        // Any failure reports the key as absent.
        try {
            return getMMKV().contains(key);
        } catch (Throwable e) {
            return false;
        }
    }

}
