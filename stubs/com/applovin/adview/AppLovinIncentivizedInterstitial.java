/*
 * Stand-in for the AppLovin SDK: its incentivized interstitial, a type that MaxRewarded declares
 * a field of and never uses.
 */
package com.applovin.adview;

public class AppLovinIncentivizedInterstitial {
}
