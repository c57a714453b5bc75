/*
 * Requests a flush only for the "sdk.device" event, so device events are uploaded at once. It
 * keeps no state, so flush() has nothing to reset.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.util.LogUtils

class DeviceEventTrigger : Trigger {
    companion object {
        private const val TAG = "DeviceEventTrigger"
    }

    override fun shouldFlush(packet: EventPacket): Boolean {
        LogUtils.i(TAG, "event.name:${packet.event.name}")
        return TextUtils.equals(packet.event.name, "sdk.device")
    }

    override fun flush() {
    }

}
