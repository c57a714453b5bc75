/*
 * Carries one ad revenue record, with the amount as a Double plus its currency and precision,
 * alongside the ad's identifiers. Its report JSON extends the base object with ten keys.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportAdRevenue(
    override val event: EventType = EventType.AD_REVENUE,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0L,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adUsingCacheUnitId: String? = null,
    var adStep: String? = null,
    var adType: Int = 0,
    var revenue: Double = 0.0,
    var currency: String? = null,
    var precision: Int = 0
) : AdReportBase() {

    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_id", adId)
        json.addIfPresent("uuid", uuid)
        json.addIfPresent("instance_id", instanceId)
        json.addIfPresent("ad_placement_id", adPlacementId)
        json.addIfPresent("ad_platform", adPlatform)
        json.addIfPresent("ad_step", adStep)
        json.addIfPresent("ad_type", adType)
        // Revenue defaults to 0.0, so for a record built without an amount addIfPresent receives a
        // zero Double rather than null.
        json.addIfPresent("revenue", revenue)
        json.addIfPresent("currency", currency)
        json.addIfPresent("precision", precision)
        return json
    }
}
