/*
 * Stand-in for Meta Audience Network: SDK settings.
 */
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    static boolean debugger;

    public static void turnOnSDKDebugger(Context context) {
        debugger = true;
    }
}
