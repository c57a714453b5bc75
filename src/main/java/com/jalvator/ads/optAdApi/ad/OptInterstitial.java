/*
 * Public wrapper for an interstitial placement, backed by one InterstitialPlacement created from
 * the placement id. Loading is refused with a no-init error while the SDK is uninitialised;
 * otherwise load, readiness, show and cleanup calls go straight to the placement. Both show
 * overloads end in the same four-argument call, and the shorter one fixes isShowPreload to false.
 * Unlike app open and banner, stopAutoLoad here calls stop on the placement rather than release.
 */
package com.jalvator.ads.optAdApi.ad;

import app.ads.interstitial.cache.InterstitialPlacement;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptInterstitial {

    public final InterstitialPlacement optInterstitialMgr;

    public OptInterstitial(String placementId) {
        this.optInterstitialMgr = new InterstitialPlacement(placementId);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // The guard answers synchronously through the listener, if one is given, with
        // STATUS_FAILED, a null ad info and the no-init error, and then returns without loading.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        optInterstitialMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The type argument for interstitials is fixed at 2.
        AdEventUtil.onShouldShowEvent(optInterstitialMgr.placementId, scene,
                2);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optInterstitialMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optInterstitialMgr.isReady();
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
        return optInterstitialMgr.getAdInfo(scene);
    }

    /**
     * 展示广告
     * @param activity
     * @param scene
     * @param adShowListener
     */
    public IRenderView show(Activity activity, String scene,
            OptAdShowListener adShowListener) {
        // A call here behaves exactly like show(activity, scene, false, adShowListener).
        return optInterstitialMgr.show(activity, scene, false, adShowListener);
    }

    /**
     * 展示广告
     * @param activity activity
     * @param scene 场景id
     * @param isShowPreload 是否展示下一个广告
     * @param adShowListener
     */
    public IRenderView show(Activity activity, String scene,
            boolean isShowPreload, OptAdShowListener adShowListener) {
        return optInterstitialMgr.show(activity, scene, isShowPreload, adShowListener);
    }

    /**
     * 停止广告预加载程序，不再预加载
     */
    public void stopAutoLoad() {
        optInterstitialMgr.stop();
    }

}
