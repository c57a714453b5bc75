/*
 * Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt). It keeps the registered
 * conversion listener and the uninstall token; deliverConversionData / deliverConversionFailure
 * play AppsFlyer's service, handing the listener what that service would send.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.d("AppsFlyer", "uninstall token " + token);
    }

    public String getUninstallToken() {
        return uninstallToken;
    }

    public boolean deliverConversionData(Map<String, Object> conversionData) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return false;
        }
        listener.onConversionDataSuccess(conversionData);
        return true;
    }

    public boolean deliverConversionFailure(String error) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return false;
        }
        listener.onConversionDataFail(error);
        return true;
    }
}
