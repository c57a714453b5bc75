/*
 * Wraps the Bigo SDK interstitial ad for the AdsInterstitial base class. load builds a slot
 * request. When the ad loads, it records any bid price, attaches win and loss callbacks to the
 * caller's OptAdInfoInner, stores the ad and signals success. The stored ad is one field shared by
 * load, show, getAdInstance and destroy, so show only has something to display between a
 * successful load and destroy. show attaches a listener that turns SDK events into base-class
 * notifications, then asks for display on the UI thread.
 */
package com.jalvator.ads.adapter.bigo;

import android.app.Activity;

import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoInterstitial extends AdsInterstitial<InterstitialAd> {
    private final String TAG = "BigoInterstitial";
    /**
     * Null until onAdLoaded runs and again after destroy. A later successful load simply reassigns
     * it.
     */
    private InterstitialAd interstitialAd;

    public BigoInterstitial(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public InterstitialAd getAdInstance() {
        return interstitialAd;
    }

    @Override
    public void load(String key, Map<String, Object> args) {
        // The ad-data entry is optional. A null map, a missing key or a value of another type
        // leaves it null, because the cast exception is swallowed. A null value only means no bid
        // info is attached later.
        OptAdInfoInner adDataInfoInner = null;
        try {
            if (args != null) {
                adDataInfoInner = (OptAdInfoInner) args.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception e) {
        }

        InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                .withSlotId(key)
                .build();
        // Copied to an effectively final local so the anonymous load listener can capture it.
        OptAdInfoInner finalAdDataInfoInner = adDataInfoInner;
        InterstitialAdLoader adLoader = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener<InterstitialAd>() {
            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getCode();
                AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                // The SDK's own error code travels next to the fixed framework code -1001, so the
                // Bigo value reaches the base class.
                notifyLoadFail(-1001, errorCode, "failedToReceiveAd");

            }

            @Override
            public void onAdLoaded(InterstitialAd intersAd) {
                // The price is handled before the field is set and success is signalled, so bid
                // info is already attached when anything reacts to notifyLoadSuccess.
                updatePrice(intersAd, finalAdDataInfoInner);
                interstitialAd = intersAd;
                notifyLoadSuccess();
            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Returns early after only logging when the ad has no bid or its price is below 1e-10, for
     * example 0.0; then notifyAdGetPrice is not called and no BidInfo is set. Otherwise it reports
     * the price and, if ad data was passed, attaches a USD BidInfo whose callbacks relay the
     * auction outcome to the SDK bid object.
     */
    private void updatePrice(InterstitialAd nativeAd, OptAdInfoInner finalAdDataInfoInner) {
        if (nativeAd != null && nativeAd.getBid() != null) {
            double price = nativeAd.getBid().getPrice();
            if (price < 0.0000000001) {
                AdLog.e("Bigo 插页 非Bidding广告单元 ===========================");
                return;
            }
            notifyAdGetPrice(price);
            if (finalAdDataInfoInner != null) {
                finalAdDataInfoInner.setBidInfo(new BidInfo(price, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner currInner, OptAdInfoInner winInner) {

                        // With a known winner, its real eCPM and bidder name are sent. Without
                        // one, a price of 0 and an empty name are sent instead.
                        if (winInner != null) {
                            nativeAd.getBid().notifyWin(winInner.getRealEcpm(), BigoUtil.getBidderName(winInner.getPlatformId()));
                        } else {
                            nativeAd.getBid().notifyWin(0, "");
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner currInner, OptAdInfoInner winInner, BidLoseReason reason) {
                        int reasonCode;
                        // Any reason other than the three checked, including null, falls through
                        // to 102. BID_WIN_NOT_SHOW gives 2, and AD_LOAD_FAIL or TIMEOUT give 1.
                        if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                            reasonCode = 2;//竞胜未曝光
                        } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                            reasonCode = 1;//包体不完整，或者返回慢
                        } else {
                            reasonCode = 102;//价格不满足
                        }

                        if (winInner != null) {
                            nativeAd.getBid().notifyLoss(winInner.getRealEcpm(), BigoUtil.getBidderName(winInner.getPlatformId()), reasonCode);
                        } else {
                            nativeAd.getBid().notifyLoss(0, "", reasonCode);
                        }
                    }
                }));
            }
        } else {
            AdLog.e("Bigo 插页 非Bidding广告单元 ===========================");
        }
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false if nothing has loaded or destroy already ran.
        if (interstitialAd == null) {
            return false;
        }
        // The listener is set on every show call, before display is requested, so events produced
        // by display reach the base-class notify methods.
        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                int errorCode = adError.getCode();
                notifyShowError(-4002, errorCode, TAG + " | " + adError.getMessage());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                notifyClosed();
            }

            @Override
            public void onAdImpression() {
                // Showed is reported from the SDK impression callback, not when show returns, and
                // is followed by onAdReportTaiChi.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }
        });
        if (interstitialAd != null) {
            // Display goes through runOnUiThread, so true only means display was requested. Later
            // failures arrive through onAdError as code -4002 plus the SDK code.
            TopGlobalFunKt.runOnUiThread(() -> interstitialAd.show());
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void destroy() {
        // Releases the SDK ad and clears the field, so later show calls return false until another
        // load succeeds.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadWithBid(String key, BidInfo bidInfo) {

    }
}
