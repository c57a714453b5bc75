/*
 * Wraps a Pangle native ad in the app's AdsNative base. load asks the SDK for an ad by tag id,
 * prices it, stores it and reports success, or reports failure when the SDK errors or delivers
 * null. updatePrice turns a positive "price" in the ad's media extra info into a price report and,
 * when an OptAdInfoInner came in through extraParams, a BidInfo whose win and loss callbacks go
 * back to that ad. show hands the stored ad to a fresh PangleNativeAdRender, with this adapter as
 * the target for showed and clicked notifications.
 */
package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Map;

public class PangleNativeAd extends AdsNative<PAGNativeAd> {
    private PAGNativeAd mNativeAd;
    private final String TAG = PangleNativeAd.class.getSimpleName();

    public PangleNativeAd(IAdsNativeAction iActivityAdAction) {
        super(iActivityAdAction);
    }

    @Override
    public void destroy() {
        // Only the reference is released. After this, show returns false and getAdInstance returns
        // null.
        mNativeAd = null;
    }

    @Override
    public void load(String tagId, Map<String, Object> extraParams) {
        AdLog.d(TAG, "load : " + tagId);
        // Null unless extraParams holds an OptAdInfoInner under AdShowArg.ARG_AD_DATA_INFO; cast
        // failures are swallowed, leaving null.
        OptAdInfoInner optAdInfoInner = null;
        try {
            if (null != extraParams) {
                optAdInfoInner = (OptAdInfoInner) extraParams.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception ignored) {
        }

        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;

        PAGNativeAd.loadAd(tagId, new PAGNativeRequest(), new PAGNativeAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.d(TAG, "onNativeFail : " + code + " : " + message);
                // The SDK error code and message are forwarded along with the adapter's fixed code
                // -1001.
                notifyLoadFail(-1001, code, message);
            }

            @Override
            public void onAdLoaded(PAGNativeAd ad) {
                // Runs before the null check below; updatePrice logs and returns on a null ad, so
                // a null delivery still ends in notifyLoadFail.
                updatePrice(ad, finalOptAdInfoInner);
                mNativeAd = ad;

                // A null ad in the success callback is reported as a load failure with SDK code -1
                // rather than as a success.
                if (mNativeAd == null) {
                    notifyLoadFail(-1001, -1, "feedAdListener loaded success .but ad no fill ");
                    AdLog.d(TAG, "feedAdListener loaded success .but ad no fill ");
                    return;
                }
                //成功
                notifyLoadSuccess();
            }
        });
    }

    /**
     * Example: a media extra price of 1.2 gives notifyAdGetPrice(1.2) and BidInfo(1.2, "USD",
     * ...). A missing, null or non-Double price becomes 0 and is only logged as a non-bidding
     * unit.
     */
    private void updatePrice(final PAGNativeAd pagNativeAd, OptAdInfoInner optAdInfoInner) {
        if (null == pagNativeAd || null == pagNativeAd.getMediaExtraInfo()) {
            AdLog.e("Pangle 原生 非Bidding广告单元 ===========================");
        } else {
            double ecpmDouble = 0.0;
            Double price = 0d;
            try {
                price = (Double) pagNativeAd.getMediaExtraInfo().get("price");
            } catch (Exception e) {
                price = 0d;
            }

            if (null != price) {
                ecpmDouble = price;
            }

            // Prices below 1e-10, including 0, count as no bid, and nothing is reported.
            if (ecpmDouble < 1e-10) {
                AdLog.e("Pangle 原生 非Bidding广告单元 ===========================");
                return;
            }

            notifyAdGetPrice(ecpmDouble);

            if (null != optAdInfoInner) {
                // The callbacks capture pagNativeAd itself, so win or loss goes to the ad that
                // bid, even after mNativeAd changes or is cleared.
                BidInfo bidInfo = new BidInfo(ecpmDouble, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner self, OptAdInfoInner winner) {
                        if (null != winner) {
                            pagNativeAd.win(winner.getRealEcpm());
                        } else {
                            pagNativeAd.win(0.0);
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner self, OptAdInfoInner winner, BidLoseReason reason) {
                        String lossReason;
                        // BID_WIN_NOT_SHOW gives "2", AD_LOAD_FAIL or TIMEOUT give "1", and any
                        // other reason gives "102". With no winner, loss gets 0.0 and an empty
                        // bidder name.
                        if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                            lossReason = "2";
                        } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                            lossReason = "1";
                        } else {
                            lossReason = "102";
                        }

                        if (null != winner) {
                            pagNativeAd.loss(winner.getRealEcpm(), lossReason, PangleUtil.getBidderName(winner.getPlatformId()));
                        } else {
                            pagNativeAd.loss(0.0, lossReason, "");
                        }
                    }
                });
                optAdInfoInner.setBidInfo(bidInfo);
            }
        }
    }

    @Override
    public void loadWithBid(String tagId, BidInfo info) {
        // info is ignored and extras are null, so this path never attaches a BidInfo.
        load(tagId, null);
    }


    @Override
    public PAGNativeAd getAdInstance() {
        return mNativeAd;
    }

    @Override
    public boolean show(NativeAdView nativeAdView) {
        // The base show runs first, even when rendering is then refused for a missing view,
        // context or ad.
        super.show(nativeAdView);
        if (null != nativeAdView && null != nativeAdView.getContext() && null != mNativeAd) {
            // A new renderer is built on each call. Its result is returned, which is false if
            // binding threw.
            PangleNativeAdRender pangleNativeAdRender = new PangleNativeAdRender(mNativeAd, this);
            return pangleNativeAdRender.showNativeAdView(nativeAdView);
        }
        return false;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
