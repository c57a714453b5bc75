/*
 * Wraps an InMobi SDK interstitial as an AdsInterstitial and turns the SDK's listener callbacks
 * into the base class's notify calls. There are two ways in. load builds a new InMobiInterstitial
 * for the unit on the UI thread and starts it. loadWithBid takes an InMobiInterstitial already
 * produced during bidding from BidInfo under "bidAd", attaches an equivalent listener and loads it
 * through its preload manager. Both paths store the object in mInterstitialAd, which show,
 * getAdInstance and destroy then read. Load success is reported only when the SDK says the ad is
 * ready, and a display reports shown, then paid, then onAdReportTaiChi.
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
import com.jalvator.ads.optActualAd.impl.AdsInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.util.Map;

/**
 * The type argument is the SDK object type that getAdInstance hands out.
 */
public class InmobiInterstitialAd extends AdsInterstitial<InMobiInterstitial> {

    private static final String TAG = "InmobiInterstitialAd";

    /**
     * Assigned inside a UI-thread runnable by either load path, so it stays null until that
     * runnable has run. While it is null, show returns false.
     */
    private InMobiInterstitial mInterstitialAd;
    /**
     * Only the bid path stores its listener here; the direct load path passes its listener to the
     * constructor and keeps no reference. destroy clears it.
     */
    private InterstitialAdEventListener interstitialAdEventListener;

    public InmobiInterstitialAd(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    @Override
    public void load(String unitId, Map<String, Object> localExtras) {
        // The SDK object is built and loaded inside runOnUiThread, so a caller on another thread
        // may get control back before mInterstitialAd is set.
        TopGlobalFunKt.runOnUiThread(() -> {

            // Built with the application context from the global config; an Activity is only
            // supplied later, to show.
            Context context = OptAdGlobalConfig.getInstance().getApplicationContext();

            // InMobiUtil.getAdId converts the string unit id into the form the constructor takes,
            // and the listener is bound here at construction.
            mInterstitialAd = new InMobiInterstitial(context, InMobiUtil.getAdId(unitId), new InterstitialAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                    AdLog.d(TAG, "onAdLoadSuccessful with bid " + adMetaInfo.getBid());
                    // If the SDK reports success but the ad is not ready, the else branch only
                    // logs, so the base class receives neither a success nor a failure for this
                    // load.
                    if (inMobiInterstitial.isReady()) {
                        // The ad was loaded successfully and an interstitial is ready to be shown.
                        notifyLoadSuccess();
                    } else {
                        AdLog.d(TAG, "onAdLoadSuccessful inMobiInterstitial not ready");
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d(TAG, "Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
                    // Sends the fixed code -1001 together with the ordinal of the SDK status-code
                    // enum. That second number therefore depends on the enum's declaration order,
                    // and the SDK message is passed as text.
                    notifyLoadFail(-1001, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
                    // Fetch success is only logged; load success is reported from
                    // onAdLoadSucceeded.
                    AdLog.d(TAG, "onAdFetchSuccessful with bid " + info.getBid());
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    AdLog.d(TAG, "onAdClicked " + map.size());
                    // Only the size of the click map is logged; its contents are not forwarded
                    // with the click.
                    notifyClicked();
                }

                public void onAdWillDisplay(InMobiInterstitial ad) {
                    AdLog.d(TAG, "onAdWillDisplay");
                }

                public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
                    AdLog.d(TAG, "onAdDisplayed");
                    // Order is shown, then a paid event built from this display's meta info, then
                    // the same AdPaid passed to onAdReportTaiChi. The constant given to getAdPaid
                    // differs by format: 2 here, 3 in the native adapter, 4 in the rewarded one.
                    notifyShowed();
                    AdPaid adPaid = InMobiUtil.getAdPaid(info, 2);
                    notifyPaid(adPaid);
                    onAdReportTaiChi(adPaid);
                }

                // A display failure is reported as a show error. By this point show() has already
                // returned true.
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
                    // Interstitials do not handle rewards; this only defers to the listener's
                    // default behaviour.
                    super.onRewardsUnlocked(inMobiInterstitial, rewards);
                }
            });
            // Starts the request; the outcome arrives through the listener passed above.
            mInterstitialAd.load();
        });
    }

    @Override
    public void loadWithBid(String bidType, BidInfo bidInfo) {
        // The bid path needs a non-null InMobiInterstitial stored under "bidAd". Anything else,
        // including a missing entry, goes to the else branch without touching the UI thread.
        if (bidInfo.getObject("bidAd") != null &&
                bidInfo.getObject("bidAd") instanceof InMobiInterstitial) {
            TopGlobalFunKt.runOnUiThread(() -> {

                // The object produced during bidding is reused rather than constructed, so its
                // unit id and context come from that object.
                mInterstitialAd = (InMobiInterstitial) bidInfo.getObject("bidAd");
                // Each callback matches the listener in load. The listener is kept in a field
                // because it is attached after construction through setListener.
                interstitialAdEventListener = new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                       AdLog.d(TAG, "onAdLoadSuccessful with bid " + adMetaInfo.getBid());
                        if (inMobiInterstitial.isReady()) {
                            // The ad was loaded successfully and an interstitial is ready to be shown.
                            notifyLoadSuccess();
                        } else {
                            AdLog.d(TAG, "onAdLoadSuccessful inMobiInterstitial not ready");
                        }
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        AdLog.d(TAG, "Unable to load interstitial ad (error message: " + inMobiAdRequestStatus.getMessage());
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
                        AdPaid adPaid = InMobiUtil.getAdPaid(info, 2);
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
                        super.onRewardsUnlocked(inMobiInterstitial, rewards);
                    }
                };
                // Attached before the preload manager load so that its callbacks receive the
                // result of that load.
                mInterstitialAd.setListener(interstitialAdEventListener);

                // Loads through the bid object's preload manager instead of calling load()
                // directly as the non-bid path does.
                mInterstitialAd.getPreloadManager().load();
            });
        }else {
            // Reported at once on the caller's thread with fixed codes -2008 and -1.
            notifyLoadFail(-2008, -1, "inmobi load with bid error, load failed");
        }
    }

    @Override
    public boolean show(Activity activity) {
        // Returns true as soon as the show is posted. Whether the ad actually appears is reported
        // later through onAdDisplayed, and a display failure as a show error.
        if (mInterstitialAd != null) {
            // Ensure 'show' is handled on Main UI thread
            TopGlobalFunKt.runOnUiThread(() -> {
                // mInterstitialAd is read when the runnable executes, not when show was called.
                mInterstitialAd.show();
            });
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        // Only references are dropped; no release call is made on the SDK interstitial, unlike the
        // native adapter, which calls destroy on its object.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        interstitialAdEventListener = null;
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null, whereas the native adapter returns an empty string.
        return null;
    }

    @Override
    public InMobiInterstitial getAdInstance() {
        // Null before a load path's runnable has run and after destroy.
        return mInterstitialAd;
    }
}
