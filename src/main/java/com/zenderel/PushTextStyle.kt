/*
 * Posts a text-only push notification built from a push strategy. showPushText builds it right
 * away, with no image load, and returns the result of PushStyleNotifier. buildNotification
 * resolves the tap intent, creates the notification through createNotification and attaches a
 * request code derived from the rule id. createNotification reads PushUtil.useSystemStyle to
 * choose the layout, to decide what to bind and to decide whether to decorate the builder.
 */
package com.zenderel

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.zenderel.gamesdk.PushSdk
import com.zenderel.gamesdk.R
import com.zenderel.gamesdk.nofitication.GameNotification
import com.zenderel.gamesdk.nofitication.GameRemoteViews
import com.zenderel.gamesdk.nofitication.NotificationImageLoader
import com.zenderel.gamesdk.nofitication.PushDelegate
import com.zenderel.gamesdk.nofitication.PushStyleNotifier
import com.zenderel.gamesdk.nofitication.PushUtil
import com.zenderel.gamesdk.nofitication.data.PushLink
import com.zenderel.gamesdk.nofitication.data.PushStrategy
import com.zenderel.gamesdk.nofitication.data.PushUtil2

object PushTextStyle {
    private fun buildNotification(
        context: Context,
        ruleId: Long,
        content: String,
        jumpLink: PushLink,
        data: Bundle
    ): GameNotification? {
        // When no intent resolves for the jump link, the notification is skipped and showPushText
        // hands null to the notifier.
        val notificationIntent = PushDelegate.getNotificationIntent(context, jumpLink, data)
        if (notificationIntent == null) {
            return null
        }

        val nfSystemData = NfChannelInfo(72000000, "game_message_notification", PushSdk.notificationIcon)

        val builder = createNotification(context, nfSystemData, content)

        val pendingIntent = NotificationImageLoader.createDispatchIntent(context, ruleId, notificationIntent)

        // For example, ruleId 2 gives 2*31+15001 = 15063; each style uses its own offset for the
        // same rule.
        builder.activityIntent = (NfActivityIntent((ruleId * 31 + 15001).toInt(), pendingIntent))
        return builder
    }

    fun createNotification(
            context: Context,
            nfSystemData: NfChannelInfo,
            text: String?
    ): GameNotification {
        // The layout is picked once, here, but the binding lambda below checks useSystemStyle
        // again when it runs.
        val oldLayout: Int
        oldLayout = if (PushUtil.useSystemStyle()) {
            // 使用系统样式时用纯文本布局
            R.layout.libi_layout_notification_3_content
        } else {
            // 不使用系统样式时用带logo的默认布局
            R.layout.libi_layout_notification_3
        }
        val oldView = GameRemoteViews(oldLayout, { rv ->
            rv.setTextViewText(R.id.libi_nf_tv_content, text)
            // The title and icon are bound only when the logo layout was chosen, because both
            // places use the same condition.
            if (!PushUtil.useSystemStyle()) {
                rv.setTextViewText(R.id.libi_nf_tv_title, context.getString(PushSdk.appLabelRes))
                rv.setImageViewResource(R.id.libi_nf_iv_icon, PushSdk.appIcon)
            }
        }, listOf(R.id.libi_nf_tv_title, R.id.libi_nf_tv_content))

        val layout = R.layout.libi_layout_notification_3_content
        // The second view always uses the content-only layout and binds only the text.
        val newView = GameRemoteViews(layout, { rv ->
            rv.setTextViewText(R.id.libi_nf_tv_content, text)
        })
        // 使用系统样式时给 builder 设置 DecoratedCustomViewStyle
        val decorator = { builder: NotificationCompat.Builder ->
            if (PushUtil.useSystemStyle()) {
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }
        }
        // The decorator receives the NotificationCompat.Builder, so the style choice is applied at
        // build time rather than here.
        return GameNotification(nfSystemData, oldView, newView, null, null, null, null, decorator)
    }

    /**
     * Unlike the image styles, this returns the notifier's actual result. Only a null content is
     * rejected; an empty string is still sent.
     */
    fun showPushText(context: Context, content: String?, pushStrategy: PushStrategy, data: Bundle): Boolean {
        if (content != null) {
            val ruleId = pushStrategy.ruleId
            val cancelable = pushStrategy.singleShow
            val override = pushStrategy.isOverride
            val jumpLink = pushStrategy.jumpLink
            return PushStyleNotifier.sendPushStyle(
                    context,
                    ruleId,
                    cancelable,
                    override,
                    buildNotification(context, ruleId, content, jumpLink, data)
            )
        } else {
            if (PushUtil2.debug) {
                Log.e("PushStyle", "!!!! showPushText: content = $content is empty, no Show!!!")
            }
            return false
        }
    }
}
