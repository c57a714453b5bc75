/*
 * Stand-in for the Bigo Ads SDK: an interstitial ad. Showing plays it through and closes it.
 */
package sg.bigo.ads.api;

import standin.AdNetwork;

public class InterstitialAd extends Ad<AdInteractionListener> {
    InterstitialAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public void show() {
        play(() -> listener.onAdClosed());
    }
}
