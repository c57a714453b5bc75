package com.zenderel

import android.content.Intent

/**
 * 广播 Intent 包装器
 *
 * @param T [NfNotificationData] 的子类型
 * @deprecated 使用 NfBroadcastIntent 替代
 */
@Deprecated("Use NfBroadcastIntent")
interface LegacyBroadcastIntent<T : NfNotificationData> {
    /**
     * 返回请求编码
     */
    suspend fun getBroadcastRequestCode(data: T): Int?

    /**
     * 获取接收这个意图的 Action 名称
     *
     * @param data 通知数据
     * @return Action
     */
    suspend fun getBroadcastAction(data: T): String?

    /**
     * 配置广播 Intent
     *
     * @param data 通知数据
     * @param intent 目标 Intent
     */
    suspend fun sendBroadcast(data: T, intent: Intent)
}
