/*
 * Stand-in for the Bigo Ads SDK: a native ad. Its assets name the slot it was filled for;
 * registering its views counts the impression.
 */
package sg.bigo.ads.api;

import android.view.View;

import java.util.List;

import standin.AdNetwork;

public class NativeAd extends Ad<AdInteractionListener> {
    public enum CreativeType {
        UNKNOWN, IMAGE, VIDEO
    }

    NativeAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public String getTitle() {
        return "Ad for " + fill.unitId;
    }

    public String getDescription() {
        return "Native ad of slot " + fill.unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public CreativeType getCreativeType() {
        return CreativeType.IMAGE;
    }

    /** Only video creatives have a controller. */
    public VideoController getVideoController() {
        return getCreativeType() == CreativeType.VIDEO ? new VideoController() : null;
    }

    public void registerViewForInteraction(NativeAdView nativeAdView, MediaView mediaView, AdIconView adIconView,
                                           AdOptionsView adOptionsView, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(c -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        play(null);
    }
}
