/*
 * Records one ad request with its ad id, UUID, instance, placement, platform, step and type, and
 * serializes them after the entries from buildBaseJson. The event getter reads the mutable
 * eventType, which starts as AD_REQUEST. equals, hashCode and toString use the same seven fields
 * plus eventType. Adding a field therefore means updating all four methods so they stay in step.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

class AdRequestEvent : AdReportBase() {

    var eventType: EventType = EventType.AD_REQUEST

    override val event: EventType
        get() = eventType

    var adId: String? = null
    var uuid: UUID? = null
    var instanceId: Long = 0
    var adPlacementId: String? = null
    var adPlatform: Int = 0
    var adStep: String? = null
    var adType: Int = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequestEvent) return false
        if (eventType != other.eventType) return false
        if (adId != other.adId) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (adPlacementId != other.adPlacementId) return false
        if (adPlatform != other.adPlatform) return false
        if (adStep != other.adStep) return false
        if (adType != other.adType) return false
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
        return result
    }

    override fun toString(): String {
        return "AdReportAdRequest(event=$eventType, adId=$adId, uuid=$uuid, instanceId=$instanceId, adPlacementId=$adPlacementId, adPlatform=$adPlatform, adStep=$adStep, adType=$adType)"
    }

    /**
     * Gson's JsonObject keeps insertion order, so these keys appear as ad_id, uuid, instance_id,
     * ad_placement_id, ad_platform, ad_step, ad_type in the order added here.
     */
    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_id", adId)
            addIfPresent("uuid", uuid)
            addIfPresent("instance_id", instanceId)
            addIfPresent("ad_placement_id", adPlacementId)
            addIfPresent("ad_platform", adPlatform)
            addIfPresent("ad_step", adStep)
            addIfPresent("ad_type", adType)
        }
    }
}
