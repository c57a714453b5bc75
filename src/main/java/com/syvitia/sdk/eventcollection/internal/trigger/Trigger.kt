package com.syvitia.sdk.eventcollection.internal.trigger

import com.syvitia.sdk.eventcollection.internal.bean.EventPacket

/**
 * Decides after each packet whether the stream is flushed, and is told when it was.
 */
interface Trigger {
    fun shouldFlush(packet: EventPacket): Boolean

    fun flush()
}
