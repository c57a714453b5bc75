/*
 * Wraps an InMobi SDK ad as an AdsRewarded, using the InMobiInterstitial type and listener as the
 * interstitial adapter does. load creates the object for the unit on the UI thread with an inline
 * listener. loadWithBid reuses an InMobiInterstitial stored under "bidAd" in BidInfo, attaches a
 * listener with setListener and loads through the preload manager. Both paths fill rewardedAd,
 * which show, getAdInstance and destroy read. Unlike the interstitial adapter, unlocked rewards
 * report an earned reward, paid events use constant 4, and show calls the SDK directly instead of
 * posting to the UI thread.
 */
package com.jalvator.ads.adapter.inmobi;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.ad.TopGlobalFunKt;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.optActualAd.impl.AdsRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

public class InmobiRewarded extends AdsRewarded<InMobiInterstitial> {

    private final String TAG = "InmobiRewarded";

    /**
     * Assigned inside a UI-thread runnable by either load path, so it stays null until that
     * runnable runs.
     */
    private InMobiInterstitial rewardedAd;
    /**
     * Only the bid path stores its listener here; destroy does not clear this field.
     */
    private InterstitialAdEventListener rewardedAdEventListener;

    public InmobiRewarded(IAdsAction mIAdsAction) {
        super(mIAdsAction);
    }

    @Override
    public InMobiInterstitial getAdInstance() {
        return rewardedAd;
    }

    @Override
    public void load(String unitId, Map<String, Object> localExtras) {
        // Built and loaded inside runOnUiThread; the application context from the global config is
        // used, not an Activity.
        TopGlobalFunKt.runOnUiThread(() -> {

            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();

            rewardedAd = new InMobiInterstitial(context, InMobiUtil.getAdId(unitId), new InterstitialAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    AdLog.d(TAG, "onAdLoadSuccessful with bid " + adMetaInfo.getBid());
                    // A success callback whose ad is not ready is only logged, so no load result
                    // reaches the base class for that load.
                    if (inMobiInterstitial.isReady()) {
                        // The ad was loaded successfully and an interstitial is ready to be shown.
                        notifyLoadSuccess();
                    } else {
                        AdLog.d(TAG, "onAdLoadSuccessful inMobi rewarded not ready");
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d(TAG, "Unable to load rewarded ad (error message: " + inMobiAdRequestStatus.getMessage());
                    // Sends the fixed code -1001 with the ordinal of the SDK status-code enum, so
                    // the second number depends on the enum's declaration order.
                    notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
                    AdLog.d(TAG, "onAdFetchSuccessful with bid " + info.getBid());
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    AdLog.d(TAG, "onAdClicked " + map.size());
                    // Only the size of the click map is logged; its entries are not forwarded.
                    notifyClicked();
                }

                public void onAdWillDisplay(InMobiInterstitial ad) {
                    AdLog.d(TAG, "onAdWillDisplay");
                }

                public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                    AdLog.d(TAG, "onAdDisplayed");
                    notifyShowed();
                    // Order is shown, then paid, then onAdReportTaiChi with the same AdPaid.
                    // Constant 4 is used for this format.
                    AdPaid adPaid = InMobiUtil.getAdPaid(info, 4);
                    notifyPaid(adPaid);
                    onAdReportTaiChi(adPaid);
                }

                public void onAdDisplayFailed(InMobiInterstitial ad) {
                    AdLog.d(TAG, "onAdDisplayFailed");
                    notifyShowError(-4001, 0, TAG + " | onAdDisplayFailed");
                }

                public void onAdDismissed(InMobiInterstitial ad) {
                    AdLog.d(TAG, "onAdDismissed");
                    //called after an ad has been dismissed and the user has been fully returned to the app.
                    notifyClosed();
                }

                public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                    //called when a user clicks an ad and has been re-directed outside
                    //of the app.
                    AdLog.d(TAG, "onUserWillLeaveApplication");
                }

                @Override
                public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
                    // Each unlock reports a fixed amount of 1, and the SDK's rewards map is
                    // ignored. Several unlocks would each report 1.
                    notifyEarnedReward(1);
                }
            });
            // Starts the request; results come back through the listener passed to the
            // constructor.
            rewardedAd.load();
        });
    }

    @Override
    public void loadWithBid(String bidType, BidInfo bidInfo) {
        // A missing entry or a non-InMobiInterstitial under "bidAd" goes to the else branch and
        // never reaches the UI thread.
        if (bidInfo.getObject("bidAd") != null &&
                bidInfo.getObject("bidAd") instanceof InMobiInterstitial) {
            TopGlobalFunKt.runOnUiThread(() -> {

                // The bid object is reused, so its unit id and context are whatever it was built
                // with.
                rewardedAd = (InMobiInterstitial) bidInfo.getObject("bidAd");
                // The callbacks match the listener in load, including the fixed reward of 1. It is
                // a field because setListener attaches it after construction.
                rewardedAdEventListener = new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                        AdLog.d(TAG, "onAdLoadSuccessful with bid " + adMetaInfo.getBid());
                        if (inMobiInterstitial.isReady()) {
                            // The ad was loaded successfully and an interstitial is ready to be shown.
                            notifyLoadSuccess();
                        } else {
                            AdLog.d(TAG, "onAdLoadSuccessful inMobi rewarded not ready");
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        AdLog.d(TAG, "Unable to load rewarded ad (error message: " + inMobiAdRequestStatus.getMessage());
                        notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                    }

                    @Override
                    public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
                        AdLog.d(TAG, "onAdFetchSuccessful with bid " + info.getBid());
                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        AdLog.d(TAG, "onAdClicked " + map.size());
                        notifyClicked();
                    }

                    public void onAdWillDisplay(InMobiInterstitial ad) {
                        AdLog.d(TAG, "onAdWillDisplay");
                    }

                    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                        AdLog.d(TAG, "onAdDisplayed");
                        notifyShowed();
                        AdPaid adPaid = InMobiUtil.getAdPaid(info, 4);
                        notifyPaid(adPaid);
                        onAdReportTaiChi(adPaid);
                    }

                    public void onAdDisplayFailed(InMobiInterstitial ad) {
                        AdLog.d(TAG, "onAdDisplayFailed");
                        notifyShowError(-4001, 0, TAG + " | onAdDisplayFailed");
                    }

                    public void onAdDismissed(InMobiInterstitial ad) {
                        AdLog.d(TAG, "onAdDismissed");
                        //called after an ad has been dismissed and the user has been fully returned to the app.
                        notifyClosed();
                    }

                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                        //called when a user clicks an ad and has been re-directed outside
                        //of the app.
                        AdLog.d(TAG, "onUserWillLeaveApplication");
                    }

                    @Override
                    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
                        notifyEarnedReward(1);
                    }
                };
                // Set before the preload manager load so that its callbacks see that load's
                // result.
                rewardedAd.setListener(rewardedAdEventListener);

                // Loads through the preload manager rather than calling load() as the non-bid path
                // does.
                rewardedAd.getPreloadManager().load();
            });
        }  else {
            // Reported at once on the caller's thread with fixed codes -2008 and -1.
            notifyLoadFail(-2008, -1, "inmobi load with bid error, load failed");
        }
    }

    @Override
    public boolean show(Activity activity) {
        if (rewardedAd != null) {
            // Called on the caller's thread, not posted as in the interstitial adapter. Returning
            // true means only that show was requested; whether it displayed arrives through
            // onAdDisplayed or onAdDisplayFailed.
            rewardedAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // Drops only the ad reference; no SDK release call is made and rewardedAdEventListener
        // stays set.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null, like the interstitial adapter.
        return null;
    }

}
