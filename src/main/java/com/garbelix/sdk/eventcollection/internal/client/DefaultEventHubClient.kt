/*
 * Builds the SDK-side event client: it creates its own AWSDefaultKinesisStream from a
 * DefaultStreamConfig and hands it to EventHubClient, so events are written there and take the
 * "sdk." name prefix. Before each caller event is sent, it may first record a device event. That
 * device event is generated from the Activity this client holds, which updateActivity sets and
 * onDestroy clears.
 */
package com.garbelix.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context

import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.garbelix.sdk.eventcollection.bean.GPCEventEscalation
import com.garbelix.sdk.eventcollection.bean.GPCEventImportance
import com.garbelix.sdk.eventcollection.internal.AWSDefaultKinesisStream
import com.garbelix.sdk.eventcollection.internal.bean.DefaultStreamConfig
import com.garbelix.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.EventWithCompositeValuePacket
import com.garbelix.sdk.eventcollection.internal.bean.RawEvent
import com.garbelix.sdk.eventcollection.internal.device.AbstractDeviceEvent
import com.garbelix.sdk.eventcollection.internal.device.DailyGenerativeRule
import com.garbelix.sdk.eventcollection.internal.device.SDKDeviveEvent
import com.garbelix.sdk.eventcollection.internal.filter.EventFilter
import com.garbelix.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.garbelix.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.garbelix.util.LogUtils

import java.util.ArrayList

class DefaultEventHubClient constructor(
    var activity: Activity?,
    context: Context,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?,
    eventLimitConfig: EventLimitConfig?,
    vipsEventLimitConfig: EventLimitWithIGXIDConfig?,
    proxy: GPCEventCollectionCompatProxy
) : EventHubClient(
    context, mode, AWSDefaultKinesisStream(
        DefaultStreamConfig()
    ), triggerManager, filters, provider, ip, gameVersionName, eventLimitConfig, vipsEventLimitConfig, proxy
) {


    /**
     * The level passed in is the sum the base send computes from importance and escalation.
     */
    override fun createEventPacket(event: RawEvent, level: Int): EventPacket {
        return EventWithCompositeValuePacket(provider.createEventPacketContext(), event, ip, level, gameVersionName)
    }

    /**
     * Base send prepends this only when the name lacks it, so "login" becomes "sdk.login" and
     * "sdk.login" is left as it is.
     */
    override fun getPrefix(): String {
        return "sdk."
    }

    /**
     * Dropping the Activity after teardown means a later send passes null to generateByCondition
     * and does not use a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.activity = null
    }

    /**
     * An EmptyEventPacket lets the trigger decide whether to flush at start-up without writing any
     * event to the stream.
     */
    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        shouldFlush(EmptyEventPacket())
    }

    /**
     * Game, session and IGX id changes need no action in this client.
     */
    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {

    }

    override fun onSessionIdChange(original: String?, current: String) {
    }

    override fun onIGXIdChanged(olderIGGId: String?, newIGGId: String) {

    }

    override fun send(
        event: RawEvent,
        eventEscalation: GPCEventEscalation,
        importanceGPC: GPCEventImportance
    ): Boolean {
        // generateByCondition returning null means no device event is due, and the block is
        // skipped. The device event goes through super.send, which runs the base path (mode check,
        // filters, prefix, write) and not this override, so it does not recurse. update(it.value)
        // runs only when that path accepted the event, meaning the mode was not Close and no
        // filter rejected it.
        SDKDeviveEvent(context, DailyGenerativeRule(context)).apply {
            generateByCondition(activity)?.also {
                LogUtils.d(TAG, "record device Event")
                if (super.send(it, AbstractDeviceEvent.ESCALATION, AbstractDeviceEvent.IMPORTANCE)) {
                    update(it.value)
                    LogUtils.d(TAG, "record device Event success.")
                } else {
                    LogUtils.e(TAG, "record device Event error!!")
                }
            }
        }

        // The caller's event is sent whatever happened to the device event, and the result reports
        // only the caller's event.
        return super.send(event, eventEscalation, importanceGPC)
    }


    /**
     * The local copy is what send later hands to the device event generator.
     */
    override fun updateActivity(activity: Activity?) {
        super.updateActivity(activity)
        this.activity = activity
    }

    companion object {
        const val TAG = "DefaultEventHubClient"
    }
}
