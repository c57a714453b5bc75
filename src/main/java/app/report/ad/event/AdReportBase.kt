/*
 * Holds the fields and JSON layout that every ad report event shares. applyRequestInfo copies
 * request context into the base fields, and each subclass's toReportJson starts from buildBaseJson
 * and adds its own keys through addIfPresent. The event label comes from reportEvent, which
 * subclasses route to their own event property.
 */
package app.report.ad.event

import android.text.TextUtils
import app.ads.request.AdConfigCache
import app.report.ad.EventType
import com.jalvator.ads.ad.data.AdExtraInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr

/**
 * 自定义 广告事件 上报 模型
 * */
abstract class AdReportBase {

    /**
     *国家码
     */
    @JvmField
    var country: String? = ""

    /**
     *策略ID
     */
    @JvmField
    var strategyId: Long = -1

    /**
     *策略版本
     */
    @JvmField
    var strategyVersion: Long = -1

    /**
     *请求ID
     */
    @JvmField
    var requestId: String = ""

    /**
     *是否是本地广告
     */

    @JvmField
    var isLocal: Int = -1

    /**
     * 设备卡信息
     */
    @JvmField
    var mcc: Int = 0
    @JvmField
    var mnc: Int = 0

    /**
     *事件发生时的时间戳
     */
    var timestamp: Long = System.currentTimeMillis()

    /** The event's type: subclasses override either [event] or this. */
    open val event: EventType? get() = null
    /**
     * Falls back to event, so the base getter's null only appears when a subclass overrides
     * neither member.
     */
    open fun reportEvent(): EventType? = event
    abstract fun toReportJson(): JsonObject

    /**
     * An object never given request info still sends strategy_id -1, strategy_version -1, is_local
     * -1, mcc 0 and mnc 0, while an empty country or requestId is dropped. timestamp is the
     * object's creation time, not the time of this call.
     */
    open fun buildBaseJson(): JsonObject {
        val json = JsonObject()
        //上报的事件类型标签
        json.addProperty("event", reportEvent()?.label)

        json.addProperty("timestamp", timestamp)

        //渠道AppId
        json.addProperty("ad_app_id", OptAdSdkMgr.getInstance().optAdSdkConfig?.appId)
        //获取策略的分池实验tag
        AdConfigCache.getInstance().adData?.test?.let {
            // pool_test is written only when the cached ad data has a test tag. The event and
            // ad_app_id lines above call addProperty directly, so Gson stores a null value for
            // them as JSON null instead of skipping it.
            json.addProperty("pool_test", it)
        }


        addIfPresent(json, "country", country)

        addIfPresent(json, "strategy_id", strategyId)

        addIfPresent(json, "strategy_version", strategyVersion)

        addIfPresent(json, "request_id", requestId)

        addIfPresent(json, "is_local", isLocal)

        addIfPresent(json, "mcc", mcc)
        addIfPresent(json, "mnc", mnc)

        return json
    }

    /**
     * Non-empty strings are added, and numbers, booleans and JSON elements are always added. Null
     * is never added, and any other type, such as UUID, is added as its toString text. For
     * example, adType 0 is sent but requestId "" is not.
     */
    open fun addIfPresent(jsonObject: JsonObject, key: String?, value: Any?) {
        when (value) {
            is String -> {
                if (!TextUtils.isEmpty(value)) {
                    jsonObject.addProperty(key, value)
                }
            }

            is Number -> {
                jsonObject.addProperty(key, value)
            }

            is Boolean -> {
                jsonObject.addProperty(key, value)
            }

            is Char -> {
                if (!TextUtils.isEmpty(value.toString())) {
                    jsonObject.addProperty(key, value)
                }
            }

            is JsonElement -> {
                jsonObject.add(key, value)
            }

            // 空值不上报
            null -> {
            }

            else -> {
                jsonObject.addProperty(key, value.toString())
            }

        }
    }

    /** Two-argument form used inside `apply` blocks and on a subclass's own JSON object. */
    @JvmName("addToJson")
    fun JsonObject.addIfPresent(key: String?, value: Any?) = addIfPresent(this, key, value)

    /**
     * A null request leaves every field unchanged. A null requestId becomes "", which addIfPresent
     * then drops from the JSON.
     */
    fun applyRequestInfo(request: AdExtraInfo?) {
        request?.let {
            //国家码
            country = it.country
            //strategyId
            strategyId = it.strategyId
            //strategyVersion
            strategyVersion = it.strategyVersion
            //请求ID
            requestId = it.requestId ?: ""
            //是否是本地广告
            isLocal = it.isLocal
        }
    }
}
