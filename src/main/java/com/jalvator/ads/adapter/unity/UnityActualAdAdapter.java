/*
 * Adapts Unity Ads to the shared ad interface. It starts the platform registered under id 10, and
 * it builds the Unity banner, interstitial and rewarded wrappers. It returns null for app-open,
 * rewarded-interstitial and native ads. It also fills the price and loss macros of bid
 * notification URLs, with the same substitution for all three URL kinds except that the loss URL
 * carries a reason code. Bid settings come from UnityBidConfig, which is handed out as a class.
 */
package com.jalvator.ads.adapter.unity;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.ads.UnityAds;

/**
 * 继承BaseActualAdAdapter，实现不同广告商的不同适配，为二次封装后的广告统一接口
 */
public class UnityActualAdAdapter extends BaseActualAdAdapter {


    /**
     * 初始化广告sdk
     */
    @Override
    public void onSdkInit(Application application) {

        // The platform init and the token request are wrapped in a Runnable and passed to
        // WorkExecutor instead of running inline in this method.
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Id 10 matches the value UnityAdPlatform.getAdPlatformId returns.
                OptAdPlatformMgr.getInstance().getAdPlatform(10).init(null);

                UnityAds.getToken(new IUnityAdsTokenListener() {
                    @Override
                    public void onUnityAdsTokenReady(String token) {
                    }
                });
            }
        });
    }

    /**
     * 创建展示广告实例,返回不同广告类型的子类
     *
     * @param action 广告load时的回调
     */
    @Override
    public AdsBanner<?> createBanner(IAdsAction action) {
        return new UnityBanner(action);
    }

    @Override
    public AdsAppOpen<?> createAppOpen(IAdsAction action) {
        return null;
    }

    @Override
    public AdsInterstitial<?> createInterstitial(IAdsAction action) {
        return new UnityInterstitialAd(action);
    }

    @Override
    public AdsRewarded<?> createRewarded(IAdsAction action) {
        return new UnityRewardedAd(action);
    }

    @Override
    public AdsRewardedInterstitial<?> createRewardedInterstitial(IAdsAction action) {
        return null;
    }

    @Override
    public AdsNative<?> createNative(IAdsNativeAction action) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {

        return UnityBidConfig.class;
    }

    @Override
    public String getBidBUrl(String nUrl, OptAdInfoInner bean, double myPrice) {
        // A null URL gives null. Otherwise both price macros get myPrice and the loss macro gets
        // 0. For example, myPrice 1.5 turns ${AUCTION_PRICE} into 1.5 through Double.toString, and
        // a whole price of 2 is written as 2.0.
        return nUrl == null ? null : nUrl.replace("${AUCTION_PRICE}", Double.toString(myPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(myPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String getBidNUrl(String bUrl, OptAdInfoInner bean, double myPrice) {
        return bUrl == null ? null : bUrl.replace("${AUCTION_PRICE}", Double.toString(myPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(myPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    /**
     * 按竞价失败原因填入 AUCTION_LOSS 错误码
     */
    @Override
    public String getBidLUrl(String lUrl, OptAdInfoInner bean, double myPrice, BidLoseReason reason) {

        // The loss code is 102 for LOST_TO_HIGHER_BIDDER, 9 for AD_LOAD_FAIL, and 2 for any other
        // reason, null included. With myPrice 0.8 and AD_LOAD_FAIL, both price macros become 0.8
        // and ${AUCTION_LOSS} becomes 9.
        return lUrl == null ? null : lUrl.replace("${AUCTION_PRICE}", Double.toString(myPrice))
                .replace("${MIN_BID_TO_WIN}", Double.toString(myPrice))
                .replace("${AUCTION_LOSS}", Integer.toString(reason == BidLoseReason.LOST_TO_HIGHER_BIDDER ?
                        102 : reason == BidLoseReason.AD_LOAD_FAIL ?
                        9 : 2));
    }

    @Override
    public String getRequestErrPosition(String position) {
        return null;
    }

    @Override
    public String getShowErrPosition(String position) {
        return null;
    }
}
