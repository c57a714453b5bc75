/*
 * Writes debug messages under the "auth" tag only while DebugFlags.enabled is set.
 */
package com.zenderel;

import android.util.Log;

public class DebugLog2 {

    public static void d(String msg) {
        if (DebugFlags.enabled) Log.d("auth",msg);
    }

    public static void d(String prefix, Throwable throwable) {
        if (DebugFlags.enabled) Log.d("auth" , prefix + throwable.getMessage());
    }
}
