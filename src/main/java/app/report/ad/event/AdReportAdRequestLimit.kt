/*
 * Records one ad-request-limit event as mutable fields and turns it into a Gson JsonObject,
 * starting from the shared base JSON and appending this event's snake_case keys.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject

data class AdReportAdRequestLimit(
    override val event: EventType = EventType.AD_REQUEST_LIMIT,
    var adId: String? = null,
    var instanceId: Long = 0L,
    var adPlacementId: String = "",
    var adPlatform: Int = 0,
    var adType: Int = 0,
    var requestLimitType: String = "",
    var limitStatus: Int = 0,
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        // The base object from AdReportBase is built first, so its common fields come before the
        // event's own keys in insertion order; each property below is then handed to addIfPresent.
        val json = buildBaseJson()
        json.addIfPresent("ad_id", adId)
        json.addIfPresent("instance_id", instanceId)
        json.addIfPresent("ad_placement_id", adPlacementId)
        json.addIfPresent("ad_platform", adPlatform)
        json.addIfPresent("ad_type", adType)
        json.addIfPresent("request_limit_type", requestLimitType)
        json.addIfPresent("limit_status", limitStatus)
        return json
    }
}
