/*
 * Reports the initialization of an ad platform by adding the platform code and an initialization
 * status to the base parameters from getBaseParam. Both values are Ints that default to 0.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 * 广告统计
 */
data class AdReportAdInit(
        // AD_INITIALIZE
        override var event: AdReportEnum? = AdReportEnum.AD_INITIALIZE,
        // 平台
        var adPlatform: Int = 0,

        /**
         * 初始化状态
         */
        var initializeStatus: Int = 0

) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        return getBaseParam().apply {
            addNoNullProperty("ad_platform", adPlatform)
            addNoNullProperty("initialize_status", initializeStatus)
        }
    }

}
