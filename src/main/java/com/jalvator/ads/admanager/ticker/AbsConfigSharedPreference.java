/*
 * Wraps one private SharedPreferences file, whose name is fixed in getSharedPreferences, with int
 * and long getters and setters. Every subclass and caller that goes through these methods
 * therefore shares the same key space.
 */
package com.jalvator.ads.admanager.ticker;

import android.content.Context;
import android.content.SharedPreferences;

public class AbsConfigSharedPreference {

    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("__toollib_ticker_updatetime",
                Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defaultVal) {
        return getSharedPreferences(context).getInt(key, defaultVal);
    }

    public long getLong(Context context, String key, long defaultVal) {
        return getSharedPreferences(context).getLong(key, defaultVal);
    }

    public boolean putInt(Context context, String key, int val) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, val);
        // commit() writes synchronously and returns whether the change reached persistent storage,
        // so a caller on the main thread blocks on file I/O.
        return editor.commit();
    }

    public boolean putLong(Context context, String key, long val) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putLong(key, val);
        return editor.commit();
    }

}
