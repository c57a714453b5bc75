/*
 * Loads and displays an ironSource banner for one ad unit, turning the SDK's BannerListener
 * callbacks into the framework's notify events. load needs a current Activity, picks a size from
 * layoutId, attaches the listener and starts the load. show later places the same layout into a
 * container, and destroy releases it through the SDK. Unlike interstitials, banners do not go
 * through IronAdPlatform's listener maps.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class IronBanner extends AdsBanner<IronSourceBannerLayout> {
    private final String TAG = IronBanner.class.getSimpleName();

    public IronBanner(IAdsAction action) {
        super(action);
    }

    /**
     * Set by load and read by show, destroy and getAdInstance. It stays null until load gets past
     * the Activity check.
     */
    private IronSourceBannerLayout mAdView;
    @Override
    public void load(String adId, int layoutId, Map<String, Object> map) {
        Activity activity = OptAdGlobalConfig.getInstance().getActivity();
        if (null == activity){
            // createBanner needs an Activity, so without one the load fails at once with the
            // framework's context error and no SDK call is made.
            notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
            return;
        }

        IronSourceBannerLayout banner;
        // 1001: 320x50 banner, 1002: 300x250 rectangle
        if (layoutId == 1001){
            banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        }else if (layoutId == 1002){
            banner = IronSource.createBanner(activity, ISBannerSize.RECTANGLE);
        } else {
            // Any other layoutId, for example 0, falls back to the standard banner size, the same
            // as 1001.
            banner = IronSource.createBanner(activity, ISBannerSize.BANNER);
        }
        // An effectively final copy, so the anonymous listener can reach the layout.
        IronSourceBannerLayout bannerLayout = banner;
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // The layout is made visible only once the SDK reports a loaded ad.
                bannerLayout.setVisibility(View.VISIBLE);
                notifyLoadSuccess();
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                AdLog.e(TAG,"onBannerAdLoadFailed:" + ironSourceError.getErrorCode() + " && msg=" + ironSourceError.getErrorMessage());
                // -1001 is the framework-side code; the SDK's own code and message go in the
                // second and third arguments.
                notifyLoadFail(-1001, ironSourceError.getErrorCode()
                        , ironSourceError.getErrorMessage());
            }

            @Override
            public void onBannerAdClicked() {
                notifyClicked();
            }

            @Override
            public void onBannerAdScreenPresented() {
                // The showed and closed events come from the SDK's screen-presented and
                // screen-dismissed callbacks, not from show().
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onBannerAdScreenDismissed() {
                notifyClosed();
            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
        // Stored before loadBanner, so show can attach the layout even before onBannerAdLoaded
        // arrives.
        mAdView = banner;
        IronSource.loadBanner(mAdView, adId);
    }

    @Override
    public void loadWithBid(String adId, int layoutId, BidInfo cacheInfo) {

    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (mAdView != null) {
            // Clears the container first so it holds only this banner. Returns false when load
            // never created a layout.
            container.removeAllViews();
            container.addView(mAdView);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            IronSource.destroyBanner(mAdView);
        }
    }

    @Override
    public IronSourceBannerLayout getAdInstance() {
        return mAdView;
    }
}
