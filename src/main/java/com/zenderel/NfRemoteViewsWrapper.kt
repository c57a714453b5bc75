package com.zenderel

import android.widget.RemoteViews

/**
 * RemoteViews 包装接口
 *
 * 通过此接口定义 RemoteViews 的视图数据和布局 ID，绑定与布局方法均为 suspend。
 *
 * @param T [NfNotificationData] 的子类型
 */
interface NfRemoteViewsWrapper<T : NfNotificationData> {

    /**
     * 获取自定义布局中相关的 View ID 列表
     */
    fun getViewIds(): List<Int>?

    /**
     * 配置 RemoteViews
     *
     * @param data 通知数据
     * @param remoteViews 待配置的 RemoteViews 实例
     */
    suspend fun bindRemoteViews(data: T, remoteViews: RemoteViews)

    /**
     * 返回当前自定义样式 RemoteViews 的布局 ID
     */
    suspend fun getLayoutId(data: T): Int
}
