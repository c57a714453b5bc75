/*
 * Event hub client for SDK-level events that hands the base client a Kinesis stream built from a
 * default stream config. It runs a flush check once at init and sends a daily device event ahead
 * of caller events when its condition holds. It leaves game and IGG id changes unhandled, and
 * defers queuing and uploading to the base class.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.bean.IGGEventImportance
import com.syvitia.sdk.eventcollection.internal.AWSDefaultKinesisStream
import com.syvitia.sdk.eventcollection.internal.AbstractDeviceEvent
import com.syvitia.sdk.eventcollection.internal.DailyDeviceEvent
import com.syvitia.sdk.eventcollection.internal.bean.DefaultStreamConfig
import com.syvitia.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.sdk.eventcollection.internal.bean.RawEvent
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils
import java.util.ArrayList

/**
 * @suppress
 */
class DefaultEventHubClient(
    context: Context,
    mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal,
    triggerManager: UploadingTrigger,
    filters: ArrayList<EventFilter>? = null,
    provider: EventPacketContextProvider,
    ip: String?,
    gameVersionName: String?
) : EventHubClient(
    context,
    mode,
    AWSDefaultKinesisStream(DefaultStreamConfig()),
    triggerManager,
    filters,
    provider,
    ip,
    gameVersionName
) {

    companion object {
        const val TAG = "DefaultEventHubClient"
    }

    /**
     * Handed to the base client as this client's prefix.
     */
    override val prefix: String
        get() = "sdk."


    /**
     * Runs the base flush check at startup with an empty packet rather than a real event.
     */
    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")
        shouldFlush(EmptyEventPacket())
    }

    /**
     * Both id-change hooks are deliberately empty for this client.
     */
    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {}

    override fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {}

    /**
     * A new DailyDeviceEvent is built on each call, and generateByCondition returns null when no
     * device event is due.
     */
    override fun send(
        event: RawEvent,
        eventEscalation: IGGEventEscalation,
        importanceIGG: IGGEventImportance
    ): Boolean {
        //Record the device event first when its condition is met
        DailyDeviceEvent(context).also {
            val deviceEvent = it.generateByCondition()
            if (deviceEvent != null) {
                LogUtils.d(TAG, "record device Event")
                // Device events go through the base send with fixed escalation and importance.
                // They do not use the caller's values.
                if (super.send(deviceEvent, AbstractDeviceEvent.ESCALATION,
                        AbstractDeviceEvent.IMPORTANCE)
                ) {
                    // State is updated only after the base send accepts the device event, so a
                    // rejected one leaves DailyDeviceEvent unchanged.
                    it.update()
                    LogUtils.d(TAG, "record device Event success.")
                } else {
                    LogUtils.e(TAG, "record device Event error!!")
                }
            }

        }

        // The caller's event is sent whether or not the device event succeeded. The returned
        // Boolean reflects only this send.
        return super.send(event, eventEscalation, importanceIGG)
    }

}
