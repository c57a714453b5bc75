/*
 * Public wrapper for a mixed banner/native placement that forwards to one BannerNativePlacement
 * built from the placement id. loadAd is gated on SDK initialisation like the other ad wrappers.
 * The two show overloads are told apart only by argument count. Five arguments mean an explicit
 * width and height go to show. Four arguments mean a layout id goes to showDefault. Each returns
 * the placement's IRenderView. stopAutoLoad calls stop on the placement.
 */
package com.jalvator.ads.optAdApi.ad;

import app.ads.bannernative.cache.BannerNativePlacement;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptMixBannerNative {

    public final BannerNativePlacement optMixBannerNativeMgr;

    public OptMixBannerNative(String placementId) {
        this.optMixBannerNativeMgr = new BannerNativePlacement(placementId);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // An uninitialised SDK gives a non-null listener STATUS_FAILED, a null ad info and the
        // no-init error; nothing is loaded either way.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        optMixBannerNativeMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The type argument for this mixed format is fixed at 7.
        AdEventUtil.onShouldShowEvent(optMixBannerNativeMgr.placementId, scene,
                7);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optMixBannerNativeMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optMixBannerNativeMgr.isReady();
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
        return optMixBannerNativeMgr.getAdInfo(scene);
    }

    /**
     * 展示广告
     * @param viewGroup  需要展示广告的容器
     * @param scene 场景id
     * @param adShowListener
     */
    public IRenderView show(ViewGroup viewGroup, String scene,
            int width, int height,
            OptAdRenderShowListener adShowListener) {

        // width and height go to the placement unchanged; no default is applied here.
        return optMixBannerNativeMgr.show(viewGroup, scene, width, height, adShowListener);
    }

    /**
     * 展示广告
     * @param viewGroup  需要展示广告的容器
     * @param scene 场景id
     * @param layoutId 自定义native 的模版xml
     * @param adShowListener
     */
    public IRenderView show(ViewGroup viewGroup, String scene,
            int layoutId, OptAdRenderShowListener adShowListener) {
        // Even though a caller layout id is passed, this overload calls the placement's
        // showDefault, not show.
        return optMixBannerNativeMgr.showDefault(viewGroup, scene, layoutId, adShowListener);
    }

    /**
     * 停止广告预加载程序，不再预加载
     */
    public void stopAutoLoad() {
        optMixBannerNativeMgr.stop();
    }

}
