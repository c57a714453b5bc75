/*
 * Adapts an InMobi banner view to the framework's banner abstraction. It has two load paths: load
 * builds a new banner and requests it, and loadWithBid takes the banner that InmobiBidConfig
 * already preloaded during bidding and completes its load. Both paths size the view from the
 * requested size and the screen density. Both install a listener that stores the ad metadata on
 * success and forwards success, failure, click and dismiss to the notify methods. show attaches
 * the banner to a container and reports the paid event. The banner and adMetaInfo fields are
 * written by the load callbacks and read by show, getAdInstance and destroy.
 */
package com.jalvator.ads.adapter.inmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class InmobiBanner extends AdsBanner<InMobiBanner> {
    private static final String TAG = "InmobiBanner";
    /**
     * Stays null until one of the load paths runs on the main thread, so show returns false before
     * then.
     */
    private InMobiBanner banner;
    private BannerAdEventListener bannerAdEventListener;
    /**
     * Metadata from the last successful load; show uses it to build the paid report, and it stays
     * null if no load succeeded.
     */
    private AdMetaInfo adMetaInfo;
    /**
     * Bound to the main looper so the banner view is created and configured on the UI thread
     * whatever thread calls load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InmobiBanner(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(final String adUnit, final int size, Map<String, Object> map) {
        // load returns at once, and the banner field is assigned later when this runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
                banner = new InMobiBanner(context, InMobiUtil.getAdId(adUnit));
                initBannerViewParam(context, size, banner);
                banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
                BannerAdEventListener listener = new BannerAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {
                        AdLog.d(TAG, "onAdLoadSucceeded with bid " + info.getBid());
                        // Stored before notifyLoadSuccess so that a show started from the success
                        // notification can already report revenue.
                        adMetaInfo = info;
                        notifyLoadSuccess();
                    }

                    @Override
                    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        AdLog.d(TAG, "Banner ad failed to load with error: " + inMobiAdRequestStatus.getMessage());
                        // The first code is fixed at -1001, and the SDK status enum's ordinal is
                        // the secondary code, so reordering that enum would change the reported
                        // numbers.
                        notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                    }

                    @Override
                    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        AdLog.d(TAG, "onAdClicked");
                        notifyClicked();
                    }

                    // Display, leaving the app and reward unlocks are only logged; nothing is
                    // forwarded to the framework.
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        AdLog.d(TAG, "onAdDisplayed");
                    }

                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        AdLog.d(TAG, "onAdDismissed");
                        notifyClosed();
                    }

                    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                        AdLog.d(TAG, "onUserLeftApplication");
                    }

                    public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        AdLog.d(TAG, "onRewardsUnlocked");
                    }
                };
                banner.setListener(listener);
                banner.load();
            }
        });
    }

    @Override
    public void loadWithBid(String adUnit, int size, BidInfo bidInfo) {
        // Fails at once with -2008 if the bid carries no ad or carries something other than a
        // banner, such as an interstitial stored under the same key; no UI work is queued.
        if (bidInfo.getObject(InmobiBidConfig.BID_AD) == null || !(bidInfo.getObject(InmobiBidConfig.BID_AD) instanceof InMobiBanner)){
            notifyLoadFail(-2008, -1, "inmobi load with bid error, load failed");
            return;
        }
        TopGlobalFunKt.runOnUiThread(() -> {
            // The instanceof check above is what lets this cast succeed.
            banner = (InMobiBanner) bidInfo.getObject(InmobiBidConfig.BID_AD);
            initBannerViewParam(OptAdGlobalConfig.getInstance().getApplicationContext(), size, banner);
            banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
            // Attaching this listener to the bid's banner routes its load results to this
            // adapter's notify methods.
            bannerAdEventListener = new BannerAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {
                    AdLog.d(TAG, "onAdLoadSucceeded with bid " + info.getBid());
                    adMetaInfo = info;
                    notifyLoadSuccess();
                }

                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d(TAG, "Banner ad failed to load with error: " + inMobiAdRequestStatus.getMessage());
                    notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    AdLog.d(TAG, "onAdClicked");
                    notifyClicked();
                }

                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    AdLog.d(TAG, "onAdDisplayed");
                }

                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    AdLog.d(TAG, "onAdDismissed");
                    notifyClosed();
                }

                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                    AdLog.d(TAG, "onUserLeftApplication");
                }

                public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    AdLog.d(TAG, "onRewardsUnlocked");
                }
            };
            banner.setListener(bannerAdEventListener);
            // Completes the ad fetched by preload() in InmobiBidConfig instead of issuing a fresh
            // banner.load() request.
            banner.getPreloadManager().load();
        });
    }

    /**
     * Converts the dp size from getBannerSize into pixel layout params; for example, {320, 50} at
     * density 2.0 gives 640 by 100 px.
     */
    private void initBannerViewParam(Context context, int size, InMobiBanner banner) {
        int[] bannerSize = getBannerSize(size);
        int width = bannerSize[0], height = bannerSize[1];
        int widthSize = toPixelUnits(context, width);
        int heightSize = toPixelUnits(context, height);
        banner.setLayoutParams(new ViewGroup.LayoutParams(widthSize, heightSize));
    }


    @Override
    public boolean show(ViewGroup container) {
        if (banner != null) {
            // Clearing the container first leaves this banner as its only child; the container
            // must not be null.
            container.removeAllViews();
            container.addView(banner);
            // The shown event fires when the view is attached, not from the SDK's onAdDisplayed
            // callback.
            notifyShowed();
            if (adMetaInfo != null) {
                // The same AdPaid is sent both to notifyPaid and to onAdReportTaiChi.
                AdPaid adPaid = InMobiUtil.getAdPaid(adMetaInfo, 1);
                notifyPaid(adPaid);
                onAdReportTaiChi(adPaid);
            }
            // The result depends only on a banner object existing, not on whether its load
            // succeeded.
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Releases the SDK banner if either load path created one.
        if (banner != null) {
            banner.destroy();
        }
        bannerAdEventListener = null;
    }

    @Override
    public InMobiBanner getAdInstance() {
        return banner;
    }

    /**
     * Rounds dp times density to whole pixels; for example, 50 dp at density 2.625 is 131.25,
     * which becomes 131 px.
     */
    private int toPixelUnits(Context context, int dipUnit) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
