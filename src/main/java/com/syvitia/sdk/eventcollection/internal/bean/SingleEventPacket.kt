package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext

/**
 * A packet of one event; its length is the bytes of its JSON.
 */
class SingleEventPacket(
    context: EventPacketContext,
    event: RawEvent,
    ip: String?,
    level: Int,
    gameVersionName: String?
) : EventPacket(context, event, ip, level, gameVersionName) {
    override val count: Int
        get() = 1

    override val length: Int
        get() = stringify().toByteArray(Charsets.UTF_8).size
}

/**
 * A packet of no event, for asking the triggers without sending anything.
 */
class EmptyEventPacket : EventPacket(EventPacketContext("", "", "", "", ""), RawEvent(""), null, 0, null) {
    override val count: Int
        get() = 0

    override val length: Int
        get() = 0
}
