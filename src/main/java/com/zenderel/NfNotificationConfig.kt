package com.zenderel

/**
 * 通知配置基类
 *
 * 封装构建通知所需的通用配置，包括通道信息、Intent 包装器等。业务层通常使用其子类 [NfNotificationBuilder]
 * 进行构建。
 *
 * @param T [NfNotificationData] 的子类型，与回调中传入的通知数据类型一致
 * @param nfSystemData 通道相关的基础系统信息（必填）
 */
abstract class NfNotificationConfig<T : NfNotificationData>(nfSystemData: NfChannelInfo) {

    val systemData: NfChannelInfo = nfSystemData

    /** 是否启用通知（默认 true） */
    var isEnabled: Boolean = true
        /**
         * isEnabled and priority have private setters, and no code in this class assigns them.
         * Every instance therefore keeps true and 2.
         */
        private set

    /** 通知优先级（默认 2） */
    var priority: Int = 2
        private set

    /** 是否静默模式 */
    var isSilent: Boolean = false

    /** 通知是否常驻 */
    var isOngoing: Boolean = false

    /** 通知分组，null 时每条通知单独一组 */
    var group: String? = null

    /** 点击后是否自动清除 */
    var isAutoCancel: Boolean = true

    /** 是否关闭 Android 12 起的悬浮通知视图 */
    var isHeadsUpDisabled: Boolean = false

    var broadcastWrapper: LegacyBroadcastIntent<T>? = null
        private set

    var broadcastIntent: NfEmptyMarker? = null
        private set

    var extraBroadcastWrapper: LegacyBroadcastIntent<T>? = null
        private set

    var extraBroadcastIntent: NfEmptyMarker? = null
        private set

    // ---------- 内部状态 ----------

    var pushTag: String? = null

    var contentTitle: String? = null
        private set

    /** Activity 导航包装器 */
    var activityWrapper: LegacyActivityIntentWrapper<T>? = null
        private set

    /** Activity 导航静态 Intent */
    var activityIntent: NfActivityIntent? = null
}
