/*
 * Wraps MMKV's default instance with typed get and put calls, storing objects as Gson JSON
 * strings; init must run before any of them, since MMKV needs initialize before defaultMMKV.
 */
package com.jalvator.ads.optLib.mmkv;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * The SDK's key/value store: MMKV's default instance, with beans kept as JSON.
 */
public class MMKVHelper {

    /**
     * One shared Gson serialises and parses every bean.
     */
    private static final Gson GSON = new Gson();

    public static void init(Context context) {
        MMKV.initialize(context);
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return MMKV.defaultMMKV().decodeLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static int getInteger(String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    public static void putInteger(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /** Null when nothing is stored under the key or it does not parse. */
    public static <T> T getBean(String key, Class<T> clazz) {
        try {
            // With no stored string, Gson's fromJson receives null and returns null; a malformed
            // string throws and is caught below.
            return GSON.fromJson(getString(key, null), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putBean(String key, Object bean) {
        // A null bean is written as "null", which getBean reads back as null.
        putString(key, GSON.toJson(bean));
    }
}
