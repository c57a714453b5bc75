/*
 * Wraps the Bigo banner SDK. load() maps the caller's size code to a Bigo AdSize, requests a
 * banner for the slot id and stores it on success. Bidding prices pass through a BidInfo whose
 * callbacks report win or loss back to the SDK. show() attaches an interaction listener and then,
 * on the UI thread, adds the banner view to the caller's ViewGroup at a fixed height. The adSize
 * field links load to show, since show picks the view height from the size that was loaded.
 */
package com.jalvator.ads.adapter.bigo;

import android.view.ViewGroup;

import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidLoseReason;
import com.jalvator.ads.bid.BidNotify;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BigoBanner extends AdsBanner<BannerAd> {
    private final String TAG = BigoBanner.class.getSimpleName();
    private BannerAd bannerAd;
    /**
     * Size chosen by the last load(); show() uses it to choose between the 250dp and 50dp heights.
     */
    private AdSize adSize;

    public BigoBanner(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(String adId, int adSize, Map<String, Object> localExtra) {

        OptAdInfoInner adInfoInner = null;
        try{
            if (localExtra != null) {
                adInfoInner = (OptAdInfoInner) localExtra.get(AdShowArg.ARG_AD_DATA_INFO);
            }
        }catch (Exception ignore){}

        // Size code 1002 selects MEDIUM_RECTANGLE; every other value, including unknown ones,
        // falls back to the standard banner.
        if (adSize == 1002) {
            this.adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            this.adSize = AdSize.BANNER; // 普通大小
        }

        // Only one size is offered to the SDK, so the returned banner matches the height show()
        // will use.
        BannerAdRequest bannerAdRequest = new BannerAdRequest.Builder()
            .withSlotId(adId)
            .withAdSizes(new AdSize[]{this.adSize})
            .build();
        OptAdInfoInner finalOptAdInfoInner = adInfoInner;
        new BannerAdLoader
            .Builder()
            .withAdLoadListener(new AdLoadListener<BannerAd>() {
                @Override
                public void onError(AdError adError) {
                    // The failure message carries the slot id; bannerAd is left untouched, so any
                    // earlier ad stays in place.
                    notifyLoadFail(-1001, adError.getCode(), "failedToReceiveAd:adId:" + adId);
                }

                @Override
                public void onAdLoaded(BannerAd ad) {
                    // Price handling runs before bannerAd is set and before notifyLoadSuccess, so
                    // the bid is attached by the time success is reported.
                    updatePrice(ad, finalOptAdInfoInner);
                    bannerAd = ad;
                    notifyLoadSuccess();
                }
            })
            .build()
            .loadAd(bannerAdRequest);
    }

    /**
     * 更新价格，如果有 bidding，设定 bidding 结果
     */
    private void updatePrice(final BannerAd ad, OptAdInfoInner adInfoInner){
        if (ad != null && ad.getBid() != null) {
            final double realEcpm = ad.getBid().getPrice();
            // Prices below 1e-10 count as a non-bidding unit and only log. For example, 0.8 sends
            // notifyAdGetPrice(0.8) and attaches a USD BidInfo at 0.8 when adInfoInner exists.
            if (realEcpm < 0.0000000001) {
                AdLog.e("Bigo Banner 非Bidding广告单元 ===========================");
            } else {
                notifyAdGetPrice(realEcpm);

                if(adInfoInner != null){
                    adInfoInner.setBidInfo(new BidInfo(realEcpm, "USD", "", new BidNotify() {
                        @Override
                        public void notifyWin(OptAdInfoInner winAdInfoInner, OptAdInfoInner looseAdInfoInner) {
                            if(looseAdInfoInner != null){
                                ad.getBid().notifyWin(looseAdInfoInner.getRealEcpm(), BigoUtil.getBidderName(looseAdInfoInner.getPlatformId()));
                            }else{
                                ad.getBid().notifyWin(0, "");
                            }
                        }

                        @Override
                        public void notifyLose(OptAdInfoInner winAdInfoInner, OptAdInfoInner looseAdInfoInner, BidLoseReason reason) {
                            // BID_WIN_NOT_SHOW maps to 2, AD_LOAD_FAIL or TIMEOUT to 1, and
                            // anything else stays 102; with no runner-up, 0 and an empty bidder
                            // name are sent.
                            int lossReason = 102;
                            if (reason == BidLoseReason.BID_WIN_NOT_SHOW) {
                                lossReason = 2;
                            } else if (reason == BidLoseReason.AD_LOAD_FAIL || reason == BidLoseReason.TIMEOUT) {
                                // 比价后胜者加载广告失败或者超时了
                                lossReason = 1;
                            }
                            if(looseAdInfoInner != null){
                                ad.getBid().notifyLoss(looseAdInfoInner.getRealEcpm(), BigoUtil.getBidderName(looseAdInfoInner.getPlatformId()), lossReason);
                            }else{
                                ad.getBid().notifyLoss(0, "", lossReason);
                            }
                        }
                    }));
                }
            }
        } else {
            AdLog.e("Bigo Banner 非Bidding广告单元 ===========================");
        }
    }

    @Override
    public void loadWithBid(String adId, int adSize, BidInfo bidInfo) {

    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        if (bannerAd == null) {
            return false;
        }
        // The listener is set before the view is added, so clicks and closes are forwarded as soon
        // as the banner is on screen.
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                int errorCode = adError.getCode();
                notifyShowError(-4002, errorCode, TAG + " | " + adError.getMessage());
            }

            // SDK impressions are not forwarded here; notifyShowed is sent when the view is added
            // below.
            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                notifyClosed();
            }
        });

        // Checked again after the listener is set: an ad without a view makes show() return false.
        if (bannerAd == null || bannerAd.adView() == null) {
            return false;
        }

        TopGlobalFunKt.runOnUiThread(() -> {
            // The posted task runs later, so the ad and its view are read again at that point
            // before anything is added.
            if (bannerAd == null || bannerAd.adView() == null) {
                return;
            }
            // notifyShowed and onAdReportTaiChi fire when the view is added, not on the SDK
            // impression callback.
            notifyShowed();
            onAdReportTaiChi();
            // Height follows the loaded size: 250dp for the medium rectangle and 50dp otherwise,
            // both at full parent width.
            if (adSize == AdSize.MEDIUM_RECTANGLE) {
                viewGroup.addView(bannerAd.adView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ADLibUtils.dp2px(250.0F)));
            } else {
                viewGroup.addView(bannerAd.adView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ADLibUtils.dp2px(50.0F)));
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        // Hands the banner to the SDK for release when one was loaded.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public BannerAd getAdInstance() {
        return null;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
