/*
 * Carries one ad-filled report: ids of the ad and its placement, the platform, step and type, the
 * fill time, and the revenue with its currency, precision and forecast level. toReportJson builds
 * on buildBaseJson and appends each field under a snake_case key. It follows declaration order,
 * except that ad_platform is written second. The event type is read from the mutable eventType
 * field, which defaults to AD_FILLED. equals and hashCode agree on the same field set. An instance
 * stored in a set or used as a map key must not have any field changed while stored.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

class AdFilledEvent : AdReportBase() {
    /**
     * Public and mutable; reassigning it changes the event getter and also the results of equals,
     * hashCode and toString.
     */
    var eventType: EventType = EventType.AD_FILLED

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
    var forecastLevel: Int = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdFilledEvent) return false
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
        // Compares doubles with compareTo, so NaN equals NaN and 0.0 differs from -0.0.
        // Double.hashCode below treats both cases the same way, which keeps equals and hashCode
        // consistent.
        if (revenue.compareTo(other.revenue) != 0) return false
        if (currency != other.currency) return false
        if (precision != other.precision) return false
        if (forecastLevel != other.forecastLevel) return false
        return true
    }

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
        result = 31 * result + forecastLevel
        return result
    }

    override fun toString(): String {
        return "AdReportAdFilled(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPositionId=$adPositionId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType, adFilledTime=$adFilledTime, revenue=$revenue, currency=$currency, precision=$precision, forecastLevel=$forecastLevel)"
    }

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_id", adId)
            addIfPresent("ad_platform", adPlatform)
            addIfPresent("uuid", uuid)
            addIfPresent("instance_id", instanceId)
            addIfPresent("ad_position_id", adPositionId)
            addIfPresent("ad_placement_id", adPlacementId)
            addIfPresent("ad_step", adStep)
            addIfPresent("ad_type", adType)
            addIfPresent("ad_filled_time", adFilledTime)
            // revenue is written as the Double itself; currency and precision go out as separate
            // keys next to it.
            addIfPresent("revenue", revenue)
            addIfPresent("currency", currency)
            addIfPresent("precision", precision)
            addIfPresent("forecast_level", forecastLevel)
        }
    }
}
