/*
 * Carries the report for an ad fill under the AD_IMMEDIATELY_SHOW event type. It has the same ids,
 * timing and revenue fields as AdFilledEvent, except that no forecast level is kept. toReportJson
 * appends these fields, one key each, to the JSON from buildBaseJson. The event getter reads the
 * mutable eventType field. equals, hashCode and toString each walk the same twelve fields plus
 * eventType, in one order.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

class AdImmediatelyFilledEvent : AdReportBase() {

    /**
     * Defaults to AD_IMMEDIATELY_SHOW; a caller can reassign it, and the new value flows into
     * event, equals, hashCode and toString.
     */
    var eventType: EventType = EventType.AD_IMMEDIATELY_SHOW

    override val event: EventType
        get() = eventType

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    var adPositionId: String? = null
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    var adStep: String? = null
    var adType: Int = 0
    var adFilledTime: Long = 0
    var revenue: Double = 0.0
    var currency: String? = null
    var precision: Int = 0
    /**
     * Two events are equal only when eventType and all twelve declared fields match; revenue uses
     * Double.compareTo, so two NaN revenues compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdImmediatelyFilledEvent) return false
        if (eventType != other.eventType) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPositionId != other.adPositionId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
        if (adFilledTime != other.adFilledTime) return false
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        if (precision != other.precision) return false
        return true
    }

    /**
     * Each step multiplies the running result by 31 and adds the next field's hash, using 0 for a
     * null. For example, with eventType hash h and a null adId, the result after the second step
     * is 31*h.
     */
    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + (adId?.hashCode() ?: 0)
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + (adPositionId?.hashCode() ?: 0)
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (adStep?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + adFilledTime.hashCode()
        result = 31 * result + revenue.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + precision
        return result
    }

    override fun toString(): String {
        return "AdReportAdImmediatelyFilled(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPositionId=$adPositionId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType, adFilledTime=$adFilledTime, revenue=$revenue, currency=$currency, precision=$precision)"
    }

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_id", adId)
            addIfPresent("ad_platform", adPlatform)
            // Passes uuid as a UUID object, whereas AdExceptionEvent passes its string form.
            addIfPresent("uuid", uuid)
            addIfPresent("instance_id", instanceId)
            addIfPresent("ad_position_id", adPositionId)
            addIfPresent("ad_placement_id", adPlacementId)
            addIfPresent("ad_step", adStep)
            addIfPresent("ad_type", adType)
            addIfPresent("ad_filled_time", adFilledTime)
            addIfPresent("revenue", revenue)
            addIfPresent("currency", currency)
            addIfPresent("precision", precision)
        }
    }
}
