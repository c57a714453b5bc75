/*
 * Builds the JSON payload for a should-show ad event. The event carries the cache and usage counts
 * for one placement at that moment, and getReportJsonObject adds each field onto the base
 * parameters from AdReport under snake_case keys.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 * intervalTime defaults to Int.MAX_VALUE, so a report whose interval was never set sends
 * 2147483647 as interval_time.
 */
data class AdReportAdShouldShow(
    override var event: AdReportEnum? = AdReportEnum.AD_SHOULD_SHOW,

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


) : AdReport() {


    /**
     * Gson's JsonObject keeps insertion order, so special_cache_size appears before loading_size
     * in the output, unlike the field order above.
     */
    override fun getReportJsonObject(): JsonObject {
        val baseParam = baseParam
        addNoNullProperty(baseParam, "ad_position_id", adPositionId)
        addNoNullProperty(baseParam, "ad_placement_id", placementId)
        addNoNullProperty(baseParam, "ad_type", adType)
        addNoNullProperty(baseParam, "cache_size", cacheSize)
        addNoNullProperty(baseParam, "single_use_size", singleUseSize)
        addNoNullProperty(baseParam, "current_use_size", currentUseSize)
        addNoNullProperty(baseParam, "other_use_size", otherUseSize)
        addNoNullProperty(baseParam, "special_cache_size", specialCacheSize)
        addNoNullProperty(baseParam, "loading_size", loadingSize)
        addNoNullProperty(baseParam, "interval_time", intervalTime)
        return baseParam
    }


}
