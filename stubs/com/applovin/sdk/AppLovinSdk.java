/*
 * Stand-in for the AppLovin MAX SDK: the SDK entry. Initialising answers on the main looper; ads
 * load only after it.
 */
package com.applovin.sdk;

import android.content.Context;

import standin.AdNetwork;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static volatile boolean initialized;
    private AppLovinSdkSettings settings;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = getInstance(context);
        sdk.settings = settings;
        return sdk;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        AdNetwork.post(() -> {
            // Initialisation here always succeeds after one posted task and contacts no server,
            // unlike the real SDK, which first fetches its configuration over the network.
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
