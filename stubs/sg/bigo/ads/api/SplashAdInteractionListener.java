/*
 * Stand-in for the Bigo Ads SDK: splash ad events.
 */
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}
