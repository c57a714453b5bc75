/*
 * Loads and shows a Google Mobile Ads interstitial for the framework's base interstitial class,
 * and reports load timing and outcome events through reportToFirebase. load posts to the main
 * looper, logs a request event and starts InterstitialAd.load. The load callback stores the ad and
 * attaches the paid and full-screen callbacks. It then logs either a success event or a classified
 * failure event and notifies the base class. The event helpers share loadRequestTimestamp: the
 * request event sets it, and the success and failure events subtract it from the current time to
 * get the load duration.
 */
package com.jalvator.ads.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvator.ads.ad.common.NetWorkTypeUtils;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.admanager.config.AdConfigManager;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class AdMobInterstitial extends AdsInterstitial<InterstitialAd> {
    private final String TAG = AdMobInterstitial.class.getSimpleName();
    private InterstitialAd mInterstitialAd ;

    /**
     * Main-looper handler, so load's SDK calls and callback wiring run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public AdMobInterstitial(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public void loadWithBid(String adId, BidInfo mAdPlacementIdEntry) {

    }

    @Override
    public InterstitialAd getAdInstance() {
        return mInterstitialAd;
    }

    @Override
    public void load(final String adId, Map<String, Object> localExtras) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context mContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                    // Runs before InterstitialAd.load, so loadRequestTimestamp marks the start of
                    // this request for the duration reported later.
                    eventLoadRequest(mContext, adId);
                    InterstitialAd.load(mContext, adId, AdMobPlatform.getAdRequestBuilder(mContext).build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);

                            // The success event goes out before the ad is stored and before the
                            // base class is notified.
                            eventLoadSuccess(mContext, adId);

                            mInterstitialAd = interstitialAd;

                            // Callbacks are attached before notifyLoadSuccess, so they are in
                            // place if a caller shows the ad in response to that notification.
                            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    AdLog.d( TAG, "The ad was onPaidEvent.");

                                    // Reads the captured interstitialAd rather than the field, so
                                    // the paid value stays tied to the ad that earned it even if a
                                    // later load replaces mInterstitialAd.
                                    AdPaid newAdPaid = AdMobPlatform.getAdPaid(2, adValue, interstitialAd.getResponseInfo());
                                    AdMobInterstitial.this.notifyPaid(newAdPaid);
                                    AdMobInterstitial.this.onAdReportTaiChi(newAdPaid);

                                }
                            });

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdLog.e( TAG, "The ad was dismissed.");
                                    // Dismissal is the only path in this class to notifyClosed.
                                    AdMobInterstitial.this.notifyClosed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdLog.e( TAG, "The ad failed to show.");
                                    // Show failures use framework code -4001 with the SDK code and
                                    // a message naming the class and the ad unit.
                                    AdMobInterstitial.this.notifyShowError(-4001, adError.getCode(), TAG + " | adId = " + adId + " | " + adError.toString());
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    AdLog.d( TAG, "The ad was shown.");
                                    // The base class learns of a show here, not from show(), which
                                    // only makes the request.
                                    AdMobInterstitial.this.notifyShowed();
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    AdMobInterstitial.this.notifyClicked();
                                }
                            });

                            // Logging only; a missing response or an exception while reading it
                            // does not stop notifyLoadSuccess.
                            try {
                                if( mInterstitialAd.getResponseInfo() == null ) {
                                    AdLog.d(TAG, "onAdLoaded success. Mediation:null");
                                } else {
                                    AdLog.d(TAG, "onAdLoaded success. Mediation:" + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                                }
                            } catch (Exception e) {
                                AdLog.d(TAG, "onAdLoaded success Exception. " + e.getMessage());
                                e.printStackTrace();
                            }

                            AdMobInterstitial.this.notifyLoadSuccess();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // The failure event gets only the SDK message, which eventLoadFailed
                            // matches against known phrases; the base class gets -1001, the SDK
                            // code and the full error text.
                            eventLoadFailed(mContext, adId, adError.getMessage());
                            AdLog.e(TAG, "onAdFailedToLoad errorMsg = " + adError.toString());
                            AdMobInterstitial.this.notifyLoadFail(-1001, adError.getCode(), adError.toString());
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown synchronously while getting the context, logging
                    // the request or starting the load, and reports them with code -2006.
                    AdMobInterstitial.this.notifyLoadFail(-2006, 0, "load interstitial exception, platformId = 4error : " + ThrowableLogHelper.exception(e));
                }
            }
        });
    }

    @Override
    public boolean show(Activity activity) {
        // Returns true as soon as the SDK is asked to show; whether the ad actually appeared
        // arrives later through onAdShowedFullScreenContent or onAdFailedToShowFullScreenContent.
        if (mInterstitialAd != null && activity != null) {
            mInterstitialAd.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // Only drops the reference; after this, show returns false and getAdInstance returns
            // null.
            mInterstitialAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Yields the adapter class name of the loaded ad, or null when there is no ad, no response
        // info, or reading the name throws.
        if( mInterstitialAd == null ) {
            AdLog.d( "AdMobInterstitial getMediationAdapterClassName mInterstitialAd == null");
            return null;
        }

        if(mInterstitialAd.getResponseInfo() == null) {
            AdLog.d("AdMobInterstitial getMediationAdapterClassName mInterstitialAd.getResponseInfo() == null");
            return null;
        }

        try {
            String mediationAdapterClassName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            AdLog.d("AdMobInterstitial getMediationAdapterClassName mInterstitialAd.getResponseInfo().getMediationAdapterClassName() : " + mediationAdapterClassName);
            return mediationAdapterClassName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Start time of the most recent request. Overlapping loads share this one field, so a later
     * request resets the baseline that both later durations are measured from.
     */
    private long loadRequestTimestamp;
    private void eventLoadRequest(Context mContext, String unit_id) {
        String key = "";
        try {
            // The key is the text after the last slash, so a unit id a/b/c gives c. An id with no
            // slash gives the whole id, because lastIndexOf returns -1. A null id throws, is
            // caught and leaves the key empty, so event names end in an underscore.
            key = unit_id.substring(unit_id.lastIndexOf("/") + 1);
        } catch (Exception e) {}

        loadRequestTimestamp = System.currentTimeMillis();

        // countryCode holds the carrier string, whose leading digits are tested below.
        String countryCode = DeviceUtil.getCarrier(mContext);

        String eventKey1 = "admob_load_request_" + key;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(mContext));
        bundle.putString("mccmnc", DeviceUtil.getCarrier(mContext));
        // Every request sends the base event; the conditional event below reuses the same bundle.
        AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey1, bundle);

        // MCC 310-316: United States
        if( !TextUtils.isEmpty( countryCode ) &&
                (countryCode.startsWith("310") ||
                        countryCode.startsWith("311") ||
                        countryCode.startsWith("312") ||
                        countryCode.startsWith("313") ||
                        countryCode.startsWith("314") ||
                        countryCode.startsWith("315") ||
                        countryCode.startsWith("316"))) {

            String eventKey3 = "admob_load_request_us_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);

        }
    }

    private void eventLoadSuccess(Context mContext, String unit_id) {
        String key = "";
        try {
            key = unit_id.substring(unit_id.lastIndexOf("/") + 1);
        } catch (Exception e) {}

        long interval = System.currentTimeMillis() - loadRequestTimestamp;

        String eventKey1 = "admob_load_success_" + key;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(mContext));
        bundle.putLong("duration", interval);
        bundle.putString("mccmnc", DeviceUtil.getCarrier(mContext));
        AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey1, bundle);

        // Exactly one bucket event follows the base event, chosen by upper bounds in milliseconds.
        // For example, 7500 ms fails the 6000 test and passes the 10000 test, so it is sent as
        // admob_load_success_610_. Any duration of 30000 ms or more goes to
        // admob_load_success_30_.
        if(interval < 6 * 1000) {
            String eventKey3 = "admob_load_success_06_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        } else if (interval < 10 * 1000 ) {
            String eventKey3 = "admob_load_success_610_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        } else if (interval < 15 * 1000) {
            String eventKey3 = "admob_load_success_1015_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        } else if (interval < 25 * 1000) {
            String eventKey3 = "admob_load_success_1525_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        } else if (interval < 30 * 1000) {
            String eventKey3 = "admob_load_success_2530_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        } else {
            String eventKey3 = "admob_load_success_30_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);
        }

    }

    private void eventLoadFailed(Context mContext, String unit_id, String errorMsg) {
        String key = "";
        try {
            key = unit_id.substring(unit_id.lastIndexOf("/") + 1);
        } catch (Exception e) {}

        // Same duration as in eventLoadSuccess; this bundle also carries the raw error message.
        long interval = System.currentTimeMillis() - loadRequestTimestamp;

        String countryCode = DeviceUtil.getCarrier(mContext);

        String eventKey1 = "admob_load_failed_" + key;
        Bundle bundle = new Bundle();
        bundle.putString("nt", NetWorkTypeUtils.getNetWorkType(mContext));
        bundle.putLong("duration", interval);
        bundle.putString("mccmnc", countryCode);
        bundle.putString("error", errorMsg);

        AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey1, bundle);

        // A null or empty message stops after the base event, so neither a category event nor the
        // US event is sent.
        if( TextUtils.isEmpty(errorMsg) ) {
            return;
        }

        // Checks run in order on the lowercased message and the first match wins. A message
        // containing both network and internal is counted as network, and one matching no phrase
        // is counted as other.
        if(errorMsg.toLowerCase().contains("no ads meet ecpm floor")) {
            String eventKey2 = "admob_load_failed_ecpm_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("ad load time out")) {
            String eventKey2 = "admob_load_failed_timeout_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("error while connecting to ad server")) {
            String eventKey2 = "admob_load_failed_errserver_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("no fill")) {
            String eventKey2 = "admob_load_failed_nofill_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("network")) {
            String eventKey2 = "admob_load_failed_network_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("internal")) {
            String eventKey2 = "admob_load_failed_internalerror_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else if (errorMsg.toLowerCase().contains("java")) {
            String eventKey2 = "admob_load_failed_javanet_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        } else {
            String eventKey2 = "admob_load_failed_other_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey2, bundle);
        }

        // Same carrier prefix test as for requests; it is reached only for failures with a
        // non-empty message.
        if( !TextUtils.isEmpty( countryCode ) &&
                (countryCode.startsWith("310") ||
                        countryCode.startsWith("311") ||
                        countryCode.startsWith("312") ||
                        countryCode.startsWith("313") ||
                        countryCode.startsWith("314") ||
                        countryCode.startsWith("315") ||
                        countryCode.startsWith("316"))) {

            String eventKey3 = "admob_load_failed_us_" + key;
            AdConfigManager.getInstance().getAdInterface().reportToFirebase(eventKey3, bundle);

        }
    }
}
