/*
 * Relays platform callbacks for a rewarded ad to its ActualAdRewarded and logs load start, success
 * and failure. Its one extra step is in onADPEarnedReward, which calls the ad's event listener
 * directly before handing the reward to the wrapper. Close both handles and destroys the ad.
 */
package app.adaction;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

public class RewardedAdsAction implements IAdsAction {

    public final ActualAdRewarded rewarded;

    public RewardedAdsAction(ActualAdRewarded rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdRewarded.getTag(rewarded), "Rewarded Loaded : " + rewarded.adKey);
        rewarded.notifyAndReportLoadSuccess();
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdRewarded.getTag(rewarded), "Rewarded Load Fail, errorCode = " + errorCode);
        rewarded.notifyLoadFail(errorCode, realErrorCode, msg);
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdRewarded.getTag(rewarded), "Rewarded onAdLoadStart : " + rewarded.adKey);
        rewarded.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        rewarded.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // Each show reports paid with no revenue data; AdPaid values arrive through the two
        // callbacks that follow.
        rewarded.reportPaid();
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        rewarded.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        rewarded.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // Close handling runs on the live ad first; destroy follows.
        rewarded.handleAdClose();
        rewarded.destroy();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        // 给开发者反馈
        if (rewarded.eventListener != null) {
            // Passes the placement type, ad type, key, amount and the ad object itself, in that
            // order.
            rewarded.eventListener.onUserEarnedReward(rewarded.placementType, rewarded.adType, rewarded.adKey, amount, rewarded);
        }
        rewarded.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        rewarded.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        rewarded.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        rewarded.notifyPaidEvent(adPaid);
    }
}
