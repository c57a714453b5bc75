/*
 * Relays events of full-screen ads to the cache bean that owns them; the app-open and interstitial
 * beans create it. Show, click, close, expiry, reward, payment and show-error events go to the
 * owner's callback, cast to AdEventListener2. Each carries the ad's own OptAdInfoInner, or the
 * owner's adInfo when that is null. Load outcomes go to the owner's notify methods. Unlike
 * BannerCacheListener, it has no banner refresh event and it logs the error details on a load
 * failure.
 */
package app.ad.cache.bean;

import app.ads.loader.AdEventListener2;
import ad.request.contract.AdRequestMarker;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;

public class CacheEventListener implements AdEventListener {

    /**
     * Each event reads owner.callback again, so changing the bean's callback redirects later
     * events.
     */
    public final CacheBean owner;

    public CacheEventListener(CacheBean owner) {
        this.owner = owner;
    }

    /**
     * Revenue is reported after the callback step, so it is recorded even when the callback is
     * null.
     */
    @Override
    public void onADPPaid(AdPaid adpPaid,ActualAd ad) {
        // 广告缓存相关的回传
        final AdRequestMarker callback = owner.callback;
        if(callback != null){
            OptAdInfoInner inner = owner.adInfo;
            // The ad's own info wins over the owner's. ad must be non-null, because it is read
            // before any null check.
            if(ad.getOptAdInfoInner() != null){
                inner = ad.getOptAdInfoInner();
            }
            ((AdEventListener2) callback).notifyPaid(adpPaid, inner,ad);
        }
        // 内部收益回传
        CacheBean.reportRevenue(owner,adpPaid);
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
     * A show is reported as a bid win, since there is no separate show notification to the
     * callback.
     */
    @Override
    public void onShowAd(int adType, int adSubType, String adKey,ActualAd ad) {
        // 广告缓存相关的回传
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
     * The error fields pass through unchanged.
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
    public void onUserEarnedReward(int adType, int adSubType, String adKey,int rewardCount, ActualAd ad) {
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
     * The log includes errorCode, thirdCode and errorMsg. The owner then sends any bid loss, the
     * pool result and the request error event.
     */
    @Override
    public void loadAdFail(int adType, int adSubType, String adKey, int errorCode,int thirdCode, String errorMsg,ActualAd ad) {
        AdLog.d(owner.tag + " 缓存加载失败 placementId = " + owner.placementId + " | 广告key = "+adKey+" | type = " + adType + " | errorCode = "+errorCode+"| thirdCode = "+thirdCode+" | errorMsg = "+errorMsg);
        owner.notifyLoadFail(adType,errorCode,thirdCode,errorMsg);
    }

    /**
     * The ad is read only for its type and key in the log. The owner's notifyLoadSuccess ignores
     * adType, adSubType and ad.
     */
    @Override
    public void loadAdSuccess(int adType, int adSubType, String adKey,ActualAd ad) {
        AdLog.d(owner.tag + " 缓存加载成功 placementId = " + owner.placementId + " | 平台ID = "+ad.getAdType()+" | 广告key = "+ad.getAdKey()+" | type = " + adType);
        owner.notifyLoadSuccess(adType,adSubType,ad);
    }

    /**
     * Does nothing when the owner has no callback. Otherwise the callback's loader goes back into
     * the pool.
     */
    @Override
    public void loadAdSuccessTimeOut(int adType, int adSubType, String adKey,ActualAd ad) {
        CacheBean.notifyLoadTimeout(owner);
    }
}
