/*
 * Turns one raw event into a JSON string whose top-level object holds a fixed version tag, an
 * event object, the packet context's own JSON and an app object. Subclasses must supply count and
 * length.
 */
package com.syvitia.sdk.eventcollection.internal.bean

import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContext
import org.json.JSONObject
import java.math.BigDecimal

/**
 * @suppress
 */
abstract class EventPacket(
    val context: EventPacketContext,
    val event: RawEvent,
    val ip: String?,
    val level: Int,
    val gameVersionName: String?
) {

    abstract val count: Int

    abstract val length: Int

    fun stringify(): String = JSONObject().apply {
        put("version", "v1")
        put("event", createEventJsonObject())
        put("context", context.toJsonObject())
        put("app", createAppJsonObject())
    }.toString()

    /**
     * JSONObject.put with a null value removes the key, so a null gameVersionName yields an empty
     * app object.
     */
    private fun createAppJsonObject() = JSONObject().apply {
        put("version", gameVersionName)
    }

    /**
     * event.time is read as milliseconds: 1234567 becomes 1234.567 by dividing by 1000 and
     * rounding half-up to three places, then written without exponent notation. A null ip is left
     * out the same way as the version.
     */
    private fun createEventJsonObject() = JSONObject().apply {
        put("name", event.name)
        put("level", level)
        // Seconds with millisecond precision
        put("time", BigDecimal((event.time.toDouble() / 1000).toString()).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString())
        put("ip", ip)
        put("value", event.value)
    }
}
