package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

/**
 * The level* fields go out next to the plain ad fields, under keys with a level_ prefix.
 */
data class AdReportAdRequestUpgrade(
    override val event: EventType = EventType.AD_REQUEST_UPGRADE,
    val adId: String? = null,
    val uuid: UUID? = null,
    val instanceId: Long = 0L,
    val adPlacementId: String = "",
    val adPlatform: Int = 0,
    val adType: Int = 0,
    val upgrade: Int = 0,
    val levelAdId: String? = null,
    val levelInstanceId: Long = 0L,
    val levelAdPlatform: Int = 0
) : AdReportBase() {
    override fun toReportJson(): JsonObject {
        val json = buildBaseJson()
        json.addIfPresent("ad_id", adId)
        // Unlike in the other events, uuid is turned into text before it is added.
        json.addIfPresent("uuid", uuid.toString())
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
