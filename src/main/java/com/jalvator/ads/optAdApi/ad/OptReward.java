/*
 * Public wrapper for a rewarded ad placement that forwards to one RewardedAdHolder built from the
 * placement id. loadAd guards on SDK initialisation. show, the readiness checks, destroy and
 * stopAutoLoad pass straight through; show returns nothing, so results come only through the show
 * listener. optRewardMgr is not final, unlike the holder fields of the other wrappers, so it can
 * be reassigned after construction.
 */
package com.jalvator.ads.optAdApi.ad;

import ad.rewardedload.RewardedAdHolder;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptReward {

    public RewardedAdHolder optRewardMgr;

    public OptReward(String placementId) {
        this.optRewardMgr = new RewardedAdHolder(placementId);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // With the SDK uninitialised, a non-null listener receives STATUS_FAILED, a null ad info
        // and the no-init error, and the method returns without loading.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        optRewardMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The type argument for rewarded ads is fixed at 4.
        AdEventUtil.onShouldShowEvent(optRewardMgr.placementId, scene,
                4);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optRewardMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optRewardMgr.isReady();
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
        return optRewardMgr.getAdInfo(scene);
    }

    /**
     * 展示广告
     * @param activity
     * @param scene 场景id
     * @param adShowListener
     */
    public void show(Activity activity, String scene,
            OptAdShowListener adShowListener) {

        optRewardMgr.show(activity, scene, adShowListener);
    }

    /**
     * 停止广告预加载程序，不再预加载
     */
    public void stopAutoLoad() {
        // Calls release on the holder; destroy is a separate call.
        optRewardMgr.release();
    }

}
