package com.syvitia.sdk.eventcollection.bean

/**
 * How important an event is; with its escalation it gives the event's level (1 to 9).
 */
enum class IGGEventImportance(val value: Int) {
    Low(1), Normal(2), High(3), Critical(4)
}
