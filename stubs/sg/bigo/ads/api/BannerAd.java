/*
 * Stand-in for the Bigo Ads SDK: a banner ad. Its view counts the impression when it is put on
 * screen.
 */
package sg.bigo.ads.api;

import android.view.View;
import android.widget.FrameLayout;

import standin.AdNetwork;

public class BannerAd extends Ad<AdInteractionListener> {
    private View view;

    BannerAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public View adView() {
        if (view == null && !destroyed) {
            view = new FrameLayout(sg.bigo.ads.BigoAdSdk.context());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    play(null);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
