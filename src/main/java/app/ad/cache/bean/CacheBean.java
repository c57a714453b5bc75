/*
 * Ties one platform ad to its placement, session, group and request, and routes its load results
 * to the cache pool. The constructor stores the ids, asks the subclass's createAd for the ad, and
 * then sets the ad's load info and expiry. The listeners built for the ad call back into
 * notifyLoadFail, notifyLoadSuccess, notifyLoadTimeout and reportRevenue. These reach the pool
 * through the callback, cast to AdEventListener2, and record analytics through AdEventUtil.
 */
package app.ad.cache.bean;

import app.ads.loader.AdCachePoolManager;
import app.ads.loader.AdEventListener2;
import ad.request.contract.AdRequestMarker;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.AdBannerEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import java.util.UUID;

public abstract
class CacheBean<T extends ActualAd> {

    public final String tag = "f";
    public final T actualAd;
    public final String placementId;
    public final OptAdInfoInner adInfo;
    public final long sessionId;
    public final String groupId;
    /**
     * Unlike the ids, this field is not final. Each notify path reads it at call time and skips
     * the pool update when it is null.
     */
    public AdRequestMarker callback;
    public UUID requestId;

    public CacheBean(Context context,long sessionId,String groupId, String placementId, OptAdInfoInner adInfo,UUID requestId, AdRequestMarker callback) {
        this.sessionId = sessionId;
        this.groupId = groupId;
        this.placementId = placementId;
        this.adInfo = adInfo;
        this.callback = callback;
        // 创建广告
        actualAd = createAd(adInfo);
        if (actualAd != null) {
            actualAd.setLoadInfo(sessionId,groupId,placementId,adInfo);
            // The expiry value is multiplied by 1000L, so 30 becomes 30000. adInfo must be
            // non-null whenever createAd returned an ad.
            actualAd.setExpireTimeout(adInfo.getAdExpiredTime() * 1000L);
        }
        this.requestId = requestId;
    }

    public abstract T createAd(OptAdInfoInner adInfo);

    // 上次广告加载的时间
    public long lastLoadTime = 0;
    /**
     * -1.0 marks a price that is not known, because getEcpm treats anything below 1e-10 as unset.
     */
    public double ecpm = -1.0d;

    /**
     * Returns the stored ecpm when it is at least 1e-10. Otherwise it returns adInfo's weight
     * ecpm, or 0 when there is no adInfo. For example, with the default -1.0 and a weight of 2.5,
     * the result is 2.5.
     */
    public double getEcpm() {
        if (ecpm < (1.0E-10d)) {
            if(adInfo == null){
                return 0;
            }else{
                // 按照权重Ecpm来处理
                return adInfo.getWeightEcpm();
            }
        }
        return ecpm;
    }

    /**
     * 通知广告加载失败
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public final void notifyLoadFail(int adType,int errorCode,int thirdCode, String errorMsg) {
        // 广告源缓存的静态回调
        if (callback != null) {
            BidInfo bidInfo = ((AdEventListener2)callback).info.getBidInfo();
            // A loss notice is sent only when the callback's info has a BidInfo with a BidNotify,
            // and never for error code -2009.
            if (bidInfo != null && bidInfo.getBidNotify() != null && errorCode != -2009) {
                BidNotify bidNotify = bidInfo.getBidNotify();
                // Passes the next candidate (this ad is still the head) with the loss, else null.
                if (((AdEventListener2)callback).candidates.size() > 1) {
                    bidNotify.notifyLose(((AdEventListener2)callback).info, (OptAdInfoInner) ((AdEventListener2)callback).candidates.get(1), BidLoseReason.AD_LOAD_FAIL);
                } else {
                    bidNotify.notifyLose(((AdEventListener2)callback).info, null, BidLoseReason.AD_LOAD_FAIL);
                }
            }
            // The failure goes to the pool with no loader and the error code. This runs whether or
            // not a bid loss was sent.
            AdCachePoolManager.notifySingleAdResult(((AdEventListener2)callback).owner, ((AdEventListener2)callback).context, ((AdEventListener2)callback).info, null, ((AdEventListener2)callback).candidates, false,((AdEventListener2)callback).bidding,errorCode);
        }
        // The request error event is recorded even when the callback is null. actualAd must be
        // non-null here.
        AdEventUtil.onAdRequestErr(sessionId,groupId,placementId,adInfo,actualAd.getInstanceUuid(),errorCode,thirdCode,errorMsg);
    }

    /**
     * 通知加载成功
     */
    public final void notifyLoadSuccess(int adType,int adSubType,ActualAd ad) {
        // The time is stamped before the callback check, so lastLoadTime updates even without a
        // callback.
        lastLoadTime = System.currentTimeMillis();
        // 广告源缓存的静态回调
        if (callback != null) {
            // Unlike the failure path, this passes the bean's own adInfo, the callback's loader
            // and code 0. adType, adSubType and ad are not read.
            AdCachePoolManager.notifySingleAdResult(((AdEventListener2)callback).owner, ((AdEventListener2)callback).context, adInfo, ((AdEventListener2)callback).loader, ((AdEventListener2)callback).candidates, true,((AdEventListener2)callback).bidding,0);
        }
    }

    /**
     * 创建banner事件监听
     */
    public AdBannerEventListener createBannerListener() {
        return new BannerCacheListener(this);
    }


    /**
     * Puts the callback's loader into the pool manager of the callback's owner, keyed by that
     * owner's placementId.
     */
    public static void notifyLoadTimeout(CacheBean owner) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            ((AdEventListener2)callback).owner.getPoolManager().add(((AdEventListener2)callback).owner.placementId,((AdEventListener2)callback).loader);
        }
    }


    /**
     * 回传广告收益
     */
    public static void reportRevenue(CacheBean owner, AdPaid paid) {
        // Both listeners call this on every paid event, whether or not a callback is set.
        // owner.actualAd must be non-null.
        AdEventUtil.onAdRevenue(owner.sessionId,owner.groupId,owner.placementId,owner.adInfo, owner.actualAd.getInstanceUuid(),paid.getPaid_value(),paid.getCurrency(),paid.getPrecision());
    }
}
