package com.zenderel

import android.content.Intent

/**
 * Activity 导航静态意图
 *
 * 存储一个静态的 Intent，用于通知点击后导航到 Activity。
 *
 * @param requestCode 区分多个 PendingIntent 的 requestCode
 * @param intent 目标意图
 */
class NfActivityIntent(val requestCode: Int, val intent: Intent)
