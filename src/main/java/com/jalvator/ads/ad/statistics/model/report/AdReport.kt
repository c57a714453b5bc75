/*
 * Holds the fields shared by every ad report and turns them into a Gson JsonObject. A subclass may
 * copy strategy and request data in through setExtraInfo. It builds its payload by calling
 * getBaseParam and then adding its own keys through addNoNullProperty, which decides which values
 * are written.
 */
package com.jalvator.ads.ad.statistics.model.report

import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvator.ads.ad.data.AdExtraInfo
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import com.jalvator.ads.optSdkMgr.OptAdConfigMgr
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr

abstract class AdReport {

    /**
     * Set when the object is created, not when it is serialized.
     */
    open var timestamp = System.currentTimeMillis()
    open var event: AdReportEnum? = null

    open var strategyId: Long = -1
    open var strategyVersion: Long = -1
    var country: String? = ""
    var requestId: String? = ""
    var isLocal = -1
    var mcc: Int = 0
    var mnc: Int = 0


    /**
     * A null argument leaves every field at its default, and mcc and mnc are never set here.
     */
    fun setExtraInfo(adExtraInfo: AdExtraInfo?) {
        adExtraInfo?.let {
            country = it.getCountry()
            strategyId = it.getStrategyId()
            strategyVersion = it.getStrategyVersion()
            requestId = it.getRequestId()
            isLocal = it.getIsLocal()
        }
    }

    abstract fun getReportJsonObject(): JsonObject

    open fun getBaseParam(): JsonObject {
        val param = JsonObject()
        // 指标事件
        param.addProperty("event", event?.eventName)
        // 上报时间
        param.addProperty("timestamp", timestamp)
        // AppId
        val optAdSdkConfig = OptAdSdkMgr.getInstance().optAdSdkConfig
        // Gson stores a null appId as JSON null rather than leaving the key out, and the same
        // holds for the event name above.
        param.addProperty("ad_app_id", optAdSdkConfig?.appId)
        // 是否是测试池
        val useAdConfigBean = OptAdConfigMgr.getInstance().getUseAdConfigBean()
        // pool_test is written only when a config bean exists.
        useAdConfigBean?.run {
            param.addProperty("pool_test", isTest)
        }

        addNoNullProperty(param, "country", country)

        // Numbers are never dropped, so an unset strategyId still goes out as -1 and mcc goes out
        // as 0.
        addNoNullProperty(param, "strategy_id", strategyId)
        addNoNullProperty(param, "strategy_version", strategyVersion)
        addNoNullProperty(param, "request_id", requestId)
        addNoNullProperty(param, "is_local", isLocal)
        addNoNullProperty(param, "mcc", mcc)
        addNoNullProperty(param, "mnc", mnc)
        return param
    }

    /**
     * Drops only null values and empty strings. Anything that is not a String, Number, Boolean,
     * Char or JsonElement is written as its toString() text.
     */
    protected open fun addNoNullProperty(jsonObject: JsonObject, key: String?, value: Any?) {
        if (value != null) {
            when (value) {
                is String -> {
                    if (TextUtils.isEmpty(value)) {
                        return
                    }
                    jsonObject.addProperty(key, value)
                }

                is Number -> {
                    jsonObject.addProperty(key, value)
                }

                is Boolean -> {
                    jsonObject.addProperty(key, value)
                }

                is Char -> {
                    if (TextUtils.isEmpty(value.toString())) {
                        return
                    }
                    jsonObject.addProperty(key, value)
                }

                is JsonElement -> {
                    jsonObject.add(key, value)
                }

                else -> {
                    jsonObject.addProperty(key, value.toString())
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getDes(): T {
        return this as T
    }
}
