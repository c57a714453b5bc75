/*
 * Game-side event client that reuses the EventHubClient send path. It writes SingleEventPacket
 * objects to a stream supplied by the caller and prefixes event names with "game.". When the
 * stream is null, writes and flushes do nothing. It also runs the trigger's flush check at
 * start-up, and it flushes immediately when the game id changes, which keeps events from different
 * game ids in separate uploads.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.content.Context

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.bean.SingleEventPacket
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

import java.util.ArrayList

    class GameEventHubClient constructor(
        context: Context,
        mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
        stream: IStreamService? = null,
        triggerManager: UploadingTrigger,
        filters: ArrayList<EventFilter>? = null,
        provider: EventPacketContextProvider,
        ip: String?,
        gameVersionName: String?,
        eventLimitConfig: EventLimitConfig?,
        vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
        proxy: GPCEventCollectionCompatProxy
    ) : EventHubClient(
        context, mode, stream, triggerManager, filters, provider, ip, gameVersionName, eventLimitConfig,vipsEventLimitConfig,  proxy
    )  {
        /**
         * Level arrives as importance plus escalation from the base send.
         */
        override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
            return SingleEventPacket(provider.createEventPacketContext(), event, ip, level, gameVersionName)
        }

        override fun getPrefix(): String {
            return "game."
        }

        /**
         * An empty packet asks the trigger about flushing without writing anything.
         */
        override fun onEventHubInit() {
            LogUtils.d(TAG, "onEventHubInit")
            shouldFlush(EmptyEventPacket())
        }

        /**
         * This calls flush() directly, bypassing both the mode check and the trigger. It flushes
         * even outside Normal mode, and the trigger's flushed() is not notified.
         */
        override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
            LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
            flush()
        }

        /**
         * Session and IGX id changes leave buffered events as they are.
         */
        override fun onSessionIdChange(original: String?, current: String) {

        }

        override fun onIGXIdChanged(olderIGGId: String?, newIGGId: String) {

        }

        companion object {
            private const val TAG = "GameEventHubClient"
        }
    }
