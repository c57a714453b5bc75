/*
 * Relays platform callbacks for a native ad to its ActualAdNative and adds onNativeAdOpen from the
 * native-specific callback interface. Logging uses the class-wide ActualAdNative.tag instead of a
 * per-ad tag, so all native ads log under one tag.
 */
package app.adaction;

import com.jalvator.ads.ad.model.AdPaid;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optActualAd.impl.IAdsNativeAction;

public class NativeAdsAction implements IAdsNativeAction {

    public final ActualAdNative nativeAd;

    public NativeAdsAction(ActualAdNative nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onADPLoadSuccess() {
        AdLog.d(ActualAdNative.tag, "Native Loaded : " + nativeAd.adKey);
        // Each success callback notifies and reports with no count kept, unlike the banner action.
        nativeAd.notifyAndReportLoadSuccess();
    }

    @Override
    public void onADPLoadFail(int errorCode, int realErrorCode, String msg) {
        AdLog.e(ActualAdNative.tag, "Native Load Fail, errorCode = " + errorCode);
        nativeAd.notifyLoadFail(errorCode, realErrorCode, msg);
    }

    @Override
    public void onAdLoadStart() {
        AdLog.d(ActualAdNative.tag, "Native onAdLoadStart : " + nativeAd.adKey);
        nativeAd.reportStartLoadEvent();
    }

    @Override
    public void onADPShowError(int errorCode, int realErrorCode, String msg) {
        nativeAd.notifyShowError(errorCode, realErrorCode, msg);
    }

    @Override
    public void onADPShowed() {
        // Each show reports paid with no AdPaid; revenue data comes through onAdReportTaiChi and
        // onADPPaid.
        nativeAd.reportPaid();
    }

    @Override
    public void onAdReportTaiChi(AdPaid adPaid) {
        nativeAd.reportPaid(adPaid);
    }

    @Override
    public void onADPClicked() {
        nativeAd.handleAdClick();
    }

    @Override
    public void onADPClosed() {
        // Unlike the interstitial, rewarded and app-open actions, close here does not destroy the
        // native ad.
        nativeAd.handleAdClose();
    }

    @Override
    public void onADPEarnedReward(int amount) {
        nativeAd.notifyReward(amount);
    }

    @Override
    public void onAdExpired() {
        nativeAd.handleAdExpired();
    }

    @Override
    public void onAdGetPrice(double ecpm) {
        nativeAd.updateEcpm(ecpm);
    }

    @Override
    public void onADPPaid(AdPaid adPaid) {
        nativeAd.notifyPaidEvent(adPaid);
    }

    @Override
    public void onNativeAdOpen() {
        // This native-only callback is forwarded to the wrapper as is.
        nativeAd.handleNativeAdOpen();
    }
}
