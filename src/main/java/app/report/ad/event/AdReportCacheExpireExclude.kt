/*
 * Builds the CACHE_EXPIRE_EXCLUDE report: identifying fields for one ad (id, UUID, instance,
 * placement, platform, step, type) plus an error message are kept as mutable properties and copied
 * into the shared base JSON by toReportJson. As a data class, equality and copy() cover all nine
 * constructor properties, the event type included.
 */
package app.report.ad.event

import app.report.ad.event.AdReportBase
import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportCacheExpireExclude(
    override val event: EventType = EventType.CACHE_EXPIRE_EXCLUDE,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adStep: String? = null,
    var adType: Int = 0,
    var adErrMsg: String? = null
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val jsonObject = buildBaseJson()
        jsonObject.addIfPresent("ad_id", adId)
        jsonObject.addIfPresent("uuid", uuid)
        jsonObject.addIfPresent("instance_id", instanceId)
        jsonObject.addIfPresent("ad_placement_id", adPlacementId)
        jsonObject.addIfPresent("ad_platform", adPlatform)
        jsonObject.addIfPresent("ad_step", adStep)
        jsonObject.addIfPresent("ad_type", adType)
        jsonObject.addIfPresent("ad_err_msg", adErrMsg)
        return jsonObject
    }
}
