/*
 * Stand-in for the Bigo Ads SDK: what all its ads share: the fill they were loaded with, its bid,
 * the interaction listener and the events that showing plays on the main looper.
 */
package sg.bigo.ads.api;

import standin.AdNetwork;

public abstract class Ad<L extends AdInteractionListener> {
    final AdNetwork.Fill fill;
    private final Bid bid;
    L listener;
    boolean destroyed;
    private boolean shown;

    Ad(AdNetwork.Fill fill) {
        this.fill = fill;
        this.bid = new Bid(fill.price);
    }

    public Bid getBid() {
        return bid;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Plays one showing: an error if destroyed or shown already, else opened and impression, then {@code rest}. */
    void play(Runnable rest) {
        AdNetwork.post(() -> {
            L l = listener;
            if (l == null) {
                return;
            }
            if (destroyed || shown) {
                l.onAdError(new AdError(AdError.ERROR_CODE_AD_DISABLE, destroyed ? "ad destroyed" : "ad already shown"));
                return;
            }
            shown = true;
            l.onAdOpened();
            l.onAdImpression();
            if (rest != null) {
                rest.run();
            }
        });
    }
}
