/*
 * Shows a big-image push notification for a push strategy. showPushBigImage checks the URL and
 * content and starts loading the big bitmap. loadLargeIcon then loads an optional large icon, and
 * showBigImageNotification hands the result of buildNotification to PushStyleNotifier.
 * buildNotification resolves the tap intent first and gives up when it can't. Otherwise it
 * combines three RemoteViews layouts, an optional full-screen intent and a dispatch intent into an
 * NfNotificationBuilder whose request codes derive from the rule id.
 */
package com.zenderel

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.core.util.Consumer
import com.zenderel.gamesdk.PushSdk
import com.zenderel.gamesdk.PushSdkInternal
import com.zenderel.gamesdk.R
import com.zenderel.gamesdk.nofitication.GameRemoteViews
import com.zenderel.gamesdk.nofitication.NotificationImageLoader
import com.zenderel.gamesdk.nofitication.PushBigImageActivity
import com.zenderel.gamesdk.nofitication.PushDelegate
import com.zenderel.gamesdk.nofitication.PushStyleNotifier
import com.zenderel.gamesdk.nofitication.data.PushLink
import com.zenderel.gamesdk.nofitication.data.PushStrategy
import com.zenderel.gamesdk.nofitication.data.PushUtil2

object PushBigImageStyle {
    /**
     * 构建大图通知的配置，无法解析跳转意图时返回 null
     */
    private fun buildNotification(
        context: Context,
        rid: Long,
        url: String?,
        bigBitmap: Bitmap?,
        smallBitmap: Bitmap?,
        content: String?,
        fullscreen: Boolean,
        link: PushLink?,
        extras: Bundle
    ): NfNotificationBuilder<NoOpListener>? {
        // 若无法解析跳转意图，不展示通知
        val intent = PushDelegate.getNotificationIntent(context, link, extras)
        // An unresolved link yields no builder, and showBigImageNotification still passes that
        // null on to PushStyleNotifier.
        if (intent == null) {
            return null
        }

        // The notification ID and channel are fixed, so every notification built here uses ID
        // 73000000 on the same channel.
        val channelInfo = NfChannelInfo(
            notifyId = 73000000,
            channelId = "game_message_notification",
            smallIcon = PushSdk.notificationIcon
        )

        // This ID list goes to the 64dp and basic wrappers; the 48dp wrapper is built without it.
        val updateIds = listOf(R.id.libi_nf_tv_content)
        val oneLayoutId = R.layout.libi_layout_notification_2_64
        // For the 64dp layout, smallBitmap is used when present, otherwise bigBitmap, which may
        // itself be null.
        val oneNfRemoteViewsWrapper = GameRemoteViews(oneLayoutId, { remoteViews: RemoteViews ->
            remoteViews.setTextViewText(R.id.libi_nf_tv_content, content)
            remoteViews.setImageViewBitmap(
                R.id.libi_nf_iv_image,
                if (smallBitmap == null) bigBitmap else smallBitmap
            )
            // setViewLayoutMargin exists only from API 31, so older devices must skip this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 及以上将内容文本的上边距设为 0dp
                remoteViews.setViewLayoutMargin(
                    R.id.libi_nf_tv_content, RemoteViews.MARGIN_TOP,
                    0f, TypedValue.COMPLEX_UNIT_DIP
                )
            }
        }, updateIds)

        val twoLayoutId = R.layout.libi_layout_notification_2_48
        // The 48dp layout, passed as the Android 12 view, uses the same text and image fallback
        // but no margin change.
        val twoNfRemoteViewsWrapper = GameRemoteViews(twoLayoutId, { remoteViews: RemoteViews ->
            remoteViews.setTextViewText(R.id.libi_nf_tv_content, content)
            remoteViews.setImageViewBitmap(
                R.id.libi_nf_iv_image,
                if (smallBitmap == null) bigBitmap else smallBitmap
            )
        })

        val threeLayoutId = R.layout.libi_layout_notification_2
        // The basic layout adds the app header and always uses bigBitmap, never the large icon.
        val threeNfRemoteViewsWrapper = GameRemoteViews(threeLayoutId, { remoteViews: RemoteViews ->
                bindAppHeader(remoteViews, context)
                remoteViews.setTextViewText(R.id.libi_nf_tv_content, content)
                remoteViews.setImageViewBitmap(
                    R.id.libi_nf_iv_image,
                    bigBitmap
                )
            }, updateIds)

        // 构建全屏通知的 Intent
        var fullTarget: NfFullIntent? = null
        // Without fullscreen, fullTarget stays null and the builder gets no full-screen intent.
        if (fullscreen) {
            val fullIntent = PushBigImageActivity.createIntent(
                context, url,
                content, rid, intent
            )
            // The request code is rid*31+15003 truncated to Int; rid 1 gives 15034, one above the
            // tap intent's 15033.
            fullTarget = NfFullIntent(
                (rid * 31 + 15003).toInt(),
                fullIntent

            )
        }

        // 创建转发 Intent (点击通知后跳转)
        val launchIntent = NotificationImageLoader.createDispatchIntent(context, rid, intent)
        // Named arguments let the 48dp wrapper come before the 64dp one; fullWrapper and
        // remoteViewsExpanded keep their null defaults.
        val builder = NfNotificationBuilder(
            nfSystemData = channelInfo,
            nfAndroid12RemoteViews48dp = twoNfRemoteViewsWrapper,
            nfRemoteViews64dp = oneNfRemoteViewsWrapper,
            remoteViewsBasic = threeNfRemoteViewsWrapper,
            fullIntent = fullTarget
        )
        // This is set after construction through the base class's public setter. It carries
        // launchIntent, built from the resolved intent, with code rid*31+15002.
        builder.activityIntent = NfActivityIntent(
            (rid * 31 + 15002).toInt(),
            launchIntent
        )
        return builder
    }

    /**
     * 使用 PushStyleNotifier 展示大图通知
     *
     * @param rid 推送策略 ID
     * @param url 大图 URL
     * @param fullscreen 是否使用全屏 Activity 模式
     */
    private fun showBigImageNotification(
        context: Context,
        rid: Long,
        isSingle: Boolean,
        isAlert: Boolean,
        url: String,
        bigBitmap: Bitmap?,
        content: String?,
        fullscreen: Boolean,
        link: PushLink?,
        extras: Bundle,
        smallBitmap: Bitmap?
    ) {
        // buildNotification runs only here, once both bitmaps have arrived; a null result is
        // forwarded unchanged.
        PushStyleNotifier.sendPushStyle(
            context, rid, isSingle, isAlert, buildNotification(
                context, rid,
                url, bigBitmap, smallBitmap, content,
                fullscreen, link, extras
            )
        )
    }

    /**
     * Only the basic layout uses this header of app icon and app name.
     */
    private fun bindAppHeader(pushViews: RemoteViews, context: Context) {
        // 绑定应用图标
        pushViews.setImageViewResource(R.id.libi_nf_iv_icon, PushSdk.appIcon)
        // 绑定应用名称
        pushViews.setTextViewText(
            R.id.libi_nf_tv_app_name,
            PushSdkInternal.getAppName(context)
        )
    }

    /**
     * 加载 largeIcon 后展示通知，largeUrl 为空时直接展示
     */
    private fun loadLargeIcon(
        largeUrl: String?, context: Context, rid: Long, isSingle: Boolean,
        isAlert: Boolean, url: String, content: String?, fullscreen: Boolean,
        link: PushLink?, extras: Bundle, bigBitmap: Bitmap?
    ) {
        // Both branches below end in this one call, with the loaded large icon becoming
        // smallBitmap.
        val callback = Consumer { smallBitmap: Bitmap? ->
            showBigImageNotification(
                context, rid, isSingle, isAlert,
                url, bigBitmap, content, fullscreen, link, extras, smallBitmap
            )
        }

        if (!TextUtils.isEmpty(largeUrl)) {
            // The large icon is requested at 76 by 76 with factor 3.0f, and the result goes to the
            // callback.
            NotificationImageLoader.loadBitmapSized(
                context,
                largeUrl,
                76,
                76,
                3.0f,
                callback
            )
        } else {
            // Without a large-icon URL, the notification is shown at once with a null smallBitmap,
            // so the 64dp and 48dp layouts fall back to bigBitmap.
            callback.accept(null)
        }
    }


    /**
     * Returns true once loading has started, not once a notification is shown. It returns false
     * only for an empty url or null content; empty but non-null content passes.
     */
    fun showPushBigImage(
        context: Context, url: String, largeUrl: String?, content: String?,
        pushStrategy: PushStrategy, bundle: Bundle
    ): Boolean {
        // 检查必要参数
        if (TextUtils.isEmpty(url) || content == null) {
            if (PushUtil2.debug) {
                Log.e(
                    "PushStyle",
                    "!!!! showPushBigImage: url = " + url + " OR content = " + content + " is empty, no Show!!!"
                )
            }
            return false
        }
        // 预加载 largeIcon
        if (!TextUtils.isEmpty(largeUrl)) {
            // This request at 74 by 74 has no callback, so its result is not used here;
            // loadLargeIcon later asks again at 76 by 76.
            NotificationImageLoader.loadBitmapSized(
                context,
                largeUrl, 74, 74, 3.0f, null
            )
        }
        // 异步加载大图 Bitmap
        val rid = pushStrategy.ruleId
        val link = pushStrategy.jumpLink
        val isSingle = pushStrategy.singleShow
        // isOverride is passed on as isAlert.
        val isAlert = pushStrategy.isOverride
        val fullscreen = pushStrategy.withFullscreen
        // bigBitmap is nullable and passed through as is; nothing here stops the flow when it is
        // null.
        NotificationImageLoader.loadBitmap(context, url) { bigBitmap: Bitmap? ->
            loadLargeIcon(
                largeUrl, context, rid, isSingle,
                isAlert, url, content, fullscreen, link, bundle, bigBitmap
            )
        }
        return true
    }
}
