/*
 * Heartbeat report whose event defaults to HEARTBEAT and whose payload is just the shared base
 * parameters, with no fields of its own.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum

data class AdReportAdHeartbeat(override var event: AdReportEnum? = AdReportEnum.HEARTBEAT) :
    AdReport() {
    /**
     * 获取上报的json参数
     * @return JsonObject
     */
    override fun getReportJsonObject(): JsonObject {
        return this.getBaseParam()
    }
}
