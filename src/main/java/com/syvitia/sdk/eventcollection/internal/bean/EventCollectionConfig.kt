/*
 * Reads the event collection limits for SDK events, game events and the listed IGG IDs out of the
 * app config's meta data. create puts empty objects in place of a null or missing part, so each
 * getter then returns its default: 100 records, cache size 1, interval 30, level 511 and null
 * filters. The mode is Close only for the exact string "close".
 */
package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONArray
import org.json.JSONObject

/**
 * The event collection part of the app config's meta data:
 * {"event_collection": {"mode": "normal"|"close", "sdk": {limits}, "game": {limits},
 * "iggid": {limits, "iggids": [...]}}}, where limits are "max_record_count",
 * "max_cache_size", "send_interval", "event_level" and "event_name_filters".
 */
class EventCollectionConfig private constructor(val mode: Mode, private val sdk: JSONObject,
                                                private val game: JSONObject, private val iggid: JSONObject) {
    enum class Mode {
        Normal, Close
    }

    companion object {
        @JvmStatic
        fun create(json: String?, gameVersionName: String?): EventCollectionConfig {
            // Null json is read as "{}"; text that is not JSON still throws JSONException.
            val config = JSONObject(json ?: "{}").optJSONObject("event_collection") ?: JSONObject()
            // Any other value, or none, means Normal; for example, "CLOSE" stays Normal.
            val mode = if (config.optString("mode") == "close") Mode.Close else Mode.Normal
            return EventCollectionConfig(mode, config.optJSONObject("sdk") ?: JSONObject(),
                config.optJSONObject("game") ?: JSONObject(), config.optJSONObject("iggid") ?: JSONObject())
        }

        /**
         * Copies a JSON array of strings into a Kotlin array. An absent key gives null rather than
         * an empty array, so no filters differ from an empty list.
         */
        private fun strings(array: JSONArray?): Array<String>? =
            array?.let { Array(it.length()) { i -> it.getString(i) } }
    }

    fun getSDKMaxRecordCount() = sdk.optInt("max_record_count", 100)
    fun getSDKMaxCacheSize() = sdk.optInt("max_cache_size", 1)
    fun getSDKSendInternal() = sdk.optInt("send_interval", 30)
    /**
     * The default 511 is 0x1FF, the nine lowest bits set.
     */
    fun getSDKEventLevel() = sdk.optInt("event_level", 511)
    fun getSDKEventNameFilters() = strings(sdk.optJSONArray("event_name_filters"))

    fun getGameMaxRecordCount() = game.optInt("max_record_count", 100)
    fun getGameMaxCacheSize() = game.optInt("max_cache_size", 1)
    fun getGameSendInternal() = game.optInt("send_interval", 30)
    fun getGameEventLevel() = game.optInt("event_level", 511)
    fun getGameEventNameFilters() = strings(game.optJSONArray("event_name_filters"))

    fun getCurrentIGGIDMaxRecordCount() = iggid.optInt("max_record_count", 100)
    fun getCurrentIGGIDMaxCacheSize() = iggid.optInt("max_cache_size", 1)
    fun getCurrentIGGIDSendInternal() = iggid.optInt("send_interval", 30)
    fun getCurrentIGGIDEventLevel() = iggid.optInt("event_level", 511)
    fun getCurrentIGGIDEventNameFilters() = strings(iggid.optJSONArray("event_name_filters"))
    /**
     * The IGG IDs that the iggid limits apply to; null when none are listed.
     */
    fun getCurrentIGGIDs() = strings(iggid.optJSONArray("iggids"))
}
