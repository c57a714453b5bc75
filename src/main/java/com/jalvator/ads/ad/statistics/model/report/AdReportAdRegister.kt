/*
 * Reports a registration event. registerType defaults to -1, so a report built without it still
 * sends register_type as -1 on top of the base parameters.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 * 广告统计
 */
data class AdReportAdRegister(
        // REGISTER
        override var event: AdReportEnum? = AdReportEnum.REGISTER,
        /**
         * 注册类型
         */
        var registerType: Int = -1
) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        return getBaseParam().apply {
            addNoNullProperty("register_type", registerType)
        }
    }

}
