/*
 * Forwards InMobi interstitial events for a rewarded ad to its InmobiRewarded owner. Load success
 * counts only when the interstitial is ready. Load failure reports -1001 together with the status
 * code ordinal and the SDK message. Display notifies shown, then paid, then the report hook, all
 * using one AdPaid. Dismissal closes, and an unlocked reward grants one unit, while the remaining
 * callbacks just write debug logs.
 */
package com.jalvator.ads.adapter.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;

class InmobiRewardedListener extends InterstitialAdEventListener {
    final InmobiRewarded rewarded;

    InmobiRewardedListener(InmobiRewarded inmobiRewarded) {
        super();
        this.rewarded = inmobiRewarded;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        AdLog.d(rewarded.TAG, "onAdLoadSuccessful with bid " + adMetaInfo.getBid());
        // An ad that loaded but is not ready triggers no notification at all, leaving the owner
        // waiting.
        if (inMobiInterstitial.isReady()) {
            rewarded.notifyLoadSuccess();
        } else {
            AdLog.d(rewarded.TAG, "onAdLoadSuccessful inMobi rewarded not ready");
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
        AdLog.d(rewarded.TAG, "Unable to load rewarded ad (error message: " + status.getMessage());
        // The ordinal comes from the SDK's status enum order, so reordering in the SDK changes the
        // reported number.
        rewarded.notifyLoadFail(-1001, status.getStatusCode().ordinal(), status.getMessage());
    }

    @Override
    public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        AdLog.d(rewarded.TAG, "onAdFetchSuccessful with bid " + adMetaInfo.getBid());
    }

    @Override
    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        AdLog.d(rewarded.TAG, "onAdClicked " + map.size());
        rewarded.notifyClicked();
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        AdLog.d(rewarded.TAG, "onAdWillDisplay");

    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
        AdLog.d(rewarded.TAG, "onAdDisplayed");
        rewarded.notifyShowed();
        // The same AdPaid value goes to notifyPaid and onAdReportTaiChi, after notifyShowed has
        // run.
        AdPaid adPaid = InMobiUtil.getAdPaid(adMetaInfo, 4);
        rewarded.notifyPaid(adPaid);
        rewarded.onAdReportTaiChi(adPaid);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        AdLog.d(rewarded.TAG, "onAdDisplayFailed");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        AdLog.d(rewarded.TAG, "onAdDismissed");
        rewarded.notifyClosed();
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        AdLog.d(rewarded.TAG, "onUserWillLeaveApplication");
    }

    @Override
    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // A fixed reward of 1 is granted whatever the reward map holds.
        rewarded.notifyEarnedReward(1);
    }
}
