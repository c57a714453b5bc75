/*
 * Wraps an AppLovin MAX interstitial. load() creates a MaxInterstitialAd tied to the current
 * Activity, attaches revenue and event listeners that forward to the AdsInterstitial notify
 * methods, and starts the load. show() plays the ad only when the SDK reports it ready. destroy()
 * releases the ad object and, if an AppLovin activity is still current, finishes it and reports
 * the close.
 */
package com.jalvator.ads.adapter.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.AdsActivityLifecycleMonitor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MaxInterstitial extends AdsInterstitial<MaxInterstitialAd> {

    private final String TAG = "MaxInterstitial";
    /**
     * Replaced on every load that finds an Activity; null before the first such load and after
     * destroy().
     */
    private MaxInterstitialAd interstitialAd;

    public MaxInterstitial(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public MaxInterstitialAd getAdInstance() {
        return interstitialAd;
    }

    @Override
    public void load(String adUnitId, Map<String, Object> extraMap) {
        Activity activity = OptAdGlobalConfig.getInstance().getActivity();
        // Without an Activity the call returns and a load failure is reported.
        if (activity != null) {
            // The ad is bound to whichever Activity is current at load time.
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad != null) {
                        // Revenue is scaled by 1000, so 0.004 becomes 4.0. The last AdPaid
                        // argument is 2 here, against 1 in the banner and 3 in the native adapter.
                        AdPaid adPaid = new AdPaid(ad.getRevenue() * 1000, "USD", 1, "", 2);
                        notifyPaid(adPaid);
                        onAdReportTaiChi(adPaid);
                    }
                }
            });
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (null != ad) {
                        notifyAdGetPrice(ad.getRevenue() * 1000);
                    }
                    notifyLoadSuccess();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    notifyShowed();
                    onAdReportTaiChi();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // Closed is reported from onAdHidden, when the ad leaves the screen.
                    notifyClosed();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    notifyClicked();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (error != null) {
                        final int errorCode = error.getCode();
                        AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                        notifyLoadFail(-1001, errorCode, "failedToReceiveAd");
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (error != null) {
                        final int errorCode = error.getCode();
                        // Display failures use code -4002 and carry the SDK message, and a null
                        // error reports nothing.
                        notifyShowError(-4002, errorCode, TAG + " | " + error.getMessage());
                    }
                }
            });

            if (extraMap != null) {
                try {
                    // A cast failure is swallowed, so the load continues without this extra
                    // parameter.
                    String bidPrice = (String) extraMap.get(AdShowArg.ARG_CPM_FOR_FLOOR);
                    interstitialAd.setExtraParameter("jC7Fp", bidPrice);
                } catch (Exception ignored) {
                }
            }
            interstitialAd.loadAd();
        } else {
            notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false, with no notification, when there is no ad or it is not ready yet.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Besides releasing the ad object, this finishes the current ad activity if its class name
        // contains the AppLovin package.
        Activity activity = AdsActivityLifecycleMonitor.getInstance().getCurrentAdActivity();
        if (activity != null && activity.getClass().getName().contains("com.applovin")) {
            // An activity that is already finishing is left alone, so notifyClosed fires here only
            // when this call closes it.
            if (!activity.isFinishing()) {
                activity.finish();
                notifyClosed();
            }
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
