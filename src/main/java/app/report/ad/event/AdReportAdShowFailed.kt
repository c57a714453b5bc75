/*
 * Describes a failed ad display as a report event whose event type defaults to AD_SHOW_FAILED;
 * toReportJson starts from the base JSON built by AdReportBase and appends the position,
 * placement, type and failure-reason fields.
 */
package app.report.ad.event

import app.report.ad.event.AdReportBase
import app.report.ad.EventType
import com.google.gson.JsonObject

data class AdReportAdShowFailed(
    override val event: EventType = EventType.AD_SHOW_FAILED,
    var adPositionId: String? = null,
    var adPlacementId: String? = null,
    var adType: Int = 0,
    var adFailedReason: Int = 0
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val jsonObject = buildBaseJson()
        jsonObject.addIfPresent("ad_position_id", adPositionId)
        jsonObject.addIfPresent("ad_placement_id", adPlacementId)
        jsonObject.addIfPresent("ad_type", adType)
        jsonObject.addIfPresent("ad_failed_reason", adFailedReason)
        return jsonObject
    }
}
