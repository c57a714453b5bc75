/*
 * Supplies Mintegral client-side bidding to the mediation layer through two parts: a buyer token
 * and a per-ad bid request. initBid and getBiddingToken both refresh the token by posting an SDK
 * call to the UI thread; that task stores the result in an AtomicReference read from other
 * threads. executeC2SBid builds a BidManager whose request parameters depend on the ad type. On
 * success it wraps the price, currency and token into a BidInfo. That BidInfo's BidNotify later
 * sends win or loss notices back through the same SDK response object.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;

import java.util.concurrent.atomic.AtomicReference;

public class MintegralBidConfig extends BaseBidConfig {

    private final String TAG = "MintegralBidConfig";

    /**
     * Starts null. It is written only from the UI-thread task and only with a non-null token, so a
     * failed refresh keeps the last good value.
     */
    private final AtomicReference<String> tokenReference = new AtomicReference<>(null);

    @Override
    public void initBid(Context context) {
        refreshBidderToken(context);
    }

    @Override
    public String getBiddingToken(Context context) {
        // The refresh is posted to the UI thread. If that task has not run yet, this returns the
        // previously stored token, or null if none was ever stored.
        refreshBidderToken(context);
        return tokenReference.get();
    }

    private void refreshBidderToken(final Context context) {
        // Any exception while posting the refresh is swallowed, so a token refresh never throws to
        // the caller and the stored token stays as it was.
        try {
            TopGlobalFunKt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String token = BidManager.getBuyerUid(context);
                    if (token != null) {
                        tokenReference.set(token);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void executeC2SBid(Context context, String placementId, final OptAdInfoInner adDataInfo, final C2SBidCallback callback) {
        AdLog.d(TAG + " executeC2SBid | placementId : " + placementId + " | adId : " + (adDataInfo != null ? adDataInfo.getAdId() : null));
        try {
            // A null ad info fails at once without creating a BidManager.
            if (adDataInfo == null) {
                if (callback != null) {
                    callback.bidFailed("adDataInfo == null");
                }
                return;
            }

            BidManager bidManager;
            // Banner sizes are given in dp and converted to px: type 1 requests 320x50 and type 8
            // requests 300x250. Type 5 uses splash parameters, and any other type uses the plain
            // constructor with just the ad id.
            if (adDataInfo.getAdType() == 1) {
                bidManager = new BidManager(new BannerBidRequestParams("", adDataInfo.getAdId(), ADLibUtils.dp2px(320f), ADLibUtils.dp2px(50f)));
            } else if (adDataInfo.getAdType() == 8) {
                bidManager = new BidManager(new BannerBidRequestParams("", adDataInfo.getAdId(), ADLibUtils.dp2px(300f), ADLibUtils.dp2px(250f)));
            } else if (adDataInfo.getAdType() == 5) {
                bidManager = new BidManager(new SplashBidRequestParams("", adDataInfo.getAdId(), true, 2, 30, 30));
            } else {
                bidManager = new BidManager("", adDataInfo.getAdId());
            }
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String msg) {
                    AdLog.d(TAG + " onFailed | placementId : " + placementId + " | adId : " + adDataInfo.getAdId() + " | msg : " + msg);
                    if (callback != null) {
                        callback.bidFailed(msg);
                    }
                }

                @Override
                public void onSuccessed(final BidResponsed bidResponsed) {
                    AdLog.d(TAG + " onSuccessed | placementId : " + placementId + " | adId : " + adDataInfo.getAdId());
                    if (bidResponsed == null) {
                        return;
                    }

                    // An unparseable or null price string leaves the price at 0, and the bid is
                    // still reported as a success. For example, "abc" yields 0.
                    double price = 0;
                    try {
                        price = Double.parseDouble(bidResponsed.getPrice());
                    } catch (Exception e) {

                    }
                    BidInfo bidInfo = new BidInfo(price, bidResponsed.getCur(), bidResponsed.getBidToken(),
                            new BidNotify() {
                                @Override
                                public void notifyWin(OptAdInfoInner optAdInfoInner, OptAdInfoInner optAdInfoInner1) {
                                    AdLog.d(TAG + " notifyWin | placementId : " + placementId + " | adId : " + optAdInfoInner.getAdId());
                                    // Uses the context captured by executeC2SBid, because the
                                    // notice is sent after the auction, long after this method has
                                    // returned.
                                    bidResponsed.sendWinNotice(context);
                                }

                                @Override
                                public void notifyLose(OptAdInfoInner optAdInfoInner, OptAdInfoInner optAdInfoInner1, BidLoseReason bidLoseReason) {
                                    AdLog.d(TAG + " notifyLose | placementId : " + placementId + " | adId : " + optAdInfoInner.getAdId() + " | bidLoseReason : " + bidLoseReason.name());
                                    BidLossCode lossCode;

                                    // LOST_TO_HIGHER_BIDDER maps to bidPriceNotHighest and TIMEOUT
                                    // maps to bidTimeOut. Every other reason is sent as
                                    // bidWinButNotShow.
                                    if (bidLoseReason == BidLoseReason.LOST_TO_HIGHER_BIDDER) {
                                        lossCode = BidLossCode.bidPriceNotHighest();
                                    } else if (bidLoseReason == BidLoseReason.TIMEOUT) {
                                        lossCode = BidLossCode.bidTimeOut();
                                    } else {
                                        lossCode = BidLossCode.bidWinButNotShow();
                                    }
                                    bidResponsed.sendLossNotice(context, lossCode);
                                }
                            });
                    if (callback != null) {
                        callback.bidSuccess(bidInfo);
                    }
                }
            });
            // The listener is set before bid() so the outcome is delivered to it.
            bidManager.bid();
        } catch (Throwable e) {
            // Any Throwable from building params, setting the listener or bidding is reported with
            // this fixed message, not the exception's own text.
            if (callback != null) {
                callback.bidFailed("Mintegral bid failed");
            }
        }
    }
}
