/*
 * Stand-in for the Pangle SDK: the SDK entry. Initialising needs an app id and answers on the
 * main looper; ads load only after it.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.AdNetwork;

public class PAGSdk {
    private static volatile boolean initSuccess;
    private static Context context;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        AdNetwork.post(() -> {
            initSuccess = config.appId != null && !config.appId.isEmpty();
            if (callback == null) {
                return;
            }
            if (initSuccess) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The application context the SDK was initialised with; its views are made in it. */
    public static Context context() {
        return context;
    }
}
