/*
 * Reports an app launch with the event INTERACT_LAUNCH, and its JSON is just the base parameters
 * with no fields of its own.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 * 打开app
 */
data class AdReportAdInteractLaunch(
    override var event: AdReportEnum? = AdReportEnum.INTERACT_LAUNCH
) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        return getBaseParam()
    }
}
