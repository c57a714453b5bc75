package com.zenderel

import android.content.Intent

/**
 * 全屏通知静态 Intent
 *
 * 存储一个静态的全屏 Intent。使用 public 构造函数，外部可直接实例化。
 *
 * @param requestCode 请求编码
 * @param intent 目标 Intent
 */
class NfFullIntent(val requestCode: Int, val intent: Intent)
