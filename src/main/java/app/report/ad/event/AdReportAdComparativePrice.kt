/*
 * Reports the result of a price comparison among cached ads. Each candidate cache entry becomes
 * one element of ad_info_list, and the top-level instance_id and load time describe the ad finally
 * shown. The bound on T only requires CacheBean entries, so lists of any CacheBean subtype can be
 * passed.
 */
package app.report.ad.event

import app.ad.cache.bean.CacheBean
import app.report.ad.EventType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

data class AdReportAdComparativePrice<T : CacheBean<*>?> @JvmOverloads constructor(
    //上报的事件类型标签
    override var event: EventType? = EventType.AD_COMPARATIVE_PRICE,
    //uuid
    var uuid: UUID? = null,
    //参与比价的广告缓存集合
    var adCacheList: List<T>? = null,
    //最终展示的广告实例id
    var instanceId: Long = 0,
    //最终展示的广告填充成功的时间
    var loadAdSuccessTime: Long = 0,
    //广告位
    var adPlacementId: String = "",

    //广告类型
    var adType: Int = 0

) : AdReportBase() {

    override fun reportEvent(): EventType? {
        return event
    }

    /**
     * adPlacementId defaults to "" and addIfPresent drops empty strings, so an unset placement
     * leaves ad_placement_id out.
     */
    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            // The array is always added because addIfPresent accepts any JsonElement, so a null
            // list gives an empty array.
            val jsonArray = JsonArray()
            adCacheList?.forEach {
                val jsonObject = JsonObject()
                // Null entries and entries with no adInfo are skipped, so the array can be shorter
                // than adCacheList.
                val adInfo = it?.adInfo ?: return@forEach
                jsonObject.addProperty("ad_id", adInfo.adId)
                jsonObject.addProperty("instance_id", adInfo.instanceId)
                jsonObject.addProperty("ad_platform", adInfo.platformId)
                jsonObject.addProperty("ad_ecpm", adInfo.realEcpm)
                jsonObject.addProperty("ad_load_success_time", it.lastLoadTime)
                jsonArray.add(jsonObject)
            }
            //uuid
            uuid?.let { addIfPresent(this, "uuid", it.toString()) }

            // 实际展示的广告的instance_id
            addIfPresent(this, "instance_id", instanceId)

            // 实际展示的广告的填充成功的时间戳
            addIfPresent(this, "ad_load_success_time", loadAdSuccessTime)

            // 广告位
            addIfPresent(this, "ad_placement_id", adPlacementId)

            // 参与比价的广告信息
            addIfPresent(this, "ad_info_list", jsonArray)

            // 广告类型
            addIfPresent(this, "ad_type", adType)
        }
    }
}
