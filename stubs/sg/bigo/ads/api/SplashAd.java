/*
 * Stand-in for the Bigo Ads SDK: a splash ad. Showing puts its view in the container and plays
 * it through to the end.
 */
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

import standin.AdNetwork;

public class SplashAd extends Ad<SplashAdInteractionListener> {
    SplashAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public void showInAdContainer(ViewGroup container) {
        container.addView(new View(container.getContext()));
        play(() -> listener.onAdFinished());
    }
}
