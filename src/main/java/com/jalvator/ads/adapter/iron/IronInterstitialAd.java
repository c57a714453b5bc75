/*
 * Loads and shows one ironSource demand-only interstitial per instance and routes its SDK events
 * through IronAdPlatform. load finds the platform by id 7, requires an Activity and refuses a unit
 * that is already marked loaded. It then registers a listener under the unit id before asking the
 * SDK to load. The listener marks the unit loaded when the ad is ready and clears the mark on
 * close; destroy clears both the mark and the listener. show triggers the SDK only when the stored
 * unit reports ready.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.Map;

public class IronInterstitialAd extends AdsInterstitial<String> {
    private final String TAG = IronInterstitialAd.class.getSimpleName();
    /**
     * Stays empty until load passes all its checks. show treats empty as not loaded, and destroy
     * and enableLoadAdId use this value as the key to clear.
     */
    private String adId = "";

    public IronInterstitialAd(IAdsAction action) {
        super(action);
    }


    @Override
    public void load(String adUnitId, Map<String, Object> map) {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        // Guards the cast below. It also fails when no platform is registered under id 7, because
        // instanceof is false for null.
        if (!(adPlatform instanceof IronAdPlatform)) {
            notifyLoadFail(-2007, -1, "IronInterstitial : adPlatform error");
            return;
        }
        Activity activity = OptAdGlobalConfig.getInstance().getActivity();
        if (null == activity) {
            notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
            return;
        }
        IronAdPlatform ironAdPlatform = (IronAdPlatform) adPlatform;
        // Blocks a second load of a unit whose interstitial reported ready but has not been closed
        // or destroyed. Such a request fails with -2009.
        if (ironAdPlatform.hasLoadedAdId(adUnitId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adUnitId);
            notifyLoadFail(-2009, 0,
                    "load interstitial exception, platformId = 7"
                            + "error : ad has loaded adId : " + adUnitId);
            return;
        }
        adId = adUnitId;
        // Registering before the load call means the ready or failed callback finds this listener
        // in listenerMap. A later load of the same unit replaces it.
        ironAdPlatform.addInterstitialListener(adId, new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String s) {
                // The captured adUnitId is used rather than the SDK's s. Both name the same unit,
                // because the dispatcher routes by that key.
                ironAdPlatform.addLoadedAdId(adUnitId);
                notifyLoadSuccess();
            }

            @Override
            public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
                AdLog.e(TAG,"onInterstitialAdLoadFailed:" + ironSourceError.getErrorCode() + " && msg=" + ironSourceError.getErrorMessage());
                notifyLoadFail(-1001, ironSourceError.getErrorCode()
                        , ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened(String s) {
                notifyShowed();
                onAdReportTaiChi();
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                // Clearing the loaded mark first lets the next load of this unit proceed. The
                // listener stays registered until destroy.
                enableLoadAdId();
                notifyClosed();
            }

            @Override
            public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                AdLog.e(TAG, "onInterstitialAdShowFailed:");
                // A show failure with a null error is logged but not forwarded.
                if (null != ironSourceError){
                    notifyShowError(-4001, ironSourceError.getErrorCode()
                            , TAG + " | adId = " + adUnitId + " | " + ironSourceError.getErrorMessage());
                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                notifyClicked();
            }
        });
        IronSource.loadISDemandOnlyInterstitial(activity, adId);
    }

    @Override
    public void loadWithBid(String adId, BidInfo cacheInfo) {

    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public boolean show(Activity activity) {
        // Returns false without calling the SDK when load never stored a unit or the SDK says the
        // ad is not ready.
        if (TextUtils.isEmpty(adId) || !IronSource.isISDemandOnlyInterstitialReady(adId)){
            return false;
        }
        IronSource.showISDemandOnlyInterstitial(adId);
        return true;
    }

    @Override
    public void destroy() {
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        if (adPlatform instanceof IronAdPlatform) {
            IronAdPlatform ironAdPlatform = (IronAdPlatform) adPlatform;
            // Both clears are needed: removing only the mark would leave this object receiving
            // events, and removing only the listener would keep the unit blocked for loading.
            ironAdPlatform.removeLoadedAdId(adId);
            ironAdPlatform.removeInterstitialListener(adId);
        }
    }

    private void enableLoadAdId(){
        IAdPlatform adPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        if (adPlatform instanceof IronAdPlatform) {
            IronAdPlatform ironAdPlatform = (IronAdPlatform)adPlatform;
            ironAdPlatform.removeLoadedAdId(adId);
        }
    }

    @Override
    public String getAdInstance() {
        return null;
    }
}
