package com.zenderel

/**
 * 通知数据标记接口
 *
 * 所有需要通过 Notification 展示的数据类都应实现此接口，用于标识可用于 Notification 展示的数据模型。
 */
interface NfNotificationData
