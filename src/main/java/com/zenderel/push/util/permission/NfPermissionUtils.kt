/*
 * Builds intents for this app's details screen and its notification settings screen. It also
 * decides whether notifications are effectively on. checkNotification requires the app-wide switch
 * to be on and no channel to be set to IMPORTANCE_NONE, so a single blocked channel counts as
 * disabled. checkIntent resolves an intent to a default activity and returns the intent only when
 * that activity is exported; otherwise it logs why.
 */
package com.zenderel.push.util.permission

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat

object NfPermissionUtils {

    fun intentOpenAppSettings(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package: scheme points the details screen at this app's own package.
        intent.data = Uri.parse("package:" + context.packageName)
        return intent
    }

    fun appNotificationSettingsIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // The notification settings screen takes the target package from EXTRA_APP_PACKAGE rather
        // than from the intent data.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        return intent
    }

    fun checkNotification(
        context: Context?
    ): Boolean {
        // A null context counts as disabled instead of failing.
        if (context == null) return false
        val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)

        if (manager.areNotificationsEnabled()) {
            try {
                val channels: List<NotificationChannel> = manager.notificationChannels
                // With no channels the loop does nothing and the result is true, as on devices
                // below API 26 where channels do not exist.
                for (channel in channels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE
                    ) {
                        return false
                    }
                }
                return true
            } catch (ingore: Exception) {
            }
        }
        // Reached when notifications are off app-wide or when reading the channels threw. Both
        // cases count as disabled.
        return false
    }

    private fun checkIntent(context: Context, intent: Intent): Intent? {
        // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the same
        // rule startActivity applies.
        val ri: ActivityInfo? = intent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        if (ri == null || !ri.exported) {
            Log.d("prems", if (ri == null) "no activity matched" else "has activity but not exported")
            return null
        } else {
            return intent
        }
    }
}
