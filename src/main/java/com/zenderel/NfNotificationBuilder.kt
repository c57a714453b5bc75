/*
 * Holds the full setup a notification is built from. Channel info goes to the NfNotificationConfig
 * base, which also owns the tap, broadcast and display settings. The layouts, full-screen options
 * and builder callback are kept here as read-only properties, each set once in the init block.
 */
package com.zenderel

import androidx.core.app.NotificationCompat

/**
 * 通知构建器
 *
 * 封装构建 [androidx.core.app.NotificationCompat.Builder] 所需的完整配置，
 * 涵盖 RemoteViews 与点击事件等设置。
 *
 * @param T [NfNotificationData] 的子类型
 * @param nfSystemData 通道相关的基础系统信息（必填）
 * @param nfRemoteViews64dp 64dp 视图包装器（必填）
 * @param nfAndroid12RemoteViews48dp Android 12 的 48dp 视图包装器（必填）
 * @param remoteViewsBasic 基础态视图包装器（可选）
 * @param remoteViewsExpanded 展开态视图包装器（可选）
 */
open class NfNotificationBuilder<T : NfNotificationData>(
    nfSystemData: NfChannelInfo,
    nfRemoteViews64dp: NfRemoteViewsWrapper<T>,
    nfAndroid12RemoteViews48dp: NfRemoteViewsWrapper<T>,
    remoteViewsBasic: NfRemoteViewsWrapper<T>? = null,
    remoteViewsExpanded: NfRemoteViewsWrapper<T>? = null,
    fullWrapper: LegacyFullIntentWrapper<T>? = null,
    fullIntent: NfFullIntent? = null,
    builderCallback: (NotificationCompat.Builder.() -> Unit)? = null
) : NfNotificationConfig<T>(nfSystemData) {

    /**
     * Lambda with a NotificationCompat.Builder receiver; it is null unless the caller passes one.
     */
    val builderCallback: (NotificationCompat.Builder.() -> Unit)?
    val remoteViews64dp: NfRemoteViewsWrapper<T>
    /**
     * Receives the nfAndroid12RemoteViews48dp argument under a shorter name.
     */
    val remoteViews48dp: NfRemoteViewsWrapper<T>
    /**
     * Optional and null by default, like remoteViewsExpanded, fullWrapper and fullIntent.
     */
    val remoteViewsBasic: NfRemoteViewsWrapper<T>?
    val remoteViewsExpanded: NfRemoteViewsWrapper<T>?
    val fullWrapper: LegacyFullIntentWrapper<T>?
    val fullIntent: NfFullIntent?

    init {
        // Each val declared above has no initializer, so Kotlin requires it to be assigned exactly
        // once here; dropping a line fails to compile.
        this.remoteViews64dp = nfRemoteViews64dp
        this.remoteViews48dp = nfAndroid12RemoteViews48dp
        this.remoteViewsBasic = remoteViewsBasic
        this.remoteViewsExpanded = remoteViewsExpanded
        this.fullWrapper = fullWrapper
        this.fullIntent = fullIntent
        this.builderCallback = builderCallback
    }
}
