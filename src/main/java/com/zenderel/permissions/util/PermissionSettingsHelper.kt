/*
 * Builds intents that open device settings screens for auto-start and notification permissions,
 * and runs the guide flow around them. Each auto-start intent builder walks a pair of
 * index-aligned package and activity lists. It returns the first explicit component that
 * checkExportedActivity confirms resolves to an exported activity, and otherwise falls back to a
 * generic settings or app-details screen. showAutoStartGuide picks a branch from the
 * DeviceBrandUtils checks, launches a settings intent or a guide activity or both, logs events
 * through EventTracker, then shows ConfirmDialog. The object also caches the brand check in
 * autoStartSupported and records the branch label in romName.
 */
package com.zenderel.permissions.util

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zenderel.ConfirmDialog
import com.zenderel.permissions.autostart.HWAutoStartGuideActivity
import com.zenderel.permissions.autostart.OppoAutoStartGuideActivity
import com.zenderel.permissions.autostart.OtherAutoStartGuideActivity
import com.zenderel.permissions.base.supplier.EventIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

object PermissionSettingsHelper {
    /**
     * Tries the indices of vivoPackageNames and vivoActivityNames in order, so both lists must
     * stay the same length. For example, if index 0 does not resolve but index 1 does, the intent
     * for index 1 is returned. If no index resolves, the general settings screen is returned.
     */
    private fun vivoAutoStartIntent(context: Context): Intent {
        for (i in 0 until vivoPackageNames.size) {
            val componentName = ComponentName(
                vivoPackageNames[i],
                vivoActivityNames[i]
            )
            val intent = Intent()
            intent.component = componentName
            // The action is set to the candidate package name itself, and the extra carries this
            // app's package name. Both are part of the intent that gets resolved and later
            // launched.
            intent.action = vivoPackageNames[i]
            intent.putExtra("packagename", context.packageName)
            if (checkExportedActivity(context, intent) != null) {
                return intent
            }
        }
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * Acts as a yes/no test by returning the same intent or null. Another app's activity can only
     * be started from here if it is exported, so a match that is not exported is rejected just
     * like no match. The log line tells the two cases apart.
     */
    private fun checkExportedActivity(context: Context, intent: Intent): Intent? {
        val activityInfo = intent.resolveActivityInfo(context.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
        if (activityInfo != null && activityInfo.exported) {
            return intent
        } else {
            Log.d("prems",activityInfo?.run {
                "has activity but not exported"
            }?: "no activity matched")
        }
        return null
    }

    /**
     * Follows the same first-exported-match pattern as the vivo builder, but currently has only
     * one candidate pair before the settings fallback.
     */
    private fun miuiAutoStartIntent(context: Context): Intent {
        for (i in 0 until miuiPackageNames.size) {
            val componentName = ComponentName(
                miuiPackageNames[i],
                miuiActivityNames[i]
            )
            val intent = Intent()
            intent.component = componentName
            if (checkExportedActivity(context, intent) != null) {
                return intent
            }
        }
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * Chooses the intent shape by API level: 26 and up uses the platform extra key, 21 to 25 uses
     * the string extras "app_package" and "app_uid", and anything lower gets the app-details
     * screen.
     */
    fun notificationSettingsIntent(context: Context): Intent {
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.0
            if (DeviceBrandUtils.isXiaomiOrRedmi()) {
                // 小米设置通知管理
                val componentName = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$NotificationFilterActivity"
                )
                // This component is used only if it resolves to an exported activity; otherwise
                // control falls through to the generic intent below.
                val intent = Intent()
                intent.component = componentName
                intent.putExtra("packageName", context.packageName)
                intent.putExtra("appName", context.applicationInfo.loadLabel(context.packageManager))
                if (checkExportedActivity(context, intent) != null) {
                    return intent
                }
            }
            return Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", context.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
            }
        } else {
            // android 4.4
            return appDetailsIntent(context);
        }
    }

    /**
     * Every path ends by logging perms_click_auto and trying to show ConfirmDialog, whether or not
     * a guide could be shown.
     */
    fun showAutoStartGuide(
        launcher: ActivityResultLauncher<Intent>,
        activity: FragmentActivity,
        args: Bundle?
    ) {
        try {
            // An exception thrown inside this try, including the one from the final else branch,
            // skips the rest of the branches and logs perms_guide_show_none.
            if (DeviceBrandUtils.isXiaomiOrRedmi()) {
                romName = "MI"
                try {
                    launcher.launch(miuiAutoStartIntent(activity))
                } catch (e: Exception) {
                    // If launching the device-specific intent throws, the app-details screen is
                    // launched instead. If that also throws, the outer catch handles it.
                    launcher.launch(appDetailsIntent(activity))
                }
                // The guide activity starts 200 ms after the settings launch, in lifecycleScope,
                // so the delayed start is cancelled if the activity is destroyed first.
                activity.lifecycleScope.launch {
                    delay(200)
                    OtherAutoStartGuideActivity.launch(activity, args)
                }
            } else if (DeviceBrandUtils.isHuaweiOrHonor()) {
                romName = "HUAWEI"
                // This branch starts only the guide activity; the launcher is not used here.
                HWAutoStartGuideActivity.launch(activity, args)
            } else if (DeviceBrandUtils.isVivo()) {
                romName = "VIVO"
                try {
                    launcher.launch(vivoAutoStartIntent(activity))
                } catch (e: Exception) {
                    launcher.launch(appDetailsIntent(activity))
                }
                activity.lifecycleScope.launch {
                    delay(200)
                    OtherAutoStartGuideActivity.launch(activity, args)
                }
            } else if (DeviceBrandUtils.isOppo()) {
                romName = "OPPO"
                // The guide is started directly with startActivity, without the launcher and
                // without args.
                activity.startActivity(
                    Intent(
                        activity,
                        OppoAutoStartGuideActivity::class.java
                    )
                )
            } else {
                // Raised deliberately so that unsupported brands reach the catch below and log the
                // "none" event.
                throw Exception()
            }
        } catch (e: Throwable) {
            EventTracker.logEvent(EventIds.perms_guide_show_none, args)
        }
        EventTracker.logEvent(EventIds.perms_click_auto, args)
        try {
            // Any failure to show the dialog, for example from the fragment manager, is caught and
            // logged as perms_confirm_show_none.
            ConfirmDialog().apply { setArgs(args) }.show(activity.supportFragmentManager, "check")
        } catch (e: Throwable) {
            EventTracker.logEvent(EventIds.perms_confirm_show_none, args)
        }
    }

    /**
     * null until isAutoStartSupported first runs; after that it holds that first result for the
     * lifetime of the object.
     */
    private var autoStartSupported: Boolean? = null

    /**
     * The result depends only on the four brand checks, and the context is not read. The first
     * call computes and stores the result, and later calls return the cached value.
     */
    fun isAutoStartSupported(context: Context?): Boolean {
        return autoStartSupported ?: run {
            (DeviceBrandUtils.isXiaomiOrRedmi() || DeviceBrandUtils.isVivo() || DeviceBrandUtils.isOppo() || DeviceBrandUtils.isHuaweiOrHonor()).also { autoStartSupported = it }
        }
    }

    /**
     * Returns true only when the app-level switch is on and, on API 26 and up, no channel has
     * IMPORTANCE_NONE. An empty channel list counts as enabled, because none() on an empty list is
     * true. A null context, or an exception while reading the channels, gives false.
     */
    fun notificationsFullyEnabled(context: Context?): Boolean {
        // 系统通知总开关
        return if (context == null) {
            false
        } else {
            val notificationManager = NotificationManagerCompat.from(context)
            if (notificationManager.areNotificationsEnabled()) {
                // 渠道通知开关
                notificationManager.run {
                    if (Build.VERSION.SDK_INT >= 26) {
                        try {
                            notificationChannels.none {
                                it.importance == NotificationManager.IMPORTANCE_NONE
                            }
                        } catch (e: Exception) {
                            false
                        }
                    } else true
                }
            } else false
        }
    }

    /**
     * Set by showAutoStartGuide to the label of the supported branch it took; it stays empty until
     * then.
     */
    private var romName = ""

    /**
     * Picks the security-center package only for the xiaomi/redmi check below API 23 (M), and the
     * settings package otherwise. Any exception from the kill call is printed and swallowed, so
     * the caller gets no signal either way.
     */
    fun killSettingsBackground(context: Context) {
        val pkg = kotlin.run {
            if (DeviceBrandUtils.isXiaomiOrRedmi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                "com.miui.securitycenter"
            } else {
                "com.android.settings"
            }
        }
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        try {
            activityManager.killBackgroundProcesses(pkg)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Paired by index with miuiActivityNames; the two lists must stay the same length.
     */
    private val miuiPackageNames = arrayListOf(
        "com.miui.securitycenter"
    )
    private val miuiActivityNames = arrayListOf(
        "com.miui.permcenter.autostart.AutoStartManagementActivity"
    )

    /**
     * Index-aligned with huaweiActivityNames. Package names repeat because each entry pairs with a
     * different activity at the same index.
     */
    private val huaweiPackageNames = arrayListOf(
        "com.hihonor.systemmanager", "com.hihonor.systemmanager",
        "com.huawei.systemmanager", "com.huawei.systemmanager"
    )

    private val huaweiActivityNames = arrayListOf(
        "com.hihonor.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
        "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
    )

    /**
     * If the lowercased manufacturer contains "honor", the loop checks indices 0 to 3; otherwise
     * it starts at 1 and checks 1 to 3. The first exported match wins, and the general settings
     * screen is the fallback.
     */
    fun huaweiAutoStartIntent(context: Context): Intent {
        // Locale.ROOT keeps the lowercase conversion independent of the device locale, so the
        // substring test behaves the same in every language setting.
        if (Build.MANUFACTURER.lowercase(Locale.ROOT).contains("honor")) {
            for (i in 0 until huaweiActivityNames.size) {
                val componentName = ComponentName(huaweiPackageNames[i], huaweiActivityNames[i])
                val intent = Intent()
                intent.component = componentName
                if (checkExportedActivity(context, intent) != null) {
                    return intent
                }
            }
        } else {
            // 非荣耀机型跳过第一个荣耀专用入口
            for (i in 1 until huaweiActivityNames.size) {
                val componentName = ComponentName(huaweiPackageNames[i], huaweiActivityNames[i])
                val intent = Intent()
                intent.component = componentName
                if (checkExportedActivity(context, intent) != null) {
                    return intent
                }
            }
        }
        return Intent(Settings.ACTION_SETTINGS)
    }

    /**
     * Four packages aligned with the four entries of vivoPackageNames' partner list; the last
     * three share one package with different activities.
     */
    private val vivoPackageNames = arrayListOf(
        "com.vivo.permissionmanager",
        "com.iqoo.secure",
        "com.iqoo.secure",
        "com.iqoo.secure",
        )

    private val vivoActivityNames = arrayListOf(
        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
        "com.iqoo.secure.safeguard.SoftPermissionDetailActivity",
        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity",
        "com.iqoo.secure.MainActivity"
    )

    /**
     * Five entries, aligned by index with the five in oppoActivityNames.
     */
    private val oppoPackageNames = arrayListOf(
        //启动管理权限
        "com.coloros.safecenter", "com.coloros.safecenter",
        "com.oppo.safe",
        "com.coloros.oppoguardelf",
        "com.coloros.safecenter",)

    private val oppoActivityNames = arrayListOf(
        "com.coloros.safecenter.startupapp.StartupAppListActivity",
        "com.coloros.safecenter.permission.startup.StartupAppListActivity",
        "com.oppo.safe.permission.startup.StartupAppListActivity",
        "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
        "com.coloros.privacypermissionsentry.PermissionTopActivity")

    /**
     * Unlike the other builders, the fallback here is this app's details screen, marked
     * FLAG_ACTIVITY_NEW_TASK, rather than the general settings screen.
     */
    fun oppoAutoStartIntent(context: Context): Intent {
        for (index in 0 until oppoPackageNames.size) {
            val componentName = ComponentName(oppoPackageNames[index], oppoActivityNames[index])
            val intent = Intent()
            intent.component = componentName
            if (checkExportedActivity(context, intent) != null) {
                return intent
            }
        }
        return Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", context.packageName, null)
        }
    }

    /**
     * Builds a "package:<name>" data URI for this app. No task flag is added, so the caller's
     * context decides how the screen is launched.
     */
    fun appDetailsIntent(context: Context): Intent {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:" + context.packageName)
        return intent
    }
}
