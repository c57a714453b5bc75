/*
 * Base for platform ad wrappers, relaying platform SDK events (load, price, show, click, paid,
 * reward, close, expiry) to the IAdsAction given at construction. Each notify method checks for a
 * null action, so a wrapper whose action is null drops events silently. setAdsAction can swap the
 * receiver at any time, and subclasses expose the underlying platform ad through getAdInstance.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.ad.model.AdPaid;

public abstract class AdsCallback<T> {
    /**
     * Null disables every notification; it can be replaced later through setAdsAction.
     */
    public IAdsAction iAdsAction;

    public AdsCallback(IAdsAction action) {
        iAdsAction = action;
    }

    public abstract T getAdInstance();

    public void notifyLoadStart() {
        if (iAdsAction != null) {
            iAdsAction.onAdLoadStart();
        }
    }
    public void notifyLoadSuccess() {
        if (iAdsAction != null) {
            iAdsAction.onADPLoadSuccess();
        }
    }
    public void notifyAdGetPrice(double price) {
        if (iAdsAction != null) {
            iAdsAction.onAdGetPrice(price);
        }
    }

    /**
     * The no-argument overload reports with a null AdPaid.
     */
    public void onAdReportTaiChi() {
        if (iAdsAction != null) {
            iAdsAction.onAdReportTaiChi(null);
        }
    }
    public void onAdReportTaiChi(AdPaid adPaid) {
        if (iAdsAction != null) {
            iAdsAction.onAdReportTaiChi(adPaid);
        }
    }
    public void notifyClosed() {
        if (iAdsAction != null) {
            iAdsAction.onADPClosed();
        }
    }

    /**
     * Both codes and the message are relayed unchanged; this class does not read or map them.
     */
    public void notifyLoadFail(int platFormCode, int code, String msg) {
        if (iAdsAction != null) {
            iAdsAction.onADPLoadFail(platFormCode, code, msg);
        }
    }

    public void notifyShowError(int platFormCode, int code, String msg) {
        if (iAdsAction != null) {
            iAdsAction.onADPShowError(platFormCode, code, msg);
        }
    }

    public void notifyShowed() {
        if (iAdsAction != null) {
            iAdsAction.onADPShowed();
        }
    }

    public void notifyClicked() {
        if (iAdsAction != null) {
            iAdsAction.onADPClicked();
        }
    }

    /**
     * Unlike the other relays, this also drops the event when adPaid is null.
     */
    public void notifyPaid(AdPaid adPaid) {
        if (adPaid != null && iAdsAction != null) {
            iAdsAction.onADPPaid(adPaid);
        }
    }

    public void notifyEarnedReward(int amount) {
        if (iAdsAction != null) {
            iAdsAction.onADPEarnedReward(amount);
        }
    }
    public IAdsAction getAdsAction() {
        return iAdsAction;
    }

    public void setAdsAction(IAdsAction iAdsAction) {
        this.iAdsAction = iAdsAction;
    }

    public void notifyAdExpired() {
        if (iAdsAction != null) {
            iAdsAction.onAdExpired();
        }
    }

    /**
     * Only actions that implement IAdsNativeAction receive this; for any other action the call
     * does nothing.
     */
    public void notifyNativeAdOpen() {
        if (iAdsAction instanceof IAdsNativeAction) {
            ((IAdsNativeAction) iAdsAction).onNativeAdOpen();
        }
    }
}
