/*
 * Flags for building a PendingIntent: FLAG_IMMUTABLE from API 31 on, where a mutability flag is
 * required, and otherwise 0.
 */
package com.zenderel;

import android.os.Build;

public final class PendingIntentFlags {

    public static final int pendingIntentFlags;

    static {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 31) {
            flags = 0x04000000;//PendingIntent.FLAG_IMMUTABLE
        }
        pendingIntentFlags = flags;
    }
}
