/*
 * Builds the JSON payload for an ad revenue event. The data class holds the revenue details of one
 * ad, and getReportJsonObject copies them onto the base parameters that AdReport supplies, using
 * snake_case keys.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * The event defaults to AD_REVENUE, so an instance built with no arguments is already tagged as a
 * revenue report.
 */
data class AdReportAdRevenue(
    override var event: AdReportEnum? = AdReportEnum.AD_REVENUE,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,

    var adUsingCacheUnitId: String? = null,
    var adStep: String? = null,

    var adType: Int = 0,
    var revenue: Double = 0.0,

    var currency: String? = null,
    var precision: Int = 0


) : AdReport() {


    override fun getReportJsonObject(): JsonObject {

        // Primitive fields such as instanceId, adType, revenue and precision are never null, so
        // they are written even when left at their 0 or 0.0 defaults.
        val baseParam = baseParam
        addNoNullProperty(baseParam, "ad_id", adId)
        addNoNullProperty(baseParam, "uuid", uuid)
        addNoNullProperty(baseParam, "instance_id", instanceId)
        addNoNullProperty(baseParam, "ad_placement_id", adPlacementId)
        addNoNullProperty(baseParam, "ad_platform", adPlatform)
        addNoNullProperty(baseParam, "ad_step", adStep)
        addNoNullProperty(baseParam, "ad_type", adType)
        addNoNullProperty(baseParam, "revenue", revenue)
        addNoNullProperty(baseParam, "currency", currency)
        addNoNullProperty(baseParam, "precision", precision)
        return baseParam
    }

}
