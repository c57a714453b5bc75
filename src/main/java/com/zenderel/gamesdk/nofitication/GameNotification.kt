/*
 * Declares GameNotification, a NfNotificationBuilder fixed to NoOpListener. It forwards its
 * channel info, two required GameRemoteViews, two optional ones, an optional task wrapper, a full
 * intent and a builder callback to the superclass unchanged, in that order.
 */
package com.zenderel.gamesdk.nofitication

import androidx.core.app.NotificationCompat
import com.zenderel.LegacyFullIntentWrapper
import com.zenderel.NfChannelInfo
import com.zenderel.NfFullIntent
import com.zenderel.NfNotificationBuilder
import com.zenderel.NoOpListener

class GameNotification(
    nfSystemData: NfChannelInfo,
    nfRemoteViews64dp: GameRemoteViews,
    nfAndroid12RemoteViews48dp: GameRemoteViews,
    extraRemoteViews: GameRemoteViews? = null,
    extraRemoteViews1: GameRemoteViews? = null,
    nfTask: LegacyFullIntentWrapper<NoOpListener>? = null,
    nfOptions: NfFullIntent? = null,
    configure: ((NotificationCompat.Builder) -> Unit)? = null,
) : NfNotificationBuilder<NoOpListener>(
    nfSystemData,
    nfRemoteViews64dp,
    nfAndroid12RemoteViews48dp,
    extraRemoteViews,
    extraRemoteViews1,
    nfTask,
    nfOptions,
    configure,
) {
    /**
     * The three-argument form passes null for every optional argument, which are the same values
     * the primary constructor's defaults supply.
     */
    constructor(
        nfSystemData: NfChannelInfo,
        nfRemoteViews64dp: GameRemoteViews,
        nfAndroid12RemoteViews48dp: GameRemoteViews,
    ) : this(
        nfSystemData,
        nfRemoteViews64dp,
        nfAndroid12RemoteViews48dp,
        null,
        null,
        null,
        null,
        null,
    )
}
