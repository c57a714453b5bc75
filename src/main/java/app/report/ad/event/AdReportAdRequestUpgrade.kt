/*
 * Describes an ad request being upgraded, pairing the original ad's id, instance and platform with
 * the level ad's id, instance and platform. Both sets go into one Gson JsonObject on top of the
 * base JSON.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportAdRequestUpgrade(
    override val event: EventType = EventType.AD_REQUEST_UPGRADE,
    var adId: String? = null,
    var uuid: UUID? = null,
    var instanceId: Long = 0L,
    var adPlacementId: String = "",
    var adPlatform: Int = 0,
    var adType: Int = 0,
    var upgrade: Int = 0,
    var levelAdId: String? = null,
    var levelInstanceId: Long = 0L,
    var levelAdPlatform: Int = 0
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_id", adId)
        // The safe call turns a set uuid into its string form and passes null through when no uuid
        // was given.
        json.addIfPresent("uuid", uuid?.toString())
        json.addIfPresent("instance_id", instanceId)
        json.addIfPresent("ad_placement_id", adPlacementId)
        json.addIfPresent("ad_platform", adPlatform)
        json.addIfPresent("ad_type", adType)
        json.addIfPresent("upgrade", upgrade)
        json.addIfPresent("level_ad_id", levelAdId)
        json.addIfPresent("level_instance_id", levelInstanceId)
        json.addIfPresent("level_ad_platform", levelAdPlatform)
        return json
    }
}
