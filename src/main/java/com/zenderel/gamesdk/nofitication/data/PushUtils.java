/*
 * Static helpers shared by the push rules: lenient integer parsing, a cached install time, current
 * locale codes, the formatter for debug log lines, and a small language alias table. The debug
 * flag decides whether the rules call logPush at all.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.ArrayMap;
import android.util.Log;

import com.zenderel.LocaleUtils2;

import java.util.Locale;
import java.util.Map;

public class PushUtils {

    public static boolean debug;

    /**
     * Trims before parsing. Null, blank or non-numeric text gives 0, for example " 12 " gives 12
     * and "abc" gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Cached after the first successful lookup. A failed lookup leaves it 0, so the next call
     * tries again.
     */
    static long installTime;
    static long getInstallTime(Context context) {
        if (installTime==0){
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                installTime = pkgInfo.firstInstallTime;
            } catch (Throwable ignored) {}
        }
        return installTime;
    }

    /** Returns a 2-letter ISO country code. Example: "us" */
    public static String getCountry2() {
        Locale locale = LocaleUtils2.currentLocale();
        return locale.getCountry().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Writes one line under the log tag "PushData", for example "[PushRule] [LocalTime] [++Yes++]
     * 14:05". A null verdict prints "[Skip]", and include adds "[in]" or "[ex]" only when
     * non-null.
     */
    public static void logPush(String tag, String name, String text, Boolean yes, Boolean include) {
        tag = '[' + tag + "] [" + name + "] ";
        String v = yes != null ? (yes ? "[++Yes++] " : "[--No--] ") : "[Skip] ";
        String in;
        if (include != null) {
            in = include ? "[in] " : "[ex] ";
        } else {
            in = "";
        }
        Log.d("PushData", tag + v + in + text);
    }


    public static String getLanguage2() {
        Locale locale = LocaleUtils2.currentLocale();
        return locale.getLanguage().toLowerCase(Locale.ENGLISH);
    }

    /**
     * A new map is built on every call, so callers may modify it without affecting others.
     */
    public static Map<String, String> getLanguageAliases() {
        Map<String, String> map = new ArrayMap<>();
        map.put("id", "in");
        map.put("ph", "fil");
        map.put("vn", "vi");
        return map;
    }


}
