/*
 * Builds the report for an ad click, putting the clicked ad's ids, platform, step, type and click
 * timestamp beside the common fields from buildBaseJson.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

/**
 * 自定义 广告点击事件 上报 模型
 *
 * */
data class AdReportAdClick @JvmOverloads constructor(
    //上报的事件类型标签
    override var event: EventType? = EventType.AD_CLICK,
    //广告id
    var adId: String? = null,
    //uuid
    var uuid: UUID? = null,
    //渠道实例Id
    var instanceId: Long = 0,

    var adPositionId: String? = null,
    //广告位
    var adPlacementId: String? = null,

    var adPlatform: Int = 0,

    //命中本地广告缓存的广告id
    var adUsingCacheUnitId: String? = null,

    var adStep: String? = null,
    //广告类型
    var adType: Int = 0,
    //广告点击时间戳
    var adClickTime: Long = 0
) : AdReportBase() {

    /**
     * Returns the constructor's event, which defaults to AD_CLICK but can be replaced by the
     * caller, even with null.
     */
    override fun reportEvent(): EventType? {
        return event
    }

    /**
     * A null adId or adStep is dropped, while instanceId, adPlatform, adType and adClickTime are
     * always sent, as 0 when never set.
     */
    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent(this, "ad_id", adId)
            addIfPresent(this, "uuid", uuid)
            addIfPresent(this, "instance_id", instanceId)
            addIfPresent(this, "ad_position_id", adPositionId)
            addIfPresent(this, "ad_placement_id", adPlacementId)
            addIfPresent(this, "ad_platform", adPlatform)
            addIfPresent(this, "ad_step", adStep)
            addIfPresent(this, "ad_type", adType)
            addIfPresent(this, "ad_click_time", adClickTime)
        }
    }


}
