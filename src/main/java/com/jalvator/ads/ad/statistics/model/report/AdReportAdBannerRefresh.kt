/*
 * Carries the fields of a banner refresh event and serializes them by appending its own keys to
 * the shared base payload from AdReport.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * As a data class, equals, hashCode and copy cover only these constructor properties, not base
 * fields such as timestamp or country.
 */
data class AdReportAdBannerRefresh(
    override var event: AdReportEnum? = AdReportEnum.AD_BANNER_REFRESH,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adSource: String? = null,
    var adStep: String? = null,
    var adType: Int = 0,
    var bannerRefreshInterval: Long = 0,
    var revenue: Double = 0.0,
    var currency: String? = null,
    var precision: Int = 0
) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        val param = getBaseParam()
        addNoNullProperty(param, "ad_id", adId)
        // A UUID falls through to the toString branch, so it is sent in its text form.
        addNoNullProperty(param, "uuid", uuid)
        addNoNullProperty(param, "instance_id", instanceId)
        addNoNullProperty(param, "ad_placement_id", adPlacementId)
        addNoNullProperty(param, "ad_platform", adPlatform)
        addNoNullProperty(param, "ad_source", adSource)
        addNoNullProperty(param, "ad_step", adStep)
        addNoNullProperty(param, "ad_type", adType)
        addNoNullProperty(param, "banner_refresh_interval", bannerRefreshInterval)
        // Zero defaults are still written, so an unset revenue goes out as 0.0.
        addNoNullProperty(param, "revenue", revenue)
        addNoNullProperty(param, "currency", currency)
        addNoNullProperty(param, "precision", precision)
        return param
    }

}
