/*
 * Relays platform callbacks for an interstitial to its ActualAdInterstitial and logs load start,
 * success and failure with the ad key or error code. Each callback maps to one wrapper call,
 * except close, which also destroys the ad.
 */
package app.adaction;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optActualAd.impl.IAdsAction;

public class InterstitialAdsAction implements IAdsAction {

    public final ActualAdInterstitial interstitial;

    public InterstitialAdsAction(ActualAdInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdInterstitial.getTag(interstitial), "Interstitial Loaded : " + interstitial.adKey);
        // No count is kept, unlike in the banner action, so every success callback is handled as
        // an initial load.
        interstitial.notifyAndReportLoadSuccess();
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdInterstitial.getTag(interstitial), "Interstitial Load Fail, errorCode = " + errorCode);
        interstitial.notifyLoadFail(errorCode, realErrorCode, msg);
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdInterstitial.getTag(interstitial), "Interstitial onAdLoadStart : " + interstitial.adKey);
        interstitial.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        interstitial.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // Each show reports paid with no revenue data; AdPaid values come in through the two
        // callbacks below.
        interstitial.reportPaid();
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        interstitial.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        interstitial.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // handleAdClose runs while the ad is still alive, and destroy runs afterwards.
        interstitial.handleAdClose();
        interstitial.destroy();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        interstitial.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        interstitial.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        // The eCPM value is passed to the wrapper unchanged.
        interstitial.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        interstitial.notifyPaidEvent(adPaid);
    }
}
