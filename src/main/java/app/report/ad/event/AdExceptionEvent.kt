/*
 * Holds the fields of one ad exception report and turns them into a JSON object for upload.
 * toReportJson starts from buildBaseJson, supplied by AdReportBase, and then appends one keyed
 * entry per field. The reported event type comes from the mutable eventType field. It starts as
 * AD_EXCEPTION but can be reassigned before the report is built. equals, hashCode and toString
 * cover eventType and the fields declared here.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

class AdExceptionEvent : AdReportBase() {

    var eventType: EventType = EventType.AD_EXCEPTION

    /**
     * Reads eventType on every access, so changing eventType after construction also changes what
     * callers of event see.
     */
    override val event: EventType
        get() = eventType

    var placementId: String? = null
    var adPlatform: Int = 0
    var uuid: UUID? = null
    var instanceId: Long = 0
    var errorCode: Int = 0
    var errorMsg: String? = null
    var errorPosition: String? = null
    var stack: String? = null
    var adType: Int = 0

    /**
     * Does not consult super.equals; only eventType and the nine fields below take part in the
     * comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdExceptionEvent) return false
        if (eventType != other.eventType) return false
        if (placementId != other.placementId) return false
        if (adPlatform != other.adPlatform) return false
        if (uuid != other.uuid) return false
        if (instanceId != other.instanceId) return false
        if (errorCode != other.errorCode) return false
        if (errorMsg != other.errorMsg) return false
        if (errorPosition != other.errorPosition) return false
        if (stack != other.stack) return false
        if (adType != other.adType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + (placementId?.hashCode() ?: 0)
        result = 31 * result + adPlatform
        result = 31 * result + (uuid?.hashCode() ?: 0)
        // Long.hashCode xors the two 32-bit halves together, so instanceId 1L shl 32 hashes to 1,
        // the same as instanceId 1.
        result = 31 * result + instanceId.hashCode()
        result = 31 * result + errorCode
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        result = 31 * result + (errorPosition?.hashCode() ?: 0)
        result = 31 * result + (stack?.hashCode() ?: 0)
        result = 31 * result + adType
        return result
    }

    override fun toString(): String {
        return "AdReportAdException(event=$eventType, placementId=$placementId, adPlatform=$adPlatform, uuid=$uuid, instanceId=$instanceId, errorCode=$errorCode, errorMsg=$errorMsg, errorPosition=$errorPosition, stack=$stack, adType=$adType)"
    }

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent("ad_platform", adPlatform)
            // Passes the UUID as its string form, or null when unset, rather than the UUID object
            // itself.
            addIfPresent("uuid", uuid?.toString())
            addIfPresent("instance_id", instanceId)
            addIfPresent("ad_placement_id", placementId)
            addIfPresent("error_code", errorCode)
            addIfPresent("error_msg", errorMsg)
            addIfPresent("error_position", errorPosition)
            addIfPresent("stack", stack)
            addIfPresent("ad_type", adType)
        }
    }
}
