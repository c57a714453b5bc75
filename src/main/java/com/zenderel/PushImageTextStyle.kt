/*
 * Posts a push notification with an image, a title and a content text, driven by the rule settings
 * of a push strategy. showPushImageText validates its inputs and starts an image load. The load
 * callback passes the bitmap to showNotification, which builds the notification and sends it
 * through PushStyleNotifier. buildNotification creates three sized layouts that all share
 * bindViews, so every size shows the same image and texts. When PushDelegate resolves no intent
 * for the jump link, a null builder reaches the notifier.
 */
package com.zenderel

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import com.zenderel.gamesdk.PushSdk
import com.zenderel.gamesdk.R
import com.zenderel.gamesdk.nofitication.GameRemoteViews
import com.zenderel.gamesdk.nofitication.NotificationImageLoader
import com.zenderel.gamesdk.nofitication.PushDelegate
import com.zenderel.gamesdk.nofitication.PushStyleNotifier
import com.zenderel.gamesdk.nofitication.data.PushLink
import com.zenderel.gamesdk.nofitication.data.PushStrategy
import com.zenderel.gamesdk.nofitication.data.PushUtil2

object PushImageTextStyle {
    private fun buildNotification(
        context: Context,
        ruleId: Long,
        bitmap: Bitmap?,
        title: String,
        content: String?,
        jumpLink: PushLink,
        data: Bundle
    ): NfNotificationBuilder<NoOpListener>? {
        // With no intent to launch on tap, the method returns null early, before any view is
        // built.
        val notificationIntent = PushDelegate.getNotificationIntent(context, jumpLink, data)
        if (notificationIntent == null) {
            return null
        }

        val channelSpec = NfChannelInfo(74000000, "game_message_notification", PushSdk.notificationIcon)

        val viewId = R.id.libi_nf_tv_content

        // The big view and the half-height view list both the title id and the content id; the
        // normal view passes no list.
        val bigView = GameRemoteViews(R.layout.libi_layout_notification_1_64, { rv ->
            bindViews(rv, title, content, bitmap)
        }, listOf(R.id.libi_nf_tv_title, viewId))

        val normalView = GameRemoteViews(R.layout.libi_layout_notification_1_48, { rv ->
            bindViews(rv, title, content, bitmap)
        })

        val halfHeightView = GameRemoteViews(R.layout.libi_layout_notification_1, { rv ->
            bindViews(rv, title, content, bitmap)
        }, listOf(R.id.libi_nf_tv_title, viewId))

        val spec: NfNotificationBuilder<NoOpListener> = NfNotificationBuilder(channelSpec, bigView, normalView, halfHeightView)
        val pendingIntent = NotificationImageLoader.createDispatchIntent(context, ruleId, notificationIntent)
        // The offset 15004 separates these request codes from those of the other styles. For
        // example, ruleId 2 gives 2*31+15004 = 15066, and toInt keeps only the low 32 bits of a
        // large Long.
        spec.activityIntent = (NfActivityIntent((ruleId * 31 + 15004).toInt(), pendingIntent))
        return spec
    }

    private fun showNotification(
        context: Context,
        ruleId: Long,
        cancelable: Boolean,
        override: Boolean,
        title: String,
        content: String?,
        jumpLink: PushLink,
        data: Bundle,
        bitmap: Bitmap?
    ) {
        // A null builder is forwarded unchanged. The result of sendPushStyle is discarded here.
        PushStyleNotifier.sendPushStyle(
            context,
            ruleId,
            cancelable,
            override,
            buildNotification(context, ruleId, bitmap, title, content, jumpLink, data)
        )
    }

    private fun bindViews(
        rv: RemoteViews,
        title: String,
        content: String?,
        bitmap: Bitmap?
    ) {
        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap)
        } else {
            // 没有图则用固定默认图
            rv.setImageViewResource(R.id.libi_nf_iv_image, R.drawable.libi_notificaiton_image_loading)
        }
        // The content may be null, and it is still written, so a null content clears that text
        // view.
        rv.setTextViewText(R.id.libi_nf_tv_content, content)
        rv.setTextViewText(R.id.libi_nf_tv_title, title)
    }

    /**
     * Returns true once the image load is started, so a true result does not mean a notification
     * was shown. Unlike the button style, this method takes a context that cannot be null.
     */
    fun showPushImageText(
            context: Context,
            imageUrl: String?,
            title: String?,
            content: String?,
            pushStrategy: PushStrategy,
            data: Bundle
    ): Boolean {
        // In debug mode every call is logged with its inputs, even when the later check rejects
        // them.
        if (PushUtil2.debug) {
            Log.e("PushStyle", "!!!! showPushImageText: url = $imageUrl, title = $title, content = $content")
        }
        // Needs a non-empty image url and a non-null title; an empty title string still passes.
        if (!TextUtils.isEmpty(imageUrl) && title != null) { // content可以为空
            val ruleId = pushStrategy.ruleId
            val jumpLink = pushStrategy.jumpLink
            val cancelable = pushStrategy.singleShow
            val override = pushStrategy.isOverride
            // The rule values are copied into locals before the load, so the callback uses what
            // was read at call time.
            NotificationImageLoader.loadBitmapSized(context, imageUrl, 76, 76, 3f) { bitmap: Bitmap? ->
                showNotification(
                    context,
                    ruleId,
                    cancelable,
                    override,
                    title,
                    content,
                    jumpLink,
                    data,
                    bitmap
                )
            }
            return true
        } else {
            if (PushUtil2.debug) {
                Log.e("PushStyle", "!!!! showPushImageText: url = $imageUrl OR content = $content is empty, no Show!!!")
            }
            return false
        }
    }
}
