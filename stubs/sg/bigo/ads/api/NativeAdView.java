/*
 * Stand-in for the Bigo Ads SDK: the view that holds a native ad.
 */
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
