/*
 * Queues runnables onto the main thread through one shared main-looper Handler.
 */
package com.jalvator.ads.ad

import android.os.Handler
import android.os.Looper

val handler = Handler(Looper.getMainLooper())

fun runOnUiThread(runnable: Runnable) {
    handler.post(runnable)
}
