/*
 * Carries an ad load report with a placement, an ad type, an in-app flag and a UUID.
 * getReportJsonObject adds these to the base parameters under snake_case keys.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * 广告统计
 */
data class AdReportAdLoad(

        // AD_LOAD
        override var event: AdReportEnum? = AdReportEnum.AD_LOAD,
        // 广告位置名称
        var adPlacementId: String? = null,
        //广告类型
        var adType: Int = 0,
        //当前页面是否为应用内，是：1  否：0
        var isActivity: Int = 0,
        //uuid
        var uuid: UUID? = null,

        ) : AdReport() {

        override fun getReportJsonObject(): JsonObject {
                return getBaseParam().apply {
                        addNoNullProperty("ad_placement_id", adPlacementId)
                        addNoNullProperty("ad_type",adType)
                        // isActivity is sent as the number 1 for in-app or 0 otherwise, not as a
                        // JSON boolean.
                        addNoNullProperty("is_activity",isActivity)
                        addNoNullProperty("uuid",uuid)
                }
        }

}
