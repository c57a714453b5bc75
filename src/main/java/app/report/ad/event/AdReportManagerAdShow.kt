/*
 * Builds the MANAGER_AD_SHOW report: toReportJson appends nine ad fields to the base JSON from
 * AdReportBase in the same order the properties are declared, after whatever the base JSON already
 * holds.
 */
package app.report.ad.event

import app.report.ad.event.AdReportBase
import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportManagerAdShow(
    override val event: EventType = EventType.MANAGER_AD_SHOW,
    var adShow: Long = 0,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adPositionId: String? = null,
    var adType: Int = 0,
    var adStep: String? = null,
    var uuid: UUID? = null,
    var adId: String? = null,
    var instanceId: Long = 0
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val jsonObject = buildBaseJson()
        jsonObject.addIfPresent("ad_show", adShow)
        jsonObject.addIfPresent("ad_placement_id", adPlacementId)
        jsonObject.addIfPresent("ad_platform", adPlatform)
        jsonObject.addIfPresent("ad_position_id", adPositionId)
        jsonObject.addIfPresent("ad_type", adType)
        jsonObject.addIfPresent("ad_step", adStep)
        jsonObject.addIfPresent("uuid", uuid)
        jsonObject.addIfPresent("ad_id", adId)
        jsonObject.addIfPresent("instance_id", instanceId)
        return jsonObject
    }
}
