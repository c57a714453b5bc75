/*
 * Gives any caller with a non-null context and listener an empty conversion map straight away, and
 * only writes event names to the debug log. The key, biz id and filter flag passed in change
 * neither result.
 */
package com.zenderel.analysis;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerProxy {

    private static final String sessionId = UUID.randomUUID().toString();


    public static void requestConversionData(Context context, String appsFlyerKey, int firBizId, boolean firFilterEnable, final ConversionListener conversionListener) {
        if (context != null && conversionListener != null) {
            // Runs on the caller's thread, so the listener from AppsFlyerReport.initAppsFlyer sets
            // isInited before requestConversionData returns.
            conversionListener.onConversionData(new HashMap<>());
        }
    }

    public static void logEvent(Context context, final String eventName, Map<String, Object> eventParams) {
        Log.d("AppsFlyerProxy", "logEvent = " + eventName);
    }

    public interface ConversionListener {
        void onConversionData(Map<String, Object> conversionData);
    }
}
