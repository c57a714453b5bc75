package com.syvitia.sdk.eventcollection.internal.bean

/**
 * Limits of one kind of events: records and cache megabytes before a flush, minutes between
 * flushes, the mask of accepted levels and the patterns of rejected names.
 */
open class EventLimitConfig(val name: String) {
    var maxRecordCount: Int = 100
    var maxCacheSize: Int = 1
    var sendInternal: Int = 30
    var eventLevel: Int = 511
    var eventNameFilters: Array<String>? = null

    override fun toString(): String =
        "$name(maxRecordCount=$maxRecordCount, maxCacheSize=$maxCacheSize, sendInternal=$sendInternal, " +
                "eventLevel=$eventLevel, eventNameFilters=${eventNameFilters?.joinToString()})"
}

/**
 * Limits that replace the others for the listed IGG IDs.
 */
class EventLimitWithIGGIDConfig(name: String) : EventLimitConfig(name) {
    var IGGIDs: Array<String>? = null

    override fun toString(): String = super.toString() + " IGGIDs=${IGGIDs?.joinToString()}"
}
