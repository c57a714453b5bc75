/*
 * Opens the system notification settings screen for this app. When the user returns, it reports
 * whether notifications are enabled, as judged by NfPermissionUtils.checkNotification. The
 * constructor registers a StartActivityForResult contract with the host. launch stores the
 * callback and then starts the settings intent. The result lambda ignores the returned result code
 * and data and reads the live notification state instead.
 */
package com.zenderel.push.util.permission

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class NfPermissionSettingsLauncher {
    private val context: Context
    /**
     * Replaced on each launch. The result lambda invokes only the latest one.
     */
    private var mCallBack: ((Boolean) -> Unit)? = null
    private val startNotificationSettingsForResult: ActivityResultLauncher<Intent>

    constructor(activity: ComponentActivity) {
        context = activity.applicationContext
        startNotificationSettingsForResult = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (activity.isFinishing || activity.isDestroyed) return@registerForActivityResult
            val notification = NfPermissionUtils.checkNotification(context)
            mCallBack?.invoke(notification)
        }
    }

    constructor(fragment: Fragment) {
        // requireContext throws if the fragment is not attached, so this constructor needs an
        // attached fragment.
        context = fragment.requireContext().applicationContext
        startNotificationSettingsForResult = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A fragment that is being removed or is detached skips the check, so the callback is
            // never called.
            if (fragment.isRemoving || fragment.isDetached) return@registerForActivityResult
            val notification = NfPermissionUtils.checkNotification(context)
            mCallBack?.invoke(notification)
        }
    }

    fun launch(callBack: ((Boolean) -> Unit)?) {
        mCallBack = callBack
        startNotificationSettingsForResult.launch(
            NfPermissionUtils.appNotificationSettingsIntent(context)
        )
    }
}
