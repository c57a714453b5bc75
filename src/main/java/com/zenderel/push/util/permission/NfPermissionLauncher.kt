/*
 * Combines the runtime permission request with a visit to the app's notification settings and ends
 * with one answer on whether notifications can be shown. On API 33 and above it first asks for
 * POST_NOTIFICATIONS and passes that raw result to on13Permission. It opens settings only if the
 * permission is denied. Below 33 it goes straight to settings, and on13Permission is never called.
 */
package com.zenderel.push.util.permission

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.zenderel.NotificationLauncherFactory

class NfPermissionLauncher {
    private val nf13PermissionLauncher: Nf13PermissionLauncher
    private val nfPermissionSettingsLauncher: NfPermissionSettingsLauncher

    constructor(activity: ComponentActivity) {
        nf13PermissionLauncher = NotificationLauncherFactory.createPermissionLauncher(activity)
        nfPermissionSettingsLauncher = NotificationLauncherFactory.createSettingsLauncher(activity)
    }

    constructor(fragment: Fragment) {
        nf13PermissionLauncher = NotificationLauncherFactory.createPermissionLauncherForFragment(fragment)
        nfPermissionSettingsLauncher = NotificationLauncherFactory.createSettingsLauncherForFragment(fragment)
    }

    fun launch(callBack: CallBack?) {
        if (Build.VERSION.SDK_INT >= 33) {
            nf13PermissionLauncher.launch(object : Nf13PermissionLauncher.CallBack {
                override fun onResult(isGranted: Boolean, shouldShowRationale: Boolean) {
                    callBack?.on13Permission(isGranted, shouldShowRationale)
                    // When a permission result arrives, onGranted always follows on13Permission.
                    if (isGranted) {
                        callBack?.onGranted(true)
                    } else {
                        // After a denial, onGranted reports the state read on return from
                        // settings, not the dialog's answer.
                        nfPermissionSettingsLauncher.launch { isEnabled: Boolean -> callBack?.onGranted(isEnabled) }
                    }
                }
            })
        } else {
            nfPermissionSettingsLauncher.launch { isEnabled: Boolean -> callBack?.onGranted(isEnabled) }
        }
    }

    interface CallBack {
        fun on13Permission(isGranted: Boolean, shouldShowRationale: Boolean)
        fun onGranted(isGranted: Boolean)
    }
}
