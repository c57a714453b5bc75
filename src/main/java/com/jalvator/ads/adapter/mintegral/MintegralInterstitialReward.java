/*
 * Wraps one Mintegral interstitial video handler, plain or bidding, so callers can attach a
 * listener, check readiness and show without knowing which kind was built. Each constructor sets
 * only one field, and every method dispatches to whichever field is non-null.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

public class MintegralInterstitialReward {

    private MBBidInterstitialVideoHandler mbBidRewardVideoHandler;
    private MBInterstitialVideoHandler mbRewardVideoHandler;

    public MintegralInterstitialReward(MBInterstitialVideoHandler mbRewardVideoHandler) {
        this.mbRewardVideoHandler = mbRewardVideoHandler;
    }

    public MintegralInterstitialReward(MBBidInterstitialVideoHandler mbBidRewardVideoHandler) {
        this.mbBidRewardVideoHandler = mbBidRewardVideoHandler;
    }


    /**
     * Both handler types take the listener through setRewardVideoListener; if neither field is
     * set, the listener is silently dropped.
     */
    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        if (mbRewardVideoHandler != null) {
            mbRewardVideoHandler.setRewardVideoListener(listener);
        }
        if (mbBidRewardVideoHandler != null) {
            mbBidRewardVideoHandler.setRewardVideoListener(listener);
        }
    }

    /**
     * The plain handler answers through isReady and the bidding one through isBidReady; returns
     * false if neither is set.
     */
    public boolean isReady() {
        if (mbRewardVideoHandler != null) {
            return mbRewardVideoHandler.isReady();
        }
        if (mbBidRewardVideoHandler != null) {
            return mbBidRewardVideoHandler.isBidReady();
        }
        return false;
    }

    /**
     * The bidding handler needs showFromBid rather than show.
     */
    public void show() {
        if (mbRewardVideoHandler != null) {
            mbRewardVideoHandler.show();
        }
        if (mbBidRewardVideoHandler != null) {
            mbBidRewardVideoHandler.showFromBid();
        }
    }
}
