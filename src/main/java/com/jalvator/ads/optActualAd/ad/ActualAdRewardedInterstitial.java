/*
 * Loads and shows one rewarded interstitial through the platform adapter chosen by adType. doLoad
 * checks that the platform SDK is initialized and looks the adapter up in AdapterCache. The
 * adapter then creates the platform object, wired to a RewardedInterstitialAdsAction that wraps
 * this ad, and that object loads either with bid info or with built arguments. show checks SDK
 * init, load success and expiry in that order and reports the first failing reason through
 * notifyShowError before handing off to the platform object. destroy releases that object, and
 * getRequestKey reads its mediation adapter class name.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.RewardedInterstitialAdsAction;
import app.util.StringHelper;

import android.app.Activity;

import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsRewardedInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdRewardedInterstitial extends ActualAd {


     /**
      * Assigned by doLoad and cleared by destroy; show, destroy and getRequestKey all guard
      * against it being null.
      */
     public AdsRewardedInterstitial<?> rewardedInterstitial;
     public final String logTag = "ActualAdRewardedInterstitial";
    /**
     * The first argument passed to super is fixed at 4 for every rewarded interstitial; adType
     * selects the platform.
     */
    public ActualAdRewardedInterstitial(int adType, String positionId, AdEventListener adEventListener) {
        super(4, adType, positionId, adEventListener);
    }

    public static String getLogTag(ActualAdRewardedInterstitial ad) {
        return ad.logTag;
    }

    /**
     * The listener is stored before any check, so show errors reported below reach it; returns
     * true only when the platform object's own show returns true.
     */
    public boolean show(Activity activity, OptAdShowListener optAdShowListener) {
        showListener = optAdShowListener;
        if (!OptAdSdkMgr.getInstance().isInitialize(adType) || !isLoadSuccess() || isExpired()) {
            int errorCode;
            OptAdErrorEnum optAdErrorEnum;
            // Only the first failing check is reported, in the order init, load, expiry; for
            // example, an uninitialized SDK with no loaded ad reports NOT_INIT, not NOT_LOAD.
            if (!OptAdSdkMgr.getInstance().isInitialize(adType)) {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode();
                optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;
            } else if (!isLoadSuccess()) {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode();
                optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
            } else {
                // Expiry is read again here; if it no longer reports expired, show returns false
                // without notifying any error.
                if (!isExpired()) {
                    return false;
                }

                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode();
                optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
            }
            notifyShowError(errorCode,0, optAdErrorEnum.getMsg());

            return false;
        }

        if (rewardedInterstitial != null && rewardedInterstitial.show(activity)) {
            return true;
        } else {

            // Defaults to IS_NULL for a missing platform object; it is replaced by CALL_SHOW_ERROR
            // when the object exists but its show returned false.
            int errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode();
            OptAdErrorEnum optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
            if (rewardedInterstitial != null) {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode();
                optAdErrorEnum = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
            }
            notifyShowError(errorCode,0, optAdErrorEnum.getMsg());
            AdLog.d(logTag, "Rewarded not loaded.");
            return false;
        }
    }

    @Override
    public void destroy() {
        // Any exception from the platform destroy is printed and swallowed; in that case the field
        // is left set.
        try {
            if (rewardedInterstitial != null) {
                rewardedInterstitial.destroy();
                rewardedInterstitial = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestKey() {
        String className = null;
        // Yields null both when nothing was loaded and when reading the class name throws.
        if (rewardedInterstitial == null) {

            AdLog.d("ShowAdViewRewarded getMediationAdapterClassName adRewarded == null");
        } else {
            try {
                className = rewardedInterstitial.getMediationAdapterClassName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return className;
    }

    @Override
    public void doLoad() {
        // Both setup failures report code -2004 with the platform id in the message; exceptions
        // during creation or loading report -2006 instead.
        if (!OptAdSdkMgr.getInstance().isInitialize(adType)) {
            notifyLoadFail(-2004,0,
                    StringHelper.newBuilder("load rewarded Interstitial, platform no init platformId = ").append(adType).toString());
            return;
        }
        // The action wraps this ad so that callbacks from the platform object are routed back to
        // it.
        RewardedInterstitialAdsAction action = new RewardedInterstitialAdsAction(ActualAdRewardedInterstitial.this);
        BaseActualAdAdapter adapter = AdapterCache.getAdapter(adType);
        if (adapter == null) {

            notifyLoadFail(-2004,0,
                    StringHelper.newBuilder("load rewarded Interstitial, platform no find platformId = ").append(adType).toString());
            return;
        }
        try {
            // Stored before loading, so a later destroy can still release the object even if the
            // load call below throws.
            rewardedInterstitial = adapter.createRewardedInterstitial(action);
            // platforms 6 and 19 always take the plain load path
            if (getBidInfo() != null && (getOptAdInfoInner().getPlatformId() != 6 && getOptAdInfoInner().getPlatformId() != 19)) {
                rewardedInterstitial.loadWithBid(adKey, getBidInfo());
            } else {
                // The non-bid path loads by adKey with the map from buildShowArgs passed as local
                // extras.
                Map<String, Object> args = buildShowArgs();
                rewardedInterstitial.load(adKey, args);
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions from the adapter become a load
            // failure instead of escaping doLoad.
            e.printStackTrace();
            notifyLoadFail(-2006,0,
                    "load rewarded Interstitial exception, platformId = " + adType + "error : "
                            + ThrowableLogHelper.exception(e));
        }

    }
}
