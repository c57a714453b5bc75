/*
 * Snapshots the cache state behind a decision to show an ad at a position. It records cached,
 * single-use, current-use, other-use, loading and special cache counts plus an interval, and
 * writes them to report JSON after the base fields.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject

data class AdReportAdShouldShow(
    override val event: EventType = EventType.AD_SHOULD_SHOW,
    var placementId: String? = null,
    var adPositionId: String? = null,
    var adType: Int = 0,
    var cacheSize: Int = 0,
    var singleUseSize: Int = 0,
    var currentUseSize: Int = 0,
    var otherUseSize: Int = 0,
    var loadingSize: Int = 0,
    var specialCacheSize: Int = 0,
    var intervalTime: Int = Int.MAX_VALUE
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_position_id", adPositionId)
        // The placementId property is written under the ad_placement_id key, the same key the
        // other ad events use for their placement.
        json.addIfPresent("ad_placement_id", placementId)
        json.addIfPresent("ad_type", adType)
        json.addIfPresent("cache_size", cacheSize)
        json.addIfPresent("single_use_size", singleUseSize)
        json.addIfPresent("current_use_size", currentUseSize)
        json.addIfPresent("other_use_size", otherUseSize)
        json.addIfPresent("special_cache_size", specialCacheSize)
        json.addIfPresent("loading_size", loadingSize)
        // intervalTime defaults to Int.MAX_VALUE (2147483647) rather than 0, so an instance built
        // without an interval passes that maximum here.
        json.addIfPresent("interval_time", intervalTime)
        return json
    }
}
