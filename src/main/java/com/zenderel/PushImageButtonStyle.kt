/*
 * Posts a push notification that shows an image, a content text and a button label, using the rule
 * settings of a push strategy. showPushImageButton checks its inputs and asks
 * NotificationImageLoader for the image. The load callback calls showNotification, which builds
 * the notification with buildNotification and hands it to PushStyleNotifier. buildNotification
 * wraps three layouts in GameRemoteViews that share bindViews, so the image, the text and the
 * button match at every size. When no launch intent can be resolved, the notifier is given a null
 * builder.
 */
package com.zenderel

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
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

object PushImageButtonStyle {
    private fun buildNotification(
        context: Context,
        ruleId: Long,
        bitmap: Bitmap?,
        buttonText: String,
        content: String?,
        jumpLink: PushLink,
        data: Bundle
    ): NfNotificationBuilder<NoOpListener>? {
        // Resolves what a tap should open from the jump link and the extras. Without it there is
        // nothing to launch, so no builder is made.
        val notificationIntent = PushDelegate.getNotificationIntent(context, jumpLink, data)
        if (notificationIntent == null) {
            return null
        }

        val channelSpec = NfChannelInfo(75000000, "game_message_notification", PushSdk.notificationIcon)

        val viewId = R.id.libi_nf_tv_content

        // All three sizes bind through the same bindViews lambda. Only the big view and the
        // half-height view pass the content view id list.
        val bigView = GameRemoteViews(R.layout.libi_layout_notification_4_64, { rv ->
            bindViews(rv, buttonText, content, bitmap)
        }, listOf(viewId))


        val normalView = GameRemoteViews(R.layout.libi_layout_notification_4_48, { rv ->
            bindViews(rv, buttonText, content, bitmap)
        })

        val halfHeightView = GameRemoteViews(R.layout.libi_layout_notification_4, { rv ->
            bindViews(rv, buttonText, content, bitmap)
        }, listOf(viewId))

        val spec: NfNotificationBuilder<NoOpListener> = NfNotificationBuilder(channelSpec, bigView, normalView, halfHeightView)
        val pendingIntent = NotificationImageLoader.createDispatchIntent(context, ruleId, notificationIntent)
        // The request code comes from the rule id plus a per-style offset. For example, ruleId 2
        // gives 2*31+15005 = 15067, while the image-text style gives 15066 for the same rule.
        // toInt keeps only the low 32 bits of a large Long.
        spec.activityIntent = (NfActivityIntent((ruleId * 31 + 15005).toInt(), pendingIntent))
        return spec
    }

    private fun showNotification(
        context: Context,
        ruleId: Long,
        cancelable: Boolean,
        override: Boolean,
        buttonText: String,
        content: String?,
        jumpLink: PushLink,
        data: Bundle,
        bitmap: Bitmap?
    ) {
        // The builder may be null here and is passed on as it is. The notifier's Boolean result is
        // dropped, so callers never see it.
        PushStyleNotifier.sendPushStyle(
            context,
            ruleId,
            cancelable,
            override,
            buildNotification(context, ruleId, bitmap, buttonText, content, jumpLink, data)
        )
    }

    private fun bindViews(
        rv: RemoteViews,
        buttonText: String,
        content: String?,
        bitmap: Bitmap?
    ) {
        // When the bitmap is null, the loading drawable fills the image slot, so the view is never
        // left without an image.
        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.libi_nf_iv_image, bitmap)
        } else {
            rv.setImageViewResource(R.id.libi_nf_iv_image, R.drawable.libi_notificaiton_image_loading)
        }
        rv.setTextViewText(R.id.libi_nf_tv_content, content)
        rv.setTextViewText(R.id.libi_nf_btn, buttonText)
        // RemoteViews calls setMaxLines on the TextView by name, so this works on any layout that
        // keeps that view id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 低于 API 26 时设置最大行数为2
            rv.setInt(R.id.libi_nf_tv_content, "setMaxLines", 2)
        }
    }

    /**
     * Returns true as soon as the image load is requested, not once the notification is posted.
     * When the check passes, a null context throws a NullPointerException at the unwrap.
     */
    fun showPushImageButton(
        context: Context?,
        imageUrl: String?,
        buttonText: String?,
        content: String?,
        pushStrategy: PushStrategy,
        data: Bundle
    ): Boolean {
        // An empty but non-null buttonText still passes this check; only a null buttonText or an
        // empty or null imageUrl stops it.
        if (!TextUtils.isEmpty(imageUrl) && buttonText != null) { // content可以为空
            val ruleId = pushStrategy.ruleId
            val jumpLink = pushStrategy.jumpLink
            val cancelable = pushStrategy.singleShow
            val override = pushStrategy.isOverride
            // The strategy fields are read into locals first, so the callback uses the values
            // taken at call time. The image is requested at 76 by 76.
            NotificationImageLoader.loadBitmapSized(context!!, imageUrl, 76, 76, 3f) { bitmap: Bitmap? ->
                showNotification(
                    context,
                    ruleId,
                    cancelable,
                    override,
                    buttonText,
                    content,
                    jumpLink,
                    data,
                    bitmap
                )
            }
            return true
        } else {
            // Nothing is logged when debug is off; the caller only sees false.
            if (PushUtil2.debug) {
                Log.e("PushStyle", "!!!! showPushImageButton: url = $imageUrl OR content = $content is empty, no Show!!!")
            }
            return false
        }
    }
}
