/*
 * Loads and shows one AdMob app-open ad for the framework, forwarding load, paid, show, click,
 * dismiss and error events to the notify methods of AdsAppOpen. load posts the request to the main
 * thread. On success it stores the ad, attaches the paid-event and full-screen callbacks, then
 * calls notifyLoadSuccess. The single field mAppOpenAd is the shared state: load sets it, show and
 * getMediationAdapterClassName read it, and destroy clears it.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class AdMobAppOpen extends AdsAppOpen<AppOpenAd> {


    @Override
    public AppOpenAd getAdInstance() {
        return mAppOpenAd;
    }

    final String TAG = AdMobAppOpen.class.getSimpleName();

    /**
     * Null until a load succeeds and again after destroy; each later successful load replaces it.
     */
    AppOpenAd mAppOpenAd;

    /**
     * Main-thread handler, so the SDK load call runs on the UI thread no matter which thread calls
     * load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdMobAppOpen(IAdsAction impl) {
        super(impl);
    }

    @Override
    public void load(int dir, final String adId, Map<String, Object> loadExtras) {

        // dir 1 selects portrait; any other value, including 0, selects landscape.
        final int orientation = dir == 1 ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        handler.post(() -> {

            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();

            AdRequest adRequest = AdMobPlatform.getAdRequestBuilder(context).build();

             AppOpenAd.load(context,adId, adRequest, orientation,new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            super.onAdLoaded(ad);

                            mAppOpenAd = ad;
                            // The lambda reads response info from the ad parameter, not from the
                            // field, so paid events still resolve after destroy has nulled
                            // mAppOpenAd.
                            mAppOpenAd.setOnPaidEventListener(adValue -> {

                                AdLog.d(TAG, "The ad was onPaidEvent.");

                                // The revenue value goes through AdMobPlatform.getAdPaid with type
                                // code 5, then to both notifyPaid and onAdReportTaiChi.
                                AdPaid adPaid = AdMobPlatform.getAdPaid(5, adValue, ad.getResponseInfo());
                                notifyPaid(adPaid);
                                onAdReportTaiChi(adPaid);
                            });

                            mAppOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdLog.e(TAG, "The ad was dismissed.");
                                    notifyClosed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdLog.e(TAG, "The ad failed to show.");
                                    // Show failures use framework code -4001 plus the SDK error
                                    // code, with the class name and adId in the message.
                                    notifyShowError(-4001, adError.getCode(), TAG+" | adId = " + adId + " | " + adError.toString());
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdLog.d(TAG, "The ad was shown.");
                                    notifyShowed();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    notifyClicked();
                                }
                            });
                            // Logging the mediation adapter is wrapped so an exception there
                            // cannot skip notifyLoadSuccess below.
                            try{

                                if(mAppOpenAd.getResponseInfo()==null){
                                    AdLog.d(TAG, "onAdLoaded success. Mediation:null");
                                }else{
                                    AdLog.d(TAG, "onAdLoaded success. Mediation:" + mAppOpenAd.getResponseInfo().getMediationAdapterClassName());
                                }
                            }catch (Exception e){
                                AdLog.d(TAG, "onAdLoaded success Exception. " + e.getMessage());
                                e.printStackTrace();
                            }
                            // Runs only after both listeners are attached, so a show started in
                            // response to this notice already has its callbacks.
                            notifyLoadSuccess();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            AdLog.e(TAG, "onAdFailedToLoad errorMsg = " + loadAdError.toString());
                            // Load failures use framework code -1001 plus the SDK error code.
                            // mAppOpenAd is left as it was, so an ad from an earlier successful
                            // load can still be shown.
                            notifyLoadFail(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                        }
                    });
        });
    }

    @Override
    public void loadWithBid(int dir, String adId, BidInfo bidInfo)  {
        // nothing
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false when there is no ad or no activity. true only means show was called;
        // display or failure arrives later through the full-screen callback.
        if(mAppOpenAd == null || activity == null){
            return false;
        }else{
            mAppOpenAd.show(activity);
            return true;
        }

    }

    @Override
    public void destroy() {
        // Only drops the reference; the callbacks stay attached to the ad object itself.
        if (mAppOpenAd != null) {
            mAppOpenAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null when there is no ad, no response info, or the lookup throws; otherwise it
        // returns the mediation adapter class name from the response info.
        if(mAppOpenAd == null){
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd == null");
            return null;
        }
        if(mAppOpenAd.getResponseInfo() == null){
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd.getResponseInfo() == null");
            return null;
        }
        try {
            String className = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
            AdLog.d("AdMobAppOpen getMediationAdapterClassName mAppOpenAd.getResponseInfo().getMediationAdapterClassName() : " + className);
            return className;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
