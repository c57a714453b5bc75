/*
 * Wraps a Mintegral SDK banner view as an AdsBanner. Both load entry points use the application
 * context and go through loadAd. loadAd releases any earlier view, builds a new one sized from the
 * ad type, and attaches a listener that forwards SDK events to the base class notify methods. It
 * then loads either plainly or from a bid payload. mbBannerView and mBannerSize are always
 * assigned together in loadAd, so show can read the size once the view exists.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class MintegralBanner extends AdsBanner<MBBannerView> {

    /**
     * Replaced on each loadAd call. show reads its height, which is safe because show only reads
     * it after checking that mbBannerView, set in the same call, is non-null.
     */
    private BannerSize mBannerSize;
    private MBBannerView mbBannerView;
    private static final String TAG = "MintegralBanner";
    /**
     * Fixed pixel dimensions passed with every BannerSize, whatever size type the ad type selects.
     */
    public static final int DEV_WIDTH_IN_PX = 1294;
    public static final int DEV_HEIGHT_IN_PX = 720;

    @Override
    public void load(String adId, int adType, Map<String, Object> localExtras) {
        AdLog.d(TAG + " load adId : " + adId);
        // An empty payload makes loadAd take the plain load() path instead of loadFromBid.
        loadAd(OptAdGlobalConfig.getInstance().getApplicationContext(), adId, adType, "");
    }

    @Override
    public void loadWithBid(String adId, int adType, BidInfo bidInfo) {
        AdLog.d(TAG + " loadWithBid adId : " + adId + " | PayLoad : " + bidInfo.getPayLoad());
        // A null or empty payload from the bid still falls back to plain load(), because loadAd
        // tests it with TextUtils.isEmpty.
        loadAd(OptAdGlobalConfig.getInstance().getApplicationContext(), adId, adType, bidInfo.getPayLoad());
    }

    public MintegralBanner(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        if (mbBannerView != null) {

            // Clearing the container first leaves the banner as its only child. Width -2 is
            // ViewGroup.LayoutParams.WRAP_CONTENT. Height is the chosen BannerSize height
            // converted from dp to px.
            viewGroup.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2,
                    ADLibUtils.dp2px(mBannerSize.getHeight()));
            viewGroup.addView(mbBannerView, layoutParams);

            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mbBannerView != null) {
            mbBannerView.release();
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public MBBannerView getAdInstance() {
        return mbBannerView;
    }

    private void loadAd(Context context, String adId, int adType, String payload) {
        // The old view is released before the field is overwritten, so a reload does not leave an
        // unreleased SDK view behind.
        if (mbBannerView != null) {
            mbBannerView.release();
        }
        mbBannerView = new MBBannerView(context);

        // Map the requested ad type to the Mintegral banner size type
        int bannerAdSize;
        // Worked example: adType 1002 gives size type 2, 1001 gives 4, and any other value, such
        // as 1003, gives 5.
        if (adType == 1002) {
            bannerAdSize = 2;
        } else if (adType == 1001) {
            bannerAdSize = 4;
        } else {
            bannerAdSize = 5;
        }

        mBannerSize = new BannerSize(bannerAdSize, DEV_WIDTH_IN_PX, DEV_HEIGHT_IN_PX);

        mbBannerView.init(mBannerSize, "", adId);
        mbBannerView.setRefreshTime(10);
        mbBannerView.setAllowShowCloseBtn(true);

        // The listener is attached before load or loadFromBid runs below, so load results reach
        // the base class.
        mbBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                AdLog.d(TAG, "onLoadFailed: " + s + "  " + mBridgeIds.toString());
                // Every SDK load failure is reported with codes -1001 and -1 plus the SDK's
                // message.
                notifyLoadFail(-1001, -1, s);
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onLoadSuccessed: " + mBridgeIds.toString());
                notifyLoadSuccess();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onAdClick: " + mBridgeIds.toString());
                notifyClicked();
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onLeaveApp: " + mBridgeIds.toString());
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "showFullScreen: " + mBridgeIds.toString());
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "closeFullScreen: " + mBridgeIds.toString());
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onLogImpression: " + mBridgeIds.toString());
                // The shown state comes from the SDK impression callback, not from show() adding
                // the view to a container.
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                AdLog.d(TAG, "onCloseBanner: " + mBridgeIds.toString());
                notifyClosed();
            }
        });
        if (TextUtils.isEmpty(payload)) {
            mbBannerView.load();
        } else {
            mbBannerView.loadFromBid(payload);
        }
    }
}
