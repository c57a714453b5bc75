/*
 * Reports a server-to-server bid round for a placement. The request id, placement and request time
 * sit beside the base fields, and bidInfoMap, keyed by instance id, becomes response_array with
 * one object per entry.
 */
package app.report.ad.event

import android.util.LongSparseArray
import app.report.ad.EventType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvator.ads.bid.BidInfo

/**
 * 自定义 聚合竞价结果
 * */
data class AdReportS2SBid @JvmOverloads constructor(
    //上报的事件类型标签
    override var event: EventType? = EventType.S2S_BID,

    //广告位
    var adPlacementId: String? = null,

    //请求唯一ID
    var requestString: String = "",

    /**
     * 聚合竞价 response 数据
     * <instance_id, BidInfo>
     * */
    var bidInfoMap: LongSparseArray<BidInfo?>? = null,

    var time: Long = 0L
) : AdReportBase() {

    override fun reportEvent(): EventType? {
        return event
    }

    override fun toReportJson(): JsonObject {
        return buildBaseJson().apply {
            //请求唯一ID
            addIfPresent(this, "request_string", requestString)
            //获取广告的广告位
            addIfPresent(this, "ad_placement_id", adPlacementId)
            //请求时间戳
            addIfPresent(this, "request_time", time)
            val jsonArray = JsonArray()
            //response
            bidInfoMap?.let {
                // Entries are read by index from 0 to size()-1, which visits LongSparseArray keys
                // in ascending order. A null or empty map leaves the array empty, but it is still
                // added.
                val length = it.size()
                if (length > 0) {
                    var i = 0
                    while (i < length) {
                        val itemJsonObject = JsonObject()
                        // A null BidInfo still produces an entry. For {101 -> bid, 205 -> null},
                        // the second object holds instance_id 205 with ecpm, currency and payLoad
                        // set to JSON null.
                        val item = it.valueAt(i)
                        //渠道实例Id
                        itemJsonObject.addProperty("instance_id", it.keyAt(i))
                        //ecpm
                        itemJsonObject.addProperty("ecpm", item?.ecpm)
                        //币种
                        itemJsonObject.addProperty("currency", item?.currency)
                        //竞价的 payLoad
                        itemJsonObject.addProperty("payLoad", item?.payLoad)
                        jsonArray.add(itemJsonObject)
                        i++
                    }
                }
            }
            addIfPresent(this, "response_array", jsonArray)
        }
    }
}
