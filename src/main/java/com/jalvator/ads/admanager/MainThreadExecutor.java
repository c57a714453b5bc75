package com.jalvator.ads.admanager;

import com.jalvator.ads.ad.TopGlobalFunKt;

/**
 * Runs a task on the main thread, posted through the SDK's main-looper handler.
 */
public class MainThreadExecutor {

    public static void execute(Runnable runnable) {
        TopGlobalFunKt.runOnUiThread(runnable);
    }
}
