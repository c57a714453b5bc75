/*
 * Stand-in for the InMobi SDK: the SDK entry. Initialising needs an account id and answers on
 * the main looper; ads load only after it.
 */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.AdNetwork;

public class InMobiSdk {
    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static volatile boolean initialized;
    static LogLevel logLevel = LogLevel.NONE;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        AdNetwork.post(() -> {
            Error error = accountId == null || accountId.isEmpty() ? new Error("Account id cannot be null or empty") : null;
            initialized = error == null;
            if (listener != null) {
                listener.onInitializationComplete(error);
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
