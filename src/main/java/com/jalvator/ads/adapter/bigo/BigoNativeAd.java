/*
 * Wraps the Bigo SDK native ad for the AdsNative base class. load requests a slot and, on success,
 * records any bid price and win/loss callbacks into the caller's OptAdInfoInner, stores the ad and
 * signals success. show needs both the stored ad and a NativeAdView that has a context. It
 * attaches an event listener, passes layout and registration to BigoNativeRender, applies the
 * SDK-wide mute setting to video creatives, and reports showed only when rendering succeeded.
 * destroy releases the ad, after which show returns false.
 */
package com.jalvator.ads.adapter.bigo;

import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.VideoController;

public class BigoNativeAd extends AdsNative<NativeAd> {
    private final String TAG = "BigoNativeAd";
    /**
     * Set only by a successful load and cleared by destroy; show and getAdInstance read it.
     */
    private NativeAd nativeAd;

    public BigoNativeAd(IAdsNativeAction adsNativeAction) {
        super(adsNativeAction);
    }

    @Override
    public NativeAd getAdInstance() {
        return nativeAd;
    }

    @Override
    public void load(String key, Map<String, Object> args) {
        // Stays null when args is null, the key is absent or the value is not an OptAdInfoInner.
        // In that case loading still proceeds, just without bid callbacks.
        OptAdInfoInner adDataInfoInner = null;
        try {
            if (args != null) {
                adDataInfoInner = (OptAdInfoInner) args.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        } catch (Exception e) {
        }

        NativeAdRequest adRequest = new NativeAdRequest.Builder()
                .withSlotId(key)
                .build();
        // Effectively final copy captured by the anonymous listener below.
        OptAdInfoInner finalAdDataInfoInner = adDataInfoInner;
        NativeAdLoader adLoader = new NativeAdLoader.Builder().withAdLoadListener(new AdLoadListener<NativeAd>() {
            @Override
            public void onError(AdError adError) {
                int errorCode = adError.getCode();
                AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                // The fixed framework code -1001 is paired with the SDK code so the original error
                // value is kept.
                notifyLoadFail(-1001, errorCode, "failedToReceiveAd");

            }

            @Override
            public void onAdLoaded(NativeAd ad) {
                // Bid handling runs before the ad is stored and success is announced, so price and
                // BidInfo are set first.
                updatePrice(ad, finalAdDataInfoInner);
                nativeAd = ad;
                notifyLoadSuccess();
            }
        }).build();
        adLoader.loadAd(adRequest);

    }


    /**
     * A missing bid or a price under 1e-10, such as 0.0, only logs and returns; no price is
     * reported and no BidInfo is attached. A real price, for example 0.35, is passed to
     * notifyAdGetPrice. If ad data exists, it also gets a USD BidInfo whose notifyWin and
     * notifyLose forward the result to this ad's bid object.
     */
    private void updatePrice(NativeAd nativeAd, OptAdInfoInner finalAdDataInfoInner) {
        if (nativeAd != null && nativeAd.getBid() != null) {

            double price = nativeAd.getBid().getPrice();
            if (price < 0.0000000001) {
                AdLog.e("Bigo 原生 非Bidding广告单元 ===========================");
                return;
            }
            notifyAdGetPrice(price);

            if (finalAdDataInfoInner != null) {
                finalAdDataInfoInner.setBidInfo(new BidInfo(price, "USD", "", new BidNotify() {
                    @Override
                    public void notifyWin(OptAdInfoInner currInner, OptAdInfoInner winInner) {

                        // Sends the winner's real eCPM and bidder name when known, and 0 with an
                        // empty name otherwise.
                        if (winInner != null) {
                            nativeAd.getBid().notifyWin(winInner.getRealEcpm(), BigoUtil.getBidderName(winInner.getPlatformId()));
                        } else {
                            nativeAd.getBid().notifyWin(0, "");
                        }
                    }

                    @Override
                    public void notifyLose(OptAdInfoInner currInner, OptAdInfoInner winInner, BidLoseReason reason) {
                        int reasonCode;
                        // Three framework reasons map to codes 2 and 1. Every other reason,
                        // including null, is sent as 102.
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
            AdLog.e("Bigo 原生 非Bidding广告单元 ===========================");
        }

    }

    @Override
    public boolean show(NativeAdView adView) {

        // All three are required. A missing view, context or loaded ad returns false without
        // touching the view or firing events.
        if (adView != null && adView.getContext() != null && nativeAd != null) {
            nativeAd.setAdInteractionListener(new AdInteractionListener() {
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

                // Impressions are not forwarded here. For native ads, showed is reported by show
                // itself once rendering returns true.
                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                    notifyClicked();
                }
            });

            // Rendering adds the SDK views, rewraps the template and registers clicks. Its boolean
            // result decides both the return value and whether showed is reported.
            BigoNativeRender renderNativeMAX = new BigoNativeRender(nativeAd);
            boolean addAdView = renderNativeMAX.showNativeAdView(adView);

            // Mute is applied after rendering, only to video creatives, using the global SDK
            // setting. A null controller is skipped.
            if (nativeAd.getCreativeType() == NativeAd.CreativeType.VIDEO) {
                VideoController videoController = nativeAd.getVideoController();
                if (videoController != null) {
                    videoController.mute(OptAdSdkMgr.getInstance().isMute());
                }
            }

            if (addAdView) {
                notifyShowed();
                onAdReportTaiChi();
            }

            return addAdView;
        } else {
            return false;
        }


    }

    @Override
    public void destroy() {
        // Releases the SDK ad and nulls the field, so a later show returns false until another
        // load.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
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
