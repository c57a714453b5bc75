/*
 * Tells whether one runtime permission is currently denied to the app.
 */
package com.syvitia.wrapper.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionsChecker {

    public static boolean lacksPermissions(Context context, String permission) {
        // Only PERMISSION_DENIED yields true; a granted result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
