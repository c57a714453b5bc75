/*
 * Prompts the user to enable notifications, sends them to system settings, and logs whether
 * notifications ended up enabled. Showing it sets the "permission_guide_notice_show" flag, which
 * PermissionGuideHelper.showPermissionGuide reads so the dialog is offered only once. Tapping open
 * launches settings through settingsLauncher and, shortly after, GuideUsageActivity. When the user
 * comes back, onSettingsResult reads the real notification state, logs allowed or not allowed, and
 * dismisses.
 */
package com.zenderel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.zenderel.gamesdk.R
import com.zenderel.permissions.base.BaseBindingDialog
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.autostart.guide.GuideUsageActivity
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.PermissionPrefs
import com.zenderel.permissions.util.PermissionSettingsHelper
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoticeGuideDialog : BaseBindingDialog<PermsDialogNoticePermBinding>() {

    /**
     * 外部传入的埋点参数
     */
    private var args: Bundle? = null

    /**
     * Created during construction so the launcher exists before the fragment starts; registering
     * later throws.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onSettingsResult(it)
    }

    fun setArgs(args: Bundle?) {
        this.args = args
    }

    /**
     * Read by the delayed coroutine in onOpenClick.
     */
    fun getArgs(): Bundle? {
        return args
    }

    override fun onShown() {
        PermissionPrefs.putFlag(context, "permission_guide_notice_show", true)
        EventTracker.logEvent(EventIds.perms_show_notifiy, args)
    }

    override fun bindListeners() {
        binding?.let { b ->
            b.actionOpenText.setText(R.string.prems_notify_perm_btn_go_open)
            val appName = AppIconHelper.getAppLabel(context)
            b.permissionNameText.text = getString(R.string.prems_notify_perm_title, appName)
            b.permissionDescText.text = getString(R.string.prems_notify_perm_txt, appName)
            b.actionOpenText.setOnClickListener { onOpenClick(it) }
            b.actionCloseLayout.setOnClickListener { onCloseClick(it) }
        }
    }

    override fun createBinding() = PermsDialogNoticePermBinding.inflate(LayoutInflater.from(context))

    // ------------------------------------------------------------------
    // 事件处理
    // ------------------------------------------------------------------

    private fun onOpenClick(view: View) {
        if (AppIconHelper.isThrottled()) return
        EventTracker.logEvent(EventIds.perms_click_notifiy, args)
        val ctx = requireContext()
        // If the notification settings intent cannot be launched, for example when no activity
        // handles it, any Throwable falls back to the app details screen; a failure there is not
        // caught.
        try {
            settingsLauncher.launch(PermissionSettingsHelper.notificationSettingsIntent(ctx))
        } catch (e: Throwable) {
            settingsLauncher.launch(PermissionSettingsHelper.appDetailsIntent(ctx))
        }
        // The application context stays valid after this dialog and its activity are gone, so the
        // delayed launch uses it.
        val appCtx = ctx.applicationContext
        // 稍后在设置页上方展示使用引导
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                GuideUsageActivity.launch(appCtx, 0, getArgs())
            }
        }
    }

    private fun onSettingsResult(result: ActivityResult) {
        val ctx = requireContext()
        // The ActivityResult is ignored; the logged outcome comes only from the notification state
        // read back here.
        val isActuallyEnabled = PermissionSettingsHelper.notificationsFullyEnabled(ctx)
        val eventId = if (isActuallyEnabled) {
            EventIds.perms_notifiy_is_allowed
        } else {
            EventIds.perms_notifiy_is_not_allowed
        }

        EventTracker.logEvent(eventId, args)
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        if (AppIconHelper.isThrottled()) return
        dismissAllowingStateLoss()
        EventTracker.logEvent(EventIds.perms_click_close_notifiy, args)
    }
}
