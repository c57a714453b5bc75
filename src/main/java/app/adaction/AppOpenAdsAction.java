/*
 * Relays ad-platform callbacks for an app-open ad to its ActualAdAppOpen wrapper, which does all
 * notifying and reporting. Load start, success and failure are also logged under the ad's tag. The
 * class keeps no state beyond the wrapped ad.
 */
package app.adaction;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

public class AppOpenAdsAction implements IAdsAction {

    public final ActualAdAppOpen appOpenAd;

    public AppOpenAdsAction(ActualAdAppOpen appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdAppOpen.getTag(appOpenAd), "AppOpen Loaded");
        appOpenAd.notifyAndReportLoadSuccess();
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdAppOpen.getTag(appOpenAd), "AppOpen Load Fail, errorCode = " + errorCode);
        appOpenAd.notifyLoadFail(errorCode, realErrorCode, msg);
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdAppOpen.getTag(appOpenAd), "AppOpen onAdLoadStart");
        appOpenAd.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        appOpenAd.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // Each show triggers the no-argument paid report; revenue data arrives separately through
        // onAdReportTaiChi and onADPPaid.
        appOpenAd.reportPaid();
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        appOpenAd.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        appOpenAd.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // Close handling runs while the ad is still alive, and destroy follows it, so the wrapper
        // is torn down each time the user closes it.
        appOpenAd.handleAdClose();
        appOpenAd.destroy();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        appOpenAd.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        appOpenAd.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        appOpenAd.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        appOpenAd.notifyPaidEvent(adPaid);
    }
}
