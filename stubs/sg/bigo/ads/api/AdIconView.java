/*
 * Stand-in for the Bigo Ads SDK: the native ad's icon view.
 */
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
