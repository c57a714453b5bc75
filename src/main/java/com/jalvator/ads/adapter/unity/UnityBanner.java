/*
 * Loads and shows one Unity banner view and reports its events through the IAdsAction callbacks of
 * AdsBanner. load needs the current Activity, and the platform under id 10 must be a
 * UnityAdPlatform. It refuses an ad id that this platform marks as loaded. A successful load marks
 * the id and stores it in mAdId. show puts the view into a container, and destroy tears the view
 * down and releases the id so it can be loaded again.
 */
package com.jalvator.ads.adapter.unity;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Map;

public class UnityBanner extends AdsBanner<BannerView> {

    private BannerView bannerView;
    private final String TAG = UnityBanner.class.getSimpleName();
    /**
     * This is set only when a load succeeds, so destroy releases only an id this instance marked
     * itself.
     */
    private String mAdId;

    public UnityBanner(IAdsAction action) {
        super(action);
    }

    @Override
    public void load(String adid, int adType, Map<String, Object> params) {
        Activity activity = OptAdGlobalConfig.getInstance().getActivity();
        if (null != activity) {
            final String adId = adid;
            final IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
            if (!(adPlatform instanceof UnityAdPlatform)) {
                // Code -2006 is sent when the platform under id 10 is missing or of another type,
                // so there is no loaded-id set to check.
                notifyLoadFail(-2006, 0,
                        "load interstitial exception, platformId = 10error : adPlatform error adId : " + adId);
                return;
            }
            final UnityAdPlatform unityAdPlatform = (UnityAdPlatform) adPlatform;
            final boolean hasLoadedAdId = unityAdPlatform.hasLoadedAdId(adId);
            // An id stays marked from its load success until the banner holding it is destroyed.
            // During that window a second load of the same id fails with -2009.
            if (hasLoadedAdId) {
                AdLog.d(TAG, " ad has loaded adId : " + adId);
                notifyLoadFail(-2009, 0,
                        "load interstitial exception, platformId = 10error : ad has loaded adId : " + adId);
                return;
            }

            // adType 1001 picks a 320x50 banner; every other type gets 300x250.
            if (adType == 1001) {
                bannerView = new BannerView(activity, adId, new UnityBannerSize(320, 50));
            } else {
                bannerView = new BannerView(activity, adId, new UnityBannerSize(300, 250));
            }

            bannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {

                    AdLog.e(TAG, "onBannerLoaded");
                    // Only a successful load marks the id, so a failed load leaves it free for a
                    // retry.
                    unityAdPlatform.addLoadedAdId(adId);
                    mAdId = adId;

                    notifyLoadSuccess();
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                    AdLog.e(TAG, "onBannerClick");
                    notifyClicked();
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

                    AdLog.e(TAG, "onBannerFailedToLoad:" + "&& errorInfo:code:" + bannerErrorInfo.errorCode + " &&message:" + bannerErrorInfo.errorMessage);

                    // SDK load failures are tagged -1001, with the ordinal of the Unity error enum
                    // as the secondary code.
                    notifyLoadFail(-1001, bannerErrorInfo.errorCode.ordinal(), bannerErrorInfo.errorMessage);

                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {

                }
            });
            bannerView.load();
        } else {
            notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        if (null != bannerView) {
            // Existing children are cleared first, so the container holds only this banner. The
            // show notification and report run on every call while the view exists.
            viewGroup.removeAllViews();
            viewGroup.addView(bannerView);
            notifyShowed();
            onAdReportTaiChi();
            return true;
        }
        // Returns false when load never built a view or destroy has already cleared it.
        return false;
    }

    @Override
    public void destroy() {

        if (bannerView != null) {
            bannerView.removeAllViews();
            bannerView.destroy();
            bannerView = null;
        }
        // This runs even when there is no view. mAdId is null if no load has succeeded.
        enableLoadAdId();
    }

    @Override
    public void loadWithBid(String adId, int adType, BidInfo bidInfo) {

    }

    @Override
    public BannerView getAdInstance() {
        return bannerView;
    }

    /**
     * Removing mAdId lets a later load of the same id pass the hasLoadedAdId check. Nothing is
     * removed if the platform under id 10 is not a UnityAdPlatform.
     */
    private void enableLoadAdId() {
        final IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(10);
        if (adPlatform instanceof UnityAdPlatform) {
            UnityAdPlatform unityAdPlatform = (UnityAdPlatform) adPlatform;
            unityAdPlatform.removeLoadedAdId(mAdId);
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
