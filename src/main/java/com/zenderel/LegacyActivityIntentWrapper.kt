package com.zenderel

import android.app.Activity
import android.content.Intent

/**
 * Activity 导航包装器
 *
 * 通过此接口提供 Activity 导航所需的参数（class、requestCode）并配置 Intent。
 * 所有方法均为 suspend。
 *
 * @param T [NfNotificationData] 的子类型
 * @deprecated 使用 NfActivityIntentWrapper 替代
 */
@Deprecated("Use NfActivityIntentWrapper")
interface LegacyActivityIntentWrapper<T : NfNotificationData> {

    /**
     * 获取 Intent 启动的 Activity Class
     *
     * @param data 通知数据
     * @return Activity Class
     */
    suspend fun getActivityClass(data: T): Class<out Activity>

    /**
     * 获取 Intent 的 requestCode
     *
     * @param data 通知数据
     * @return requestCode
     */
    suspend fun getActivityRequestCode(data: T): Int

    /**
     * 配置用于启动 Activity 的 Intent
     *
     * @param data 通知数据
     * @param intent 目标意图
     */
    suspend fun launchActivity(data: T, intent: Intent)
}
