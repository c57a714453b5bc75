/*
 * Stand-in for the Bigo Ads SDK: what all its loaders share: a load needs the SDK initialised and
 * a slot that the stand-in network (standin.AdNetwork) fills; the answer comes on the main looper.
 */
package sg.bigo.ads.api;

import java.util.function.Function;

import sg.bigo.ads.BigoAdSdk;
import standin.AdNetwork;

public abstract class AdLoader<A, R extends AdRequest> {
    private final AdLoadListener<A> listener;
    private final Function<AdNetwork.Fill, A> make;

    AdLoader(AdLoadListener<A> listener, Function<AdNetwork.Fill, A> make) {
        this.listener = listener;
        this.make = make;
    }

    public void loadAd(R request) {
        AdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(AdError.ERROR_CODE_UNINITIALIZED, "Bigo SDK is not initialized"));
                return;
            }
            AdNetwork.Fill fill = AdNetwork.find(request.slotId);
            if (fill == null) {
                listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "No fill for slot " + request.slotId));
            } else {
                listener.onAdLoaded(make.apply(fill));
            }
        });
    }
}
