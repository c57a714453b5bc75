/*
 * Holds the fields of an ad fill report as a mutable data class and turns them into a Gson
 * JsonObject for upload. getReportJsonObject starts from the object returned by the inherited
 * getBaseParam and adds each field under a snake_case key, so callers set the fields first and
 * then call it. The event defaults to AD_IMMEDIATELY_SHOW and the numeric fields default to zero.
 */
package com.jalvator.ads.ad.statistics.model.report

import com.google.gson.JsonObject
import com.jalvator.ads.ad.statistics.model.AdReportEnum
import java.util.UUID

/**
 * 广告填充上报
 */
data class AdReportAdImmediatelyFilled(

        // AD_IMMEDIATELY_SHOW
        override var event: AdReportEnum? = AdReportEnum.AD_IMMEDIATELY_SHOW,

        /**
         * 广告ID
         */
        var adId: String? = null,

        /**
         * 广告的唯一标识标
         */
        var uuid: UUID? = null,

        /**
         * 广告实例ID
         */
        var instanceId: Long = 0,

        /**
         * 广告的位置id
         */
        var adPositionId: String? = null,

        /**
         * 广告的位置名称
         */
        var adPlacementId: String? = null,

        /**
         * 平台
         */
        var adPlatform: Int = 0,

        // AD 角色
        var adStep: String? = null,

        // AD 类型
        var adType: Int = 0,

        /**
         * 广告的填充时间
         */
        var adFilledTime: Long = 0L,

        var revenue: Double = 0.0,

        var currency: String? = null,

        var precision: Int = 0

) : AdReport() {

    /**
     * The JSON keys are fixed strings, so renaming a property leaves the output unchanged, while
     * editing a key string changes what is sent.
     */
    override fun getReportJsonObject(): JsonObject {
        return getBaseParam().apply {
            addNoNullProperty("ad_id", adId)
            // adPlatform, instanceId, adType, adFilledTime, revenue and precision are non-null
            // primitives, so each reaches addNoNullProperty with a value even when never set; an
            // unset revenue is passed as 0.0.
            addNoNullProperty("ad_platform", adPlatform)
            addNoNullProperty("uuid",uuid)
            addNoNullProperty("instance_id",instanceId)
            addNoNullProperty("ad_position_id",adPositionId)
            addNoNullProperty("ad_placement_id",adPlacementId)
            addNoNullProperty("ad_step",adStep)
            addNoNullProperty("ad_type",adType)
            addNoNullProperty("ad_filled_time",adFilledTime)
            addNoNullProperty("revenue",revenue)
            addNoNullProperty("currency",currency)
            addNoNullProperty("precision", precision)
        }
    }

}
