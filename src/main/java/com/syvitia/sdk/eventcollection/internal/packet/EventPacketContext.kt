package com.syvitia.sdk.eventcollection.internal.packet

import org.json.JSONObject

/**
 * Who an event comes from: player, game and device IDs.
 */
class EventPacketContext(
    val iggid: String?,
    val gameId: String?,
    val uiid: String?,
    val udid: String?,
    val adid: String?
) {
    fun toJsonObject() = JSONObject().apply {
        put("iggid", iggid)
        put("game_id", gameId)
        put("uiid", uiid)
        put("udid", udid)
        put("adid", adid)
    }
}
