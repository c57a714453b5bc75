/*
 * Builds the JSON payload for a server-to-server bid report. The placement, the raw request string
 * and the elapsed time go in as top-level keys, and the bid results in bidInfoMap become a JSON
 * array.
 */
package com.jalvator.ads.ad.statistics.model.report

import android.util.LongSparseArray
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.bid.BidInfo

/**
 * S2S bid 请求和结果事件
 */
data class AdReportS2SBid(
    override var event: AdReportEnum? = AdReportEnum.S2S_BID,
    var adPlacementId: String? = null, // 广告位id
    var requestString: String = "", // 请求字符串
    var bidInfoMap: LongSparseArray<BidInfo>? = null, // 请求结果
    var time: Long = 0L //用时
) : AdReport() {

    override fun getReportJsonObject(): JsonObject {
        val jsonObject = baseParam
        jsonObject.addNoNullProperty("request_string", requestString)
        jsonObject.addNoNullProperty("ad_placement_id", adPlacementId)
        jsonObject.addNoNullProperty("request_time", time)
        val array = JsonArray()
        // Each sparse-array entry becomes one object whose instance_id is the entry's key, with
        // ecpm, currency and payLoad taken from its BidInfo. For example, keys 7 and 12 give a
        // two-element array in ascending key order.
        bidInfoMap?.let {
            if (it.size() > 0) {
                for (i in 0 until it.size()) {
                    val obj = JsonObject()
                    val bidInfo = it.valueAt(i)
                    obj.addProperty("instance_id", it.keyAt(i))
                    obj.addProperty("ecpm", bidInfo.ecpm)
                    obj.addProperty("currency", bidInfo.currency)
                    obj.addProperty("payLoad", bidInfo.payLoad)
                    array.add(obj)

                }

            }

        }
        // When bidInfoMap is null or empty, response_array is still added, as an empty array.
        jsonObject.addNoNullProperty("response_array", array)
        return jsonObject
    }
}
