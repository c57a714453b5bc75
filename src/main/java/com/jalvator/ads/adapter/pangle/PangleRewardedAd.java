/*
 * Wraps a Pangle rewarded ad in the app's AdsRewarded base. load asks the SDK for an ad by tag id,
 * and on success prices it, stores it and reports success. updatePrice reports any positive bid
 * price and, when an OptAdInfoInner was supplied, attaches a BidInfo whose callbacks report win or
 * loss back to the same ad. show sets an interaction listener that forwards showed, clicked,
 * dismissed and reward events to the base class, then displays the ad. The stored ad field links
 * the load callback, show, getAdInstance and destroy.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

public class PangleRewardedAd extends AdsRewarded<PAGRewardedAd> {

    private final String TAG = PangleInterstitialAd.class.getSimpleName();
    /**
     * Set only by a successful load and cleared by destroy; show refuses to run while it is null.
     */
    private PAGRewardedAd ttRewardVideoAd;

    public PangleRewardedAd(IAdsAction iActivityAdAction) {
        super(iActivityAdAction);
    }


    @Override
    public PAGRewardedAd getAdInstance() {
        return ttRewardVideoAd;
    }

    @Override
    public void load(String tagId, Map<String, Object> extraParams) {
        // Read from extraParams under AdShowArg.ARG_AD_DATA_INFO. A missing map, missing key or
        // wrong type leaves null, which skips BidInfo attachment.
        OptAdInfoInner optAdInfoInner = null;
        try {
            if (null != extraParams) {
                optAdInfoInner = (OptAdInfoInner) extraParams.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception ignored) {
        }

        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;

        PAGRewardedAd.loadAd(tagId, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK code and message are passed on alongside the fixed adapter code -1001.
                notifyLoadFail(-1001, code, message);
            }

            @Override
            public void onAdLoaded(PAGRewardedAd rewardedAd) {
                // Price and BidInfo are settled before the ad is stored and success is announced.
                updatePrice(rewardedAd, finalOptAdInfoInner);
                ttRewardVideoAd = rewardedAd;
                notifyLoadSuccess();
            }
        });
    }

    @Override
    public void loadWithBid(String tagId, BidInfo info) {
        // The bid info parameter is unused and extras are null, so a rewarded ad loaded this way
        // can report a price but never gets a BidInfo.
        load(tagId, null);
    }

    /**
     * A bidding unit is one whose media extra info has a positive Double "price". For example, 0.4
     * leads to notifyAdGetPrice(0.4) and BidInfo(0.4, "USD", ...). A null ad, missing map, null or
     * non-Double price, or 0 only logs and returns.
     */
    private void updatePrice(final PAGRewardedAd rewardedAd, OptAdInfoInner optAdInfoInner) {
        if (null == rewardedAd || null == rewardedAd.getMediaExtraInfo()) {
            AdLog.e("Pangle 激励 非Bidding广告单元 ===========================");
        } else {
            double ecpmDouble = 0.0;
            Double price = 0d;
            try {
                price = (Double) rewardedAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                price = 0d;
            }

            if (null != price) {
                ecpmDouble = price;
            }

            // The threshold treats 0 and vanishingly small prices as no bid, so nothing is
            // reported.
            if (ecpmDouble < 1e-10) {
                AdLog.e("Pangle 激励 非Bidding广告单元 ===========================");
                return;
            }

            notifyAdGetPrice(ecpmDouble);

            if (null != optAdInfoInner) {
                // The callbacks hold rewardedAd, not the field, so results reach the ad that made
                // this bid even after destroy clears the field.
                BidInfo bidInfo = new BidInfo(ecpmDouble, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner self, OptAdInfoInner winner) {
                        if (null != winner) {
                            rewardedAd.win(winner.getRealEcpm());
                        } else {
                            rewardedAd.win(0.0);
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner self, OptAdInfoInner winner, BidLoseReason reason) {
                        String lossReason;
                        // Loss reasons map to the strings the SDK receives: BID_WIN_NOT_SHOW gives
                        // "2", AD_LOAD_FAIL or TIMEOUT give "1", and any other reason gives "102".
                        // A missing winner sends price 0.0 and an empty bidder name.
                        if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                            lossReason = "2";
                        } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                            lossReason = "1";
                        } else {
                            lossReason = "102";
                        }

                        if (null != winner) {
                            rewardedAd.loss(winner.getRealEcpm(), lossReason, PangleUtil.getBidderName(winner.getPlatformId()));
                        } else {
                            rewardedAd.loss(0.0, lossReason, "");
                        }
                    }
                });
                optAdInfoInner.setBidInfo(bidInfo);
            }
        }
    }


    @Override
    public boolean show(Activity activity) {
        if (null != ttRewardVideoAd && null != activity) {
            // A fresh listener replaces any earlier one on each show, and it is set before display
            // so no event is missed.
            ttRewardVideoAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    notifyShowed();
                    onAdReportTaiChi();
                }

                @Override
                public void onAdClicked() {
                    notifyClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyClosed();
                }

                @Override
                public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                    // Only the reward amount is forwarded; other fields of the reward item are not
                    // read.
                    notifyEarnedReward(pagRewardItem.getRewardAmount());
                }

                @Override
                public void onUserEarnedRewardFail(int i, String s) {

                }
            });

            //在获取到广告后展示
            ttRewardVideoAd.show(activity);
            // true means display was requested; the actual display arrives later through
            // onAdShowed.
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        // Drops the reference only, with no SDK release call, so show returns false afterwards.
        if (null != ttRewardVideoAd) {
            ttRewardVideoAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
