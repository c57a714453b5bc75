/*
 * Shared helpers for the push rules. They provide a debug switch that gates all rule logging,
 * lenient number parsing, a cached install time, lowercase locale codes, language code aliases and
 * a common log line format.
 */
package com.zenderel.gamesdk.nofitication.data;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.zenderel.LocaleUtils2;

import java.util.Locale;
import java.util.Map;

public class PushUtil2 {
    public static boolean debug = false;
    static long installTimeCache;

    /**
     * Returns 0 for null, blank or non-numeric input, so an absent config value reads as 0.
     */
    public static int parseInt(String data) {
        try {
            return Integer.parseInt(data.trim());
        } catch (Throwable ignore) {
        }
        return 0;
    }

    static long getInstallTime(Context context) {
        // A value of 0 marks the cache as empty; if the lookup fails it stays 0 and is retried on
        // the next call.
        if (installTimeCache == 0) {
            try {
                installTimeCache = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Throwable ignore) {
            }
        }
        return installTimeCache;
    }

    public static String getCountry2() {
        return LocaleUtils2.currentLocale().getCountry().toLowerCase(Locale.ENGLISH);
    }

    public static String getLanguage2() {
        return LocaleUtils2.currentLocale().getLanguage().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Builds a new map on each call; parseSet replaces a listed language code with its alias
     * before matching.
     */
    public static Map<String, String> getLanguageAliases() {
        Map<String, String> aliasMap = new ArrayMap<>();
        aliasMap.put("id", "in");
        aliasMap.put("ph", "fil");
        aliasMap.put("vn", "vi");
        return aliasMap;
    }

    public static void logPush(String tag, String msg, String info, Boolean status, Boolean status2) {
        String head = status == null ? "[Skip] "
                : (status ? "[++Yes++] " : "[--No--] ");
        String head2 = status2 == null ? ""
                : (status2 ? "[in] " : "[ex] ");
        Log.d("PushData", new StringBuilder("[").append(tag).append("] [").append(msg)
                .append("] ").append(head).append(head2).append(info).toString());
    }
}
