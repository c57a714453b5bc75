/*
 * Relays platform callbacks for a rewarded interstitial to its ActualAdRewardedInterstitial
 * wrapper, one wrapper call per callback. Load start, success and failure are logged under the tag
 * from getLogTag. Close handles the event and then destroys the ad. Unlike the rewarded action,
 * the reward goes only to notifyReward, with no direct listener call here.
 */
package app.adaction;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

public class RewardedInterstitialAdsAction implements IAdsAction {

    public final ActualAdRewardedInterstitial rewardedInterstitial;

    public RewardedInterstitialAdsAction(ActualAdRewardedInterstitial rewardedInterstitial) {
        this.rewardedInterstitial = rewardedInterstitial;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdRewardedInterstitial.getLogTag(rewardedInterstitial),"RewardedInterstitial Loaded : " + rewardedInterstitial.adKey);
        // Each success callback notifies and reports, with no count of repeated successes.
        rewardedInterstitial.notifyAndReportLoadSuccess();
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdRewardedInterstitial.getLogTag(rewardedInterstitial),"RewardedInterstitial Load Fail, errorCode = " + errorCode);
        rewardedInterstitial.notifyLoadFail(errorCode, realErrorCode, msg);
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdRewardedInterstitial.getLogTag(rewardedInterstitial),"RewardedInterstitial onAdLoadStart : " + rewardedInterstitial.adKey);
        rewardedInterstitial.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        rewardedInterstitial.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // Each show reports paid without revenue data; AdPaid values arrive through
        // onAdReportTaiChi and onADPPaid.
        rewardedInterstitial.reportPaid();
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        rewardedInterstitial.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        rewardedInterstitial.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // Destroy runs only after handleAdClose has returned.
        rewardedInterstitial.handleAdClose();
        rewardedInterstitial.destroy();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        // The reward amount is forwarded unchanged, and no listener is called here.
        rewardedInterstitial.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        rewardedInterstitial.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        // The eCPM is passed through unchanged.
        rewardedInterstitial.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        rewardedInterstitial.notifyPaidEvent(adPaid);
    }
}
