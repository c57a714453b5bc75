/*
 * Loads and shows IronSource demand-only rewarded videos for one ad unit at a time, and reports
 * each SDK event through the notify methods of AdsRewarded. The platform object fetched under id 7
 * is shared state: it keeps a set of ad-unit ids that have loaded and a rewarded listener for each
 * id. load() must run first, because it registers the listener and starts the SDK load. A
 * successful load marks the id as loaded, and closing the ad or calling destroy() clears that mark
 * so the id can be loaded again.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.Map;

public class IronReward extends AdsRewarded<Object> {

    private final String TAG = "IronReward";
    /**
     * Ad unit of the last accepted load. It stays empty until then, and show() returns false while
     * it is empty.
     */
    private String adId = "";

    public IronReward(IAdsAction adsAction) {
        super(adsAction);
    }

    @Override
    public void load(String adUnitId, Map<String, Object> extraMap) {
        // Any other platform object under this id, including null, fails the load with -2007
        // before an Activity is looked for.
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        if (!(iAdPlatform instanceof IronAdPlatform)) {
            notifyLoadFail(-2007, -1, "IronReward : adPlatform error");
            return;
        }
        Activity activity = OptAdGlobalConfig.getInstance().getActivity();
        if (activity != null) {
            IronAdPlatform ironAdPlatform = ((IronAdPlatform) iAdPlatform);
            // The loaded mark lives on the shared platform, so another IronReward asking for a
            // unit that a different instance has loaded and not yet closed is refused too.
            if (ironAdPlatform.hasLoadedAdId(adUnitId)) {
                AdLog.d(TAG, " ad has loaded adId : " + adUnitId);
                this.notifyLoadFail(-2009, 0, "load interstitial exception, platformId = 7error : ad has loaded adId : " + adUnitId);
                return;
            }
            // adId is stored after the duplicate check, so a refused load leaves show() and
            // destroy() acting on the unit this object loaded before, if any.
            adId = adUnitId;

            // Every callback ignores its id argument and reports to this instance: opened, closed,
            // clicked and rewarded map to notifyShowed, notifyClosed, notifyClicked and
            // notifyEarnedReward.
            ironAdPlatform.addRewardedListener(adId, new ISDemandOnlyRewardedVideoListener() {
                @Override
                public void onRewardedVideoAdLoadSuccess(String s) {
                    // The mark is set before success is reported, so from this point any load() of
                    // this id is refused until the ad closes or destroy() runs.
                    ironAdPlatform.addLoadedAdId(adUnitId);
                    notifyLoadSuccess();
                }

                @Override
                public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
                    notifyLoadFail(-1001, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdOpened(String s) {
                    notifyShowed();
                    onAdReportTaiChi();
                }

                @Override
                public void onRewardedVideoAdClosed(String s) {
                    // The mark is cleared before notifyClosed, so code run from the close callback
                    // can load the same unit again.
                    enableLoadAdId();
                    notifyClosed();

                }

                @Override
                public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
                    // Show failures are reported with code -4001 plus the SDK code and message,
                    // and a null error reports nothing.
                    if (null != ironSourceError) {
                        AdLog.e(TAG, "onRewardedVideoAdShowFailed:" + ironSourceError.getErrorCode() + " && msg=" + ironSourceError.getErrorMessage());
                        notifyShowError(-4001, ironSourceError.getErrorCode(), TAG + " | adId = " + adUnitId + " | " + ironSourceError.getErrorMessage());
                    }

                }

                @Override
                public void onRewardedVideoAdClicked(String s) {
                    notifyClicked();
                }

                @Override
                public void onRewardedVideoAdRewarded(String s) {
                    // The reward is reported as 1 for every rewarded callback.
                    notifyEarnedReward(1);
                }
            });

            // preload ad
            IronSource.loadISDemandOnlyRewardedVideo(activity, adUnitId);
        } else {
            this.notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1,
                    OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    /**
     * Works from the adId field, so it clears the mark of the unit that load() last accepted.
     */
    private void enableLoadAdId() {
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        if (iAdPlatform instanceof IronAdPlatform) {
            ((IronAdPlatform) iAdPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        // Returns true only when the SDK reports the stored unit available. The outcome of showing
        // then arrives through the opened or show-failed callbacks.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(adId)) {
            IronSource.showISDemandOnlyRewardedVideo(adId);
            return true;
        }
        return false;
    }

    @Override
    public Object getAdInstance() {
        return null;
    }

    @Override
    public void destroy() {
        // Clears both the loaded mark and the rewarded listener for adId, so a later load of
        // the same id is not refused.
        IAdPlatform iAdPlatform = OptAdPlatformMgr.getInstance().getAdPlatform(7);
        if (iAdPlatform instanceof IronAdPlatform) {
            ((IronAdPlatform) iAdPlatform).removeRewardedListener(adId);
            ((IronAdPlatform) iAdPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {

    }
}
