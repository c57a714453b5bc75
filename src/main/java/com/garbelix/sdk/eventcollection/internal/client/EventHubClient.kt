/*
 * Turns raw events into packets and pushes them to a stream service, with subclasses choosing the
 * packet type, the name prefix and the reaction to id changes. The send path is: mode check,
 * createEventPacket, filters, prefixing, stream write, then a flush check with the
 * UploadingTrigger. Mode Close drops every send. Only mode Normal lets the trigger cause a flush.
 * A null stream makes writes, flushes and purges do nothing without any error.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.IStreamService
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPackage
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

import java.util.ArrayList

abstract class EventHubClient(
    protected var context: Context,
    private var mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    private var stream: IStreamService? = null,
    protected var triggerManager: UploadingTrigger,
    protected var filters: ArrayList<EventFilter>? = null,
    protected var provider: EventPacketContextProvider,
    protected var ip: String?,
    protected var gameVersionName: String?,
    protected var eventLimitConfig: EventLimitConfig?,
    protected var vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    protected var proxy: GPCEventCollectionCompatProxy
) {

    /**
     * Stops at the first filter that rejects. A null or empty filter list keeps every packet.
     */
    private fun isEventDiscard(eventRecordPacket: EventPacket): Boolean {
        filters?.forEach {
            if (!it.isAcceptable(eventRecordPacket)) return true
        }
        return false
    }

    abstract fun createEventPacket(event: RawEvent, level: Int): EventPacket

    abstract fun onGameIdChanged(olderGameId: String?, newGameId: String)

    abstract fun onSessionIdChange(original: String?, current: String)

    abstract fun onIGXIdChanged(olderIGGId: String?, newIGGId: String)

    protected fun flush() {
        LogUtils.i(TAG, "flush")
        stream?.flush()
    }

    abstract fun getPrefix(): String

    fun purgeBuffer() {
        stream?.purgeBuffer()
    }

    open fun onDestroy() {

    }

    abstract fun onEventHubInit()

    /**
     * An empty or null name, or a missing importance, is logged and dropped. The Boolean result of
     * the inner send is discarded here.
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
        send(eventPackage.event as RawEvent, eventPackage.escalation, eventPackage.importance!!)
    }

    /**
     * 上报
     */
    open fun send(
        event: RawEvent,
        eventEscalation: GPCEventEscalation,
        importanceGPC: GPCEventImportance
    ): Boolean {
        LogUtils.d(TAG, "send:${event.name}")
        // A closed client rejects the event before any packet is built.
        if (this.mode == EventCollectionConfig.Mode.Close) {
            LogUtils.e(TAG, "mode is close!")
            return false
        }
        // Level is importance value plus escalation value, so importance 2 with escalation 1 gives
        // level 3.
        val eventPacket =
            createEventPacket(event, importanceGPC.value + eventEscalation.value)

        // Filters run before prefixing, so they see the name as the caller gave it.
        if (isEventDiscard(eventPacket)) {
            return false
        }

        // The prefix is added once only; a game client given "sdk.x" produces "game.sdk.x".
        if (!eventPacket.event.name.startsWith(getPrefix())) {
            eventPacket.event.name = getPrefix()+eventPacket.event.name
        }

        LogUtils.d(TAG, "write event: ${eventPacket.stringify()}")

        // With a null stream nothing is stored, yet send still returns true.
        stream?.write(eventPacket)

        // Every accepted write is followed by a flush check.
        shouldFlush(eventPacket)

        return true
    }

    open fun updateActivity(activity: Activity?) {

    }

    /**
     * A flush needs both the trigger's consent and Normal mode, so modes other than Normal and
     * Close keep writing but never flush here. flushed() tells the trigger which packet caused the
     * flush. The result reports whether a flush happened.
     */
    fun shouldFlush(eventPacket: EventPacket): Boolean {
        if (true == triggerManager?.shouldFlush(eventPacket) && mode == EventCollectionConfig.Mode.Normal) {
            flush()
            triggerManager?.flushed(eventPacket)
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "EventHubClient"
        /**
         * These match the literal prefixes that the two subclasses return from getPrefix.
         */
        const val PREFIX_SDK = "sdk."
        const val PREFIX_GAME = "game."
    }
}
