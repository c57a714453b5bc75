package com.zenderel

import android.app.Activity
import android.content.Intent

/**
 * 全屏通知 Intent 包装器
 *
 * @param T [NfNotificationData] 的子类型
 * @deprecated 使用 NfFullIntentWrapper 替代
 */
@Deprecated("Use NfFullIntentWrapper")
interface LegacyFullIntentWrapper<T : NfNotificationData> {
    /**
     * 获取启动全屏 Activity 的 Class
     */
    suspend fun getFullActivityClass(data: T): Class<out Activity>

    /**
     * Full Intent 的 requestCode
     */
    suspend fun getFullRequestCode(data: T): Int

    /**
     * 配置用于启动全屏 Activity 的 Intent
     */
    suspend fun launchFullActivity(data: T, intent: Intent)
}
