/*
 * Loads and shows a Google Mobile Ads banner for the framework's base banner class. load posts its
 * work to the main looper. There it builds an AdView and picks either a fixed medium rectangle or
 * an anchored adaptive size. It then wires the load, click, close and paid callbacks into the base
 * class notifications and starts the request. show attaches the view held in mAdView to a caller's
 * container, and destroy releases it; both depend on load's posted task having already stored that
 * view.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class AdMobBanner extends AdsBanner<AdView> {
    private final String TAG = AdMobBanner.class.getSimpleName();
    private AdView mAdView;
    /**
     * Holds the size code passed to the last load, and is -1 until then; show reads it to choose
     * between an explicit 300x250 dp layout and the view's default layout.
     */
    private int bannerAdSize = -1;

    /**
     * Bound to the main looper, so AdView creation, listener setup and loadAd all run on the UI
     * thread whichever thread calls load.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public AdMobBanner(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public void loadWithBid(String adInfoID, int adSize, BidInfo bidInfo) {

    }

    @Override
    public void load(String adId, int adSize, Map<String, Object> obj_adPlacementIdEntry) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Context mContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                final AdView adView = new AdView(mContext);
                // The view is stored before the request starts, so show works only after this
                // posted task has run; an earlier call to show finds null and returns false.
                AdMobBanner.this.mAdView = adView;
                AdMobBanner.this.bannerAdSize = adSize;

                adView.setAdSize( getAdSize(mContext, adSize) );
                adView.setAdUnitId(adId);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            // Response info is only logged here; a missing value or an exception
                            // while reading it still falls through to notifyLoadSuccess.
                            if( mAdView.getResponseInfo() == null ) {
                                AdLog.d(TAG, "onAdLoaded success. Mediation:null");
                            } else {
                                AdLog.d(TAG, "onAdLoaded success. Mediation:" + mAdView.getResponseInfo().getMediationAdapterClassName());
                            }
                        } catch (Exception e) {
                            AdLog.d(TAG, "onAdLoaded success Exception. " + e.getMessage());
                            e.printStackTrace();
                        }

                        AdMobBanner.this.notifyLoadSuccess();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdLog.e(TAG, "BannerAd Load Fail, errorMsg = " + loadAdError.toString());
                        // Reports the framework code -1001 together with the SDK's own error code
                        // and the full error text.
                        AdMobBanner.this.notifyLoadFail(-1001, loadAdError.getCode(), "AdMob no msg, BannerAd Load Fail, errorMsg = " + loadAdError.toString());
                    }

                    @Override
                    public void onAdOpened() {
                        // An opened banner is reported to the base class as a click.
                        AdMobBanner.this.notifyClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        AdMobBanner.this.notifyClosed();
                    }
                });

                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // One AdPaid built from the value and this view's response info feeds both
                        // the paid notification and onAdReportTaiChi.
                        AdPaid newAdPaid = AdMobPlatform.getAdPaid(1, adValue, adView.getResponseInfo());
                        AdMobBanner.this.notifyPaid(newAdPaid);
                        AdMobBanner.this.onAdReportTaiChi(newAdPaid);
                    }
                });

                try {
                    adView.loadAd(AdMobPlatform.getAdRequestBuilder(mContext).build());
                } catch (Throwable e) {
                    // A synchronous throw from loadAd becomes a load failure with code -2006; the
                    // inner catch keeps a throw from the notification itself inside the posted
                    // task.
                    try {
                        AdMobBanner.this.notifyLoadFail(-2006, 0, "load banner exception, platformId = 4error : " + ThrowableLogHelper.exception(e));
                    } catch (Throwable ee) {
                    }
                }
            }
        });
    }

    // 1002 is the medium rectangle size; everything else uses an adaptive banner.
    private AdSize getAdSize(Context mContext, int adSize){
        AdSize screenWidth;
        if( adSize == 1002 ) {
            screenWidth = AdSize.MEDIUM_RECTANGLE;
        } else {
            // Any code other than 1002, such as -1, gets the adaptive size.
            screenWidth = getAdaptiveAdSize(mContext);
        }

        return screenWidth;
    }

    //start method for auto calculate banner
    private AdSize getAdaptiveAdSize(Context mContext) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        // Uses the default display's metrics when a WindowManager is available, and otherwise
        // falls back to the resources' display metrics.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = mContext.getResources().getDisplayMetrics();
        }

        final float density = outMetrics.density;
        // Converts the screen width from pixels to dp with truncation: 1080 px at density 2.75
        // gives 392.7, stored as 392 dp, which becomes the banner width for the current
        // orientation.
        final int width = (int)(outMetrics.widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, width);
    }

    @Override
    public boolean show(ViewGroup container) {
        if (mAdView != null) {
            // Clears the container first so it holds only this banner, even when show is called
            // again with the same container.
            container.removeAllViews();

            if(bannerAdSize == 1002) {
                // Medium rectangles get an explicit 300x250 dp size converted to pixels; adaptive
                // banners keep the view's default layout parameters.
                container.addView(mAdView, ADLibUtils.dp2px(300), ADLibUtils.dp2px(250));
            } else {
                container.addView(mAdView);
            }

            AdMobBanner.this.notifyShowed();

            AdLog.d(TAG, "show");
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        AdView adview = mAdView;
        if (adview != null) {
            adview.destroy();
            // Once the field is cleared, later show calls return false and getAdInstance returns
            // null.
            mAdView = null;
        }
    }

    @Override
    public AdView getAdInstance() {
        return mAdView;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

}
