/*
 * Public wrapper for a rewarded interstitial placement, backed by one RewardPlacement built from
 * the placement id. loadAd does not start until the SDK reports that it is initialised; before
 * that it returns the no-init error through the listener. The other calls are forwarded unchanged.
 * show returns nothing, so outcomes arrive through the show listener. stopAutoLoad maps to stop on
 * the placement.
 */
package com.jalvator.ads.optAdApi.ad;

import app.ad.cache.reward.RewardPlacement;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptRewardInterstitial {

    public final RewardPlacement optRewardInterstitialMgr;

    public OptRewardInterstitial(String placementId) {
        this.optRewardInterstitialMgr = new RewardPlacement(placementId);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // The guard answers synchronously: a non-null listener gets STATUS_FAILED with a null ad
        // info and the no-init error, and no load is requested.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        optRewardInterstitialMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The type argument for rewarded interstitials is fixed at 6.
        AdEventUtil.onShouldShowEvent(optRewardInterstitialMgr.placementId, scene,
                6);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optRewardInterstitialMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optRewardInterstitialMgr.isReady();
    }

    /**
     * 获取广告库存的adInfo 信息
     */
    public OptAdInfo isReady() {
        // With no scene given, the scene "default" is used.
        return isReady("default");
    }

    /**
     * 获取广告库存的adInfo 信息
     * @param scene 场景id
     */
    public OptAdInfo isReady(String scene) {
        return optRewardInterstitialMgr.getAdInfo(scene);
    }

    /**
     * 展示广告
     * @param activity
     * @param scene 场景id
     * @param adShowListener
     */
    public void show(Activity activity, String scene,
            OptAdShowListener adShowListener) {

        optRewardInterstitialMgr.show(activity, scene, adShowListener);
    }

    /**
     * 停止广告预加载程序，不再预加载
     */
    public void stopAutoLoad() {
        optRewardInterstitialMgr.stop();
    }


}
