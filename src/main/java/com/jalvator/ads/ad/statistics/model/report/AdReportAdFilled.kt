/*
 * Holds the data for an ad-filled event and builds two JSON payloads from it: a full report
 * layered on the shared base parameters from AdReport, and a compact click-rate payload with short
 * keys. Both methods read the same properties, so set them before calling either.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdAssistConstant
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * The event defaults to AD_FILLED. The numeric fields are non-null and default to 0, so 0 stands
 * for "not set", while the strings and uuid stay null until assigned.
 */
data class AdReportAdFilled(
    override var event: AdReportEnum? = AdReportEnum.AD_FILLED,
    var adId: String ? = null, // 广告id
    var uuid: UUID ? = null, // 广告实列唯一标识
    var instanceId: Long = 0, //系统对广告配置对id
    var adPositionId: String ? = null, // 广告位id
    var adPlacementId: String ? = null, // 广告位台帐id
    var adPlatform: Int = 0, // 广告平台id
    var adStep: String ? = null, // 广告步骤标识
    var adType: Int = 0, // 广告类型
    var adFilledTime: Long = 0, // 广告填充时间戳
    var revenue: Double = 0.0, //广告收益
    var currency: String ? = null, //货币
    var precision: Int = 0, // 收益预估准确性
    var forecastLevel: Int = 0, // 收益预估精度类型
) : AdReport() {

    /**
     * 获取上报的json参数
     * @return JsonObject
     */
    override fun getReportJsonObject(): JsonObject {
        // Starts from getBaseParam() so the common fields are included, then adds this event's
        // fields under snake_case keys.
        val jsonObject = getBaseParam().apply {
            addNoNullProperty("ad_id", adId)
            addNoNullProperty("ad_platform", adPlatform)
            addNoNullProperty("uuid", uuid)
            addNoNullProperty("instance_id", instanceId)
            addNoNullProperty("ad_position_id", adPositionId)
            addNoNullProperty("ad_placement_id", adPlacementId)
            addNoNullProperty("ad_step", adStep)
            addNoNullProperty("ad_type", adType)
            addNoNullProperty("ad_filled_time", adFilledTime)
            addNoNullProperty("revenue", revenue)
            addNoNullProperty("currency", currency)
            addNoNullProperty("precision", precision)
            addNoNullProperty("forecast_level", forecastLevel)
        }
        return jsonObject
    }

    /**
     * 获取广告点击率上报的json
     * @return JsonObject
     */
    fun getClickRateReportJsonObject(): JsonObject {
        // Starts from an empty JsonObject, so no base parameters are included except requestId,
        // timestamp and strategyId, which are copied under reqid, ts and sid. eid is fixed to
        // AD_ASSIST_SHOW and not taken from event.
        val jsonObject = JsonObject().apply {
            addNoNullProperty("eid", AdAssistConstant.AD_ASSIST_SHOW)
            addNoNullProperty("reqid", requestId)
            addNoNullProperty("ts", timestamp)
            // pid carries adPlacementId, not adPositionId. adId, uuid, adStep and adFilledTime are
            // left out of this payload.
            addNoNullProperty("pid", adPlacementId)
            addNoNullProperty("sid", strategyId)
            addNoNullProperty("adnid", adPlatform)
            addNoNullProperty("insid", instanceId)
            addNoNullProperty("ad_type", adType)
            addNoNullProperty("revenue", revenue)
            addNoNullProperty("currency", currency)
            addNoNullProperty("precision", precision)
            addNoNullProperty("forecast_level", forecastLevel)
        }
        return jsonObject
    }
}
