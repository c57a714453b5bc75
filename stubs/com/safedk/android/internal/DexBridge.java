/* Stand-in for SafeDK's injected start hook: SafeDK monitors ad SDKs, which are not rebuilt here. */
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getPackageName());
    }
}
