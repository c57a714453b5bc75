/*
 * Loads and shows a rewarded ad through the platform adapter registered for adType. doLoad creates
 * an AdsRewarded wired to a RewardedAdsAction that wraps this object, then starts a plain or
 * bid-based load and sends failures to notifyLoadFail. showRewarded checks the ad's state and
 * calls show synchronously, returning true only when the ad accepted the show. destroy releases
 * the ad and clears rewardedAd.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.RewardedAdsAction;

import android.app.Activity;

import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdRewarded
        extends ActualAd {

    public final String tag = "ActualAdRewarded";

    /**
     * Set by doLoad and cleared by destroy. While it is null, a show reports IS_NULL and
     * getRequestKey returns null.
     */
    public AdsRewarded<?> rewardedAd;

    public ActualAdRewarded(int adType,
                            String adId,
                            AdEventListener adEventListener) {
        super(4,
                adType,
                adId,
                adEventListener);
    }

    public static String getTag(ActualAdRewarded actualAdRewarded) {
        return actualAdRewarded.tag;
    }

    /**
     * Each false that follows a failed check or a failed show comes after a notifyShowError call.
     * True means rewardedAd.show returned true on the calling thread.
     */
    public boolean showRewarded(Activity activity,
                             OptAdShowListener showListener) {
        // Stored before the checks, so it is already set when any show error below is reported.
        this.showListener = showListener;

        if (!OptAdSdkMgr.getInstance().isInitialize(adType)
                || !isLoadSuccess()
                || isExpired()) {
            int errorCode;
            OptAdErrorEnum adError;

            // The order decides the code: NOT_INIT first, then NOT_LOAD, then IS_EXPIRED. For
            // example, an uninitialized SDK with a loaded, expired ad reports NOT_INIT.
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
                return false;
            }

            notifyShowError(
                    errorCode,
                    0,
                    adError.getMsg());
            return false;
        }

        // A null ad reports IS_NULL and a show() that returns false reports CALL_SHOW_ERROR; both
        // are then logged and return false.
        if (rewardedAd == null
                || !rewardedAd.show(activity)) {
            int errorCode;
            OptAdErrorEnum adError;

            if (rewardedAd == null){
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

            AdLog.d(tag, "Rewarded not loaded.");
            return false;
        }

        return true;
    }

    @Override
    public void destroy() {
        try {
            // The field is cleared only after destroy() returns; a throw leaves it set, and the
            // exception is only printed.
            if (rewardedAd != null){
                rewardedAd.destroy();

                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestKey() {
        if (rewardedAd == null){
            AdLog.d("ShowAdViewRewarded getMediationAdapterClassName adRewarded == null");
            return null;
        }
        try {
            return rewardedAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void doLoad() {
        if (OptAdSdkMgr.getInstance().isInitialize(adType)){
            RewardedAdsAction adsAction = new RewardedAdsAction(this);

            BaseActualAdAdapter baseActualAdAdapter = AdapterCache.getAdapter(adType);

            if(baseActualAdAdapter == null) {
                notifyLoadFail(-2007,
                        0,
                        "load rewarded, platform no find platformId = " + adType);
                return;
            }
            try {
                rewardedAd = baseActualAdAdapter
                        .createRewarded(adsAction);

                // platforms 6 and 19 always load without bid info
                if(getBidInfo() == null || getOptAdInfoInner().getPlatformId() == 6  || getOptAdInfoInner().getPlatformId() == 19){
                    // The non-bid load carries the buildShowArgs map; the bid load carries only
                    // the bid info.
                    Map<String, Object> loadConfig = buildShowArgs();
                    rewardedAd.load(adKey, loadConfig);
                } else {
                    rewardedAd.loadWithBid(adKey, getBidInfo());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadFail(-2006,
                        0,
                        "load rewarded exception, platformId = " + adType
                                + "error : " + ThrowableLogHelper.exception(e));
            }

        } else {
            notifyLoadFail(-2004,
                    0,
                    "load rewarded, platform no init platformId = " + adType);
        }
    }
}
