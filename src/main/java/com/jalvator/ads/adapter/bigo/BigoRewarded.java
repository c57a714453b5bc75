/*
 * Wraps the Bigo SDK rewarded video ad for the AdsRewarded base class. load requests a slot and,
 * on success, records any bid price and win/loss callbacks into the caller's OptAdInfoInner,
 * stores the ad and signals success. The stored ad is shared by show, getAdInstance and destroy.
 * show attaches a listener that maps SDK events, including the reward, to base-class
 * notifications, then requests display through runOnUiThread. destroy releases the ad so later
 * show calls return false.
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
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewarded extends AdsRewarded<RewardVideoAd> {
    private final String TAG = "BigoRewarded";

    /**
     * Null until a load succeeds and after destroy. A new successful load just reassigns it.
     */
    private RewardVideoAd rewardVideoAd;

    public BigoRewarded(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public RewardVideoAd getAdInstance() {
        return rewardVideoAd;
    }

    @Override
    public void load(String key, Map<String, Object> args) {
        // Remains null for a null map, an absent key or a value of another type, since the cast
        // exception is caught. Loading continues without bid callbacks.
        OptAdInfoInner adDataInfoInner = null;
        try {
            if (args != null) {
                adDataInfoInner = (OptAdInfoInner) args.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception e) {
        }

        RewardVideoAdRequest adRequest = new RewardVideoAdRequest.Builder()
                .withSlotId(key)
                .build();
        // Effectively final copy for capture by the anonymous listener.
        OptAdInfoInner finalAdDataInfoInner = adDataInfoInner;
        RewardVideoAdLoader adLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getCode();
                AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                // Pairs the fixed framework code -1001 with the SDK error code.
                notifyLoadFail(-1001, errorCode, "failedToReceiveAd");

            }

            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                // Price and BidInfo are settled before the ad is stored and success is announced.
                updatePrice(ad, finalAdDataInfoInner);
                rewardVideoAd = ad;
                notifyLoadSuccess();
            }
        }).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * A missing bid, or a price below 1e-10 such as 0.0, only logs and returns, so no price is
     * reported and no BidInfo is set. Otherwise the price goes to notifyAdGetPrice. When ad data
     * was passed, a USD BidInfo is attached whose callbacks send the auction result back through
     * this ad's bid object.
     */
    private void updatePrice(RewardVideoAd nativeAd, OptAdInfoInner finalAdDataInfoInner) {
        if (nativeAd != null && nativeAd.getBid() != null) {
            double price = nativeAd.getBid().getPrice();
            if (price < 0.0000000001) {
                AdLog.e("Bigo 激励 非Bidding广告单元 ===========================");
                return;
            }
            notifyAdGetPrice(price);
            if (finalAdDataInfoInner != null) {
                finalAdDataInfoInner.setBidInfo(new BidInfo(price, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner currInner, OptAdInfoInner winInner) {

                        if (winInner != null) {
                            // Sends the winner's real eCPM and bidder name when a winner is given,
                            // and 0 with an empty name when not.
                            nativeAd.getBid().notifyWin(winInner.getRealEcpm(), BigoUtil.getBidderName(winInner.getPlatformId()));
                        } else {
                            nativeAd.getBid().notifyWin(0, "");
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner currInner, OptAdInfoInner winInner, BidLoseReason reason) {
                        int reasonCode;
                        // Only BID_WIN_NOT_SHOW maps to 2, and only AD_LOAD_FAIL or TIMEOUT map to
                        // 1. All other reasons, including null, become 102.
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
            AdLog.e("Bigo 激励 非Bidding广告单元 ===========================");
        }

    }

    @Override
    public boolean show(Activity activity) {
        // Returns false when no ad has loaded or destroy already cleared it.
        if (rewardVideoAd == null) {
            return false;
        }
        // Set on each show call before display is requested, so reward, impression, click and
        // close events reach the base class.
        rewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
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
                // Showed comes from the SDK impression callback and is followed by
                // onAdReportTaiChi.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdRewarded() {
                // Each SDK reward callback passes 1 to notifyEarnedReward.
                notifyEarnedReward(1);
            }
        });
        if (rewardVideoAd != null) {
            // Display goes through runOnUiThread, so true means display was requested. Errors
            // arrive later through onAdError with code -4002.
            TopGlobalFunKt.runOnUiThread(() -> rewardVideoAd.show());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and clears the field so the next show returns false until another
        // load succeeds.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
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
