/*
 * Stand-in for the AppLovin MAX SDK: rewarded ad events.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
