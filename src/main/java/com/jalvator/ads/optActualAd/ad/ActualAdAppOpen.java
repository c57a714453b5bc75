/*
 * Loads and shows an app-open ad through the platform adapter found for adType. doLoad gets the
 * adapter from AdapterCache and has it create an AdsAppOpen wired to an AppOpenAdsAction that
 * wraps this object. It then starts either a plain load or a bid-based load, and reports any
 * failure through notifyLoadFail. showAd checks the SDK, load and expiry state, then hands the
 * actual show to the UI thread. destroy releases the ad and clears appOpenAd.
 */
package com.jalvator.ads.optActualAd.ad;

import app.adaction.AdapterCache;
import app.adaction.AppOpenAdsAction;

import android.app.Activity;

import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.listener.AdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Map;

public class ActualAdAppOpen
        extends ActualAd {

    public final String tag = "ActualAdAppOpen";

    /**
     * Screen orientation, passed unchanged to both load and loadWithBid.
     */
    public final int orientation;
    public AdsAppOpen<?> appOpenAd;

    public ActualAdAppOpen(int adType,
                           String adId,
                           int orientation,
                           AdEventListener adEventListener) {
        super(5,
                adType,
                adId,
                adEventListener);
        this.orientation = orientation;
    }

    public static String getTag(ActualAdAppOpen actualAdAppOpen) {
        return actualAdAppOpen.tag;
    }

    /**
     * Returns true once the show is queued, not once it succeeds: a null ad or a failed show() is
     * reported later through notifyShowError, after the caller already has true. A failed
     * precondition sends a show error and returns false.
     */
    public boolean showAd(Activity activity,
                          OptAdShowListener showListener) {
        // Stored before any check, so it is already set when any show error below is reported.
        this.showListener = showListener;

        if (!OptAdSdkMgr.getInstance().isInitialize(adType) ||
                !isLoadSuccess() ||
                isExpired()) {
            int errorCode;
            OptAdErrorEnum adError;

            // The checks run in a fixed order and the first failure picks the code. For example,
            // an initialized SDK with a loaded but expired ad gives IS_EXPIRED, while an
            // uninitialized SDK gives NOT_INIT whatever the load state.
            if (!OptAdSdkMgr.getInstance().isInitialize(adType)) {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;

            } else if (!isLoadSuccess()) {
                errorCode = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode();
                adError = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
            } else if (isExpired()) {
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

        // The lambda reads appOpenAd when it runs, not when showAd is called, so a destroy that
        // runs first makes this path report IS_NULL.
        TopGlobalFunKt.runOnUiThread(() -> {
            if (appOpenAd == null
                    || !appOpenAd.show(activity)) {
                int errorCode;
                OptAdErrorEnum adError;

                if (appOpenAd == null) {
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

                AdLog.d(tag, "AppOpen not loaded.");
            }
        });

        return true;
    }

    @Override
    public void destroy() {
        // If appOpenAd.destroy() throws, the exception is only printed and the field keeps its
        // reference, because the null assignment is skipped.
        try {
            if (appOpenAd != null) {
                appOpenAd.destroy();

                appOpenAd = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mediation adapter class name reported by the ad, or null when there is no ad or
     * the call throws.
     */
    @Override
    public String getRequestKey() {
        if (appOpenAd == null) {
            AdLog.d("ShowAdViewAppOpen getMediationAdapterClassName adAppOpen == null");
            return null;
        }
        try {
            return appOpenAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    public void doLoad() {
        if (OptAdSdkMgr.getInstance().isInitialize(adType)) {
            AppOpenAdsAction adsAction = new AppOpenAdsAction(this);
            BaseActualAdAdapter baseActualAdAdapter = AdapterCache.getAdapter(adType);

            if(baseActualAdAdapter == null) {
                notifyLoadFail(-2007,
                        0,
                        "load AppOpen, platform no find platformId = " + adType);
                return;
            }

            try {
                // If the adapter returns null, the load call below throws a NullPointerException
                // inside this try, which is reported as -2006.
                appOpenAd = baseActualAdAdapter.createAppOpen(adsAction);

                // platforms 6 and 19 always load without bid info
                if (getBidInfo() == null || getOptAdInfoInner().getPlatformId() == 6 || getOptAdInfoInner().getPlatformId() == 19) {
                    // Only the non-bid load gets the config map built by buildShowArgs; the bid
                    // load gets only the bid info.
                    Map<String, Object> loadConfig = buildShowArgs();
                    appOpenAd.load(orientation, adKey, loadConfig);
                } else {
                    appOpenAd.loadWithBid(orientation, adKey, getBidInfo());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadFail(-2006,
                        0,
                        "load AppOpen exception, platformId = " + adType
                                + "error : " + ThrowableLogHelper.exception(e));
            }

        } else {
            notifyLoadFail(-2004,
                    0,
                    "load AppOpen, platform no init platformId = " + adType);
        }
    }
}
