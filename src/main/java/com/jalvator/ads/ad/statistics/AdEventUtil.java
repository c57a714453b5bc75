/*
 * Turns ad lifecycle events into typed report objects and passes each one to
 * AdReportApi.sendAdReport. The events covered are SDK init, waterfall loads, per-instance
 * requests, fills, impressions, clicks, revenue, errors and bids. Callers supply identifiers such
 * as strategy id, country, placement id and a request UUID. Most methods copy the rest from an
 * OptAdInfoInner: its extra info, ad id, instance id, platform id, its waterfall index sent as a
 * text step, and its controller ad type. Revenue reports turn an eCPM, a price per thousand, into
 * per-impression revenue with BigDecimal. The class keeps no mutable state; register relies on a
 * shared-preference flag, and the should-show report reads the ad cache managers' current
 * contents.
 */
package com.jalvator.ads.ad.statistics;

import android.content.Context;
import android.util.LongSparseArray;
import android.util.Pair;

import com.jalvator.ads.ad.common.ADSharedPref;
import com.jalvator.ads.ad.data.AdExtraInfo;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdBannerRefresh;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdClick;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdComparativePrice;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdDelayFilled;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdException;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdFilled;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdHeartbeat;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdImmediatelyFilled;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdInit;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdInteractLaunch;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdLoad;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRegister;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRequest;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRequestErr;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRequestLimit;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRequestStatus;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRequestUpgrade;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdRevenue;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdShouldShow;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdShowErr;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdShowFailed;
import com.jalvator.ads.ad.statistics.model.report.AdReportAdWaterfall;
import com.jalvator.ads.ad.statistics.model.report.AdReportCacheExpireExclude;
import com.jalvator.ads.ad.statistics.model.report.AdReportLoadAdResult;
import com.jalvator.ads.ad.statistics.model.report.AdReportManagerAdShow;
import com.jalvator.ads.ad.statistics.model.report.AdReportS2SBid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.admanager.wf.RequestLimitType;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optAdMgr.appopen.OptAppOpenCacheMgr;
import com.jalvator.ads.optAdMgr.banner.OptBannerCacheMgr;
import com.jalvator.ads.optAdMgr.interstitial.OptInterstitialCacheMgr;
import com.jalvator.ads.optAdMgr.mixbannernative.OptMixBannerNativeCacheMgr;
import com.jalvator.ads.optAdMgr.nativead.OptNativeCacheMgr;
import com.jalvator.ads.optAdMgr.reward.OptRewardCacheMgr;
import com.jalvator.ads.optAdMgr.rewardinterstitial.OptRewardInterstitialCacheMgr;
import com.jalvator.ads.optBean.biz.cache.AppOpenCacheBean;
import com.jalvator.ads.optBean.biz.cache.BannerCacheBean;
import com.jalvator.ads.optBean.biz.cache.BaseCacheBean;
import com.jalvator.ads.optBean.biz.cache.InterstitialCacheBean;
import com.jalvator.ads.optBean.biz.cache.MixBannerNativeCacheBean;
import com.jalvator.ads.optBean.biz.cache.NativeCacheBean;
import com.jalvator.ads.optBean.biz.cache.RewardedCacheBean;
import com.jalvator.ads.optBean.biz.cache.RewardedInterstitialCacheBean;
import com.jalvator.ads.optSdkMgr.OptAdReportMgr;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Holds only static helpers, so no instance is needed. The methods do not depend on each other and
 * can be called in any order. The one gate is onShouldShowEvent, which sends nothing until
 * OptAdReportMgr reports that reporting is initialized.
 */
public class AdEventUtil {

    private static final String TAG = AdEventUtil.class.getSimpleName();
    //INIT
    public static void onInitEvent(int platformId, boolean initSuccess) {
        AdReportAdInit report = new AdReportAdInit();
        report.setAdPlatform(platformId);
        // The boolean goes out as 1 for success and 0 for failure.
        report.setInitializeStatus(initSuccess ? 1 : 0);
        AdReportApi.sendAdReport(report);
    }

    //AD_INSTANCE_START_LOAD
    public static void onInstanceStartLoadEvent(long strategyId, String country, String adPlacementId, OptAdInfoInner info, UUID uuid) {
        // A null info sends nothing. The guard also keeps the reads of info below from throwing.
        if(info == null) {
            return;
        }
        AdReportAdRequest report = new AdReportAdRequest();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        // The waterfall index is sent as text, so index 3 becomes step "3".
        report.setAdStep(String.valueOf(info.getIndex()));
        // The ad type comes from info's controller data, not from a parameter, so it follows
        // whatever the info carries.
        report.setAdType(info.getControllerDataAdType());
        AdReportApi.sendAdReport(report);
    }

    //AD_REQUEST_STATUS
    public static void onInstanceRequestStatus(long strategyId, String country, String adPlacementId, OptAdInfoInner info, UUID uuid, long requestTime, String source, boolean success) {
        // Returns silently on a null info, before any report object is built.
        if(info == null) {
            return;
        }
        AdReportAdRequestStatus report = new AdReportAdRequestStatus();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdSource(source);
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdRequestTime(requestTime);
        // Adds to the start-load fields the source, the measured request time and a 1/0 success
        // status.
        report.setRequestStatus(success ? 1 : 0);
        AdReportApi.sendAdReport(report);
    }

    //AD_BANNER_REFRESH_EXPOSE
    public static void onInstanceBannerRefresh(long strategyId, String country, String adPlacementId, OptAdInfoInner info, UUID uuid, long bannerRefreshTime, String source) {
        // Same null guard as the other per-instance reports; a null info sends no refresh event.
        if(info == null) {
            return;
        }
        AdReportAdBannerRefresh report = new AdReportAdBannerRefresh();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdSource(source);
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        // The refresh interval is passed through unchanged; the units are those the caller
        // measured in.
        report.setBannerRefreshInterval(bannerRefreshTime);

        // The price is read from info's real-price getters, so the refresh report carries the
        // instance's current price, currency and precision.
        double ecpm = info.getRealEcpm();
        String currency = info.getRealCurrency();
        int ecpmPrecision = info.getRealPrecision();
        // Revenue per impression is eCPM divided by 1000, kept to 9 decimal places with half-up
        // rounding. For example, eCPM 1.2345678915 gives 0.0012345678915, which rounds to
        // 0.001234568 before it is turned back into a double.
        double revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        report.setRevenue(revenue);
        report.setCurrency(currency);
        report.setPrecision(ecpmPrecision);
        AdReportApi.sendAdReport(report);
    }

    //AD_REQUEST_ERROR
    public static void onAdRequestErr(long strategyId, String country, String adPlacementId, OptAdInfoInner info,
                                      UUID uuid, int errCode, int thirdErrCode, String errMsg) {
        // Requires a non-null info. Its fields are read directly, so a null would throw
        // NullPointerException to the caller.
        AdReportAdRequestErr report = new AdReportAdRequestErr();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        // errCode and thirdErrCode are reported side by side, and errMsg goes along as text.
        report.setAdErrCode(errCode);
        report.setAdErrMsg(errMsg);
        report.setAdThirdErrCode(thirdErrCode);
        AdReportApi.sendAdReport(report);
    }

    //AD_IMPRESSION
    public static void onInstanceShow(long strategyId, String country, String adPlacementId, OptAdInfoInner info,
                                      UUID uuid, String adPositionId, long filledTime) {
        // Requires a non-null info. eCPM, currency and precision are read from info's real-price
        // getters up front, and revenue is derived from that eCPM further down.
        AdReportAdFilled report = new AdReportAdFilled();
        report.setExtraInfo(info.getAdExtraInfo());
        double ecpm = info.getRealEcpm();
        String currency = info.getRealCurrency();
        int ecpmPrecision = info.getRealPrecision();
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPositionId(adPositionId);
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdFilledTime(filledTime);
        // Same per-thousand division as the refresh report: eCPM 12 gives revenue 0.012.
        double revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        report.setRevenue(revenue);
        report.setCurrency(currency);
        report.setPrecision(ecpmPrecision);
        // The forecast level is set only on this impression report, not on the immediate or
        // delayed fill reports.
        report.setForecastLevel(info.getForecastLevel());
        AdReportApi.sendAdReport(report);
    }

    //AD_CLICK
    public static void onInstanceClick(long strategyId, String country, String adPlacementId, OptAdInfoInner info, UUID uuid, String adPositionId, long adClickTime) {
        // Requires a non-null info. The click time is passed through as given.
        AdReportAdClick report = new AdReportAdClick();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPositionId(adPositionId);
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdClickTime(adClickTime);
        AdReportApi.sendAdReport(report);
    }

    //AD_SHOULD_SHOW
    public static void onShouldShowEvent(String adPositionId,int adType) {
        // Delegates with an empty placement id, so the cache lookup below is keyed by that id.
        onShouldShowEvent("", adPositionId, adType);
    }

    public static void onShouldShowEvent(String placementId, String adPositionId,int adType) {
        try {
            // Until OptAdReportMgr says reporting is initialized, no report is built, nothing is
            // sent and no cache manager is touched.
            if(!OptAdReportMgr.getInstance().isReportInit()) {
                return;
            }
            AdReportAdShouldShow shouldShow = new AdReportAdShouldShow();
            shouldShow.setAdPositionId(adPositionId);
            shouldShow.setPlacementId(placementId);
            shouldShow.setAdType(adType);
            // Stays 0 when the ad type matches no case below, or when the matching manager returns
            // a null list.
            int cacheSize = 0;
            // cache size of the matching ad type, looked up by placement id
            switch (adType) {
                // In every branch, checkExpire runs on the manager before getCache, so the size is
                // read after that manager's expiry check.
                case 2:
                    OptInterstitialCacheMgr.getInstance().checkExpire();
                    List<InterstitialCacheBean> interstitialCacheBeanList = OptInterstitialCacheMgr.getInstance().getCache(placementId);
                    if(interstitialCacheBeanList != null) {
                        cacheSize = interstitialCacheBeanList.size();
                    }
                    break;
                // Types 1 and 8 share the banner cache manager, so both report the banner cache
                // size.
                case 1:
                case 8:
                    OptBannerCacheMgr.getInstance().checkExpire();
                    List<BannerCacheBean> bannerCacheBeanList = OptBannerCacheMgr.getInstance().getCache(placementId);
                    if(bannerCacheBeanList != null) {
                        cacheSize = bannerCacheBeanList.size();
                    }
                    break;
                case 5:
                    OptAppOpenCacheMgr.getInstance().checkExpire();
                    List<AppOpenCacheBean> appOpenCacheBeanList = OptAppOpenCacheMgr.getInstance().getCache(placementId);
                    if(appOpenCacheBeanList != null) {
                        cacheSize = appOpenCacheBeanList.size();
                    }
                    break;
                case 4:
                    OptRewardCacheMgr.getInstance().checkExpire();
                    List<RewardedCacheBean> rewardedVideoCacheBeanList = OptRewardCacheMgr.getInstance().getCache(placementId);
                    if(rewardedVideoCacheBeanList != null) {
                        cacheSize = rewardedVideoCacheBeanList.size();
                    }
                    break;
                case 6:
                    OptRewardInterstitialCacheMgr.getInstance().checkExpire();
                    List<RewardedInterstitialCacheBean> rewardedInterstitialCacheBeanList = OptRewardInterstitialCacheMgr.getInstance().getCache(placementId);
                    if(rewardedInterstitialCacheBeanList != null) {
                        cacheSize = rewardedInterstitialCacheBeanList.size();
                    }
                    break;
                // The native branch reads OptNativeCacheMgr the same way: expiry check first, then
                // the list for this placement.
                case 3:
                    OptNativeCacheMgr.getInstance().checkExpire();
                    List<NativeCacheBean> nativeCacheBeanList =
                            OptNativeCacheMgr.getInstance().getCache(placementId);
                    if (nativeCacheBeanList != null) {
                        cacheSize = nativeCacheBeanList.size();
                    }
                    break;
                // Type 7 reads the mixed banner/native cache, separate from the plain banner and
                // native caches.
                case 7:
                    OptMixBannerNativeCacheMgr.getInstance().checkExpire();
                    List<MixBannerNativeCacheBean> mixBannerNativeCacheBeanList = OptMixBannerNativeCacheMgr.getInstance().getCache(placementId);
                    if (mixBannerNativeCacheBeanList != null) {
                        cacheSize = mixBannerNativeCacheBeanList.size();
                    }
                    break;
            }
            shouldShow.setCacheSize(cacheSize);
            AdReportApi.sendAdReport(shouldShow);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //WF_START_LOAD
    public static void onWFStartLoad(long strategyId, String country, String adPlacementId, UUID uuid, int adType, AdExtraInfo adExtraInfo) {
        // Waterfall-level report: no OptAdInfoInner is involved, so ad type and extra info come
        // straight from the caller.
        AdReportAdLoad report = new AdReportAdLoad();
        report.setExtraInfo(adExtraInfo);
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdPlacementId(adPlacementId);
        report.setAdType(adType);
        report.setUuid(uuid);
        AdReportApi.sendAdReport(report);
    }

    //WF_LOAD_RESULT
    public static void onWFLoadResult(long strategyId, String country, String adPlacementId, UUID uuid, OptAdInfoInner info, int adType, long loadTime, boolean isSuccess, long loadAdDataTime, AdExtraInfo adExtraInfo) {
        AdReportLoadAdResult report = new AdReportLoadAdResult();
        // Extra info comes from the parameter, not from info, so it is set even when info is null.
        report.setExtraInfo(adExtraInfo);
        report.setStrategyId(strategyId);
        report.setCountry(country);
        // info is optional. When it is null, ad id, instance id, platform and step stay unset,
        // while the waterfall fields below are still sent.
        if(info != null) {
            report.setAdId(info.getAdId());
            report.setInstanceId(info.getInstanceId());
            report.setAdPlatform(info.getPlatformId());
            report.setAdStep(String.valueOf(info.getIndex()));
        }
        // The first-loaded data time is recorded only on success. A failure leaves it unset, but
        // loadTime and the 1/0 status are always sent.
        if(isSuccess) {
            report.setFirstLoadedAdDataTime(loadAdDataTime);
        }
        report.setAdType(adType);
        report.setUuid(uuid);
        report.setAdPlacementId(adPlacementId);
        report.setLoadTime(loadTime);
        report.setStatus(isSuccess ? 1 : 0);
        AdReportApi.sendAdReport(report);
    }

    //MANAGER_AD_SHOW
    public static void onManagerShow(long strategyId, String country, String adPlacementId, int adType, UUID uuid, OptAdInfoInner info, String adPositionId, boolean isSuccess) {
        AdReportManagerAdShow report = new AdReportManagerAdShow();
        // info is optional. Both null checks leave extra info and the instance fields unset when
        // it is absent. The ad type always comes from the adType parameter.
        if(info != null) {
            report.setExtraInfo(info.getAdExtraInfo());
        }
        report.setStrategyId(strategyId);
        report.setCountry(country);
        if(info != null) {
            report.setAdId(info.getAdId());
            report.setInstanceId(info.getInstanceId());
            report.setAdPlatform(info.getPlatformId());
            report.setAdStep(String.valueOf(info.getIndex()));
        }
        report.setAdType(adType);
        report.setAdPositionId(adPositionId);
        // The show outcome is sent as 1 for success and 0 for failure.
        report.setAdShow(isSuccess ? 1 : 0);
        report.setAdPlacementId(adPlacementId);
        report.setUuid(uuid);
        AdReportApi.sendAdReport(report);
    }

    //AD_SHOW_ERROR
    public static void onAdShowErr(int adPlatform, int adType, int errCode, int thirdErrCode, String errMsg) {
        // Platform-level overload: only message, platform, type and the two error codes are set.
        // No placement, instance or UUID is attached.
        AdReportAdShowErr report = new AdReportAdShowErr();
        report.setAdErrMsg(errMsg);
        report.setAdPlatform(adPlatform);
        report.setAdType(adType);
        report.setAdErrCode(errCode);
        report.setAdThirdErrCode(thirdErrCode);
        AdReportApi.sendAdReport(report);
    }

    public static void onAdShowErr(String adPlacementId, OptAdInfoInner info, UUID uuid, String adPositionId, int errCode, int thirdErrCode, String errMsg) {
        // This overload returns silently on a null info. Unlike the platform-level overload, it
        // takes type and platform from info.
        if(info == null) {
            return;
        }
        AdReportAdShowErr report = new AdReportAdShowErr();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdErrMsg(errMsg);
        report.setAdErrCode(errCode);
        report.setAdThirdErrCode(thirdErrCode);
        report.setAdPositionId(adPositionId);
        AdReportApi.sendAdReport(report);
    }

    //AD_CACHE_EXPIRE_EXCLUDE
    public static void onCacheExpireExclude(long strategyId, String country, String adPlacementId, UUID uuid, OptAdInfoInner info, String errMsg) {
        // info is optional. Unlike onManagerShow, the ad type is also taken from info, so a null
        // info leaves the type unset too.
        AdReportCacheExpireExclude report = new AdReportCacheExpireExclude();
        if(info != null) {
            report.setExtraInfo(info.getAdExtraInfo());
        }
        report.setStrategyId(strategyId);
        report.setCountry(country);
        if(info != null) {
            report.setAdId(info.getAdId());
            report.setInstanceId(info.getInstanceId());
            report.setAdPlatform(info.getPlatformId());
            report.setAdStep(String.valueOf(info.getIndex()));
            report.setAdType(info.getControllerDataAdType());
        }
        report.setUuid(uuid);
        report.setAdPlacementId(adPlacementId);
        report.setAdErrMsg(errMsg);
        AdReportApi.sendAdReport(report);
    }

    public static void register(Context context) {
        // Sends the register report at most once while the flag stays true. The flag is written
        // only after sendAdReport returns, so if building or sending throws, the flag stays false
        // and the next call tries again.
        if(!ADSharedPref.getBoolean(context, "key_has_report_register", false)) {
            AdReportAdRegister report = new AdReportAdRegister();
            report.setRegisterType(-1);
            AdReportApi.sendAdReport(report);
            ADSharedPref.putBoolean(context, "key_has_report_register", true);
        }
    }

    //AD_WATERFALL
    public static void onWaterfallMsg(Context context, String msg) {
        // Only the message text is sent. No identifiers go with it, and the context is not read.
        AdReportAdWaterfall report = new AdReportAdWaterfall();
        report.setWaterfallMsg(msg);
        AdReportApi.sendAdReport(report);
    }

    //AD_REVENUE
    public static void onAdRevenue(long strategyId, String country, String adPlacementId, OptAdInfoInner info, UUID uuid, double ecpm, String currency, int ecpmPrecision) {
        // An eCPM at or below 1E-10, including 0 and negative values, sends nothing. info is read
        // only after this check and must then be non-null.
        if(ecpm <= 1E-10) {
            return;
        }
        AdReportAdRevenue report = new AdReportAdRevenue();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setStrategyId(strategyId);
        report.setCountry(country);
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        // Unlike the fill reports, this one uses the eCPM, currency and precision passed in, not
        // info's real-price getters. eCPM 3 gives revenue 0.003.
        double revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        report.setRevenue(revenue);
        report.setCurrency(currency);
        report.setPrecision(ecpmPrecision);
        AdReportApi.sendAdReport(report);
    }

    //AD_REPORT_EXCEPTION
    public static void onAdException(int errorCode, Throwable throwable, String adPlacementId, int adType, long instanceId, int adPlatform, UUID uuid) {
        // The whole body sits in try/catch. A null throwable makes getMessage throw, and that
        // error is caught and printed, so no report is sent and nothing reaches the caller.
        try {
            AdReportAdException report = new AdReportAdException();
            report.setPlacementId(adPlacementId);
            report.setAdType(adType);
            report.setInstanceId(instanceId);
            report.setAdPlatform(adPlatform);
            report.setUuid(uuid);
            report.setErrorCode(errorCode);
            report.setErrorMsg(throwable.getMessage());
            // The full stack text is stored on the report, and the error position below is cut
            // from that same text.
            String throwableString = ThrowableLogHelper.exception(throwable);
            report.setStack(throwableString);
            // Cuts the stack text at the first occurrence of the package name, so the error
            // position names the first frame inside this library. For example, "...\n\tat
            // com.jalvator.ads.a.B.c(B.java:12)\n\tat ..." gives
            // "com.jalvator.ads.a.B.c(B.java:12)".
            int startIndex = throwableString.indexOf("com.jalvator.ads");
            // When the package name is absent, indexOf gives -1 and Math.max turns it into 0, so
            // the position then starts at the beginning of the stack text.
            String errorPos = throwableString.substring(Math.max(startIndex, 0));
            int nIndex = errorPos.indexOf("\n");
            // Only a newline after the first character cuts the text. With no newline, the whole
            // remainder is kept as the position.
            if(nIndex > 0) {
                errorPos = errorPos.substring(0, nIndex);
            }
            report.setErrorPosition(errorPos);
            AdReportApi.sendAdReport(report);
            // The full stack also goes to the debug log, after the report has been passed to
            // sendAdReport.
            AdLog.d(throwableString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //AD_REQUEST_LIMIT
    public static void onInstanceRequestLimit(long strategyId, String country, String adPlacementId, OptAdInfoInner info, RequestLimitType type, int limitStatus) {
        // A null info sends nothing. This report carries no UUID or step.
        if(info == null) {
            return;
        }
        AdReportAdRequestLimit report = new AdReportAdRequestLimit();
        report.setExtraInfo(info.getAdExtraInfo());
        report.setAdId(info.getAdId());
        report.setInstanceId(info.getInstanceId());
        report.setCountry(country);
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdType(info.getControllerDataAdType());
        // type must be non-null, because its getType value is read here. limitStatus is passed
        // through as given.
        report.setRequestLimitType(type.getType());
        report.setLimitStatus(limitStatus);
        report.setStrategyId(strategyId);
        AdReportApi.sendAdReport(report);
    }

    //AD_REQUEST_UPGRADE
    public static void onInstanceRequestUpgrade(long strategyId, String country, String adPlacementId, OptAdInfoInner curInfo,
                                                UUID uuid, OptAdInfoInner upgradeInfo, int nowStatus) {
        // Both infos are required. If either is null, nothing is sent.
        if(curInfo == null || upgradeInfo == null) {
            return;
        }
        AdReportAdRequestUpgrade report = new AdReportAdRequestUpgrade();
        report.setExtraInfo(curInfo.getAdExtraInfo());
        report.setAdId(curInfo.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(curInfo.getInstanceId());
        report.setCountry(country);
        report.setAdPlacementId(adPlacementId);
        report.setAdType(curInfo.getControllerDataAdType());
        report.setAdPlatform(curInfo.getPlatformId());
        // The current info fills the normal ad fields, while upgradeInfo fills only the level ad
        // id, level instance and level platform. nowStatus is sent as the upgrade value.
        report.setUpgrade(nowStatus);
        report.setStrategyId(strategyId);
        report.setLevelAdId(upgradeInfo.getAdId());
        report.setLevelInstanceId(upgradeInfo.getInstanceId());
        report.setLevelAdPlatform(upgradeInfo.getPlatformId());
        AdReportApi.sendAdReport(report);
    }

    //AD_COMPARATIVE_PRICE
    public static <T extends BaseCacheBean<?>> void onAdComparativePrice(long strategyId, String country, String adPlacementId, UUID uuid,
                                                    List<T> adCacheList, OptAdInfoInner info, long showTime) {
        // A null or empty cache list, or a null info, sends nothing.
        if(adCacheList == null || adCacheList.isEmpty() || info == null) {
            return;
        }
        AdReportAdComparativePrice price = new AdReportAdComparativePrice();
        price.setUuid(uuid);
        // The bound on T lets a list of any BaseCacheBean subtype be passed, such as one of the
        // per-type cache lists.
        price.setAdCacheList(adCacheList);
        price.setCountry(country);
        // showTime is stored as the load-success time on this report.
        price.setLoadAdSuccessTime(showTime);
        price.setInstanceId(info.getInstanceId());
        price.setAdPlacementId(adPlacementId);
        price.setAdType(info.getControllerDataAdType());
        price.setStrategyId(strategyId);
        AdReportApi.sendAdReport(price);
    }


    /**
     * Appends loadPair's first list to needPreLoadInfoList and its second to stopPreLoadInfoList,
     * so the two collector lists grow across calls. A null collector or a null pair leaves both
     * lists untouched. A null half of the pair skips only that half.
     */
    private static void packStopPreLoadEventList(List<OptAdInfoInner> needPreLoadInfoList,
                                                 List<OptAdInfoInner> stopPreLoadInfoList,
                                                 Pair<List<OptAdInfoInner>, List<OptAdInfoInner>> loadPair) {
        if(needPreLoadInfoList == null
                || stopPreLoadInfoList == null
                || loadPair == null) {
            return;
        }
        if(loadPair.first != null) {
            needPreLoadInfoList.addAll(loadPair.first);
        }

        if(loadPair.second != null) {
            stopPreLoadInfoList.addAll(loadPair.second);
        }
    }

    //AD_SHOW_FAILED
    public static void onInstanceShowFailed(String adPlacementId, String adPositionId, int adType, int adFailedReason) {
        // No instance or UUID is attached. The failure reason is an integer passed through as
        // given.
        AdReportAdShowFailed report = new AdReportAdShowFailed();
        report.setAdPositionId(adPositionId);
        report.setAdPlacementId(adPlacementId);
        report.setAdType(adType);
        report.setAdFailedReason(adFailedReason);
        AdReportApi.sendAdReport(report);
    }

    //AD_REPORT_HEARTBEAT
    public static void heartbeat(Context context) {
        // No fields are set here before the heartbeat report is sent, and the context is not read.
        AdReportApi.sendAdReport(new AdReportAdHeartbeat());
    }

    //AD_IMMEDIATELY_FILLED
    public static void onAdReportAdImmediatelyFilled(String adPlacementId, OptAdInfoInner info,
                                      UUID uuid, String adPositionId, long filledTime) {
        // Carries the same price and instance fields as the impression report, but without
        // strategy id, country or forecast level. info must be non-null.
        AdReportAdImmediatelyFilled report = new AdReportAdImmediatelyFilled();
        report.setExtraInfo(info.getAdExtraInfo());
        double ecpm = info.getRealEcpm();
        String currency = info.getRealCurrency();
        int ecpmPrecision = info.getRealPrecision();
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPositionId(adPositionId);
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdFilledTime(filledTime);
        // Same per-thousand conversion: eCPM 0.8 gives revenue 0.0008.
        double revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        report.setRevenue(revenue);
        report.setCurrency(currency);
        report.setPrecision(ecpmPrecision);
        AdReportApi.sendAdReport(report);
    }

    //AD_DELAY_FILLED
    public static void onAdReportAdDelayFilled(String adPlacementId, OptAdInfoInner info,
                                                    UUID uuid, String adPositionId, long filledTime) {
        // Same shape as the immediately-filled report; only the report class differs, so the two
        // fill events are told apart by type.
        AdReportAdDelayFilled report = new AdReportAdDelayFilled();
        report.setExtraInfo(info.getAdExtraInfo());
        double ecpm = info.getRealEcpm();
        String currency = info.getRealCurrency();
        int ecpmPrecision = info.getRealPrecision();
        report.setAdId(info.getAdId());
        report.setUuid(uuid);
        report.setInstanceId(info.getInstanceId());
        report.setAdPositionId(adPositionId);
        report.setAdPlacementId(adPlacementId);
        report.setAdPlatform(info.getPlatformId());
        report.setAdStep(String.valueOf(info.getIndex()));
        report.setAdType(info.getControllerDataAdType());
        report.setAdFilledTime(filledTime);
        // Same per-thousand conversion as the other fill reports, rounded half-up at 9 decimals.
        double revenue = new BigDecimal(ecpm).divide(new BigDecimal(1000), 9, BigDecimal.ROUND_HALF_UP).doubleValue();
        report.setRevenue(revenue);
        report.setCurrency(currency);
        report.setPrecision(ecpmPrecision);
        AdReportApi.sendAdReport(report);
    }
    //AD_INTERACT_LAUNCH
    public static void interactLaunch() {
        // No fields are set here before the report is sent.
        AdReportAdInteractLaunch report = new AdReportAdInteractLaunch();
        AdReportApi.sendAdReport(report);
    }

    //S2S_REPORT_BID
    public static void onReportS2SBid(String adPlacementId, AdExtraInfo adExtraInfo,  String requestId, LongSparseArray<BidInfo> bidInfoMap, long insertTime) {
        // requestId goes into the report's request string field. The long-keyed bid map and the
        // insert time are set on the report as given.
        AdReportS2SBid s2SBid = new AdReportS2SBid();
        s2SBid.setExtraInfo(adExtraInfo);
        s2SBid.setAdPlacementId(adPlacementId);
        s2SBid.setRequestString(requestId);
        s2SBid.setBidInfoMap(bidInfoMap);
        s2SBid.setTime(insertTime);
        AdReportApi.sendAdReport(s2SBid);
    }
}
