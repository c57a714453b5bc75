/*
 * Builds an Android notification from a generic builder spec plus a payload, then posts it through
 * NotificationManagerCompat. buildNotification picks collapsed and expanded RemoteViews by SDK
 * level and fills a NotificationCompat.Builder. It then resolves the content, delete and
 * full-screen PendingIntents, each from a ready-made spec if present, else from a payload-driven
 * wrapper. The helpers share no state: each creates a fresh Intent, lets the wrapper fill it from
 * the payload, and wraps it with the shared flags plus FLAG_UPDATE_CURRENT. showNotification
 * builds off the main thread when called from it, then cancels and posts on Main.
 */
package com.zenderel

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NotificationHelper {

    /**
     * Resolves the activity class from the payload and passes the explicit Intent to
     * launchActivity to be filled before wrapping it. The wrapper's request code separates
     * PendingIntents for different payloads, while FLAG_UPDATE_CURRENT replaces the extras of a
     * matching one.
     */
    private suspend fun <T : NfNotificationData> createActivityPendingIntent(
        context: Context,
        target: LegacyActivityIntentWrapper<T>,
        payload: T
    ): PendingIntent {
        val cls = target.getActivityClass(payload)
        val intent = android.content.Intent(context, cls)
        target.launchActivity(payload, intent)
        return PendingIntent.getActivity(
            context,
            target.getActivityRequestCode(payload),
            intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds an implicit Intent holding only the payload's action and passes it to sendBroadcast
     * before wrapping it. A null request code falls back to 0, so two payloads with the same
     * action and no code share one PendingIntent, and the later extras overwrite the earlier.
     */
    private suspend fun <T : NfNotificationData> createBroadcastPendingIntent(
        context: Context,
        target: LegacyBroadcastIntent<T>,
        payload: T
    ): PendingIntent {
        val action = target.getBroadcastAction(payload)
        val intent = android.content.Intent(action)
        target.sendBroadcast(payload, intent)
        return PendingIntent.getBroadcast(
            context,
            target.getBroadcastRequestCode(payload) ?: 0,
            intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Inflates the provider's layout in this app's package and lets the provider bind the payload.
     * Badges are applied afterwards, onto the view ids the provider lists.
     */
    private suspend fun <T : NfNotificationData> createRemoteViews(
        context: Context,
        provider: NfRemoteViewsWrapper<T>,
        payload: T
    ): RemoteViews {
        val pkg = context.packageName
        val views = RemoteViews(pkg, provider.getLayoutId(payload))
        provider.bindRemoteViews(payload, views)
        val ids = provider.getViewIds()
        applyBadgesToViews(context, ids, views)
        return views
    }

    /**
     * Returns without touching any view when the id list is null or empty, when no views are
     * passed, or when BadgeManager reports no support. The ids!! below cannot throw, because the
     * null case has already returned.
     */
    private fun applyBadgesToViews(context: Context, ids: List<Int>?, vararg views: RemoteViews) {
        if (ids.isNullOrEmpty() || views.isEmpty()) return
        if (!BadgeManager.isSupported()) return
        val badgeManager = BadgeManager.getInstance(context)
        views.forEach { view ->
            ids!!.indices.forEach { i ->
                badgeManager.applyBadge(view, ids[i])
            }
        }
    }

    /**
     * Wraps the caller-built Intent as given, with the spec's own request code and the same flags
     * as the wrapper-based paths.
     */
    private fun buildActivityIntent(context: Context, spec: NfActivityIntent): PendingIntent {
        return PendingIntent.getActivity(
            context,
            spec.requestCode,
            spec.intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun buildContentIntent(context: Context, spec: NfEmptyMarker): PendingIntent {
        throw NullPointerException()
    }

    private fun buildFullScreenIntent(context: Context, spec: NfFullIntent): PendingIntent {
        return PendingIntent.getActivity(
            context,
            spec.requestCode,
            spec.intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Works like createActivityPendingIntent, except that a null activity class is allowed. The
     * Intent is then created empty and names no component unless launchFullActivity sets one.
     */
    private suspend fun <T : NfNotificationData> createOptionalActivityPendingIntent(
        context: Context,
        target: LegacyFullIntentWrapper<T>,
        payload: T
    ): PendingIntent {
        val cls = target.getFullActivityClass(payload)
        val intent = if (cls == null) android.content.Intent() else android.content.Intent(context, cls)
        target.launchFullActivity(payload, intent)
        return PendingIntent.getActivity(
            context,
            target.getFullRequestCode(payload),
            intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun buildDeleteIntent(context: Context, spec: NfEmptyMarker): PendingIntent {
        throw NullPointerException()
    }

    /**
     * Follows the same steps as createBroadcastPendingIntent, used for the delete path, with
     * request code 0 when the wrapper gives none.
     */
    private suspend fun <T : NfNotificationData> createDeleteBroadcastIntent(
        context: Context,
        target: LegacyBroadcastIntent<T>,
        payload: T
    ): PendingIntent {
        val action = target.getBroadcastAction(payload)
        val intent = android.content.Intent(action)
        target.sendBroadcast(payload, intent)
        return PendingIntent.getBroadcast(
            context,
            target.getBroadcastRequestCode(payload) ?: 0,
            intent,
            PendingIntentFlags.pendingIntentFlags or android.app.PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Compares the main looper's thread with the current one; showNotification uses this to decide
     * whether to move building onto Dispatchers.IO.
     */
    private fun isMainThread(): Boolean {
        return android.os.Looper.getMainLooper().thread == Thread.currentThread()
    }

    /**
     * Assembles the notification without posting it. Ready-made specs take precedence over
     * wrappers, and the builder callback runs last, so it can override any earlier setting.
     */
    suspend fun <T : NfNotificationData> buildNotification(
        context: Context,
        spec: NfNotificationBuilder<T>,
        payload: T
    ): Notification {
        val rv64Provider = spec.remoteViews64dp
        val rv48Provider = spec.remoteViews48dp
        val rvBasicProvider = spec.remoteViewsBasic
        val rvExpandedProvider = spec.remoteViewsExpanded

        var collapsed: RemoteViews? = null
        var expanded: RemoteViews? = null

        // Collapsed and expanded layouts depend on the platform version
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // On S and later, the 48dp provider always gives the collapsed view. Expanded prefers
            // the expanded provider, then the basic one, and reuses the collapsed object when the
            // 48dp and 64dp providers are the same instance, which avoids inflating it twice.
            collapsed = createRemoteViews(context, rv48Provider, payload)
            expanded = when {
                rvExpandedProvider != null -> createRemoteViews(context, rvExpandedProvider, payload)
                rvBasicProvider != null -> createRemoteViews(context, rvBasicProvider, payload)
                rv48Provider === rv64Provider -> collapsed
                else -> createRemoteViews(context, rv64Provider, payload)
            }
        } else {
            // Below S, basic prefers the basic provider over the expanded one, and is null if
            // neither exists.
            val basic = when {
                rvBasicProvider != null -> createRemoteViews(context, rvBasicProvider, payload)
                rvExpandedProvider != null -> createRemoteViews(context, rvExpandedProvider, payload)
                else -> null
            }
            // On Q or later, on a device XiaomiUtils does not flag, a basic layout serves as both
            // collapsed and expanded. Otherwise collapsed is the 64dp layout, and expanded falls
            // back to it when there is no basic layout. For example, Q on a flagged device with a
            // basic provider gives collapsed=64dp and expanded=basic.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q &&
                !XiaomiUtils.isXiaomiDevice() && basic != null) {
                collapsed = basic
                expanded = basic
            } else {
                collapsed = createRemoteViews(context, rv64Provider, payload)
                expanded = basic ?: collapsed
            }
        }

        // The group falls back to "push_" plus the current millis, so notifications without a
        // group get a name that changes every millisecond and are not bundled together.
        val channelSpec = spec.systemData
        val groupName = spec.group
        val builder = NotificationCompat.Builder(context, channelSpec.channelId)
            .setPriority(spec.priority)
            .setSmallIcon(channelSpec.smallIcon)
            .setOngoing(spec.isOngoing)
            .setContentText("Notification")
            .setAutoCancel(spec.isAutoCancel)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setGroup(groupName ?: "push_${System.currentTimeMillis()}")
            .setDefaults(Notification.DEFAULT_ALL)
            .setSilent(spec.isSilent)
            .setCustomContentView(collapsed)
            .setCustomBigContentView(expanded)

        // The heads-up view reuses the collapsed layout and is set only on S or later, unless the
        // spec disables heads-up.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && !spec.isHeadsUpDisabled) {
            builder.setCustomHeadsUpContentView(collapsed)
        }

        val act = spec.activityIntent
        val cs = spec.broadcastIntent
        val target = spec.activityWrapper
        val bt = spec.broadcastWrapper

        // Only the first non-null source, in this order, becomes the content intent; if all four
        // are null, none is set.
        when {
            act != null -> builder.setContentIntent(buildActivityIntent(context, act))
            cs != null -> builder.setContentIntent(buildContentIntent(context, cs))
            target != null -> builder.setContentIntent(createActivityPendingIntent(context, target, payload))
            bt != null -> builder.setContentIntent(createBroadcastPendingIntent(context, bt, payload))
        }

        // A ready-made delete spec wins over the delete wrapper; with neither, no delete intent is
        // set.
        val deleteSpec = spec.extraBroadcastIntent
        if (deleteSpec != null) {
            builder.setDeleteIntent(buildDeleteIntent(context, deleteSpec))
        } else {
            val deleteTarget = spec.extraBroadcastWrapper
            if (deleteTarget != null) {
                builder.setDeleteIntent(createDeleteBroadcastIntent(context, deleteTarget, payload))
            }
        }

        // The full-screen intent uses the same precedence; the true argument asks for
        // high-priority handling.
        val fullScreen = spec.fullIntent
        if (fullScreen != null) {
            builder.setFullScreenIntent(buildFullScreenIntent(context, fullScreen), true)
        } else {
            val optionalActivity = spec.fullWrapper
            if (optionalActivity != null) {
                builder.setFullScreenIntent(
                    createOptionalActivityPendingIntent(context, optionalActivity, payload),
                    true
                )
            }
        }

        val callback = spec.builderCallback
        if (callback != null) {
            callback(builder)
        }

        val notification = builder.build()
        // The flag is added to the built Notification as well as through setOngoing, so it stays
        // set even if the callback turned ongoing off on the builder.
        if (spec.isOngoing) {
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        }
        return notification
    }

    /**
     * Builds on Dispatchers.IO when called from the main thread, otherwise on the caller's thread,
     * and then posts on Main.
     */
    suspend fun <T : NfNotificationData> showNotification(
        context: Context,
        spec: NfNotificationBuilder<T>,
        payload: T
    ) {
        val notification: Notification
        if (isMainThread()) {
            notification = withContext(Dispatchers.IO) {
                buildNotification(context, spec, payload)
            }
        } else {
            notification = buildNotification(context, spec, payload)
        }
        val manager = NotificationManagerCompat.from(context)
        withContext(Dispatchers.Main) {
            // cancel(id) removes the untagged notification with this id; a tagged one with the
            // same tag and id is replaced by notify itself.
            manager.cancel(spec.systemData.notifyId)
            val tag = spec.pushTag
            // A null pushTag posts by id alone; otherwise tag and id together identify the
            // notification, so the same id can exist under different tags.
            if (tag == null) {
                manager.notify(spec.systemData.notifyId, notification)
            } else {
                manager.notify(tag, spec.systemData.notifyId, notification)
            }
        }
    }
}
