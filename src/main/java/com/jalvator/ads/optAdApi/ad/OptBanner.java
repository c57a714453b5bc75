/*
 * Public wrapper for a banner placement. It builds one BannerHolder from the placement id and the
 * banner type, then forwards load, readiness, show and cleanup calls to it. loadAd will not start
 * before the SDK is initialised and reports that case through the listener. The two show overloads
 * differ only in layout: one takes a caller layout id for a custom banner view, the other uses the
 * holder's default. Both return the IRenderView the holder produces.
 */
package com.jalvator.ads.optAdApi.ad;

import app.banner.BannerHolder;

import android.view.ViewGroup;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptBanner {

    public final BannerHolder optBannerMgr;

    public OptBanner(String placementId, OptBannerType bannerType) {
        this.optBannerMgr = new BannerHolder(placementId, bannerType);
    }

    /**
     * 加载广告
     * @param isBidding
     * @param loadListener
     */
    public void loadAd(boolean isBidding, OptAdLoadListener loadListener) {
        // If the SDK is not initialised, a non-null listener gets STATUS_FAILED with a null ad
        // info and the no-init error; no load is attempted in either case.
        if (!OptAdSdkMgr.getInstance().isInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                        OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }

        optBannerMgr.load(isBidding, loadListener);
    }

    public void shouldShow(String scene) {
        // The type argument depends on banner size: TYPE_BANNER_320_50 sends 1, and any other
        // banner type sends 8.
        AdEventUtil.onShouldShowEvent(optBannerMgr.placementId, scene,
                optBannerMgr.bannerType == OptBannerType.TYPE_BANNER_320_50 ?
                        1 : 8);
    }

    /**
     * 资源释放
     */
    public void destroy() {
        optBannerMgr.destroy();
    }

    /**
     * 确保当前有广告库存
     */
    public boolean isLoadComplete() {
        return optBannerMgr.isReady();
    }

    /**
     * 获取广告库存的adInfo 信息
     */
    public OptAdInfo isReady() {
        // With no scene given, the lookup uses the scene "default".
        return isReady("default");
    }

    /**
     * 获取广告库存的adInfo 信息
     * @param scene 场景id
     */
    public OptAdInfo isReady(String scene) {
        return optBannerMgr.getInfo(scene);
    }

    /**
     * 展示广告
     * @param container 展示广告的容器
     * @param bannerLayoutId 自定义收入型adview 模版id
     * @param scene 场景
     * @param showListener
     */
    public IRenderView show(ViewGroup container, int bannerLayoutId,
            String scene, OptAdRenderShowListener showListener) {
        // bannerLayoutId chooses the layout used to render the banner into container; the listener
        // receives the show callbacks.
        return optBannerMgr.showBanner(container, bannerLayoutId, scene, showListener);
    }

    /**
     * 展示广告
     * @param container 展示广告的容器
     * @param scene 场景
     * @param showListener
     */
    public IRenderView show(ViewGroup container, String scene,
            OptAdRenderShowListener showListener) {
        return optBannerMgr.showBannerDefault(container, scene, showListener);
    }

    /**
     * 停止广告自动加载广告
     */
    public void stopAutoLoad() {
        optBannerMgr.release();
    }

}
