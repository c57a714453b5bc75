/*
 * Builds the report for an ad filled after a delay, tagged AD_DELAY_SHOW by default, with the ad's
 * ids, fill timestamp and revenue on top of the base fields.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

/**
 *  自定义 广告延迟填充 上报 模型
 * */
data class AdReportAdDelayFilled @JvmOverloads constructor(
    //上报的事件类型标签
    override var event: EventType? = EventType.AD_DELAY_SHOW,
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

    var adStep: String? = null,
    //广告类型
    var adType: Int = 0,
    //广告填充时间戳
    var adFilledTime: Long = 0,
    //收益
    var revenue: Double = 0.0,
    //币种
    var currency: String? = null,
    //收益精度
    var precision: Int = 0
) : AdReportBase() {
    override fun reportEvent(): EventType? {
        return event
    }

    /**
     * Null or empty strings are left out and every number is sent, so an unset revenue appears as
     * 0.0 with precision 0.
     */
    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent(this, "ad_id", adId)
            addIfPresent(this, "ad_platform", adPlatform)
            addIfPresent(this, "uuid", uuid)
            addIfPresent(this, "instance_id", instanceId)
            addIfPresent(this, "ad_position_id", adPositionId)
            addIfPresent(this, "ad_placement_id", adPlacementId)
            addIfPresent(this, "ad_step", adStep)
            addIfPresent(this, "ad_type", adType)
            addIfPresent(this, "ad_filled_time", adFilledTime)
            addIfPresent(this, "revenue", revenue)
            addIfPresent(this, "currency", currency)
            addIfPresent(this, "precision", precision)
            // country and strategyId are base fields, set by applyRequestInfo. buildBaseJson
            // already wrote them under these keys, and JsonObject keeps one entry per key, so
            // these lines write the same values again.
            addIfPresent(this, "country", country)
            addIfPresent(this, "strategy_id", strategyId)
        }
    }
}
