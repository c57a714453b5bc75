/*
 * Reports a failed ad show by adding the error message, the error codes and the ad identifiers to
 * the base JSON. When a message is present, the adapter for the ad platform is fetched from
 * AdapterCache and asked to classify it, and the result is stored as error_position.
 */
package app.report.ad.event

import app.adaction.AdapterCache
import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.Locale
import java.util.UUID

data class AdReportAdShowErr(
    override val event: EventType = EventType.AD_SHOW_ERR,
    var adErrMsg: String? = null,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0L,
    var adPlacementId: String? = null,
    var adPlatform: Int = 0,
    var adType: Int = 0,
    var adErrCode: Int = 0,
    var adStep: String? = null,
    var adPositionId: String? = null,
    var adThirdErrCode: Int = 0
) : AdReportBase() {

    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_err_msg", adErrMsg)
        json.addIfPresent("ad_platform", adPlatform)
        json.addIfPresent("ad_type", adType)
        json.addIfPresent("ad_err_code", adErrCode)
        json.addIfPresent("ad_third_err_code", adThirdErrCode)
        // Let the platform's adapter map the error message to where the error occurred
        adErrMsg?.let {
            // The message is lowercased with Locale.ROOT, so the lookup does not depend on the
            // device locale: "Timeout" becomes "timeout" everywhere. If no adapter is found or it
            // returns null, an empty string is written.
            val adapter = AdapterCache.getAdapter(adPlatform)
            json.addIfPresent(
                "error_position", adapter?.getRequestErrPosition(it.lowercase(Locale.ROOT)) ?: ""
            )
        }
        // The identifiers are added after error_position, so in insertion order that key sits
        // between the error codes and the ids.
        json.addIfPresent("ad_id", adId)
        json.addIfPresent("uuid", uuid)
        json.addIfPresent("ad_step", adStep)
        json.addIfPresent("instance_id", instanceId)
        json.addIfPresent("ad_placement_id", adPlacementId)
        json.addIfPresent("ad_position_id", adPositionId)
        return json
    }
}
