/*
 * Builds the JSON payload for a unified ad-show report. It starts from the inherited baseParam
 * object and adds every field of this data class under a snake_case key, so callers fill the
 * fields first and then call getReportJsonObject.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * 广告商统一广告展示事件
 */
data class AdReportManagerAdShow(
    override var event: AdReportEnum? = AdReportEnum.MANAGER_AD_SHOW,
    var adShow: Int = 0,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adPositionId: String? = null,
    var adType: Int = 0,
    var adStep: String? = null,
    var uuid: UUID? = null,
    // 广告商统一广告id
    var adId: String? = null,
    var instanceId: Long = 0L
) : AdReport() {

    /**
     * Int and Long fields default to 0 and are sent as set, while the nullable strings and uuid go
     * through the same addNoNullProperty helper.
     */
    override fun getReportJsonObject(): JsonObject {
        val jsonObject = baseParam
        jsonObject.addNoNullProperty("ad_show", adShow)
        jsonObject.addNoNullProperty("ad_placement_id", adPlacementId)
        jsonObject.addNoNullProperty("ad_platform", adPlatform)
        jsonObject.addNoNullProperty("ad_position_id", adPositionId)
        jsonObject.addNoNullProperty("ad_type", adType)
        jsonObject.addNoNullProperty("ad_step", adStep)
        jsonObject.addNoNullProperty("uuid", uuid)
        jsonObject.addNoNullProperty("ad_id", adId)
        jsonObject.addNoNullProperty("instance_id", instanceId)

        return jsonObject
    }


}
