package com.syvitia.sdk.eventcollection.internal.bean

import org.json.JSONObject

/**
 * An event as the sender gives it: name, value and the time it happened (milliseconds).
 */
class RawEvent @JvmOverloads constructor(
    var name: String,
    val value: JSONObject? = null,
    val time: Long = System.currentTimeMillis()
)
