/*
 * Shows a one-time dialog asking the user to turn on auto-start, and logs its show and close
 * events with the caller's tracking bundle. Showing it sets the "permission_guide_auto_start_show"
 * flag, which PermissionGuideHelper checks so the dialog is not offered again. Tapping open
 * dismisses it and passes the settings launcher, activity and args to
 * PermissionSettingsHelper.showAutoStartGuide.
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
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.PermissionPrefs
import com.zenderel.permissions.util.PermissionSettingsHelper

class AutoStartGuideDialog : BaseBindingDialog<PermsDialogAutostartPermBinding>() {

    /**
     * 外部传入的埋点参数
     */
    private var args: Bundle? = null

    /**
     * Registered while the fragment is being constructed, because registering after it reaches
     * STARTED throws.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onSettingsResult(it)
    }

    fun setArgs(args: Bundle?) {
        this.args = args
    }

    override fun onShown() {
        PermissionPrefs.putFlag(context, "permission_guide_auto_start_show", true)
        // The message is formatted with the app label from AppIconHelper.
        binding?.permissionDescText?.text = getString(R.string.prems_autostart_txt_content, AppIconHelper.getAppLabel(context))
        EventTracker.logEvent(EventIds.perms_show_auto, args)
    }

    override fun bindListeners() {
        binding?.let { b ->
            b.actionOpenText.setOnClickListener { onOpenClick(it) }
            b.actionCloseLayout.setOnClickListener { onCloseClick(it) }
        }
    }

    override fun createBinding() = PermsDialogAutostartPermBinding.inflate(LayoutInflater.from(context))

    // ------------------------------------------------------------------
    // 事件处理
    // ------------------------------------------------------------------

    private fun onOpenClick(view: View) {
        if (AppIconHelper.isThrottled()) return
        // dismissAllowingStateLoss lets the dismiss go through even after the host's state is
        // saved, instead of throwing.
        dismissAllowingStateLoss()
        PermissionSettingsHelper.showAutoStartGuide(settingsLauncher, requireActivity(), args)
    }

    private fun onSettingsResult(result: ActivityResult) {
        // 设置页返回结果无需处理
    }

    private fun onCloseClick(view: View) {
        // When AppIconHelper.isThrottled() is true, the tap is ignored: nothing is logged and the
        // dialog stays open.
        if (AppIconHelper.isThrottled()) return
        EventTracker.logEvent(EventIds.perms_click_close_auto, args)
        dismissAllowingStateLoss()
    }
}
