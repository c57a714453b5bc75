/*
 * Relays banner ad events from the platform to the cache bean that owns the ad. Show, click,
 * close, expiry, reward, payment and show-error events go to the owner's callback, which must be
 * an AdEventListener2. Each of these events carries the ad's own OptAdInfoInner when it has one,
 * and the owner's adInfo otherwise. Load success, failure and timeout go to the owner's notify
 * methods, which report results to the cache pool.
 */
package app.ad.cache.bean;

import app.ads.loader.AdEventListener2;
import ad.request.contract.AdRequestMarker;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.AdBannerEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public class BannerCacheListener implements AdBannerEventListener {

    /**
     * Every event reads owner.callback again when it fires. A callback that is set or cleared on
     * the bean therefore affects later events.
     */
    public final CacheBean owner;

    public BannerCacheListener(CacheBean owner) {
        this.owner = owner;
    }

    /**
     * The payment goes to the callback first. Revenue is then always reported through
     * CacheBean.reportRevenue, so it is recorded even when the callback is null.
     */
    @Override
    public void onADPPaid(AdPaid adpPaid,ActualAd ad) {
        // 广告缓存相关的回传
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            // The info attached to the ad itself takes precedence over the owner's adInfo. ad must
            // be non-null, because it is read without a check.
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyPaid(adpPaid, inner,ad);
        }
        // 内部收益回传
        CacheBean.reportRevenue(owner,adpPaid);
    }

    /**
     * Unlike the other events, this ignores adType and adKey. It reports the owner's adInfo and
     * actualAd rather than a passed ad.
     */
    @Override
    public void onBannerRefresh(int adType, String adKey) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            ((AdEventListener2) callback).notifyBannerRefresh(owner.adInfo, owner.actualAd);
        }
    }

    @Override
    public void onAdExpired(int adType, int adSubType, String adKey,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyExpired(adType, inner,ad);
        }
    }

    /**
     * A show is reported to the callback as a bid win, since there is no separate show
     * notification.
     */
    @Override
    public void onShowAd(int adType, int adSubType, String adKey,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyBidWin(adType, inner,ad);
        }
    }

    @Override
    public void onClickedAd(int adType, int adSubType, String adKey,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyClick(adType, inner,ad);
        }
    }

    /**
     * errorType, errorCode and error pass through unchanged after the info fallback.
     */
    @Override
    public void onShowAdError(int adType, int adSubType, String adKey, int errorType, int errorCode, String error,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyShowError(adType, inner,ad, errorType,errorCode,error);
        }
    }

    @Override
    public void close(int adType, int adSubType, String adKey,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyClose(adType, inner,ad);
        }
    }

    @Override
    public void onNativeAdOpen(int adType, String adKey,ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyNativeOpen(inner,ad);
        }
    }

    /**
     * rewardCount is forwarded as notifyReward's last argument.
     */
    @Override
    public void onUserEarnedReward(int adType, int adSubType, String adKey, int rewardCount, ActualAd ad) {
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyReward(adType, inner,ad,rewardCount);
        }
    }

    /**
     * After logging, this delegates to owner.notifyLoadFail, which sends any bid loss notice, the
     * pool failure result and the request error event.
     */
    @Override
    public void loadAdFail(int adType, int adSubType, String adKey, int errorCode, int thirdCode, String errorMsg, ActualAd ad) {
        AdLog.d(owner.tag + " 缓存加载失败 placementId = " + owner.placementId + " | 广告key = "+adKey+" | type = " + adType);
        owner.notifyLoadFail(adType,errorCode,thirdCode,errorMsg);
    }

    /**
     * The log reads the ad's type and key, so ad must be non-null. owner.notifyLoadSuccess then
     * stamps lastLoadTime and reports success to the pool.
     */
    @Override
    public void loadAdSuccess(int adType, int adSubType, String adKey,ActualAd ad) {
        AdLog.d(owner.tag + " 缓存加载成功 placementId = " + owner.placementId + " | 平台ID = "+ad.getAdType()+" | 广告key = "+ad.getAdKey()+" | type = " + adType);
        owner.notifyLoadSuccess(adType,adSubType,ad);
    }

    /**
     * Delegates to CacheBean.notifyLoadTimeout. That call adds the callback's loader to its
     * owner's pool manager, and does nothing when the callback is null.
     */
    @Override
    public void loadAdSuccessTimeOut(int adType, int adSubType, String adKey,ActualAd ad) {
        CacheBean.notifyLoadTimeout(owner);
    }
}
