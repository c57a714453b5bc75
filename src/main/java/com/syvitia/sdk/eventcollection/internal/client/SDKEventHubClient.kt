/*
 * Handles SDK-side events, prefixing their names with sdk., and also reports a device event built
 * from the Context. At init the device event is sent only if IGGDeviceEvent yields one by its own
 * condition; then an empty packet is offered to the trigger. A change of game id or IGG id always
 * sends a fresh device event. In every path update is called only when send returns true, so a
 * filtered or closed-mode send leaves it uncalled.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.content.Context
import com.syvitia.sdk.eventcollection.internal.AbstractDeviceEvent
import com.syvitia.sdk.eventcollection.internal.IGGDeviceEvent
import com.syvitia.sdk.eventcollection.internal.IStreamService
import com.syvitia.sdk.eventcollection.internal.bean.EmptyEventPacket
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig.Mode
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.util.LogUtils

/**
 * Event hub client for SDK events, which are prefixed with "sdk."; also records the device event.
 */
class SDKEventHubClient(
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
        private const val TAG = "SDKEventHubClient"
    }

    /**
     * Shared by both sending paths, so the conditional and unconditional sends act on the same
     * instance.
     */
    private val deviceEvent = IGGDeviceEvent(context)

    /**
     * Failure is only logged and nothing is returned, so callers cannot react to a rejected device
     * event.
     */
    private fun sendDeviceEvent() {
        if (
                send(
                        deviceEvent.generate(),
                        AbstractDeviceEvent.ESCALATION,
                        AbstractDeviceEvent.IMPORTANCE
                )
        ) {
            deviceEvent.update()
            LogUtils.d(TAG, "record device Event success.")
        } else {
            LogUtils.e(TAG, "record device Event error!!")
        }
    }

    private fun sendDeviceEventByCondition() {
        // A null result means no device event is due; nothing is sent and update is not called.
        deviceEvent.generateByCondition()?.let {
            LogUtils.d(TAG, "should send DeviceEvent.")
            if (
                    send(
                            it,
                            AbstractDeviceEvent.ESCALATION,
                            AbstractDeviceEvent.IMPORTANCE
                    )
            ) {
                deviceEvent.update()
                LogUtils.d(TAG, "record device Event success.")
            } else {
                LogUtils.e(TAG, "record device Event error!!")
            }
        } ?: LogUtils.d(TAG, "should not send DeviceEvent!")
    }


    override val prefix: String
        get() = PREFIX_SDK

    override fun onEventHubInit() {
        LogUtils.d(TAG, "onEventHubInit")

        // Runs before the empty-packet check, so a device event written here can leave in that
        // same flush.
        sendDeviceEventByCondition()
        shouldFlush(EmptyEventPacket())
    }

    override fun onGameIdChanged(olderGameId: String?, newGameId: String) {
        LogUtils.d(TAG, "onGameIdChanged: $olderGameId, $newGameId")
        sendDeviceEvent()
    }

    override fun onIGGIdChanged(olderIGGId: String?, newIGGId: String) {
        LogUtils.d(TAG, "onIGGIdChanged: $olderIGGId, $newIGGId")
        sendDeviceEvent()
    }
}
