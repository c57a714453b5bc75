package com.syvitia.sdk.eventcollection.bean

/**
 * How far an event's level is raised above its importance.
 */
enum class IGGEventEscalation(val value: Int) {
    None(0), Raised(1), Urgent(2)
}
