/*
 * Handles game-side events, prefixing their names with game. and relying on the base class for
 * packing, filtering and writing. At init it offers an empty packet to the trigger, so a flush can
 * happen without a real event. A game id change forces a flush, and IGG id changes do nothing.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import com.syvitia.sdk.eventcollection.internal.IStreamService
import com.syvitia.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils

/**
 * Event hub client for game events, which are prefixed with "game.".
 */
class GameEventHubClient(
        context: Context,
        mode: Mode = Mode.Normal,
        stream: IStreamService? = null,
        triggerManager: UploadingTrigger,
        filters: ArrayList<EventFilter>? = null,
        provider: EventPacketContextProvider,
        ip: String?,
        gameVersionName: String?
) : EventHubClient(context, mode, stream, triggerManager, filters, provider, ip, gameVersionName) {
    companion object {
        private const val TAG = "GameEventHubClient"
    }

    override val prefix: String
        get() = PREFIX_GAME

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        shouldFlush(EmptyEventPacket())
    }

    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
        // Calls flush directly, skipping both the trigger check and the Mode.Normal guard, and the
        // trigger is not told about this flush.
        flush()
    }

    override fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {

    }


}
