/*
 * Shows or sends system notifications from a prepared builder on coroutines, so both methods
 * return before the notification work finishes. showNotification hands its result to the callback
 * on the main dispatcher, while sendPushStyle tags the builder, dispatches it on the IO
 * dispatcher, and then records and reports the push.
 */
package com.zenderel.gamesdk.nofitication

import android.app.Notification
import android.content.Context
import android.util.Log
import com.zenderel.NoOpListener
import com.zenderel.NotificationLauncherFactory
import com.zenderel.NfNotificationBuilder
import com.zenderel.PushTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 根据配置样式展示系统通知.
 */
object PushStyleNotifier {

    fun showNotification(ctx: Context, e: NfNotificationBuilder<NoOpListener>?, callBack: (Notification?) -> Unit) {
        // A null builder reaches the callback at once with null, on the caller's thread.
        if (e == null) {
            callBack.invoke(null)
        } else {
            // A fresh MainScope is made per call and not kept, so the callback runs on the main
            // thread and nothing here cancels the job.
            MainScope().launch {
                callBack.invoke(NotificationLauncherFactory.showNotification(ctx, e, NoOpListener()))
            }
        }
    }

    /**
     * 发送通知.[返回值 :Boolean 发送任务启动成功为true,否则为false]
     */
    fun sendPushStyle(context: Context, pushId: Long, isHttpRequest: Boolean, isSpreadPush: Boolean, e: NfNotificationBuilder<NoOpListener>?): Boolean {
        return if (e == null) {
            Log.e("PushStyle", "Notification is NULL!")
            false
        } else try {
            MainScope().launch(Dispatchers.IO) {
                try {
                    // The tag is set on the builder before dispatch so the dispatched notification
                    // carries it.
                    val tag = NotificationImageLoader.buildNotificationTag(pushId, isHttpRequest, isSpreadPush)
                    e.pushTag = tag
                    NotificationLauncherFactory.dispatchNotification(context, e, NoOpListener())
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // A failed tag or dispatch ends the coroutine early, so pushes that were not
                    // sent are never recorded or reported.
                    return@launch
                }
                try {
                    val notificationPermissionDenied = 71000000
                    // Recording and reporting skip the resident notification (notify id 71000000,
                    // push id -1000).
                    if (notificationPermissionDenied != e.systemData.notifyId && pushId != -1000L) {
                        NotificationImageLoader.recordPush(pushId)
                        PushTracker.reportPushShow(context, pushId)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // True only means the coroutine was launched; a dispatch failure inside it still
            // leaves this result true.
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }
}
