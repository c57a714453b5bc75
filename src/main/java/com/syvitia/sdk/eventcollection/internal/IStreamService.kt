package com.syvitia.sdk.eventcollection.internal

import com.syvitia.sdk.eventcollection.internal.bean.EventPacket

/**
 * Where packets go: written to a local buffer, flushed to the cloud stream, or purged.
 */
interface IStreamService {
    fun write(packet: EventPacket)

    fun flush()

    fun purgeBuffer()
}
