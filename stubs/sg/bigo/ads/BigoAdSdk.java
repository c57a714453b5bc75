/*
 * Stand-in for the Bigo Ads SDK: the SDK entry. Initialising keeps the config and answers on the
 * main looper; the loaders refuse to load before it.
 */
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

import standin.AdNetwork;

public class BigoAdSdk {
    private static volatile AdConfig config;
    private static Context context;

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        if (adConfig == null || adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
            throw new IllegalArgumentException("Bigo app id is empty");
        }
        BigoAdSdk.context = context.getApplicationContext();
        AdNetwork.post(() -> {
            config = adConfig;
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** The application context the SDK was initialised with; its views are made in it. */
    public static Context context() {
        return context;
    }
}
