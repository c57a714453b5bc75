/*
 * Holds the result of one request at a given ad step and turns it into a Gson JsonObject for
 * reporting. Every property is mutable with a default, so a caller can create an instance, fill in
 * the fields and then call toReportJson, which adds ten event keys on top of the base JSON.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

/**
 * 广告各环节request结果
 */
data class AdReportAdRequestStatus(
    override val event: EventType = EventType.AD_REQUEST_STATUS,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0L,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adSource: String? = null,
    var adStep: String? = null,
    var adType: Int = 0,
    var adRequestTime: Long = 0L,
    var requestStatus: Long = 0,
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_id", adId)
        // The UUID object itself is passed here, while the upgrade event converts its uuid with
        // toString before adding it.
        json.addIfPresent("uuid", uuid)
        json.addIfPresent("instance_id", instanceId)
        json.addIfPresent("ad_placement_id", adPlacementId)
        json.addIfPresent("ad_platform", adPlatform)
        json.addIfPresent("ad_source", adSource)
        json.addIfPresent("ad_step", adStep)
        json.addIfPresent("ad_type", adType)
        json.addIfPresent("ad_request_time", adRequestTime)
        json.addIfPresent("request_status", requestStatus)
        return json
    }
}
