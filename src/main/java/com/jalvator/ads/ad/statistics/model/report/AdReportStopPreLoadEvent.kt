/*
 * Builds the JSON payload for a preload-stop report, listing the ads that were available and the
 * ads still loading when preloading ended. Both lists become arrays of per-ad objects with the
 * same six keys. While walking each list, the method counts entries whose platformId is 4 and
 * writes those counts as the two admob count fields.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.ad.statistics.model.AdReportEnum

/**
 * 预加载终止事件
 */
data class AdReportStopPreLoadEvent(
    override var event: AdReportEnum? = AdReportEnum.STOP_PRELOAD,
    var availableList: List<OptAdInfoInner>? = null,
    var loadingList: List<OptAdInfoInner>? = null
) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        val jsonObject = baseParam
        // 可用广告列表
        val adAvailableList = JsonArray()
        // These counters are only filled inside the two loops below, so they must be written to
        // the JSON after both loops have run.
        var loadingCount = 0
        var availableCount = 0
        // A null availableList yields an empty array and a count of 0. For example, entries with
        // platform ids 4, 2 and 4 give three objects and an availableCount of 2.
        availableList?.forEach { adInfo ->
            adAvailableList.add(JsonObject().apply {
                addProperty("ad_id", adInfo.adId)
                addProperty("instance_id", adInfo.instanceId)
                addProperty("ad_platform", adInfo.platformId)
                addProperty("ad_ecpm", adInfo.realEcpm)
                addProperty("ad_placement_id", adInfo.placementId)
                addProperty("ad_type", adInfo.controllerDataAdType)
            })
            // 平台 4 计为 admob
            if (adInfo.platformId == 4) {
                availableCount++
            }
        }
        jsonObject.addNoNullProperty("ad_available_list", adAvailableList)
        // 加载中广告列表
        val adLoadingList = JsonArray()
        loadingList?.forEach { adInfo ->
            adLoadingList.add(JsonObject().apply {
                addProperty("ad_id", adInfo.adId)
                addProperty("instance_id", adInfo.instanceId)
                addProperty("ad_platform", adInfo.platformId)
                addProperty("ad_ecpm", adInfo.realEcpm)
                addProperty("ad_placement_id", adInfo.placementId)
                addProperty("ad_type", adInfo.controllerDataAdType)
            })
            // A null loadingList likewise yields an empty ad_loading_list and a loading count of
            // 0.
            if (adInfo.platformId == 4) {
                loadingCount++
            }
        }
        // admob可用广告数量
        jsonObject.addNoNullProperty("ad_available_admob_count", availableCount)
        // admob 加载中广告数量
        jsonObject.addNoNullProperty("ad_loading_admob_count", loadingCount)
        jsonObject.addNoNullProperty("ad_loading_list", adLoadingList)


        return jsonObject
    }
}
