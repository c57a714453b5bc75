package com.syvitia.sdk.eventcollection

/**
 * Tells event collection the player's IGG ID and the game ID that events are sent under.
 */
interface IGGEventCollectionCompatProxy {
    fun getIGGID(): String?

    fun getGameId(): String?
}
