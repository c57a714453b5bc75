/*
 * Loads and shows a MAX rewarded ad for one ad unit id and turns SDK callbacks into the base
 * class's notify events. load first checks that platform id 20 is a MaxPlatform and that the id
 * isn't already in its loaded set. It then creates the ad for the current activity, attaches
 * revenue and lifecycle listeners, passes an optional floor value and starts the load. A
 * successful load puts the id in the platform set, and enableLoadAdId takes it out again. show
 * plays the ad only when the SDK reports it ready.
 */
package com.jalvator.ads.adapter.max;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jalvator.ads.ad.AdShowArg;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdPlatformMgr;

import java.util.Map;

public class MaxRewarded extends AdsRewarded<MaxRewardedAd> {

    private final String TAG = "MaxRewarded";
    /**
     * Holds the id of the latest accepted load. enableLoadAdId removes exactly this value.
     */
    private String adId = "";

    public MaxRewarded(IAdsAction action) {
        super(action);
    }

    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
    private MaxRewardedAd maxRewardedAd;

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {

    }

    @Override
    public void load(String adId, Map<String, Object> extra) {
        final IAdPlatform platform = OptAdPlatformMgr.getInstance().getAdPlatform(20);
        if (!(platform instanceof MaxPlatform)) {
            // Code -2006 means the platform registered under id 20 is missing or of another type.
            notifyLoadFail(-2006, 0, "load reward exception, platformId = 20error : adPlatform error adId : " + adId);
            return;
        }
        MaxPlatform maxPlatform = (MaxPlatform) platform;
        // A unit id already marked as loaded is rejected with -2009. The adId field is not updated
        // in that case, so it still names the previously accepted id.
        if (maxPlatform.hasLoadedAdId(adId)) {
            AdLog.d(TAG, " ad has loaded adId : " + adId);
            notifyLoadFail(-2009, 0, "load reward exception, platformId = 20error : ad has loaded adId : " + adId);
            return;
        }
        this.adId = adId;

        final MaxPlatform finalMaxPlatform = maxPlatform;
        final Activity activity = OptAdGlobalConfig.INSTANCE.getInstance().getActivity();
        // With no current activity nothing is loaded and a load failure is reported.
        if (activity != null) {
            maxRewardedAd = MaxRewardedAd.getInstance(adId, activity);
            maxRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    if (maxAd != null) {
                        // Revenue is multiplied by 1000 to scale it up, so an impression worth
                        // 0.0025 becomes 2.5 in the AdPaid.
                        AdPaid adPaid = new AdPaid(maxAd.getRevenue() * 1000f, "USD", 1, "", 4);
                        notifyPaid(adPaid);
                        onAdReportTaiChi(adPaid);
                    }
                }
            });
            maxRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // The reward is always reported as 1, whatever MaxReward carries.
                    notifyEarnedReward(1);
                }

                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                public void onRewardedVideoCompleted(MaxAd maxAd) {

                }

                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    // The id is marked before the price and success are reported, so from this
                    // point another load for the same unit returns -2009.
                    finalMaxPlatform.addLoadedAdId(adId);
                    if (maxAd != null) {
                        double priceDouble = maxAd.getRevenue() * 1000f;
                        notifyAdGetPrice(priceDouble);
                    }
                    notifyLoadSuccess();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    notifyShowed();
                    onAdReportTaiChi();
                    // The id is freed as soon as the ad shows, so the unit can load again while
                    // this ad is still on screen.
                    enableLoadAdId();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    // This can run after onAdDisplayed has already removed the id; removing an id
                    // that is absent leaves the set unchanged.
                    enableLoadAdId();
                    notifyClosed();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    notifyClicked();
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // A null MaxError produces no failure notification at all.
                    if (maxError != null) {
                        int errorCode = maxError.getCode();
                        AdLog.e(TAG, "failedToReceiveAd = errorCode:" + errorCode);
                        notifyLoadFail(-1001, errorCode, "failedToReceiveAd");
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    if (maxError != null) {
                        int errorCode = maxError.getCode();
                        notifyShowError(-4002, errorCode, TAG + " | " + maxError.getMessage());
                    }
                    // The id is freed whether or not an error object was supplied.
                    enableLoadAdId();
                }
            });

            if (extra != null) {
                // The floor is read under ARG_CPM_FOR_FLOOR. A value that isn't a String throws a
                // ClassCastException, which is swallowed, and the ad loads without the parameter.
                // An absent key passes null.
                try {
                    String floor = (String) extra.get(AdShowArg.ARG_CPM_FOR_FLOOR);
                    maxRewardedAd.setExtraParameter("jC7Fp", floor);
                } catch (Exception ignored) {
                }
            }
            maxRewardedAd.loadAd();
        } else {
            notifyLoadFail(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1, OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public MaxRewardedAd getAdInstance() {
        return maxRewardedAd;
    }

    @Override
    public boolean show(Activity activity) {
        // The activity argument is ignored; the ad is bound to the activity captured in load.
        if (maxRewardedAd != null && maxRewardedAd.isReady()) {
            maxRewardedAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (maxRewardedAd != null) {
            // Nulling the field makes a later show return false until load runs again.
            maxRewardedAd.destroy();
            maxRewardedAd = null;
        }
        enableLoadAdId();
    }

    /**
     * The platform is looked up again on each call. Before any accepted load, adId is still its
     * initial empty value.
     */
    private void enableLoadAdId() {
        final IAdPlatform platform = OptAdPlatformMgr.getInstance().getAdPlatform(20);
        if (platform instanceof MaxPlatform) {
            MaxPlatform maxPlatform = (MaxPlatform) platform;
            maxPlatform.removeLoadedAdId(adId);
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

}
