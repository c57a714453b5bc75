/*
 * Stand-in for Meta Audience Network: rewarded video events with server-side reward checks.
 */
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends RewardedVideoAdListener {
    void onRewardServerSuccess();

    void onRewardServerFailed();
}
