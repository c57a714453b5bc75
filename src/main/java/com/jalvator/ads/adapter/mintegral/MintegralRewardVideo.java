/*
 * Wraps either a plain or a bidding Mintegral reward-video handler behind one set of calls,
 * forwarding listener setup, readiness checks and playback to whichever handler was supplied. Each
 * constructor fills only one field, so the other stays null.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardVideo {

    private MBRewardVideoHandler mbRewardVideoHandler;

    private MBBidRewardVideoHandler mbBidRewardVideoHandler;

    public MintegralRewardVideo(MBRewardVideoHandler rewardVideoHandler) {
        this.mbRewardVideoHandler = rewardVideoHandler;
    }

    public MintegralRewardVideo(MBBidRewardVideoHandler bidRewardVideoHandler) {
        this.mbBidRewardVideoHandler = bidRewardVideoHandler;
    }

    /**
     * Both handlers are null-checked, but the constructors set at most one, so the listener
     * reaches a single handler.
     */
    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        if (mbRewardVideoHandler != null) {
            mbRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        }
        if (mbBidRewardVideoHandler != null) {
            mbBidRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        }
    }

    /**
     * Returns false when the constructor was given null.
     */
    public boolean isReady() {
        if (mbRewardVideoHandler != null) {
            return mbRewardVideoHandler.isReady();
        }
        if (mbBidRewardVideoHandler != null) {
            // The bidding handler reports readiness through isBidReady.
            return mbBidRewardVideoHandler.isBidReady();
        }
        return false;
    }

    public void show() {
        if (mbRewardVideoHandler != null) {
            mbRewardVideoHandler.show();
        }
        if (mbBidRewardVideoHandler != null) {
            // The bidding handler plays through showFromBid rather than show.
            mbBidRewardVideoHandler.showFromBid();
        }
    }
}
