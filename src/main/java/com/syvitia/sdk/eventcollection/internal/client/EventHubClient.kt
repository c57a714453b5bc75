/*
 * Validates outgoing events and wraps each in a SingleEventPacket with a fresh packet context, the
 * client IP, the game version and a combined importance. Each packet is run past the optional
 * filters, then its name is prefixed and it is written to the stream. After each write the
 * UploadingTrigger decides whether to flush; a flush happens only in Mode.Normal, and the trigger
 * is then told via its own flush. Subclasses supply the name prefix and react to init and id
 * changes through these same send and flush methods.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import android.text.TextUtils
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance
import com.syvitia.sdk.eventcollection.internal.IStreamService
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.bean.EventPackage
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.bean.SingleEventPacket
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils

/**
 * Base client that packs events, runs them through the filters and writes them to the stream.
 */
abstract class EventHubClient(
        protected var context: Context,
        private val mode: Mode = Mode.Normal,
        private val stream: IStreamService? = null,
        private val triggerManager: UploadingTrigger,
        private val filters: ArrayList<EventFilter>? = null,
        private val provider: EventPacketContextProvider,
        private val ip: String?,
        private val gameVersionName: String?

) {
    companion object {
        private const val TAG = "EventHubClient"

        /**
         * Used by the subclasses as their prefix value.
         */
        const val PREFIX_SDK = "sdk."
        const val PREFIX_GAME = "game."
    }

    /**
     * Prepended to each accepted event name unless the name already starts with it.
     */
    abstract val prefix: String

    abstract fun onEventHubInit()

    abstract fun onGameIdChanged(olderGameId: String?, newGameId: String)

    abstract fun onIGGIdChanged(olderIGGId: String?, newIGGId: String)

    /**
     * Rejects a null or empty name and a missing importance before delegating, so the
     * three-argument send always gets a non-null importance from here.
     */
    fun send(eventPackage: EventPackage) {
        if (TextUtils.isEmpty(eventPackage.event.name)) {
            LogUtils.e(TAG, "event name is null.")
            return
        }

        if (eventPackage.importance == null) {
            LogUtils.e(TAG, "event importance is null, Please predefined event or set event importance!")
            return
        }


        send(
                eventPackage.event as RawEvent,
                eventPackage.escalation,
                eventPackage.importance
        )
    }

    /**
     * Returns true at the first filter that refuses the packet; a null or empty filter list
     * discards nothing.
     */
    private fun isEventDiscard(packet: EventPacket): Boolean {
        filters?.let {
            for (filter in filters) {
                if (!filter.isAcceptable(packet)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true only when the packet passed every filter and was handed to the stream; with a
     * null stream the write is skipped but the result is still true.
     */
    open fun send(
            event: RawEvent,
            eventEscalation: IGGEventEscalation,
            importanceIGG: IGGEventImportance
    ): Boolean {
        LogUtils.d(TAG, "send:${event.name}")

        // Closed mode drops the event before any packet or context is created.
        if (mode == Mode.Close) {
            LogUtils.e(TAG, "mode is close!")
            return false
        } else {
            // The two values are added, e.g. importance 2 with escalation 1 gives 3.
            val escalatedImportance = importanceIGG.value + eventEscalation.value
            val packet = SingleEventPacket(
                    provider.createEventPacketContext(),
                    event,
                    ip,
                    escalatedImportance,
                    gameVersionName
            )

            if (!isEventDiscard(packet)) {
                // Prefixing comes after filtering, so filters see the caller's name; the check
                // keeps a name like sdk.login from becoming sdk.sdk.login. The event object itself
                // is renamed.
                if (!packet.event.name.startsWith(prefix)) {
                    packet.event.name = prefix + packet.event.name
                }
                LogUtils.d(TAG, "write event: ${packet.stringify()}")
                stream?.write(packet)
                // Whether a flush happened does not change the return value.
                shouldFlush(packet)
                return true
            }
            return false
        }
    }

    protected fun flush() {
        LogUtils.i(TAG, "flush")
        stream?.flush()
    }

    fun purgeBuffer() {
        stream?.purgeBuffer()
    }


    /**
     * Both the trigger and Mode.Normal must agree; in any other mode packets are written but never
     * flushed by this method.
     */
    fun shouldFlush(packet: EventPacket): Boolean {
        if (triggerManager.shouldFlush(packet) && mode == Mode.Normal) {
            flush()
            triggerManager.flush()
            return true
        }
        return false
    }


}
