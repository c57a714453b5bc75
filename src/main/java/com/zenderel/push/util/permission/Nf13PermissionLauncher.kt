/*
 * Requests the POST_NOTIFICATIONS runtime permission. It reports whether the permission was
 * granted and whether the system would show a rationale. Each constructor registers a
 * RequestPermission contract with its host, so an instance must be created before that host
 * reaches STARTED. launch stores the callback, and the registered result lambda reads it later.
 * Below API 33 no request is made and the callback gets false, false at once.
 */
package com.zenderel.push.util.permission

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

class Nf13PermissionLauncher {
    /**
     * Set by launch and read by the result lambda. A second launch replaces it, so only the most
     * recent callback hears a result.
     */
    private var mCallBack: CallBack? = null

    private val notification13PermissionLauncher: ActivityResultLauncher<String>

    constructor(activity: ComponentActivity) {
        notification13PermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (activity.isFinishing || activity.isDestroyed) return@registerForActivityResult
            // Read after the dialog closes. False together with a denial can mean the user asked
            // not to be prompted again.
            val shouldShowRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
            mCallBack?.onResult(isGranted, shouldShowRationale)
        }
    }

    constructor(fragment: Fragment) {
        notification13PermissionLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            val activity = fragment.activity ?: return@registerForActivityResult
            if (activity.isFinishing || activity.isDestroyed) return@registerForActivityResult
            val shouldShowRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
            mCallBack?.onResult(isGranted, shouldShowRationale)
        }
    }

    fun launch(callBack: CallBack?) {
        // POST_NOTIFICATIONS is a runtime permission from API 33. Below that level the callback is
        // answered synchronously and the launcher is never used.
        if (Build.VERSION.SDK_INT >= 33) {
            mCallBack = callBack
            notification13PermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            callBack?.onResult(false, false)
        }
    }

    interface CallBack {
        fun onResult(isGranted: Boolean, shouldShowRationale: Boolean)
    }
}
