package com.zenderel.gamesdk.nofitication

import android.widget.RemoteViews
import com.zenderel.NotificationPayload
import com.zenderel.NotificationViews

class GameRemoteViews(
    private val layoutId: Int,
    private val setupView: (RemoteViews) -> Unit,
    private val sysColorIds: List<Int>? = null,
) : NotificationViews<NotificationPayload> {

    override suspend fun bindViews(payload: NotificationPayload, views: RemoteViews) {
        setupView.invoke(views)
    }

    override suspend fun resolveLayoutId(payload: NotificationPayload): Int {
        return layoutId
    }

    override fun colorIds(): List<Int>? {
        return sysColorIds
    }
}
