/*
 * Requests a flush for every event except "sdk.device", the opposite of DeviceEventTrigger. It
 * keeps no state.
 */
package com.syvitia.sdk.eventcollection.internal.trigger

import android.text.TextUtils
import com.syvitia.sdk.eventcollection.internal.bean.EventPacket

class FlushTrigger: Trigger {
    override fun shouldFlush(packet: EventPacket): Boolean {
        return !TextUtils.equals(packet.event.name, "sdk.device")
    }

    override fun flush() {

    }
}
