/*
 * Reports a price comparison across the cached ads of one placement. Each cache bean contributes
 * its ad's id, instance, platform, real eCPM and load time as one array entry. That array is
 * nested under the base report parameters, next to the placement-level fields. The generic bound
 * lets a list of any BaseCacheBean subtype be passed in.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.optBean.biz.cache.BaseCacheBean
import java.util.UUID

data class AdReportAdComparativePrice<T : BaseCacheBean<*>>(
    override var event: AdReportEnum? = AdReportEnum.AD_COMPARATIVE_PRICE,
    var uuid: UUID? = null,
    var adCacheList: List<T>? = null,
    var instanceId: Long = 0L,
    var loadAdSuccessTime: Long = 0L,
    var adPlacementId: String = "",
    var adType: Int = 0
) : AdReport(){
    override fun getReportJsonObject(): JsonObject {
        val baseParam = getBaseParam()
        val adInfoJsonArray = JsonArray()
        // A null list leaves the array empty, and a bean whose getAdDataInfo gives null adds no
        // entry, so the array can be shorter than the list.
        adCacheList?.forEach { adCacheBean ->
            val adInfoJson = JsonObject()
            adCacheBean.getAdDataInfo()?.let { adData ->
                adInfoJson.addProperty("ad_id", adData.getAdId())
                adInfoJson.addProperty("instance_id", adData.getInstanceId())
                adInfoJson.addProperty("ad_platform", adData.getPlatformId())
                adInfoJson.addProperty("ad_ecpm", adData.getRealEcpm())
                // This per-entry load time comes from the bean and is separate from the
                // report-level loadAdSuccessTime.
                adInfoJson.addProperty("ad_load_success_time",adCacheBean.getOnLoadAdSuccessTime())
                adInfoJsonArray.add(adInfoJson)
            }
        }
        // A null uuid leaves this key out.
        baseParam.addNoNullProperty("uuid", uuid)
        baseParam.addNoNullProperty("instance_id", instanceId)
        baseParam.addNoNullProperty("ad_load_success_time", loadAdSuccessTime)
        baseParam.addNoNullProperty("ad_placement_id", adPlacementId)
        baseParam.addNoNullProperty("ad_info_list", adInfoJsonArray)
        baseParam.addNoNullProperty("ad_type", adType)
        return baseParam
    }
}
