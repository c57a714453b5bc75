/*
 * Stand-in for the Bigo Ads SDK: a rewarded video ad. Showing plays it through and closes it.
 */
package sg.bigo.ads.api;

import standin.AdNetwork;

public class RewardVideoAd extends Ad<RewardAdInteractionListener> {
    RewardVideoAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public void show() {
        play(() -> {
            listener.onAdRewarded();
            listener.onAdClosed();
        });
    }
}
