/*
 * Carries one optional waterfall message string as a report event of type AD_WATER_FALL;
 * toReportJson adds it under waterfall_msg on top of the shared base JSON.
 */
package app.report.ad.event

import app.report.ad.event.AdReportBase
import app.report.ad.EventType
import com.google.gson.JsonObject

data class AdReportAdWaterfall(
    override val event: EventType = EventType.AD_WATER_FALL,
    var waterfallMsg: String? = null
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val jsonObject = buildBaseJson()
        jsonObject.addIfPresent("waterfall_msg", waterfallMsg)
        return jsonObject
    }
}
