/*
 * Loads and shows an interstitial ad through the platform adapter registered for adType. doLoad
 * creates an AdsInterstitial wired to an InterstitialAdsAction that wraps this object, then starts
 * a plain or bid-based load and reports failures through notifyLoadFail. showInterstitial checks
 * the ad's state and calls show on the caller's thread. It returns this on success and null on any
 * failure. destroy releases and clears interstitialAd.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.InterstitialAdsAction;

import android.app.Activity;

import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdInterstitial
        extends ActualAd {

    public final String tag = "ActualAdInterstitial";

    /**
     * Set by doLoad and cleared by destroy; showInterstitial and getRequestKey treat null as no
     * ad.
     */
    public AdsInterstitial<?> interstitialAd;

    public ActualAdInterstitial(int adType,
                                String adId,
                                AdEventListener adEventListener) {
        super(2,
                adType,
                adId,
                adEventListener);
    }

    public static String getTag(ActualAdInterstitial actualAdInterstitial) {
        return actualAdInterstitial.tag;
    }

    /**
     * Null means the show did not start and a show error has already been sent. rewardDelay is
     * passed unchanged to the ad's show call.
     */
    public ActualAdInterstitial showInterstitial(Activity activity,
                                    boolean rewardDelay,
                                    OptAdShowListener showAdListener) {
        // Assigned first, so it is already set for every show error reported below.
        this.showListener = showAdListener;

        if (!OptAdSdkMgr.getInstance().isInitialize(adType)
                || !isLoadSuccess()
                || isExpired()) {
            int errorCode;
            OptAdErrorEnum adError;

            // The first failing check picks the error: not initialized comes before not loaded,
            // which comes before expired. A loaded but expired ad on an initialized SDK gives
            // IS_EXPIRED.
            if (!OptAdSdkMgr.getInstance().isInitialize(adType)){
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;

            } else if (!isLoadSuccess()){
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
            } else if (isExpired()){
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
            } else {
                return null;
            }

            notifyShowError(
                    errorCode,
                    0,
                    adError.getMsg());
            return null;
        }

        // Unlike app-open, this runs on the calling thread, so a show() that returns false is
        // known at once and the caller gets null instead of this.
        if (interstitialAd == null
                || !interstitialAd.show(activity, rewardDelay)) {
            int errorCode;
            OptAdErrorEnum adError;

            // A null ad that passed the load check reports IS_NULL; an ad whose show() returned
            // false reports CALL_SHOW_ERROR.
            if (interstitialAd == null){
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            } else {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
            }

            notifyShowError(
                    errorCode,
                    0,
                    adError.getMsg());
            AdLog.d(tag, "interstitial not loaded.");
            return null;
        }

        return this;
    }

    @Override
    public void destroy() {
        try {
            // If destroy() throws, the exception is only printed and interstitialAd keeps its
            // reference.
            if (interstitialAd != null){
                interstitialAd.destroy();

                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestKey() {
        if (interstitialAd == null){
            AdLog.d("ShowAdViewInterstitial getMediationAdapterClassName adInterstitial == null");
            return null;
        }
        try {
            return interstitialAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void doLoad() {
        if (OptAdSdkMgr.getInstance().isInitialize(adType)){
            InterstitialAdsAction adsAction = new InterstitialAdsAction(this);
            BaseActualAdAdapter baseActualAdAdapter = AdapterCache.getAdapter(adType);

            if(baseActualAdAdapter == null) {
                notifyLoadFail(-2007,
                        0,
                        "load interstitial, platform no find platformId = " + adType);
                return;
            }
            try {
                interstitialAd = baseActualAdAdapter
                        .createInterstitial(adsAction);

                // platforms 6 and 19 always load without bid info
                if(getBidInfo() == null || getOptAdInfoInner().getPlatformId() == 6  || getOptAdInfoInner().getPlatformId() == 19){
                    // The buildShowArgs config is sent only with the non-bid load.
                    Map<String, Object> loadConfig = buildShowArgs();
                    interstitialAd.load(adKey, loadConfig);
                } else {
                    interstitialAd.loadWithBid(adKey, getBidInfo());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadFail(-2006,
                        0,
                        "load interstitial exception, platformId = " + adType
                                + "error : " + ThrowableLogHelper.exception(e));
            }

        } else {
            notifyLoadFail(-2004,
                    0,
                    "load interstitial, platform no init platformId = " + adType);
        }
    }
}
