/*
 * Describes one ad load report with a placement, an ad type, an integer isActivity flag and a
 * UUID. It is serialized by appending these four keys to the JSON from buildBaseJson. The event
 * getter returns the mutable eventType, which starts as AD_LOAD. equals and hashCode cover
 * eventType plus the four fields.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

class AdLoadEvent : AdReportBase() {

    var eventType: EventType = EventType.AD_LOAD

    override val event: EventType
        get() = eventType

    var adPlacementId: String? = null
    var adType: Int = 0
    /**
     * An Int, not a Boolean, so it is written to JSON as a number and compared numerically in
     * equals.
     */
    var isActivity: Int = 0
    var uuid: UUID? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdLoadEvent) return false
        if (eventType != other.eventType) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adType != other.adType) return false
        if (isActivity != other.isActivity) return false
        if (uuid != other.uuid) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + (adPlacementId?.hashCode() ?: 0)
        result = 31 * result + adType
        result = 31 * result + isActivity
        result = 31 * result + (uuid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdReportAdLoad(event=$eventType, adPlacementId=$adPlacementId, adType=$adType, isActivity=$isActivity, uuid=$uuid)"
    }

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_placement_id", adPlacementId)
            addIfPresent("ad_type", adType)
            addIfPresent("is_activity", isActivity)
            addIfPresent("uuid", uuid)
        }
    }
}
