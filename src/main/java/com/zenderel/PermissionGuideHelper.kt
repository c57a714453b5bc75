/*
 * Decides which permission guide dialog to show: the notification guide first, and the auto-start
 * guide only when the notification one is skipped. The choice rests on the show-once flags the
 * dialogs write in onShown, the "auto_start_switch" flag written by ConfirmDialog, and the live
 * notification state from PermissionSettingsHelper. One instance of each dialog is kept in this
 * object and reused.
 */
package com.zenderel

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.zenderel.permissions.util.PermissionPrefs
import com.zenderel.permissions.util.PermissionSettingsHelper

object PermissionGuideHelper {

    /**
     * Created on first need and then reused, with fresh args set before every show.
     */
    private var autoStartFragment: AutoStartGuideDialog? = null
    private var noticeFragment: NoticeGuideDialog? = null

    /**
     * 引导开关，默认开启
     */
    private var guideEnabled = true

    fun isGuideEnabled(): Boolean {
        return guideEnabled
    }

    /**
     * 显示通知权限引导弹窗
     *
     * 规则：未显示过且通知服务未启用才显示，否则转为尝试显示自启动引导弹窗。
     *
     * @param context 上下文
     * @param data 埋点参数，传给弹窗使用（支持 null）
     * @param fm FragmentManager
     */
    fun showPermissionGuide(
        context: Context?,
        data: Bundle?,
        fm: FragmentManager,
    ) {
        val noticeShow = PermissionPrefs.getFlag(context, "permission_guide_notice_show")

        // Example: on the first call with notifications off, the notice flag is false, so the
        // notice dialog shows. Once it has been shown, or when notifications are fully enabled,
        // the call falls through to the auto-start check.
        if (!noticeShow && !PermissionSettingsHelper.notificationsFullyEnabled(context)) {
            if (noticeFragment == null) noticeFragment = NoticeGuideDialog()
            noticeFragment!!.setArgs(data)
            noticeFragment!!.show(fm)
        } else {
            showAutoStartGuide(context, data, fm)
        }
    }

    /**
     * 展示自启动引导弹窗
     *
     * 规则：未显示过、用户未开启自启动开关且设备支持自启动设置才显示。
     *
     * @param context 上下文
     * @param data 埋点参数，传给弹窗使用（支持 null）
     * @param fm FragmentManager
     */
    private fun showAutoStartGuide(
        context: Context?,
        data: Bundle?,
        fm: FragmentManager,
    ) {
        val isShown = PermissionPrefs.getFlag(context, "permission_guide_auto_start_show")

        // Example: flag set, nothing shows; flag unset and switch on, nothing shows; flag unset,
        // switch off and an unsupported device, the next check returns.
        if (!isShown && !isAutoStartEnabled(context)) {
            if (!PermissionSettingsHelper.isAutoStartSupported(context)) {
                return
            }
            if (autoStartFragment == null) autoStartFragment = AutoStartGuideDialog()
            autoStartFragment!!.setArgs(data)
            autoStartFragment!!.show(fm)
        }
    }

    /**
     * 检查用户是否已开启自启动开关
     * 读取本模块自己保存的状态，而非直接读系统 API
     */
    fun isAutoStartEnabled(context: Context?): Boolean {
        // True only after ConfirmDialog's yes button has written true; its no button writes false.
        return PermissionPrefs.getFlag(context, "auto_start_switch")
    }

    /**
     * 检查通知服务是否已启用
     */
    fun isNotificationEnabled(context: Context?): Boolean {
        return PermissionSettingsHelper.notificationsFullyEnabled(context)
    }

}
