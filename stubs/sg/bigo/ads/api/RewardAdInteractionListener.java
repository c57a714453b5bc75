/*
 * Stand-in for the Bigo Ads SDK: rewarded video events.
 */
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
