/*
 * Describes one ad click and turns it into two JSON payloads. The first is a full report built on
 * the shared base parameters from AdReport. The second is a short click-rate payload that starts
 * from an empty object and uses abbreviated keys. Both read the same fields, so the fields should
 * be set before either method is called.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdAssistConstant
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

data class AdReportAdClick(
    override var event: AdReportEnum? = AdReportEnum.AD_CLICK,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0L,
    var adPositionId: String? = null,
    var adPlacementId: String? = null,//广告位id
    var adPlatform: Int = 0,
    var adUsingCacheUnitId: String? = null,
    var adStep: String? = null,
    var adType: Int = 0,
    var adClickTime:Long = 0L
) : AdReport() {
    /**
     * Adds the click fields on top of getBaseParam, so the result carries whatever the base report
     * supplies plus these keys.
     */
    override fun getReportJsonObject(): JsonObject {
        val baseParam = getBaseParam()
        baseParam.addNoNullProperty("ad_id", adId)
        baseParam.addNoNullProperty("uuid", uuid)
        baseParam.addNoNullProperty("instance_id", instanceId)
        baseParam.addNoNullProperty("ad_position_id", adPositionId)
        baseParam.addNoNullProperty("ad_placement_id", adPlacementId)
        baseParam.addNoNullProperty("ad_platform", adPlatform)
        baseParam.addNoNullProperty("ad_step", adStep)
        baseParam.addNoNullProperty("ad_type", adType)
        baseParam.addNoNullProperty("ad_click_time", adClickTime)

        return baseParam
    }

    /**
     * Takes requestId, timestamp and strategyId from the parent class, and sends adPlatform as
     * adnid and instanceId as insid.
     */
    fun getClickRateReportJsonObject(): JsonObject? {
        val baseParam = JsonObject()
        baseParam.addNoNullProperty("eid", AdAssistConstant.AD_ASSIST_CLICK)
        baseParam.addNoNullProperty("reqid", requestId)
        baseParam.addNoNullProperty("ts", timestamp)
        baseParam.addNoNullProperty("pid", adPlacementId)
        baseParam.addNoNullProperty("sid", strategyId)
        baseParam.addNoNullProperty("adnid", adPlatform)
        baseParam.addNoNullProperty("insid", instanceId)
        baseParam.addNoNullProperty("ad_type", adType)
        return baseParam
    }
}
