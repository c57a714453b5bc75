/*
 * Wraps a Pangle interstitial in the app's AdsInterstitial base. load asks the SDK for an ad by
 * tag id, and on success updatePrice runs before the ad is stored and success is reported.
 * updatePrice reads a bid price from the ad's media extra info and, when it is positive, reports
 * it and attaches a BidInfo whose callbacks pass win or loss results back to that ad. show sets an
 * interaction listener that turns showed, clicked and dismissed events into base-class
 * notifications, then displays the ad. The stored ad field is shared by the load callback, show,
 * getAdInstance and destroy, so show returns false until a load has succeeded and again after
 * destroy.
 */
package com.jalvator.ads.adapter.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

public class PangleInterstitialAd extends AdsInterstitial<PAGInterstitialAd> {
    private final String TAG = PangleInterstitialAd.class.getSimpleName();
    /**
     * Last ad delivered by onAdLoaded; null before any successful load and after destroy, which
     * makes show return false.
     */
    private PAGInterstitialAd mTtFullScreenVideoAd;

    public PangleInterstitialAd(IAdsAction iActivityAdAction) {
        super(iActivityAdAction);
    }

    @Override
    public PAGInterstitialAd getAdInstance() {
        return mTtFullScreenVideoAd;
    }

    @Override
    public void load(String tagId, Map<String, Object> extraParams) {
        // Stays null when extraParams is null, lacks the key, or holds another type (the
        // ClassCastException is swallowed); a null value only means no BidInfo is attached later.
        OptAdInfoInner optAdInfoInner = null;
        try {
            if (null != extraParams) {
                optAdInfoInner = (OptAdInfoInner) extraParams.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception ignored) {
        }

        // Copied into a final local so the anonymous load listener can capture it.
        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;
        PAGInterstitialAd.loadAd(tagId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's own code and message are passed along with the adapter's fixed code
                // -1001.
                notifyLoadFail(-1001, code, message);
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd interstitialAd) {
                // Pricing runs before the field is set and before notifyLoadSuccess, so the price
                // report and BidInfo are already in place when listeners learn of the load.
                updatePrice(interstitialAd, finalOptAdInfoInner);
                mTtFullScreenVideoAd = interstitialAd;

                notifyLoadSuccess();
            }
        });
    }

    /**
     * The ad counts as bidding only when its media extra info holds a positive "price". For
     * example, price 0.85 leads to notifyAdGetPrice(0.85) and BidInfo(0.85, "USD", ...) on
     * optAdInfoInner. A missing map, null value or non-Double value leaves 0, which is only
     * logged.
     */
    private void updatePrice(final PAGInterstitialAd interstitialAd, OptAdInfoInner optAdInfoInner) {
        if (null == interstitialAd || null == interstitialAd.getMediaExtraInfo()) {
            AdLog.e("Pangle 插页 非Bidding广告单元 ===========================");
        } else {
            double ecpmDouble = 0.0;
            Double price = 0d;
            try {
                // A non-Double value throws ClassCastException and resets to 0. A null value
                // passes the cast and is handled by the null check below.
                price = (Double) interstitialAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                price = 0d;
            }

            if (null != price) {
                ecpmDouble = price;
            }

            // Zero and near-zero prices are treated as no bid, and the method returns before any
            // price is reported.
            if (ecpmDouble < 1e-10) {
                AdLog.e("Pangle 插页 非Bidding广告单元 ===========================");
                return;
            }

            notifyAdGetPrice(ecpmDouble);

            if (null != optAdInfoInner) {
                // The callbacks run later, once the auction result is known. They capture the
                // interstitialAd parameter rather than the field, so they report on the ad that
                // placed this bid even if a later load replaces the field.
                BidInfo bidInfo = new BidInfo(ecpmDouble, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner self, OptAdInfoInner winner) {
                        if (null != winner) {
                            // The SDK receives the winner's real ECPM, or 0.0 when no winner is
                            // given.
                            interstitialAd.win(winner.getRealEcpm());
                        } else {
                            interstitialAd.win(0.0);
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner self, OptAdInfoInner winner, BidLoseReason reason) {
                        String lossReason;
                        // The enum reason is turned into the string passed to loss:
                        // BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT give "1", and any
                        // other reason gives "102".
                        if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                            lossReason = "2";
                        } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                            lossReason = "1";
                        } else {
                            lossReason = "102";
                        }

                        if (null != winner) {
                            // The bidder name comes from the winner's platform id through
                            // PangleUtil. With no winner, loss gets price 0.0 and an empty bidder
                            // name.
                            interstitialAd.loss(winner.getRealEcpm(), lossReason, PangleUtil.getBidderName(winner.getPlatformId()));
                        } else {
                            interstitialAd.loss(0.0, lossReason, "");
                        }
                    }
                });
                optAdInfoInner.setBidInfo(bidInfo);
            }
        }
    }

    @Override
    public void loadWithBid(String tagId, BidInfo info) {
        // The BidInfo argument is ignored and extras are null, so no OptAdInfoInner reaches
        // updatePrice and no BidInfo is attached, though a positive price is still reported.
        load(tagId, null);
    }


    @Override
    public boolean show(Activity activity) {
        if (null != mTtFullScreenVideoAd && null != activity) {
            // A new listener is set on every call, replacing any earlier one, and it is set before
            // show(activity) so the showed event is not missed.
            mTtFullScreenVideoAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {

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
            });

            mTtFullScreenVideoAd.show(activity);
            // true only means display was requested; the actual display is signalled later through
            // onAdShowed.
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; no SDK release call is made here.
        if (null != mTtFullScreenVideoAd) {
            mTtFullScreenVideoAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
