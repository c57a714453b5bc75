/*
 * Wraps an AppLovin MAX banner or MREC view. load() builds a new MaxAdView on the UI thread, wires
 * revenue and load listeners, and starts loading; show() places the view in a container and turns
 * on auto refresh. The isShow flag is shared by the posted load work, the load callback and
 * show(), and it keeps a banner that loaded before being shown from refreshing. destroy() stops
 * refresh and releases the view.
 */
package com.jalvator.ads.adapter.max;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MaxBanner extends AdsBanner<MaxAdView> {

    private final String TAG = "MaxBanner";
    private MaxAdView adView;
    /**
     * True once show() has run for the current view; load() and destroy() reset it.
     */
    private boolean isShow;

    public MaxBanner(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public void load(String adUnitId, int adSize, Map<String, Object> extraMap) {
        // The view is created and configured inside the posted runnable, so adView can still hold
        // the previous view, or null, right after load() returns.
        TopGlobalFunKt.runOnUiThread(() -> {
            isShow = false;
            // Only adSize 1002 selects MREC. Any other value, such as 1001 or 0, gives a standard
            // banner, and show() later picks the height from this format.
            MaxAdFormat maxAdFormat = adSize == 1002 ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            adView = new MaxAdView(adUnitId, maxAdFormat, context);
            adView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad != null) {
                        // Revenue is multiplied by 1000 before reporting, so 0.0025 becomes 2.5.
                        // The same scaling feeds notifyAdGetPrice below.
                        AdPaid adPaid = new AdPaid(ad.getRevenue() * 1000, "USD", 1, "", 1);
                        notifyPaid(adPaid);
                        onAdReportTaiChi(adPaid);
                    }
                }
            });

            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (null != ad) {
                        notifyAdGetPrice(ad.getRevenue() * 1000);
                    }
                    // Before show() has run, refresh is stopped so the loaded creative waits;
                    // show() starts it again.
                    if (!isShow) {
                        adView.stopAutoRefresh();
                    }
                    notifyLoadSuccess();
                }

                @Override
                public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                    if (error != null) {
                        final int errorCode = error.getCode();
                        notifyLoadFail(-1001, errorCode, "failedToReceiveAd:adId:" + adUnitId);
                    }

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    notifyClicked();
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                }
            });

            if (extraMap != null) {
                try {
                    // A non-String value throws ClassCastException, which is swallowed, so the
                    // load goes ahead without this extra parameter. A missing key passes null.
                    String bidPrice = (String) extraMap.get(AdShowArg.ARG_CPM_FOR_FLOOR);
                    adView.setExtraParameter("jC7Fp", bidPrice);
                } catch (Exception ignored) {
                }
            }
            // Asks for a 10 second refresh interval, which applies once auto refresh is running.
            adView.setExtraParameter("ad_refresh_seconds", "10");
            adView.loadAd();

            AdLog.e(TAG, "loadNextAd");
        });
    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        isShow = true;
        if (adView != null) {
            // Clearing the container first leaves this banner as its only child.
            viewGroup.removeAllViews();
            if (adView.getAdFormat() == MaxAdFormat.MREC) {
                // MREC gets 250 dp of height and a banner 50 dp, both at full width; dpToPx
                // converts with the container's display density.
                viewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(viewGroup.getContext(), 250)));
            } else {
                viewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(viewGroup.getContext(), 50)));
            }
            // Showed is reported as soon as the view is attached, without waiting for a display
            // callback from the SDK.
            notifyShowed();
            onAdReportTaiChi();
            adView.setVisibility(View.VISIBLE);
            adView.startAutoRefresh();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MaxAdView getAdInstance() {
        return adView;
    }

    @Override
    public void destroy() {
        // A second call finds adView null and does nothing.
        if (adView != null) {
            adView.stopAutoRefresh();
            adView.destroy();
            adView = null;
            isShow = false;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadWithBid(String adUnitId, int adSize, BidInfo bidInfo) {

    }
}
