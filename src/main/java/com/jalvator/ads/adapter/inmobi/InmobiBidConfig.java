/*
 * Runs InMobi client-side bids. executeC2SBid picks a request method by ad type and runs it on the
 * UI thread. Each request builds an InMobi ad object, attaches a fetch listener and calls preload
 * on its preload manager. On a successful fetch, the SDK's bid price is wrapped in a USD BidInfo
 * that carries the ad object under BID_AD, so the loading adapter can reuse that instance. A
 * failed fetch passes the SDK's message to the callback. The listener fields keep the latest
 * listener for each ad kind, and a later bid of the same kind overwrites it.
 */
package com.jalvator.ads.adapter.inmobi;

import android.content.Context;
import android.view.ViewGroup;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.ad.C2SBidCallback;

public class InmobiBidConfig extends BaseBidConfig {
    /**
     * InmobiBanner.loadWithBid reads the preloaded ad back under this key, so both sides must use
     * the same string.
     */
    public static final String BID_AD = "bidAd";
    /**
     * Each field is overwritten by the next bid of the same kind.
     */
    private BannerAdEventListener bannerAdEventListener;
    private InterstitialAdEventListener interstitialAdEventListener;
    private InterstitialAdEventListener rewardAdEventListener;

    @Override
    public void initBid(Context context) {

    }

    @Override
    public String getBiddingToken(Context context) {
        return "";
    }

    @Override
    public void executeC2SBid(Context context, String adType, OptAdInfoInner adInfo, C2SBidCallback callback) {
        // Type 2 goes to the interstitial request, types 1 and 8 go to the banner request with the
        // ad's banner size, and type 4 goes to the rewarded request; each is posted to the UI
        // thread, where the ad objects are built and preloaded.
        if (adInfo.getAdType() == 2) {
            TopGlobalFunKt.runOnUiThread(() -> {
                requestInnerBid(context, adInfo.getAdId(), callback);
            });
        } else if (adInfo.getAdType() == 1 || adInfo.getAdType() == 8){
            TopGlobalFunKt.runOnUiThread(() -> {
                requestBannerBid(context, adInfo.getAdId(), adInfo.getBannerSize(), callback);
            });
        } else if (adInfo.getAdType() == 4) {
            TopGlobalFunKt.runOnUiThread(() -> {
                requestRewardBid(context, adInfo.getAdId(), callback);
            });
        }  else{
            // Any other type fails synchronously on the caller's thread, and the message includes
            // the type number.
            callback.bidFailed("InmobiBidConfig executeC2SBid AdType = " +adInfo.getAdType() +" not supported");
        }
    }

    private void requestBannerBid(Context context, String adUnit, int size, C2SBidCallback callback) {
        // Built with the context passed in, whereas InmobiBanner.load uses the application
        // context.
        InMobiBanner bannerAd = new InMobiBanner(context, InMobiUtil.getAdId(adUnit));
        initBannerViewParam(context, size, bannerAd);
        bannerAd.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
        bannerAdEventListener = new BannerAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiBanner inMobiBanner, AdMetaInfo info) {
                // The SDK's bid becomes the BidInfo price, with the currency fixed as "USD".
                double bid = info.getBid();
                BidInfo bidInfo = new BidInfo(bid, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner adInfo, OptAdInfoInner loseAdInfo) {

                    }

                    @Override
                    public void notifyLose(OptAdInfoInner adInfo, OptAdInfoInner winAdInfo, BidLoseReason loseReason) {

                    }
                });
                // Storing the instance lets the winning adapter finish loading this preloaded
                // banner instead of requesting a new one.
                bidInfo.putMap(BID_AD, bannerAd);
                // With a null callback the result is dropped, and the preloaded ad is handed to no
                // one.
                if (callback != null) {
                    callback.bidSuccess(bidInfo);
                }
            }

            public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (callback != null) {
                    callback.bidFailed(inMobiAdRequestStatus.getMessage());
                }
            }
        };
        bannerAd.setListener(bannerAdEventListener);
        // preload() only fetches the ad and its bid; the load call in InmobiBanner.loadWithBid
        // completes it.
        bannerAd.getPreloadManager().preload();
    }

    private void requestInnerBid(Context context, String adUnit, C2SBidCallback callback) {
        // No listener is given to the constructor; it is attached with setListener before preload
        // is called.
        InMobiInterstitial interstitialAd = new InMobiInterstitial(context, InMobiUtil.getAdId(adUnit), null);
        interstitialAdEventListener = new InterstitialAdEventListener() {

            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                double bid = info.getBid();
                BidInfo bidInfo = new BidInfo(bid, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner adInfo, OptAdInfoInner loseAdInfo) {

                    }

                    @Override
                    public void notifyLose(OptAdInfoInner adInfo, OptAdInfoInner winAdInfo, BidLoseReason loseReason) {

                    }
                });
                // Interstitials use the same key, and InmobiBanner.loadWithBid rejects them
                // through its instanceof check.
                bidInfo.putMap(BID_AD, interstitialAd);
                if (callback != null) {
                    callback.bidSuccess(bidInfo);
                }
            }

            public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (callback != null) {
                    callback.bidFailed(inMobiAdRequestStatus.getMessage());
                }
            }
        };
        interstitialAd.setListener(interstitialAdEventListener);
        interstitialAd.getPreloadManager().preload();
    }

    private void requestRewardBid(Context context, String adUnit, C2SBidCallback callback) {
        // Rewarded bids also use InMobiInterstitial and differ from requestInnerBid only in which
        // listener field they fill.
        InMobiInterstitial rewardedAd = new InMobiInterstitial(context, InMobiUtil.getAdId(adUnit), null);
        rewardAdEventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                double bid = info.getBid();
                BidInfo bidInfo = new BidInfo(bid, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner adInfo, OptAdInfoInner loseAdInfo) {

                    }

                    @Override
                    public void notifyLose(OptAdInfoInner adInfo, OptAdInfoInner winAdInfo, BidLoseReason loseReason) {

                    }
                });
                bidInfo.putMap(BID_AD, rewardedAd);
                if (callback != null) {
                    callback.bidSuccess(bidInfo);
                }
            }

            public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (callback != null) {
                    callback.bidFailed(inMobiAdRequestStatus.getMessage());
                }
            }
        };
        rewardedAd.setListener(rewardAdEventListener);
        rewardedAd.getPreloadManager().preload();
    }

    /**
     * Uses this class's getBannerSize, so the pixel size follows the 1001 rule below.
     */
    private void initBannerViewParam(Context context, int size, InMobiBanner banner) {
        int[] bannerSize = getBannerSize(size);
        int width = bannerSize[0], height = bannerSize[1];
        int widthSize = toPixelUnits(context, width);
        int heightSize = toPixelUnits(context, height);
        banner.setLayoutParams(new ViewGroup.LayoutParams(widthSize, heightSize));
    }

    /**
     * Returns {width, height} in dp: 1001 gives 320 by 50, and every other value, including 0 or a
     * negative number, gives 300 by 250.
     */
    public int[] getBannerSize(int bannerSize) {
        int[] sizes = new int[2];
        if (bannerSize == 1001) {
            sizes[0] = 320;
            sizes[1] = 50;
        } else {
            sizes[0] = 300;
            sizes[1] =  250;
        }
        return sizes;
    }

    /**
     * Rounds dp times density; for example, 300 by 250 dp at density 1.5 becomes 450 by 375 px.
     */
    private int toPixelUnits(Context context, int dipUnit) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

}
