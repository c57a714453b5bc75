/*
 * Base for a single ad instance: it tracks the load lifecycle and its timing, and forwards show,
 * click, close, reward and failure events to the show listener, the event listener and statistics.
 * setLoadInfo must run before startLoad, because startLoad reads optAdInfoInner without a null
 * check. startLoad sets LOAD_PENDING, calls the subclass doLoad and, if still pending, schedules a
 * LoadTimeoutTask after 30 seconds. The subclass then calls notifyAndReportLoadSuccess or
 * notifyLoadFail; both cancel that task and move loadState. Nanosecond timestamps taken at load
 * success, show and refresh become the millisecond delays that are reported for shows, clicks and
 * banner refreshes.
 */
package com.jalvator.ads.optActualAd.ad;

import app.util.StringHelper;
import app.revenue.AdRevenueUtil;
import ad.request.limit.WaterfallHelper;
import app.adaction.LoadState;
import app.adaction.LoadTimeoutTask;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ActualAd implements IRenderView {
    public static final String TAG = "ActualAd";

    public int placementType;
    public int adType;
    public String adKey;
    public String positionId;
    public LoadState loadState = LoadState.NOT_LOAD;
    public UUID instanceUuid;
    public OptAdInfoInner optAdInfoInner;
    public OptAdInfo optAdInfo;
    public OptAdShowListener showListener;
    public AdEventListener eventListener;
    /**
     * Wall-clock milliseconds of the last load success; 0 means not loaded, and isExpired treats
     * any value <= 0 as never expired.
     */
    public long loadSuccessTime = 0;
    // 记录广告加载开始的时间戳
    public long loadStartNanos = 0;
    // 记录上次广告刷新的时间戳
    public long lastRefreshNanos = 0;
    public RunnableScheduledFuture<?> loadTimeoutFuture;

    /**
     * Only the first reportStartLoad call that flips this from false to true sends the start-load
     * event.
     */
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);

    // 同一次loadad请求的id
    public long adRequestId;
    public String adRequestScene;
    public String adRequestSource;
    // 记录广告加载成功的时间戳
    public long loadSuccessNanos = 0;
    public long showDelay = 0;
    public long showStartNanos = 0;
    public long clickDelay = 0;
    /**
     * Used only as the unit of the 30-unit load timeout, which makes it 30 seconds.
     */
    public final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Milliseconds, compared against currentTimeMillis differences; the default 20 * 60 * 1000 is
     * 1,200,000 ms, or 20 minutes.
     */
    public long expireTimeout = 20 * 60 * 1000L;
    public boolean expired = false;

    /**
     * optAdInfoInner stays null until setLoadInfo; the random instanceUuid identifies this
     * instance in every statistics and waterfall call.
     */
    public ActualAd(int placementType, int adType, String adKey, AdEventListener listener) {
        this.optAdInfo = new OptAdInfo();
        this.placementType = placementType;
        this.adType = adType;
        this.adKey = adKey;
        this.eventListener = listener;

        this.instanceUuid = UUID.randomUUID();
    }

    public static LoadState getLoadState(ActualAd ad) {
        return ad.loadState;
    }

    public void setExpireTimeout(long timeout) {
        // Values under 59,000 ms are ignored and the previous timeout is kept, e.g. passing 30,000
        // leaves 1,200,000.
        if (timeout >= 59 * 1000L) {
            this.expireTimeout = timeout;
        }

        // For placementType 5 with adType 4 the timeout is forced to 13,800,000 ms (230 minutes),
        // whatever value was passed.
        if (placementType == 5 && adType == 4) {
            expireTimeout = 13800000L;
        }
    }

    public void setLoadInfo(long id, String scene, String source, OptAdInfoInner optAdInfoInner) {
        this.adRequestId = id;
        adRequestScene = scene;
        adRequestSource = source;
        this.optAdInfoInner = optAdInfoInner;
        // Copies the inner data into the public optAdInfo that is handed to the show listener.
        optAdInfo.setValueFromInner(optAdInfoInner);
    }

    @Override
    public abstract void destroy();

    // 广告 onAdShow 时调用
    public void reportPaid() {

        // Milliseconds from load success to show, e.g. a load that finished 2.5 s earlier gives
        // 2,500,000,000 ns / 1,000,000 = 2500.
        showDelay = (System.nanoTime() - loadSuccessNanos) / 1000000L;
        // Starting point for clickDelay in handleAdClick.
        showStartNanos = System.nanoTime();

        if (showListener != null) {
            showListener.onAdShowSuccess(optAdInfo);
        }

        if (optAdInfoInner != null) {
            AdEventUtil.onInstanceShow(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid(), getPositionId(), getShowDelay());

            // Waterfall bookkeeping happens only under the MIX strategy mode, the same as in the
            // load start, success and failure paths.
            if (optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                WaterfallHelper.recordShow(optAdInfoInner.getPlatformId(), optAdInfoInner.getAdType(), optAdInfoInner.getInstanceId(), optAdInfoInner);
            }

            // UAC helper: count shows and accumulate ad value within 24h of the first install
            double realEcpm = optAdInfoInner.getRealEcpm();
            Context applicationContext = OptAdGlobalConfig.getInstance().getApplicationContext();
            // -1 is the "not yet stored" sentinel: the first show stores the current time and
            // still counts as inside the window.
            long installTimestamp = AdRevenueUtil.getLongPref(applicationContext, "uac_helper_install_timestamp", -1L);
            boolean uacActive = true;
            if (installTimestamp < 0L) {
                AdLog.d("UAC_HELPER", "#\u662f\u5426\u6267\u884c#\uff0c\u9996\u6b21\u5b89\u88c5");
                AdRevenueUtil.putLongPref(applicationContext, "uac_helper_install_timestamp", System.currentTimeMillis());
            } else if (System.currentTimeMillis() - installTimestamp > 86400000L) {
                AdLog.d("UAC_HELPER", "#\u662f\u5426\u6267\u884c#\uff0c\u8d85\u8fc724H\uff0c\u4e0d\u6267\u884c");
                uacActive = false;
            }

            if (uacActive) {
                AdLog.d("UAC_HELPER", "#\u662f\u5426\u6267\u884c#\uff0c\u6267\u884c\u903b\u8f91");
                if (2 == placementType) {
                    // Each show with placementType 2 adds one to the stored counter; reports fire
                    // only at exactly 5, 6 and 7, so each fires once as the counter moves past it.
                    int showTime = AdRevenueUtil.getIntPref(applicationContext, "uac_helper_inter_showtime", 0).intValue() + 1;
                    AdRevenueUtil.putIntPref(applicationContext, "uac_helper_inter_showtime", showTime);
                    AdLog.d("UAC_HELPER", "#\u63d2\u9875#\uff0c\u52a0\u4e0a\u8fd9\u6b21\u5171\uff1a" + showTime);
                    if (showTime == 5) {
                        AdLog.d("UAC_HELPER", "#\u63d2\u9875\u4e0a\u62a5#\uff0c5\u6b21\uff1aAd_Insert_C_5");
                        AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_5");
                    } else if (showTime == 6) {
                        AdLog.d("UAC_HELPER", "#\u63d2\u9875\u4e0a\u62a5#\uff0c6\u6b21\uff1aAd_Insert_C_6");
                        AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_6");
                    } else if (showTime == 7) {
                        AdLog.d("UAC_HELPER", "#\u63d2\u9875\u4e0a\u62a5#\uff0c7\u6b21\uff1aAd_Insert_C_7");
                        AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Insert_C_7");
                    }
                }

                SharedPreferences preferences = AdRevenueUtil.getPrefs(applicationContext);
                float userValue = preferences != null ? preferences.getFloat("uac_helper_user_value", 0.0F) : 0.0F;
                // realEcpm is a price per thousand shows, so one show adds ecpm / 1000, e.g. an
                // eCPM of 12.0 adds 0.012.
                double currentValue = realEcpm / 1000.0;
                // The running total is stored as a float, so small per-show values are added with
                // float precision.
                float totalValue = (float) (userValue + currentValue);
                SharedPreferences editPreferences = AdRevenueUtil.getPrefs(applicationContext);
                if (editPreferences != null) {
                    SharedPreferences.Editor editor = editPreferences.edit();
                    editor.putFloat("uac_helper_user_value", totalValue);
                    editor.apply();
                }
                AdLog.d("UAC_HELPER",
                        "#\u4ef7\u503c#\uff0c\u52a0\u4e0a\u8fd9\u6b21\u5171\uff1a" + totalValue + "\uff0c\u672c\u6b21\uff1a" + currentValue);

                double total = totalValue;
                // Thresholds are tested from the highest down, e.g. a total of 0.12 enters the 0.1
                // branch, and only if reportEarn100 returns true are reportEarn020 and
                // reportEarn015 also called.
                if (total >= 0.2) {
                    // A persisted flag keeps the 0.2 report to one send; it is set before
                    // reporting.
                    if (AdRevenueUtil.getBoolPrefDefault(applicationContext, "uac_helper_value200_reported", false)) {
                        AdLog.d("UAC_HELPER",
                                "#\u4ef7\u503c\u4e0a\u62a5#\uff0c>= 0.2\uff1a\u4e0d\u4e0a\u62a5\uff08\u5df2\u62a5\uff09");
                    } else if (AdConfigManager.getInstance().getAdInterface() != null) {
                        AdRevenueUtil.putBoolPref(applicationContext, "uac_helper_value200_reported", true);
                        AdLog.d("UAC_HELPER", "#\u4ef7\u503c\u4e0a\u62a5#\uff0c>= 0.2\uff1aAd_Earn_0_200");
                        AdConfigManager.getInstance().getAdInterface().reportUAC("Ad_Earn_0_200");
                        AdRevenueUtil.reportEarn100(applicationContext);
                        AdRevenueUtil.reportEarn020(applicationContext);
                        AdRevenueUtil.reportEarn015(applicationContext);
                    }
                } else if (total >= 0.1) {
                    if (AdRevenueUtil.reportEarn100(applicationContext)) {
                        AdRevenueUtil.reportEarn020(applicationContext);
                        AdRevenueUtil.reportEarn015(applicationContext);
                    }
                } else if (total >= 0.02) {
                    if (AdRevenueUtil.reportEarn020(applicationContext)) {
                        AdRevenueUtil.reportEarn015(applicationContext);
                    }
                } else if (total >= 0.015) {
                    AdRevenueUtil.reportEarn015(applicationContext);
                } else {
                    AdLog.d("UAC_HELPER", "#\u4ef7\u503c\u4e0a\u62a5#\uff0c< 0.015\uff1a\u4e0d\u4e0a\u62a5");
                }
            }

        }
        // The event listener is notified even when optAdInfoInner is null and all reporting above
        // was skipped.
        if (eventListener != null) {
            eventListener.onShowAd(placementType, adType, adKey, this);
        }
    }

    public void reportPaid(AdPaid adPaid) {
        // A missing paid event, or one whose value is 0 or negative, is replaced by a value built
        // from the inner data; with no inner data, no revenue is handled.
        if (null == adPaid || adPaid.getPaid_value() <= 0) {
            if (null == optAdInfoInner) {
                return;
            }

            double valueMicros = optAdInfoInner.getRealEcpm();
            int precision = optAdInfoInner.getPrecision();
            String currency = "USD";
            // When a bid exists, its eCPM and currency replace realEcpm and the default USD, and
            // precision is forced to 1.
            if (optAdInfoInner.getBidInfo() != null) {
                valueMicros = optAdInfoInner.getBidInfo().getEcpm();
                currency = optAdInfoInner.getBidInfo().getCurrency();
                precision = 1;
            }
            adPaid = new AdPaid(valueMicros, currency, precision, "", optAdInfoInner.getAdType());
            adPaid.setControllerDataAdType(optAdInfoInner.getControllerDataAdType());
        } else {
            // A real paid event is kept as is and only gets the controller ad type attached.
            if (null != optAdInfoInner) {
                adPaid.setControllerDataAdType(optAdInfoInner.getControllerDataAdType());
            }
        }

        AdRevenueUtil.handleAdRevenue(adPaid);
    }

    public OptAdInfo getOptAdInfo() {
        return optAdInfo;
    }

    public String getAdKey() {
        return adKey;
    }

    public int getAdType() {
        return adType;
    }

    public UUID getInstanceUuid() {
        return instanceUuid;
    }

    public OptAdInfoInner getOptAdInfoInner() {
        return optAdInfoInner;
    }

    public BidInfo getBidInfo() {
        // Returns null when load info has not been set yet.
        if (optAdInfoInner != null) {
            return optAdInfoInner.getBidInfo();
        }
        return null;
    }

    public long getShowDelay() {
        return showDelay;
    }

    public long getClickDelay() {
        return clickDelay;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
        optAdInfo.setPositionId(positionId);
    }

    public String getPositionId() {
        return positionId;
    }

    // 广告过期判断
    public boolean isExpired() {
        // Not loaded means never expired.
        if (loadSuccessTime <= 0) {
            return false;
        } else if ((!expired) && (System.currentTimeMillis() - loadSuccessTime < expireTimeout)) {
            return false;
        } else {
            // Checking expiry has a side effect: every call that finds the ad expired calls
            // destroy before returning true.
            destroy();
            return true;
        }
    }

    public boolean isLoadSuccess() {
        return loadState == LoadState.LOAD_SUCCESS;
    }

    public void startLoad() {
        // Clearing loadSuccessTime makes isExpired return false for the whole new load attempt.
        loadSuccessTime = 0;
        loadStartNanos = System.nanoTime();
        // Seeding lastRefreshNanos here makes the first banner refresh measure from load start.
        lastRefreshNanos = System.nanoTime();
        optAdInfo.setEcpm(optAdInfoInner.getRealEcpm());
        loadState = LoadState.LOAD_PENDING;
        // With no network the state is already LOAD_PENDING, so notifyLoadFail moves it to
        // LOAD_FAILED and tells the event listener right away.
        if (!AdRevenueUtil.isNetworkAvailable()) {
            notifyLoadFail(OptAdErrorEnum.ERROR_NO_NETWORK.getCode(), 0, OptAdErrorEnum.ERROR_NO_NETWORK.getMsg());
        } else {
            doLoad();
            // doLoad may finish synchronously through notifyAndReportLoadSuccess or
            // notifyLoadFail; only a load that is still pending gets the start report and the
            // timeout.
            if (loadState == LoadState.LOAD_PENDING) {
                // 加载广告逻辑要上报
                reportStartLoad();
                loadTimeoutFuture = WorkExecutor.execute(new LoadTimeoutTask(this), 30L, timeUnit);
            }
        }
    }

    public abstract void doLoad();

    public abstract String getRequestKey();

    public void handleAdClick() {
        // Milliseconds since reportPaid recorded the show start.
        clickDelay = (System.nanoTime() - showStartNanos) / 1000000;

        if (showListener != null) {
            showListener.onAdClicked(optAdInfo);
        }

        if (eventListener != null) {
            eventListener.onClickedAd(placementType, adType, adKey, this);
        }

        AdEventUtil.onInstanceClick(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid(), getPositionId(), getClickDelay());
    }

    public void handleAdClose() {
        if (showListener != null) {
            showListener.onAdClose(optAdInfo);
        }

        if (eventListener != null) {
            eventListener.close(placementType, adType, adKey, this);
        }
    }

    public synchronized void handleBannerRefresh() {
        if (optAdInfoInner != null) {
            // Milliseconds since the previous refresh, or since load start for the first refresh.
            long refreshTime = (System.nanoTime() - lastRefreshNanos) / 1000_000L;
            AdEventUtil.onInstanceBannerRefresh(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid(), refreshTime, getRequestKey());
        }
        //更新上次刷新的时间
        lastRefreshNanos = System.nanoTime();
    }

    public void handleNativeAdOpen() {
        if (eventListener != null) {
            eventListener.onNativeAdOpen(adType, adKey, this);
        }
    }

    public void handleAdExpired() {
        // Makes the next isExpired call destroy the ad and return true once a load has succeeded;
        // a new load success clears it.
        expired = true;
        if (eventListener != null) {
            eventListener.onAdExpired(placementType, adType, adKey, this);
        }
    }

    public void updateEcpm(double ecpm) {
        // Does nothing without inner data; otherwise both info objects get the new eCPM with
        // precision 1.
        if (optAdInfoInner != null) {
            optAdInfoInner.setEcpm(ecpm);
            optAdInfoInner.setPrecision(1);
            optAdInfo.setEcpm(ecpm);
            optAdInfo.setPrecision(1);
        }
    }

    public void notifyReward(int type) {
        if (showListener != null) {
            showListener.onAdReward(optAdInfo, type);
        }
    }

    public void notifyShowError(int code, int thirdPartyErrorCode, String errMsg) {
        // Statistics need the inner data, but both listeners are notified either way.
        if (optAdInfoInner != null) {
            AdEventUtil.onAdShowErr(adRequestSource, optAdInfoInner, getInstanceUuid(), positionId, code, thirdPartyErrorCode, errMsg);
        }

        if (showListener != null) {
            showListener.onAdShowFailed(optAdInfo, new OptAdError(code, thirdPartyErrorCode, errMsg));
        }
        if (eventListener != null) {
            eventListener.onShowAdError(placementType, adType, adKey, code, thirdPartyErrorCode, errMsg, this);
        }
    }

    public void notifyPaidEvent(AdPaid adPaid) {
        // A null paid event is ignored entirely.
        if (adPaid != null) {
            if (eventListener != null) {
                eventListener.onADPPaid(adPaid, this);
            }
            AdLog.e(TAG, StringHelper.newBuilder("ecpm:").append(adPaid.toString()).toString());
        }
    }

    // 广告加载失败调用
    public synchronized void notifyLoadFail(int errCode, int thirdPartyErrorCode, String errMsg) {
        // Logs a short line without inner data, or a detailed line with placement, instance and
        // platform ids.
        if (optAdInfoInner == null) {
            StringHelper.appendAndLog(new StringBuilder("loadAdFail : ").append(errCode).append(" | ").append(thirdPartyErrorCode).append(" | "), errMsg, TAG);
        } else {
            AdLog.d(TAG, StringHelper.newBuilder("Instance loadAdFail | PlacementId : ").append(optAdInfoInner.getPlacementId()).append(" | ControllerDataAdType : ").append(
                            optAdInfoInner.getControllerDataAdType()).append(" | InstanceId : ").append(optAdInfoInner.getInstanceId()).append(" | AdId : ").append(optAdInfoInner.getAdId()).append(" | PlatformId : ")
                    .append(optAdInfoInner.getPlatformId()).append(" | adType : ").append(optAdInfoInner.getAdType()).append(" | errorCode : ").append(errCode).append(" | thirdCode : ").append(thirdPartyErrorCode).append(" | errorMsg : ")
                    .append(errMsg).toString());
        }

        // Error code -1001 alone sends a failed request status and may record a waterfall failure.
        if (errCode == -1001) {
            AdEventUtil.onInstanceRequestStatus(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid(), (System.nanoTime() - loadStartNanos) / 1000000L, getRequestKey(), false);

            boolean isFacebookHbNofill = false;
            // For adType 7, the flag is set only for placementType 2 with third-party code 1037
            // under MIX; for every other adType, MIX alone sets it.
            if (getAdType() == 7) {
                if (getPlacementType() == 2 && thirdPartyErrorCode == 1037 && optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                    isFacebookHbNofill = true;
                }
            } else {
                if (optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                    isFacebookHbNofill = true;
                }
            }

            if (isFacebookHbNofill) {
                WaterfallHelper.recordLoadFailure(optAdInfoInner.getInstanceId(), instanceUuid);
            }
        }

        //如果广告已经失败了，就不需要超时失败了
        if (loadState == LoadState.LOAD_PENDING) {
            // Only a pending load changes state; a later failure call after the state has left
            // LOAD_PENDING still logs and reports, but gets no listener callback.
            if (loadTimeoutFuture != null) {
                WorkExecutor.remove(loadTimeoutFuture);
            }
            loadTimeoutFuture = null;

            loadState = LoadState.LOAD_FAILED;
            if (eventListener != null) {
                eventListener.loadAdFail(placementType, adType, adKey, errCode, thirdPartyErrorCode, errMsg, this);
            }
        }
    }

    // 广告加载成功调用
    public synchronized void notifyAndReportLoadSuccess() {
        AdLog.d(TAG, "notifyAndReportLoadSuccess");
        // The timeout task is cancelled first, so it cannot act on a load that has already
        // succeeded.
        if (loadTimeoutFuture != null) {
            WorkExecutor.remove(loadTimeoutFuture);
        }
        loadTimeoutFuture = null;

        if (optAdInfoInner != null) {
            AdEventUtil.onInstanceRequestStatus(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid(), (System.nanoTime() - loadStartNanos) / 1000000L, getRequestKey(), true);
            if (optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                WaterfallHelper.recordLoadSuccess(optAdInfoInner.getInstanceId(), optAdInfoInner.getPlatformId(), optAdInfoInner.getAdType(), instanceUuid);
            }
        }

        // Clearing expired and restamping both clocks restarts the expiry window and the
        // show-delay base.
        expired = false;
        //记录广告加载成功的时间戳
        loadSuccessTime = System.currentTimeMillis();
        loadSuccessNanos = System.nanoTime();
        // A load that is still pending gets loadAdSuccess; any other state, such as one already
        // failed by the timeout, still becomes LOAD_SUCCESS, but the listener gets
        // loadAdSuccessTimeOut instead.
        if (loadState == LoadState.LOAD_PENDING) {
            loadState = LoadState.LOAD_SUCCESS;
            if (eventListener != null) {
                eventListener.loadAdSuccess(placementType, adType, adKey, this);
            }
        } else {
            loadState = LoadState.LOAD_SUCCESS;
            if (eventListener != null) {
                eventListener.loadAdSuccessTimeOut(placementType, adType, adKey, this);
            }
        }
    }

    public void reportStartLoad() {
        // adType 22 never sends the start-load event through this path.
        if (this.adType == 22) {
            return;
        }
        if (loadStarted.compareAndSet(false, true)) {
            // 上报加载请求
            AdEventUtil.onInstanceStartLoadEvent(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid());

            // The start event is sent even without inner data; only the waterfall record needs it.
            if (optAdInfoInner == null)
                return;
            if (optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                WaterfallHelper.recordLoadStart(adRequestSource, optAdInfoInner);
            }
        }
    }

    public void reportStartLoadEvent() {
        // Unlike reportStartLoad, this has no once-only guard and no adType 22 skip, so every call
        // reports.
        AdEventUtil.onInstanceStartLoadEvent(adRequestId, adRequestScene, adRequestSource, optAdInfoInner, getInstanceUuid());

        if (optAdInfoInner == null)
            return;

        if (optAdInfoInner.getControllerDataStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            WaterfallHelper.recordLoadStart(adRequestSource, optAdInfoInner);
        }
    }

    public int getPlacementType() {
        return placementType;
    }

    public Map<String, Object> buildShowArgs() {
        // Returns null without inner data, and also for platforms other than 20, 6 and 19.
        if (getOptAdInfoInner() == null) {
            return null;
        }

        Map<String, Object> map = null;
        if (getOptAdInfoInner().getPlatformId() == 20) {
            map = new HashMap<>();
            // Platform 20 gets the floor CPM as a string; platforms 6 and 19 get the inner info
            // object itself.
            map.put(AdShowArg.ARG_CPM_FOR_FLOOR, String.valueOf(getOptAdInfoInner().getCpmValueForFloor()));
        } else if (getOptAdInfoInner().getPlatformId() == 6 || getOptAdInfoInner().getPlatformId() == 19) {
            map = new HashMap<>();
            map.put(AdShowArg.ARG_AD_DATA_INFO, getOptAdInfoInner());
        }
        return map;
    }
}
