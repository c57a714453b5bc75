/*
 * Pairs a single ad instance with its placement configuration and relays everything that instance
 * reports. A subclass supplies the instance through initActualAd, which the main constructor calls
 * before it sets load info and an expiry on it. loadAd then initialises the ad's platform and
 * starts the load only after the platform reports success. Callbacks arrive through the listeners
 * built by getListener or getAdBannerEventListener and are forwarded to the optional
 * AdCacheBeanListener; load failures and revenue are also recorded as events. The state queries
 * read the instance's load state, its expiry and the platform's readiness.
 */
package com.jalvator.ads.optBean.biz.cache;

import android.content.Context;

import app.adaction.LoadState;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.AdBannerEventListener;
import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.listener.AdCacheBeanListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.UUID;

public abstract class BaseCacheBean<T extends ActualAd> {

    /**
     * Built from the base class, so log lines from every subclass are tagged BaseCacheBean.
     */
    private final String TAG = BaseCacheBean.class.getSimpleName();

    protected final long strategyId;
    protected final String country;
    protected final String placementId;

    protected final OptAdInfoInner optAdInfoInner;
    protected final T actualAd;
    /**
     * Left null by the lightweight constructor. The main constructor sets it, and subclasses pass
     * it with their show events.
     */
    protected UUID uuid;

    // 加载具体广告成功的时间
    private long onLoadAdSuccessTime = 0;

    // 当前缓存池的广告权重
    private double weightEcpm = -1;

    /**
     * May be null. Every forwarding path checks it first, so a bean without a listener still loads
     * and still records failure and revenue events.
     */
    private AdCacheBeanListener adCacheBeanListener;

    /**
     * Wraps an instance built elsewhere. initActualAd is not called, no load info or expiry is
     * set, and uuid and the cache listener stay null. The placement id is read from the
     * configuration, so optAdInfoInner must not be null.
     */
    public BaseCacheBean(long strategyId, String country, OptAdInfoInner optAdInfoInner, T actualAd) {
        this.strategyId = strategyId;
        this.country = country;
        this.placementId = optAdInfoInner.getPlacementId();
        this.optAdInfoInner = optAdInfoInner;
        this.actualAd = actualAd;
    }

    /**
     * placementId and the cache listener are assigned before initActualAd runs, but uuid only
     * afterwards, so initActualAd sees a null uuid.
     */
    public BaseCacheBean(Context context, long strategyId, String country, String placementId, OptAdInfoInner
            optAdInfoInner, UUID uuid, AdCacheBeanListener adCacheBeanListener) {
        this.strategyId = strategyId;
        this.country = country;
        this.placementId = placementId;
        this.optAdInfoInner = optAdInfoInner;
        this.adCacheBeanListener = adCacheBeanListener;
        this.actualAd = initActualAd(optAdInfoInner);
        // Load info and expiry are skipped when initActualAd returns null.
        if (actualAd != null) {
            actualAd.setLoadInfo(strategyId, country, placementId, optAdInfoInner);
            // The configured expiry is multiplied by 1000 before reaching the instance, e.g. 1800
            // becomes 1800000. The long literal makes the product a long.
            actualAd.setExpireTimeout(optAdInfoInner.getAdExpiredTime() * 1000L);
        }
        this.uuid = uuid;
    }

    /**
     * The anonymous listeners read this field at callback time, so replacing it also redirects
     * callbacks from an instance that is already loading.
     */
    public void setAdCacheBeanListener(AdCacheBeanListener adCacheBeanListener) {
        this.adCacheBeanListener = adCacheBeanListener;
    }

    /**
     * Called from the main constructor before the subclass's own field initialisers run, so
     * implementations should rely only on the argument and on fields of this class.
     */
    protected abstract T initActualAd(OptAdInfoInner optAdInfoInner);

    /**
     * Builds a new relay on each call. Display callbacks go to the cache listener. Load success,
     * load timeout and load failure go through the private onInstance helpers. Paid events are
     * also recorded as revenue.
     */
    protected AdEventListener getListener() {
        return new AdEventListener() {
            @Override
            public void loadAdSuccess(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                AdLog.d(TAG + " 缓存加载成功 placementId = " + placementId + " | 平台ID = " + actualAd.getAdType() + " | 广告key = " + actualAd.getAdKey() + " | type = " + type);
                onInstanceLoadSuccess(type, adapterVersion, actualAd);
            }

            @Override
            public void loadAdSuccessTimeOut(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                onInstanceLoadSuccessTimeOut();
            }

            @Override
            public void loadAdFail(int type, int adapterVersion, String sdkVerName, int error, int subErrorCode, String errorPoint, ActualAd actualAd) {
                AdLog.d(TAG + " 缓存加载失败 placementId = " + placementId + " | 广告key = " + sdkVerName + " | type = " + type + " | errorCode = " + error + "| thirdCode = " + subErrorCode + " | errorMsg = " + errorPoint);
                onInstanceLoadFail(type, error, subErrorCode, errorPoint);
            }

            @Override
            public void close(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    // The instance's own configuration wins when present, and the bean's is the
                    // fallback; every callback below repeats this choice.
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.close(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onShowAd(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onShowAd(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onShowAdError(int type, int adapterVersion, String sdkVerName, int error, int subError, String errorPoint, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onShowAdError(type, callBackInfo, actualAd, error, subError, errorPoint);
                }
            }

            @Override
            public void onClickedAd(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onClickedAd(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onNativeAdOpen(int type, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onNativeAdOpen(callBackInfo, actualAd);
                }
            }

            @Override
            public void onUserEarnedReward(int type, int adapterVersion, String sdkVerName, int reward, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onUserEarnedReward(type, callBackInfo, actualAd, reward);
                }
            }

            @Override
            public void onAdExpired(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onAdExpired(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onADPPaid(AdPaid adPaid, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onADPPaid(adPaid, callBackInfo, actualAd);
                }
                // Sits outside the listener check, so revenue is recorded even without a cache
                // listener.
                onInstancePaid(adPaid);
            }
        };
    }


    /**
     * The same relay as getListener plus onBannerRefresh, which forwards this bean's own
     * configuration and instance rather than the instance-level one. Its failure log leaves out
     * the error details, but the failure is still passed on in full.
     */
    protected AdBannerEventListener getAdBannerEventListener() {

        return new AdBannerEventListener() {
            @Override
            public void onBannerRefresh(int size, String positionId) {
                if (adCacheBeanListener != null) {
                    adCacheBeanListener.onBannerRefresh(optAdInfoInner, actualAd);
                }
            }

            @Override
            public void loadAdSuccess(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                AdLog.d(TAG + " 缓存加载成功 placementId = " + placementId + " | 平台ID = " + actualAd.getAdType() + " | 广告key = " + actualAd.getAdKey() + " | type = " + type);
                onInstanceLoadSuccess(type, adapterVersion, actualAd);
            }

            @Override
            public void loadAdSuccessTimeOut(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                onInstanceLoadSuccessTimeOut();
            }

            @Override
            public void loadAdFail(int type, int adapterVersion, String sdkVerName, int error, int subErrorCode, String errorPoint, ActualAd actualAd) {
                AdLog.d(TAG + " 缓存加载失败 placementId = " + placementId + " | 广告key = " + sdkVerName + " | type = " + type);
                onInstanceLoadFail(type, error, subErrorCode, errorPoint);
            }

            @Override
            public void close(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.close(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onShowAd(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onShowAd(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onShowAdError(int type, int adapterVersion, String sdkVerName, int error, int subError, String errorPoint, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onShowAdError(type, callBackInfo, actualAd, error, subError, errorPoint);
                }
            }

            @Override
            public void onClickedAd(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onClickedAd(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onNativeAdOpen(int type, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onNativeAdOpen(callBackInfo, actualAd);
                }
            }

            @Override
            public void onUserEarnedReward(int type, int adapterVersion, String sdkVerName, int reward, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onUserEarnedReward(type, callBackInfo, actualAd, reward);
                }
            }

            @Override
            public void onAdExpired(int type, int adapterVersion, String sdkVerName, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onAdExpired(type, callBackInfo, actualAd);
                }
            }

            @Override
            public void onADPPaid(AdPaid adPaid, ActualAd actualAd) {
                if (adCacheBeanListener != null) {
                    OptAdInfoInner callBackInfo = optAdInfoInner;
                    if (actualAd.getOptAdInfoInner() != null) {
                        callBackInfo = actualAd.getOptAdInfoInner();
                    }
                    adCacheBeanListener.onADPPaid(adPaid, callBackInfo, actualAd);
                }
                onInstancePaid(adPaid);
            }

        };
    }

    /**
     * Looks up the platform by the configured platform id. Loading is asynchronous and starts only
     * in onInitSuccess, so callers learn the outcome through the cache listener, not a return
     * value.
     */
    public void loadAd() {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(optAdInfoInner.getPlatformId());
        if (adPlatform != null) {
            adPlatform.init(new IPlatformInitListener() {
                @Override
                public void onInitSuccess(int adapterVersion) {
                    // The load result comes back through the event listener the subclass handed to
                    // the instance.
                    actualAd.startLoad();
                }

                @Override
                public void onInitFailure(int adapterVersion, InitError error) {
                    AdLog.d(TAG + " loadAd onInitFailure : " + adapterVersion + " : " + error.toString());
                    // The instance never started loading, so the failure is reported here: -2007
                    // as the error code, with the platform's own code and message as the
                    // third-party details.
                    onInstanceLoadFail(optAdInfoInner.getAdType(), -2007, error.getErrorCode(), error.getErrorMessage());
                    // Also records the request as unsuccessful under this instance's uuid and
                    // request key.
                    AdEventUtil.onInstanceRequestStatus(strategyId, country, placementId, optAdInfoInner, actualAd.getInstanceUuid(), 0, actualAd.getRequestKey(), false);
                }
            });
        } else {
            // With no registered platform for the id, the failure is reported as an unsupported
            // platform with third-party code 0. The request status event below then marks the
            // request unsuccessful.
            if (adPlatform == null) {
                AdLog.d(TAG + " loadAd 平台不支持");
                onInstanceLoadFail(optAdInfoInner.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getMsg());
            } else {
                AdLog.d(TAG + " loadAd appContext不是Application");
                onInstanceLoadFail(optAdInfoInner.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getMsg());
            }
            AdEventUtil.onInstanceRequestStatus(strategyId, country, placementId, optAdInfoInner, actualAd.getInstanceUuid(), 0, actualAd.getRequestKey(), false);
        }
    }

    /**
     * Records the wall-clock time of each successful load; later successes overwrite it.
     */
    private void onInstanceLoadSuccess(int type, int adapterVersion, ActualAd actualAd) {
        onLoadAdSuccessTime = System.currentTimeMillis();
        if (adCacheBeanListener != null) {
            adCacheBeanListener.loadAdSuccess(type, placementId, optAdInfoInner, actualAd);
        }
    }

    private void onInstanceLoadSuccessTimeOut() {
        if (adCacheBeanListener != null) {
            adCacheBeanListener.loadAdSuccessTimeOut();
        }
    }


    /**
     * Notifies the cache listener first, then records the request error under the instance's uuid.
     * The listener gets only the type, code and placement, while the third-party code and message
     * go to the event.
     */
    private void onInstanceLoadFail(int type, int errorCode, int thirdCode, String errMsg) {
        if (adCacheBeanListener != null) {
            adCacheBeanListener.loadAdFail(type, errorCode, placementId);
        }
        AdEventUtil.onAdRequestErr(strategyId, country, placementId, optAdInfoInner, actualAd.getInstanceUuid(), errorCode, thirdCode ,errMsg);
    }

    /**
     * Copies the amount, currency and precision from the paid callback straight into the revenue
     * event.
     */
    private void onInstancePaid(AdPaid adPaid) {
        AdEventUtil.onAdRevenue(strategyId, country, placementId, optAdInfoInner, actualAd.getInstanceUuid(), adPaid.getPaid_value(), adPaid.getCurrency(), adPaid.getPrecision());
    }

    public void destroy() {
        actualAd.destroy();
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Any stored value below 1e-10, including the default -1 and 0, counts as unset. An unset
     * value falls back to the configured weight, or to 0 without configuration. For example, after
     * setWeightEcpm(2.5) this returns 2.5; after setWeightEcpm(0) it returns the configured weight
     * again.
     */
    public double getWeightEcpm() {
        if (weightEcpm < 1e-10) {
            if (optAdInfoInner == null) {
                return 0;
            } else {
                return optAdInfoInner.getWeightEcpm();
            }
        } else {
            return weightEcpm;
        }
    }

    public void setWeightEcpm(double weightEcpm) {
        this.weightEcpm = weightEcpm;
    }

    public long getInstanceId() {
        return optAdInfoInner.getInstanceId();
    }

    /**
     * Both checks are needed because a loaded ad can still have passed the expiry set in the
     * constructor.
     */
    public boolean isAvailable() {
        return actualAd.isLoadSuccess() && !actualAd.isExpired();
    }

    // 广告加载失败
    public boolean isLoadFailed() {
        // Counts as failed when the platform is unregistered or not yet initialised, even if the
        // instance never reported a failure. An ad still waiting for platform init therefore reads
        // as failed.
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(optAdInfoInner.getPlatformId());
        return adPlatform == null || !adPlatform.isInitSucceed() || ActualAd.getLoadState(actualAd) == LoadState.LOAD_FAILED;
    }


    // 广告是否尚未加载
    public boolean isNotLoad() {
        return ActualAd.getLoadState(actualAd) == LoadState.NOT_LOAD;
    }

    /**
     * 广告是否正在加载中
     */
    public boolean isAdLoading() {
        return ActualAd.getLoadState(actualAd) == LoadState.LOAD_PENDING;
    }

    public T getActualAd() {
        return actualAd;
    }

    public OptAdInfoInner getAdDataInfo() {
        return optAdInfoInner;
    }

    /**
     * 0 until the first successful load.
     */
    public long getOnLoadAdSuccessTime() {
        return onLoadAdSuccessTime;
    }
}
