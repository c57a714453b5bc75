/*
 * Builds the report for a custom banner refresh by adding the refreshed ad's identity, placement,
 * refresh interval and revenue to the shared fields from buildBaseJson. Every value goes through
 * addIfPresent, so null or empty strings are left out while numbers always appear.
 */
package app.report.ad.event

import app.report.ad.EventType
import com.google.gson.JsonObject
import java.util.UUID

/**
 * 自定义 Banner 广告刷新 上报 模型
 * */
data class AdReportAdBannerRefresh @JvmOverloads constructor(
    //上报的事件类型标签
    override var event: EventType? = EventType.AD_BANNER_REFRESH,
    //广告id
    var adId: String? = null,
    //uuid
    var uuid: UUID? = null,

    var instanceId: Long = 0,
    //广告位
    var adPlacementId: String? = null,

    var adPlatform: Int = 0,

    var adSource: String? = null,

    var adStep: String? = null,
    //广告类型
    var adType: Int = 0,
    //触发广告刷新的间隔
    var bannerRefreshInterval: Long = 0,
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

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            addIfPresent(this, "ad_id", adId)
            addIfPresent(this, "uuid", uuid)
            addIfPresent(this, "instance_id", instanceId)
            addIfPresent(this, "ad_placement_id", adPlacementId)
            addIfPresent(this, "ad_platform", adPlatform)
            addIfPresent(this, "ad_source", adSource)
            addIfPresent(this, "ad_step", adStep)
            addIfPresent(this, "ad_type", adType)
            // Numbers are always written, so an unset interval is sent as 0 rather than left out.
            // The uuid above is written as its toString text because it matches no other branch of
            // addIfPresent.
            addIfPresent(this, "banner_refresh_interval", bannerRefreshInterval)
            addIfPresent(this, "revenue", revenue)
            addIfPresent(this, "currency", currency)
            addIfPresent(this, "precision", precision)
        }
    }
}
