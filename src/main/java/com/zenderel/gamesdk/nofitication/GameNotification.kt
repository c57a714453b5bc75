package com.zenderel.gamesdk.nofitication

import androidx.core.app.NotificationCompat
import com.zenderel.BaseNotification
import com.zenderel.NotificationOptions
import com.zenderel.NotificationPayload
import com.zenderel.NotificationSystemData
import com.zenderel.NotificationTask

class GameNotification(
    nfSystemData: NotificationSystemData,
    nfRemoteViews64dp: GameRemoteViews,
    nfAndroid12RemoteViews48dp: GameRemoteViews,
    extraRemoteViews: GameRemoteViews? = null,
    extraRemoteViews1: GameRemoteViews? = null,
    nfTask: NotificationTask<NotificationPayload>? = null,
    nfOptions: NotificationOptions? = null,
    configure: ((NotificationCompat.Builder) -> Unit)? = null,
) : BaseNotification<NotificationPayload>(
    nfSystemData,
    nfRemoteViews64dp,
    nfAndroid12RemoteViews48dp,
    extraRemoteViews,
    extraRemoteViews1,
    nfTask,
    nfOptions,
    configure,
) {
    constructor(
        nfSystemData: NotificationSystemData,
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
