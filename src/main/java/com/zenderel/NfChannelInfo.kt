package com.zenderel

/**
 * 通知的基础系统信息
 *
 * @param notifyId 通知 ID
 * @param channelId 通道标识，用于区分不同用途的通知
 * @param smallIcon 通知小图标资源
 */
class NfChannelInfo(val notifyId: Int, val channelId: String, val smallIcon: Int) {
}
