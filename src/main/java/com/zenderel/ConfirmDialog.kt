/*
 * Asks the user to confirm whether auto-start is switched on, and plays an app-icon animation
 * while shown. Yes writes true and no writes false to the "auto_start_switch" flag that
 * PermissionGuideHelper.isAutoStartEnabled reads. Each button then posts that boolean as
 * "permission_switch" to the parent FragmentManager under "permission_user_check_request_key", and
 * dismisses. The back key only logs a close event and touches neither the flag nor the result.
 */
package com.zenderel

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.zenderel.permissions.base.BaseBindingDialog
import com.zenderel.permissions.base.supplier.EventIds
import com.zenderel.permissions.util.AppIconHelper
import com.zenderel.permissions.util.EventTracker
import com.zenderel.permissions.util.PermissionPrefs

/**
 * 确认权限开关弹窗。
 */
class ConfirmDialog : BaseBindingDialog<PermsDialogPermUserCheckBinding>() {

    /**
     * 外部传入的埋点参数。
     */
    private var args: Bundle? = null

    /**
     * 图标动画加载返回的 Bitmap。
     */
    private var lottieBitmap: Bitmap? = null

    fun setArgs(args: Bundle?) {
        this.args = args
    }

    override fun onShown() {
        EventTracker.logEvent(EventIds.perms_confirm_show_success, args)
        // The animation loads only when both the binding and the context exist; the returned
        // bitmap is kept in lottieBitmap.
        binding?.let { b ->
            context?.let { ctx ->
                lottieBitmap = AppIconHelper.loadAppIconAnimation(ctx, b.lottieView, 90, 90)
            }
        }
    }

    override fun bindListeners() {
        binding?.let { b ->
            b.yesText.setOnClickListener { onConfirmClick(it) }
            b.noText.setOnClickListener { onCancelClick(it) }
        }
        dialog?.setOnKeyListener { di, keyCode, event -> onKeyDismiss(di, keyCode, event) }
    }

    override fun createBinding() = PermsDialogPermUserCheckBinding.inflate(LayoutInflater.from(context))

    // ------------------------------------------------------------------
    // 事件处理
    // ------------------------------------------------------------------

    private fun onCancelClick(view: View) {
        PermissionPrefs.putFlag(context, "auto_start_switch", false)
        EventTracker.logEvent(EventIds.perms_confirm_click_none, args)
        val data = Bundle()
        data.putBoolean("permission_switch", false)
        sendResult("permission_user_check_request_key", data)
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        PermissionPrefs.putFlag(context, "auto_start_switch", true)
        EventTracker.logEvent(EventIds.perms_confirm_click_open, args)
        val data = Bundle()
        data.putBoolean("permission_switch", true)
        sendResult("permission_user_check_request_key", data)
        dismissAllowingStateLoss()
    }

    private fun onKeyDismiss(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only ACTION_UP is checked because one back press delivers both a down and an up event,
        // which would otherwise log the close twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            EventTracker.logEvent(EventIds.perms_confirm_click_close, args)
        }
        // Returning false leaves the key unconsumed, so the default back handling still cancels
        // the dialog.
        return false
    }

    // ------------------------------------------------------------------
    // 辅助
    // ------------------------------------------------------------------

    private fun sendResult(requestKey: String, bundle: Bundle) {
        // A listener registered on the same FragmentManager under this key receives the bundle
        // once it is started. If no listener is registered yet, the latest bundle for the key is
        // kept until one is.
        parentFragmentManager.setFragmentResult(requestKey, bundle)
    }

    // ------------------------------------------------------------------
    // 动画资源释放
    // ------------------------------------------------------------------

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the animation and dropping its listeners keeps them from running against a
        // destroyed view.
        binding?.lottieView?.run {
            cancelAnimation()
            removeAllAnimatorListeners()
        }
    }

    companion object
}
