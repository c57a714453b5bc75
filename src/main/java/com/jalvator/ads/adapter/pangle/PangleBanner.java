/*
 * Loads and shows a Pangle banner, and joins price bidding when the loaded ad reports a price.
 * load picks a banner size from adSize. On success it records the price, stores the ad in mAdView
 * and notifies the framework. When localExtras carries an OptAdInfoInner, a BidInfo is attached to
 * it, and its BidNotify later reports the win or loss back to the same PAGBannerAd. show places
 * the stored banner view in a parent, and destroy releases it on the UI thread.
 */
package com.jalvator.ads.adapter.pangle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

public class PangleBanner extends AdsBanner<PAGBannerAd> {
    private final String TAG = "PangleBanner";
    private PAGBannerAd mAdView;
    public PangleBanner(IAdsAction action) {
        super(action);
    }

    @Override
    public void load(final String adId, int adSize, Map<String, Object> localExtras) {
        AdLog.d(TAG, "load : " + adId );
        OptAdInfoInner optAdInfoInner = null;
        if (localExtras != null) {
            try {
                // A failed cast is swallowed, leaving null, so loading continues but no BidInfo is
                // attached later.
                optAdInfoInner = (OptAdInfoInner) localExtras.get(AdShowArg.ARG_AD_DATA_INFO);
            } catch (Exception e) {

            }
        }
        // A final copy is needed so the anonymous load listener can capture it.
        final OptAdInfoInner finalOptAdInfoInner = optAdInfoInner;
        PAGBannerSize bannerSize;
        // 1001 is the standard 320x50 banner size
        if (adSize == 1001) {
            bannerSize = PAGBannerSize.BANNER_W_320_H_50;
        } else {
            // Every other value, for example 0 or 1002, gets the 300x250 size.
            bannerSize = PAGBannerSize.BANNER_W_300_H_250;
        }
        PAGBannerAd.loadAd(adId, new PAGBannerRequest(bannerSize), new PAGBannerAdLoadListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.d(TAG, "LoadFail : " + adId + " | code : " + i + " | message : " + s);
                notifyLoadFail(-1001, i, s);
            }

            @Override
            public void onAdLoaded(PAGBannerAd ttBannerAd) {
                // The price is handled before mAdView is set and before notifyLoadSuccess, so
                // price and bid info exist by the time the framework hears of the load.
                updatePrice(ttBannerAd, finalOptAdInfoInner);
                mAdView = ttBannerAd;
                notifyLoadSuccess();
                AdLog.d(TAG, "LoadSuccess : " + adId);
            }
        });

    }

    @Override
    public void loadWithBid(String adUnitId, int adFormat, BidInfo bidInfo) {
        // The extras passed are null, so updatePrice gets no OptAdInfoInner and attaches no
        // BidInfo; the bidInfo argument is not used.
        load(adUnitId,adFormat,null);
    }
    /**
     * Reads the "price" entry from the ad's media extra info and, when it is positive, reports it
     * and registers win and loss callbacks.
     */
    private void updatePrice(PAGBannerAd ttBannerAd, OptAdInfoInner finalOptAdInfoInner) {
        if (ttBannerAd != null && ttBannerAd.getMediaExtraInfo() != null) {
            Double price = 0.0;
            try {
                Map<String, Object> mediaExtraInfo = ttBannerAd.getMediaExtraInfo();
                // If the cast fails, price keeps 0.0; if the key is missing, price becomes null,
                // which is turned into 0.0 below.
                price = (Double) mediaExtraInfo.get("price");
            }catch (Exception e){

            }
            double bidPrice = (price != null) ? price.doubleValue() : 0.0;
            // Anything below 1e-10, such as a missing price giving 0.0, is logged and ends here,
            // while a price of 0.5 goes on to bidding.
            if (bidPrice < 0.0000000001) {
                AdLog.e( "Pangle Banner 非Bidding广告单元 ===========================");
                return;
            }
            // The price is reported even when there is no OptAdInfoInner to attach bid info to.
            notifyAdGetPrice(bidPrice);
            if (finalOptAdInfoInner != null) {
                // The bid is recorded in USD with an empty third argument, and its callbacks act
                // on this same PAGBannerAd.
                finalOptAdInfoInner.setBidInfo(new BidInfo(bidPrice, "USD", "", new BidNotify() {

                    @Override
                    public void notifyWin(OptAdInfoInner curOptAdInfoInner, final OptAdInfoInner winner) {
                        if (winner != null) {
                            // The winner's real eCPM is passed to win, or 0.0 when no winner is
                            // given.
                            ttBannerAd.win(winner.getRealEcpm());
                        } else {
                            ttBannerAd.win(0.0);
                        }

                    }

                    @Override
                    public void notifyLose(OptAdInfoInner curOptAdInfoInner, final OptAdInfoInner winner, final BidLoseReason reason) {
                        int ret;
                        // The reason maps to a code string: BID_WIN_NOT_SHOW gives "2",
                        // AD_LOAD_FAIL and TIMEOUT give "1", and any other reason gives "102".
                        switch (reason) {
                            case BID_WIN_NOT_SHOW:
                                ret = 2;
                                break;
                            case AD_LOAD_FAIL:
                            case TIMEOUT:
                                ret = 1;
                                break;
                            default:
                                ret = 102;
                                break;
                        }
                        if(winner != null) {
                            // The bidder name comes from PangleUtil by the winner's platform id;
                            // with no winner, the loss is sent with 0.0 and an empty name.
                            ttBannerAd.loss(winner.getRealEcpm(), String.valueOf(ret),PangleUtil.getBidderName(winner.getPlatformId()));
                        }else{
                            ttBannerAd.loss(0.0,String.valueOf(ret),"");
                        }

                    }
                }));
            }
        } else {
            AdLog.e("Pangle Banner 非Bidding广告单元 ===========================");
        }
    }

    /**
     * Returns the screen width in dp as widthPixels / density, for example 1080 / 3.0 = 360, and
     * falls back to resource metrics when there is no WindowManager.
     */
    private float getWindowWidthDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm.widthPixels / dm.density;
    }

    @Override
    public boolean show(ViewGroup parent) {
        if (mAdView != null) {
            mAdView.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    notifyClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyClosed();
                }

                // Left empty because the shown event is sent directly in show when the view is
                // added.
                @Override
                public void onAdShowed() {

                }
            });
            notifyShowed();
            onAdReportTaiChi();
            // Clearing the parent leaves only this banner in it; parent must not be null.
            parent.removeAllViews();
            parent.addView(mAdView.getBannerView());
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // The work is posted to the UI thread, so mAdView is cleared only when it runs, and the
        // finally block clears it even if destroy throws.
        TopGlobalFunKt.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    try {
                        mAdView.destroy();
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    } finally {
                        mAdView = null;
                    }
                }
            }
        });
    }

    @Override
    public PAGBannerAd getAdInstance() {
        return mAdView;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
