/*
 * Stand-in for Google Mobile Ads (AdMob): what its full-screen ads (app open, interstitial, rewarded,
 * rewarded interstitial) share. Loading asks the stand-in network (standin.AdNetwork) for the unit
 * id; showing plays the ad at once on the main looper: shown, impression, paid, the reward where
 * the ad has one, dismissed. An ad shows once.
 */
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

import standin.AdNetwork;

public abstract class FullScreenAd {
    private final AdNetwork.Fill fill;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    protected FullScreenAd(AdNetwork.Fill fill) {
        this.fill = fill;
    }

    /** Asks the network for {@code adUnitId}; answers {@code onLoaded} with the fill or {@code onFailed}. */
    protected static void request(String adUnitId, java.util.function.Function<AdNetwork.Fill, ? extends FullScreenAd> make,
                                  java.util.function.Consumer<FullScreenAd> onLoaded,
                                  java.util.function.Consumer<LoadAdError> onFailed) {
        AdNetwork.post(() -> {
            AdNetwork.Fill fill = AdNetwork.find(adUnitId);
            if (fill == null) {
                onFailed.accept(LoadAdError.noFill(adUnitId));
            } else {
                onLoaded.accept(make.apply(fill));
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        AdNetwork.post(() -> {
            FullScreenContentCallback cb = contentCallback;
            if (shown || activity == null) {
                if (cb != null) {
                    cb.onAdFailedToShowFullScreenContent(new AdError(1, shown ? "The ad has already been shown." : "No activity."));
                }
                return;
            }
            shown = true;
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
                cb.onAdImpression();
            }
            if (paidListener != null) {
                paidListener.onPaidEvent(AdValue.ofEcpm(fill.price));
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem(fill.reward, "reward"));
            }
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
