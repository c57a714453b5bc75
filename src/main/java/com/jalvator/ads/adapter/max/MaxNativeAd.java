/*
 * Loads AppLovin MAX native ads through a MaxNativeAdLoader and shows them by passing the loaded
 * MaxAd and its loader to MaxNativeAdRender. load() posts its work to the UI thread, replaces any
 * earlier loader and ad, and the load callback stores the new ad in nativeAd. show() works only
 * after that, and it reports showed only when rendering succeeds. destroy() releases the ad before
 * its loader, in the same order load() uses.
 */
package com.jalvator.ads.adapter.max;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MaxNativeAd extends AdsNative<MaxAd> {

    private final String TAG = "MaxNativeAd";
    /**
     * The loader that produced nativeAd, needed both to render that ad and to destroy it.
     */
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Set by the load callback; null until a load succeeds and after destroy().
     */
    private MaxAd nativeAd;

    public MaxNativeAd(IAdsNativeAction adsNativeAction) {
        super(adsNativeAction);
    }

    @Override
    public MaxAd getAdInstance() {
        return nativeAd;
    }

    @Override
    public void load(String adUnitId, Map<String, Object> extraMap) {
        TopGlobalFunKt.runOnUiThread(() -> {
            // The ad and loader of an earlier load are destroyed before the new loader replaces
            // them, so only one ad is kept.
            if (nativeAdLoader != null) {
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                    nativeAd = null;
                }
                nativeAdLoader.destroy();
            }
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
            nativeAdLoader = new MaxNativeAdLoader(adUnitId, context);
            nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad != null) {
                        // Revenue is scaled by 1000, so 0.001 becomes 1.0.
                        AdPaid adPaid = new AdPaid(ad.getRevenue() * 1000, "USD", 1, "", 3);
                        notifyPaid(adPaid);
                        onAdReportTaiChi(adPaid);
                    }
                }
            });
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    if (null != maxAd) {
                        notifyAdGetPrice(maxAd.getRevenue() * 1000);
                    }
                    // The ad is stored after the price is reported and before success, so a show()
                    // started from the success callback finds it.
                    nativeAd = maxAd;
                    notifyLoadSuccess();
                }

                @Override
                public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                    if (error != null) {
                        final int errorCode = error.getCode();
                        AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode + " | " + error.getMessage());
                        notifyLoadFail(-1001, errorCode, "failedToReceiveAd");
                    }
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    notifyClicked();
                }
            });

            if (extraMap != null) {
                try {
                    // A cast failure is swallowed, so the load continues without this extra
                    // parameter.
                    String bidPrice = (String) extraMap.get(AdShowArg.ARG_CPM_FOR_FLOOR);
                    nativeAdLoader.setExtraParameter("jC7Fp", bidPrice);
                } catch (Exception e) {
                }
            }
            nativeAdLoader.loadAd();
        });
    }

    @Override
    public boolean show(NativeAdView nativeAdView) {
        // Needs a view that has a Context and a loaded ad; otherwise it returns false with no
        // notification.
        if (nativeAdView != null && nativeAdView.getContext() != null && nativeAd != null) {
            // A new render object is built on each call from the current loader and ad, so a show
            // after a newer load uses the newer ad.
            MaxNativeAdRender maxNativeAdRender = new MaxNativeAdRender(nativeAdLoader, nativeAd);
            boolean result = maxNativeAdRender.showNativeAdView(nativeAdView);
            if (result) {
                notifyShowed();
                onAdReportTaiChi();
            }
            return result;
        }
        return false;

    }

    @Override
    public void destroy() {
        // The ad and its loader are released. show() returns false until another load.
        if (nativeAd != null && nativeAdLoader != null) {
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadWithBid(String adUnitId, BidInfo bidInfo) {

    }
}
