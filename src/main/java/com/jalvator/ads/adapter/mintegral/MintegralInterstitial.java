/*
 * Wraps one Mintegral interstitial handler, either the plain or the bidding kind, behind a single
 * isReady and show pair, so callers need not know which kind was loaded. Each constructor fills
 * one field and leaves the other null, and each method routes to whichever field is non-null.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

public class MintegralInterstitial {

    private MBBidNewInterstitialHandler mbBidInterstitialHandler;
    private MBNewInterstitialHandler mbInterstitialHandler;

    public MintegralInterstitial(MBNewInterstitialHandler mbInterstitialHandler) {
        this.mbInterstitialHandler = mbInterstitialHandler;
    }

    public MintegralInterstitial(MBBidNewInterstitialHandler mbBidInterstitialHandler) {
        this.mbBidInterstitialHandler = mbBidInterstitialHandler;
    }


    /**
     * Checks the plain handler first, then the bidding one through isBidReady, and returns false
     * when neither field is set, for example if a constructor was given null.
     */
    public boolean isReady() {
        if (mbInterstitialHandler != null) {
            return mbInterstitialHandler.isReady();
        }
        if (mbBidInterstitialHandler != null) {
            return mbBidInterstitialHandler.isBidReady();
        }
        return false;
    }

    /**
     * Calls show on the plain handler or showFromBid on the bidding one; with neither set it does
     * nothing.
     */
    public void show() {
        if (mbInterstitialHandler != null) {
            mbInterstitialHandler.show();
        }
        if (mbBidInterstitialHandler != null) {
            mbBidInterstitialHandler.showFromBid();
        }
    }

}
