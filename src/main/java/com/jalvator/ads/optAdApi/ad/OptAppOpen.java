/*
 * Public wrapper for one app-open ad placement; each call is forwarded to a single AppOpenHolder
 * built from the placement id. loadAd first checks SDK initialisation and reports a failure to the
 * listener instead of loading. The other methods pass straight through. A usual sequence is
 * loadAd, then isLoadComplete or isReady to check stock, then show, with stopAutoLoad or destroy
 * to release.
 */
package com.jalvator.ads.optAdApi.ad;

import app.appopen.AppOpenHolder;

import android.app.Activity;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptAppOpen {

    public final AppOpenHolder optAppOpenMgr;

    public OptAppOpen(String placementId) {
        optAppOpenMgr = new AppOpenHolder(placementId);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // Without an initialised SDK the load fails at once: the listener, if one is given,
        // receives STATUS_FAILED, a null ad info and the no-init error with 0 as its second code.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(),0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        optAppOpenMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The fixed 5 is the type argument this wrapper passes; each ad wrapper in this package
        // passes its own value.
        AdEventUtil.onShouldShowEvent(optAppOpenMgr.placementId, scene, 5);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optAppOpenMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optAppOpenMgr.isReady();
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
        return optAppOpenMgr.getInfo(scene);
    }

    /**
     * 展示广告
     * @param activity activity
     * @param scene 场景id
     * @param adShowListener
     */
    public void show(Activity activity, String scene,
                             OptAdShowListener adShowListener) {

        optAppOpenMgr.show(activity, scene, adShowListener);
    }

    /**
     * 停止广告预加载程序，不再预加载
     */
    public void stopAutoLoad() {
        // Calls release on the holder; destroy is a separate call to the holder.
        optAppOpenMgr.release();
    }

}
