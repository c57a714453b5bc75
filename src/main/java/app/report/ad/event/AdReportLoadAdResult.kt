/*
 * Builds the AD_LOAD_RESULT report: toReportJson starts from the base JSON and appends ten fields
 * in a fixed order, covering the ad's identity, placement, platform, step, type, timing and
 * status.
 */
package app.report.ad.event

import app.report.ad.event.AdReportBase
import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportLoadAdResult(
    override val event: EventType = EventType.AD_LOAD_RESULT,
    var adId: String? = null,
    var uuid: UUID? = null,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adUsingCacheUnitId: String? = null,
    var adStep: String? = null,
    var adType: Int = 0,
    var loadTime: Long = 0,
    var status: Long = 0,
    var instanceId: Long = 0,
    var firstLoadedAdDataTime: Long = 0
) : AdReportBase() {

    override fun toReportJson(): JsonObject {
        val reportJson = buildBaseJson()
        reportJson.addIfPresent("ad_id", adId)
        // The UUID object is handed over as it is, so its JSON form depends on how addIfPresent
        // treats a UUID.
        reportJson.addIfPresent("uuid", uuid)
        reportJson.addIfPresent("ad_placement_id", adPlacementId)
        reportJson.addIfPresent("ad_platform", adPlatform)
        reportJson.addIfPresent("ad_step", adStep)
        reportJson.addIfPresent("ad_type", adType)
        reportJson.addIfPresent("load_time", loadTime)
        reportJson.addIfPresent("status", status)
        reportJson.addIfPresent("instance_id", instanceId)
        // The key is first_loaded_ad_time, which is not a direct form of the property name, so
        // search for this key when tracing the value downstream.
        reportJson.addIfPresent("first_loaded_ad_time", firstLoadedAdDataTime)
        return reportJson
    }
}
