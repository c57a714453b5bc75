/*
 * Adapts a fixed layout id and a setup callback to NfRemoteViewsWrapper: both suspend methods
 * ignore the payload, bindRemoteViews only runs setupView on the given RemoteViews, and getViewIds
 * returns sysColorIds, which may be null.
 */
package com.zenderel.gamesdk.nofitication

import android.widget.RemoteViews
import com.zenderel.NfRemoteViewsWrapper
import com.zenderel.NoOpListener

class GameRemoteViews(
    private val layoutId: Int,
    private val setupView: (RemoteViews) -> Unit,
    private val sysColorIds: List<Int>? = null,
) : NfRemoteViewsWrapper<NoOpListener> {

    override suspend fun bindRemoteViews(payload: NoOpListener, views: RemoteViews) {
        setupView.invoke(views)
    }

    override suspend fun getLayoutId(payload: NoOpListener): Int {
        return layoutId
    }

    override fun getViewIds(): List<Int>? {
        return sysColorIds
    }
}
