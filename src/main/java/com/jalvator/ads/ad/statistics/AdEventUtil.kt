/*
 * Turns ad lifecycle moments such as loads, fills, clicks, show errors, revenue, bids and cache
 * checks into report event objects, and passes each one to EventReporter.report. Most methods take
 * identity from an OptAdInfoInner (adId, instanceId, platformId, index as the step string,
 * controllerDataAdType) and pull request fields in through applyRequestInfo, from its adExtraInfo
 * or from a given AdExtraInfo. Where a price is carried, an eCPM is divided by 1000 with
 * BigDecimal, giving a per-impression revenue rounded half-up to nine places. The object holds no
 * fields of its own. The only state involved is the preference flag behind register and the
 * per-type cache pools that onShouldShowEvent trims and counts.
 */
package com.jalvator.ads.ad.statistics

import android.content.Context
import android.util.LongSparseArray
import android.util.Pair
import app.ad.cache.bean.CacheBean
import app.ad.cache.reward.RewardCacheManager
import app.ads.bannernative.cache.BannerNativeCacheMgr
import app.ads.interstitial.cache.InterstitialCacheMgr
import app.ads.request.AdHeartbeat
import app.appopen.AppOpenCacheManager
import app.banner.BannerCacheManager
import app.report.ad.event.AdExceptionEvent
import app.report.ad.event.AdFilledEvent
import app.report.ad.event.AdImmediatelyFilledEvent
import app.report.ad.event.AdLoadEvent
import app.report.ad.event.AdReportAdBannerRefresh
import app.report.ad.event.AdReportAdClick
import app.report.ad.event.AdReportAdComparativePrice
import app.report.ad.event.AdReportAdDelayFilled
import app.report.ad.event.AdReportAdRequestLimit
import app.report.ad.event.AdReportAdRequestStatus
import app.report.ad.event.AdReportAdRequestUpgrade
import app.report.ad.event.AdReportAdRevenue
import app.report.ad.event.AdReportAdShouldShow
import app.report.ad.event.AdReportAdShowErr
import app.report.ad.event.AdReportAdShowFailed
import app.report.ad.event.AdReportAdWaterfall
import app.report.ad.event.AdReportCacheExpireExclude
import app.report.ad.event.AdReportLoadAdResult
import app.report.ad.event.AdReportManagerAdShow
import app.report.ad.event.AdReportS2SBid
import app.report.ad.event.AdRequestErrEvent
import app.report.ad.event.AdRequestEvent
import app.report.ad.event.HeartbeatReport
import app.report.ad.event.InitializeReport
import app.report.ad.event.InteractLaunchReport
import app.report.ad.event.RegisterReport
import app.request2.EventReporter
import app.revenue.AdRevenueUtil
import com.jalvator.ads.ad.data.AdExtraInfo
import ad.nativeload.NativeCache
import ad.rewardedload.RewardedCache
import ad.request.limit.LimitType
import com.jalvator.ads.ad.data.OptAdInfoInner
import com.jalvator.ads.admanager.log.AdLog
import com.jalvator.ads.admanager.log.ThrowableLogHelper
import com.jalvator.ads.bid.BidInfo
import java.math.BigDecimal
import java.util.UUID

object AdEventUtil {

    const val TAG: String = "AdEventUtil"

    /**
     * Reports a price comparison between a placement's cached ads and the chosen best one. Nothing
     * is sent when the list is null or empty or when bestOfInner is null. With both present, a
     * null adPlacementId throws at the !! inside apply, before anything is reported. The list
     * itself is assigned to the event, while instanceId and adType come from bestOfInner.
     */
    @JvmStatic
    fun <T : CacheBean<*>?> onAdComparativePrice(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        uuid: UUID?,
        adCacheList: MutableList<T>?,
        bestOfInner: OptAdInfoInner?,
        loadAdSuccessTime: Long
    ) {
        if (!adCacheList.isNullOrEmpty() && bestOfInner != null) {
            EventReporter.report(
                AdReportAdComparativePrice<T>().apply {
                    this.uuid = uuid
                    this.adCacheList = adCacheList;
                    this.country = country
                    this.loadAdSuccessTime = loadAdSuccessTime
                    this.instanceId = bestOfInner.instanceId
                    this.adPlacementId = adPlacementId!!
                    this.adType = bestOfInner.controllerDataAdType
                    this.strategyId = strategyId
                }
            )
        }
    }

    /**
     * Reports a caught throwable with its message, the stack text from ThrowableLogHelper and a
     * one-line errorPosition, then logs the stack. Any throwable raised while building or
     * reporting is caught and only printed, so callers never get a failure from here. If reporting
     * throws, the AdLog line is skipped.
     */
    @JvmStatic
    fun onAdException(
        errorCode: Int,
        throwable: Throwable,
        placementId: String?,
        adType: Int,
        instanceId: Long,
        platformId: Int,
        uuid: UUID?
    ) {
        try {
            val stack = ThrowableLogHelper.exception(throwable)
            EventReporter.report(
                AdExceptionEvent().apply {
                    this.placementId = placementId
                    this.adType = adType
                    this.instanceId = instanceId
                    this.adPlatform = platformId
                    this.uuid = uuid
                    this.errorCode = errorCode
                    this.errorMsg = throwable.message
                    this.stack = stack
                    // With no frame of "com.jalvator.ads" in the stack text, the whole text is
                    // the position.
                    val sdkFrame = stack.indexOf("com.jalvator.ads")
                    val st = if (sdkFrame >= 0) stack.substring(sdkFrame) else stack
                    // A newline at index 0 gives pos 0, which fails pos > 0, so the whole
                    // remaining text becomes the position.
                    val pos = st.indexOf("\n")
                    // Keeps only the first line from the matched frame, or the rest of the text if
                    // no newline follows it. For "com.jalvator.ads.X.run(X.kt:5)\n\tat ..." this
                    // gives "com.jalvator.ads.X.run(X.kt:5)".
                    errorPosition = if (pos > 0) st.substring(
                        0,
                        pos
                    ) else st
                }
            )
            AdLog.d(stack)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reports a fill with the caller's fill time, identity from inner, and the real eCPM converted
     * to a per-impression revenue. It differs from onAdReportAdImmediatelyFilled only in the event
     * type, and neither sets strategyId or country.
     */
    @JvmStatic
    fun onAdReportAdDelayFilled(
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        adPositionId: String?,
        nowTime: Long
    ) {
        val ev = AdReportAdDelayFilled()
        ev.applyRequestInfo(inner.adExtraInfo)
        val ecpm = inner.realEcpm
        val currency = inner.realCurrency
        val precision = inner.realPrecision
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPositionId = adPositionId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adFilledTime = nowTime
        ev.revenue = BigDecimal(ecpm).divide(BigDecimal(1000), 9, 4).toDouble()
        ev.currency = currency
        ev.precision = precision
        EventReporter.report(ev)
    }

    /**
     * Same fields and revenue conversion as onAdReportAdDelayFilled, reported as an
     * AdImmediatelyFilledEvent instead.
     */
    @JvmStatic
    fun onAdReportAdImmediatelyFilled(
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        adPositionId: String?,
        nowTime: Long
    ) {
        val ev = AdImmediatelyFilledEvent()
        ev.applyRequestInfo(inner.adExtraInfo)
        val ecpm = inner.realEcpm
        val currency = inner.realCurrency
        val precision = inner.realPrecision
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPositionId = adPositionId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adFilledTime = nowTime
        ev.revenue = BigDecimal(ecpm).divide(BigDecimal(1000), 9, 4).toDouble()
        ev.currency = currency
        ev.precision = precision
        EventReporter.report(ev)
    }

    /**
     * Reports a failed request for one instance, keeping adErrCode and adThirdErrCode as separate
     * fields beside the message. No revenue is attached.
     */
    @JvmStatic
    fun onAdRequestErr(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        adErrCode: Int,
        adThirdErrCode: Int,
        adErrMsg: String?
    ) {
        val ev = AdRequestErrEvent()
        ev.applyRequestInfo(inner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adErrCode = adErrCode
        ev.adErrMsg = adErrMsg
        ev.adThirdErrCode = adThirdErrCode
        EventReporter.report(ev)
    }

    /**
     * Reports paid revenue for one instance. The revenue argument goes through the same
     * divide-by-1000 conversion as the fill events, while currency and precision come from the
     * caller rather than from inner.
     */
    @JvmStatic
    fun onAdRevenue(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        revenue: Double,
        currency: String?,
        precision: Int
    ) {
        // Values at or below 1e-10, including zero and negatives, send nothing. For example
        // 0.00000000005 is skipped, and 1.5 is reported as 0.0015.
        if (!(revenue <= 1e-10)) {
            val ev = AdReportAdRevenue()
            ev.applyRequestInfo(inner.adExtraInfo)
            ev.strategyId = strategyId
            ev.country = country
            ev.adId = inner.adId
            ev.uuid = uuid
            ev.instanceId = inner.instanceId
            ev.adPlacementId = adPlacementId
            ev.adPlatform = inner.platformId
            ev.adStep = inner.index.toString()
            ev.adType = inner.controllerDataAdType
            ev.revenue = BigDecimal(revenue).divide(BigDecimal(1000), 9, 4).toDouble()
            ev.currency = currency
            ev.precision = precision
            EventReporter.report(ev)
        }
    }

    /**
     * Show-error report that carries only platform, type and error details, with no placement,
     * instance or request info. The overload taking an OptAdInfoInner fills those in as well.
     */
    @JvmStatic
    fun onAdShowErr(
        adPlatform: Int,
        adType: Int,
        adErrCode: Int,
        adThirdErrCode: Int,
        adErrMsg: String?
    ) {
        val ev = AdReportAdShowErr()
        ev.apply {
            this.adErrMsg = adErrMsg
            this.adPlatform = adPlatform
            this.adType = adType
            this.adErrCode = adErrCode
            this.adThirdErrCode = adThirdErrCode
        }
        EventReporter.report(ev)
    }

    /**
     * Reports an instance excluded from a cache, storing purpose in adErrMsg. inner must be
     * non-null: a null value throws at the !! before any event is built.
     */
    @JvmStatic
    fun onCacheExpireExclude(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        uuid: UUID?,
        inner: OptAdInfoInner?,
        purpose: String?
    ) {
        val event = AdReportCacheExpireExclude()
        event.applyRequestInfo(inner!!.adExtraInfo)
        event.strategyId = strategyId
        event.country = country
        event.adId = inner.adId
        event.instanceId = inner.instanceId
        event.adPlatform = inner.platformId
        event.adStep = inner.index.toString()
        event.adType = inner.controllerDataAdType
        event.uuid = uuid
        event.adPlacementId = adPlacementId
        event.adErrMsg = purpose
        EventReporter.report(event)
    }

    /**
     * Reports a platform's init outcome, storing true as 1 and false as 0 in a Long.
     */
    @JvmStatic
    fun onInitEvent(adPlatform: Int, initializeStatus: Boolean) {
        val ev = InitializeReport()
        ev.adPlatform = adPlatform
        ev.initializeStatus = (if (initializeStatus) 1 else 0).toLong()
        EventReporter.report(ev)
    }

    /**
     * Reports a banner refresh with the refresh interval, the ad source and the best instance's
     * per-impression revenue. A null best instance sends nothing.
     */
    @JvmStatic
    fun onInstanceBannerRefresh(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        bestOfAdInfoInner: OptAdInfoInner?,
        uuid: UUID?,
        refreshRate: Long,
        adSource: String?
    ) {
        if (bestOfAdInfoInner == null) {
            return
        }
        val ev = AdReportAdBannerRefresh()
        ev.applyRequestInfo(bestOfAdInfoInner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = bestOfAdInfoInner.adId
        ev.uuid = uuid
        ev.instanceId = bestOfAdInfoInner.instanceId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = bestOfAdInfoInner.platformId
        ev.adStep = bestOfAdInfoInner.index.toString()
        ev.adSource = adSource
        ev.adType = bestOfAdInfoInner.controllerDataAdType
        ev.bannerRefreshInterval = refreshRate
        val ecpm = bestOfAdInfoInner.realEcpm
        val currency = bestOfAdInfoInner.realCurrency
        val precision = bestOfAdInfoInner.realPrecision
        ev.revenue = BigDecimal(ecpm).divide(BigDecimal(1000), 9, 4).toDouble()
        ev.currency = currency
        ev.precision = precision
        EventReporter.report(ev)
    }

    /**
     * Click report for one instance, stamped with the caller's nowTime. Unlike the fill reports it
     * carries no revenue.
     */
    @JvmStatic
    fun onInstanceClick(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        adPositionId: String?,
        nowTime: Long
    ) {
        val ev = AdReportAdClick()
        ev.applyRequestInfo(inner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPositionId = adPositionId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adClickTime = nowTime
        EventReporter.report(ev)
    }

    /**
     * Reports that a request hit a limit, recording the LimitType's label and the limit value as
     * limitStatus. A null best instance returns quietly, but a null adPlacementId throws at the
     * !!. No uuid or step is set.
     */
    @JvmStatic
    fun onInstanceRequestLimit(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        bestOfAdInfoInner: OptAdInfoInner?,
        adLimitType: LimitType,
        limit: Int
    ) {
        if (bestOfAdInfoInner == null) {
            return
        }
        val ev = AdReportAdRequestLimit()
        ev.applyRequestInfo(bestOfAdInfoInner.adExtraInfo)
        ev.adId = bestOfAdInfoInner.adId
        ev.instanceId = bestOfAdInfoInner.instanceId
        ev.country = country
        ev.adPlacementId = adPlacementId!!
        ev.adPlatform = bestOfAdInfoInner.platformId
        ev.adType = bestOfAdInfoInner.controllerDataAdType
        ev.requestLimitType = adLimitType.label
        ev.limitStatus = limit
        ev.strategyId = strategyId
        EventReporter.report(ev)
    }

    /**
     * Reports a request's outcome at nowTime, with status true as 1 and false as 0. It returns
     * without reporting when the best instance is null.
     */
    @JvmStatic
    fun onInstanceRequestStatus(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        bestOfAdInfoInner: OptAdInfoInner?,
        uuid: UUID?,
        nowTime: Long,
        adSource: String?,
        status: Boolean
    ) {
        if (bestOfAdInfoInner == null) {
            return
        }
        val ev = AdReportAdRequestStatus()
        ev.applyRequestInfo(bestOfAdInfoInner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = bestOfAdInfoInner.adId
        ev.uuid = uuid
        ev.instanceId = bestOfAdInfoInner.instanceId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = bestOfAdInfoInner.platformId
        ev.adStep = bestOfAdInfoInner.index.toString()
        ev.adSource = adSource
        ev.adType = bestOfAdInfoInner.controllerDataAdType
        ev.adRequestTime = nowTime
        ev.requestStatus = (if (status) 1 else 0).toLong()
        EventReporter.report(ev)
    }

    /**
     * Compares the best instance with a level instance. The best one supplies the main identity
     * and the request info; the level one supplies only levelAdId, levelInstanceId and
     * levelAdPlatform, and isUpgrade passes through unchanged. Nothing is sent if either instance
     * is null; past that check, a null adPlacementId throws.
     */
    @JvmStatic
    fun onInstanceRequestUpgrade(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        bestOfAdInfoInner: OptAdInfoInner?,
        uuid: UUID?,
        levelAdInfoInner: OptAdInfoInner?,
        isUpgrade: Int
    ) {
        if (bestOfAdInfoInner == null || levelAdInfoInner == null) {
            return
        }
        val ev = AdReportAdRequestUpgrade()
        ev.applyRequestInfo(bestOfAdInfoInner.adExtraInfo)
        ev.adId = bestOfAdInfoInner.adId
        ev.uuid = uuid
        ev.instanceId = bestOfAdInfoInner.instanceId
        ev.country = country
        ev.adPlacementId = adPlacementId!!
        ev.adType = bestOfAdInfoInner.controllerDataAdType
        ev.adPlatform = bestOfAdInfoInner.platformId
        ev.upgrade = isUpgrade
        ev.strategyId = strategyId
        ev.levelAdId = levelAdInfoInner.adId
        ev.levelInstanceId = levelAdInfoInner.instanceId
        ev.levelAdPlatform = levelAdInfoInner.platformId
        EventReporter.report(ev)
    }

    /**
     * Reports an AdFilledEvent with the fill time, the per-impression revenue and inner's
     * forecastLevel. Of the three fill reports it is the only one that also sets strategyId,
     * country and forecastLevel.
     */
    @JvmStatic
    fun onInstanceShow(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        inner: OptAdInfoInner,
        uuid: UUID?,
        adPositionId: String?,
        nowTime: Long
    ) {
        val ev = AdFilledEvent()
        ev.applyRequestInfo(inner.adExtraInfo)
        val ecpm = inner.realEcpm
        val currency = inner.realCurrency
        val precision = inner.realPrecision
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPositionId = adPositionId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adFilledTime = nowTime
        ev.revenue = BigDecimal(ecpm).divide(BigDecimal(1000), 9, 4).toDouble()
        ev.currency = currency
        ev.precision = precision
        ev.forecastLevel = inner.forecastLevel
        EventReporter.report(ev)
    }

    /**
     * Reports a show that did not happen, identified only by position, placement, type and the
     * caller's reason code, with no instance or request info.
     */
    @JvmStatic
    fun onInstanceShowFailed(
        adPositionId: String?,
        adPlacementId: String?,
        adType: Int,
        adFailedReason: Int
    ) {
        val ev = AdReportAdShowFailed()
        ev.apply {
            this.adPositionId = adPositionId
            this.adPlacementId = adPlacementId
            this.adType = adType
            this.adFailedReason = adFailedReason
        }
        EventReporter.report(ev)
    }

    /**
     * Reports the start of a request for one instance. It returns without reporting when inner is
     * null.
     */
    @JvmStatic
    fun onInstanceStartLoadEvent(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        inner: OptAdInfoInner?,
        uuid: UUID?
    ) {
        if (inner == null) {
            return
        }
        val ev = AdRequestEvent()
        ev.applyRequestInfo(inner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        EventReporter.report(ev)
    }

    /**
     * Reports whether the manager showed an ad, with isShow stored as 1 or 0. adType comes from
     * the argument rather than from inner.controllerDataAdType, so the two may differ.
     */
    @JvmStatic
    fun onManagerShow(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        adType: Int,
        uuid: UUID?,
        inner: OptAdInfoInner,
        adPositionId: String?,
        isShow: Boolean
    ) {
        val ev = AdReportManagerAdShow()
        ev.applyRequestInfo(inner.adExtraInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adId = inner.adId
        ev.instanceId = inner.instanceId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = adType
        ev.adPositionId = adPositionId
        ev.adShow = (if (isShow) 1 else 0).toLong()
        ev.adPlacementId = adPlacementId
        ev.uuid = uuid
        EventReporter.report(ev)
    }

    /**
     * Reports an S2S bid request string with its bid info array and record time, taking request
     * fields from recordBase. A null s2sBidRequest throws at the !!, while a null array is
     * assigned as it is.
     */
    @JvmStatic
    fun onReportS2SBid(
        adPlacementId: String?,
        recordBase: AdExtraInfo,
        s2sBidRequest: String?,
        bidInfoLongSparseArray: LongSparseArray<BidInfo?>?,
        recordTime: Long
    ) {
        val ev = AdReportS2SBid()
        ev.applyRequestInfo(recordBase)
        ev.adPlacementId = adPlacementId
        ev.requestString = s2sBidRequest!!
        ev.bidInfoMap = bidInfoLongSparseArray
        ev.time = recordTime
        EventReporter.report(ev)
    }

    /**
     * Reports a chance to show an ad, together with how many cached entries the placement holds
     * for that type. Nothing is sent while AdHeartbeat is not registered. Any throwable from a
     * cache manager or the reporter is caught and printed, and no event is sent in that case.
     */
    @JvmStatic
    fun onShouldShowEvent(
        placementId: String?,
        adPositionId: String?,
        adType: Int
    ) {
        try {
            if (!AdHeartbeat.getInstance().registered) {
                return
            }
            val requestEvent = AdReportAdShouldShow()
            requestEvent.adPositionId = adPositionId
            requestEvent.placementId = placementId
            requestEvent.adType = adType
            // Each type reads its own cache manager, with 1 and 8 sharing the banner cache.
            // clearUnavailable runs before size, so the count is taken after that pass. Any other
            // type reports 0 without touching a cache.
            val cacheSize = when (adType) {
                1,
                8 -> {
                    BannerCacheManager.getInstance().clearUnavailable()
                    BannerCacheManager.getInstance().getOrCreatePool(placementId).size
                }
                2 -> {
                    InterstitialCacheMgr.getInstance().clearUnavailable()
                    InterstitialCacheMgr.getInstance().getOrCreatePool(placementId).size
                }
                3 -> {
                    NativeCache.getInstance().clearUnavailable()
                    NativeCache.getInstance().getOrCreatePool(placementId).size
                }
                4 -> {
                    RewardedCache.getInstance().clearUnavailable()
                    RewardedCache.getInstance().getOrCreatePool(placementId).size
                }
                5 -> {
                    AppOpenCacheManager.getInstance().clearUnavailable()
                    AppOpenCacheManager.getInstance().getOrCreatePool(placementId).size
                }
                6 -> {
                    RewardCacheManager.getInstance().clearUnavailable()
                    RewardCacheManager.getInstance().getOrCreatePool(placementId).size
                }
                7 -> {
                    BannerNativeCacheMgr.getInstance().clearUnavailable()
                    BannerNativeCacheMgr.getInstance().getOrCreatePool(placementId).size
                }
                else -> 0
            }
            requestEvent.cacheSize = cacheSize

            EventReporter.report(requestEvent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun onShouldShowEvent(
        adPositionId: String?,
        adType: Int
    ) {
        // Delegates with "" as placementId, so the heartbeat check, cache count and reporting are
        // the same as in the three-argument version.
        onShouldShowEvent("", adPositionId, adType)
    }

    @JvmStatic
    fun onWaterfallMsg(
        context: Context,
        waterfallMsg: String?
    ) {
        // Reports the waterfall message text as the event's only field.
        val ev = AdReportAdWaterfall()
        ev.waterfallMsg = waterfallMsg
        EventReporter.report(ev)
    }

    /**
     * Reports how a waterfall load ended, with request fields taken from record. Instance identity
     * is set only when levelInstance is non-null, and firstLoadedAdDataTime only when isSuccess is
     * true, so a failed load leaves that field unset here. status is 1 for success and 0
     * otherwise.
     */
    @JvmStatic
    fun onWFLoadResult(
        strategyId: Long,
        country: String?,
        placementId: String?,
        uuid: UUID?,
        levelInstance: OptAdInfoInner?,
        adType: Int,
        loadTime: Long,
        isSuccess: Boolean,
        firstLoadedAdDataTime: Long,
        record: AdExtraInfo
    ) {
        val ev = AdReportLoadAdResult()
        ev.applyRequestInfo(record)
        ev.strategyId = strategyId
        ev.country = country
        if (levelInstance != null) {
            ev.adId = levelInstance.adId
            ev.instanceId = levelInstance.instanceId
            ev.adPlatform = levelInstance.platformId
            ev.adStep = levelInstance.index.toString()
        }
        if (isSuccess) {
            ev.firstLoadedAdDataTime = firstLoadedAdDataTime
        }
        ev.adType = adType
        ev.uuid = uuid
        ev.adPlacementId = placementId
        ev.loadTime = loadTime
        ev.status = (if (isSuccess) 1 else 0).toLong()
        EventReporter.report(ev)
    }

    /**
     * Reports the start of a waterfall load for a placement with no instance identity, setting
     * only strategy, country, placement, type, uuid and request info.
     */
    @JvmStatic
    fun onWFStartLoad(
        strategyId: Long,
        country: String?,
        adPlacementId: String?,
        uuid: UUID?,
        adType: Int,
        requestInfo: AdExtraInfo
    ) {
        val ev = AdLoadEvent()
        ev.applyRequestInfo(requestInfo)
        ev.strategyId = strategyId
        ev.country = country
        ev.adPlacementId = adPlacementId
        ev.adType = adType
        ev.uuid = uuid
        EventReporter.report(ev)
    }

    /**
     * Sends the register report only while the "key_has_report_register" preference is false. The
     * flag is set after report returns, so if report throws the flag stays false and the next call
     * tries again.
     */
    @JvmStatic
    fun register(context: Context) {
        //Register report
        val hasReported2 =
            AdRevenueUtil.getBoolPrefDefault(context, "key_has_report_register", false)
        if (!hasReported2) {
            EventReporter.report(
                RegisterReport().apply {
                    this.registerType = -1L
                }
            )
            AdRevenueUtil.putBoolPref(context, "key_has_report_register", true)
        }
    }

    /**
     * Show-error report for a known instance, including placement, position and request info. A
     * null inner returns without reporting.
     */
    @JvmStatic
    fun onAdShowErr(
        adPlacementId: String?,
        inner: OptAdInfoInner?,
        uuid: UUID?,
        adPositionId: String?,
        adErrCode: Int,
        adThirdErrCode: Int,
        adErrMsg: String?
    ) {
        if (inner == null) {
            return
        }
        val ev = AdReportAdShowErr()
        ev.applyRequestInfo(inner.adExtraInfo)
        ev.adId = inner.adId
        ev.uuid = uuid
        ev.instanceId = inner.instanceId
        ev.adPlacementId = adPlacementId
        ev.adPlatform = inner.platformId
        ev.adStep = inner.index.toString()
        ev.adType = inner.controllerDataAdType
        ev.adErrMsg = adErrMsg
        ev.adErrCode = adErrCode
        ev.adThirdErrCode = adThirdErrCode
        ev.adPositionId = adPositionId
        EventReporter.report(ev)
    }

    @JvmStatic
    fun heartbeat(context: Context) {
        // Heartbeat and launch reports are sent with no fields set by this code.
        EventReporter.report(HeartbeatReport())
    }

    @JvmStatic
    fun interactLaunch() {
        EventReporter.report(InteractLaunchReport())
    }

    /**
     * Appends the pair's first list to waitingEventList and its second list to
     * requestingEventList, changing the caller's lists in place. If any argument is null, nothing
     * is added. A null half of the pair is skipped while the other half is still added, and
     * duplicates are not filtered out.
     */
    @JvmStatic
    fun packStopPreLoadEventList(
        waitingEventList: MutableList<OptAdInfoInner?>?,
        requestingEventList: MutableList<OptAdInfoInner?>?,
        pair: Pair<MutableList<OptAdInfoInner?>?, MutableList<OptAdInfoInner?>?>?
    ) {
        if (waitingEventList == null || requestingEventList == null || pair == null) {
            return
        }
        if (pair.first != null) {
            waitingEventList.addAll(pair.first!!)
        }
        if (pair.second != null) {
            requestingEventList.addAll(pair.second!!)
        }
    }

}
