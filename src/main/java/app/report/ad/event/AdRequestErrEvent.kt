/*
 * Describes one failed ad request and serializes it, adding a derived error position to the fields
 * it stores. toReportJson first writes the base JSON, then each stored field. Only when adErrMsg
 * is set, it looks up the adapter for adPlatform through AdapterCache and records the position
 * derived from the message. The event getter reads eventType, which defaults to AD_REQUEST_ERR.
 * equals and hashCode cover eventType and the stored fields but not the derived position, which is
 * recomputed on every toReportJson call.
 */
package app.report.ad.event

import app.report.ad.EventType
import app.adaction.AdapterCache
import com.google.gson.JsonObject
import java.util.UUID

class AdRequestErrEvent : AdReportBase() {

    var eventType: EventType = EventType.AD_REQUEST_ERR

    override val event: EventType
        get() = eventType

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    var adStep: String? = null
    var adType: Int = 0
    var adErrCode: Int = 0
    /**
     * Kept apart from adErrCode and written under its own ad_third_err_code key; both take part in
     * equals and hashCode.
     */
    var adThirdErrCode: Int = 0
    /**
     * Besides being written as ad_err_msg, it drives the error_position lookup; when it is null,
     * no error_position key is written at all.
     */
    var adErrMsg: String? = null
    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_id", adId)
            addIfPresent("uuid", uuid)
            addIfPresent("instance_id", instanceId)
            addIfPresent("ad_placement_id", adPlacementId)
            addIfPresent("ad_platform", adPlatform)
            addIfPresent("ad_step", adStep)
            addIfPresent("ad_type", adType)
            addIfPresent("ad_err_code", adErrCode)
            addIfPresent("ad_third_err_code", adThirdErrCode)
            addIfPresent("ad_err_msg", adErrMsg)
            // The platform's adapter maps the lowercased error message to an error position
            adErrMsg?.let {
                val adapter = AdapterCache.getAdapter(adPlatform)
                // lowercase() uses the invariant locale, so a message "Network Timeout" is looked
                // up as "network timeout". A missing adapter or a null answer falls back to an
                // empty position string.
                val position = adapter?.getRequestErrPosition(it.lowercase()) ?: ""
                addIfPresent("error_position", position)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestErrEvent) return false
        if (eventType != other.eventType) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (adErrCode != other.adErrCode) return false
        if (adThirdErrCode != other.adThirdErrCode) return false
        if (adErrMsg != other.adErrMsg) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + adErrCode
        result = 31 * result + adThirdErrCode
        result = 31 * result + (adErrMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdReportAdRequestErr(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType, adErrCode=$adErrCode, adThirdErrCode=$adThirdErrCode, adErrMsg=$adErrMsg)"
    }
}
