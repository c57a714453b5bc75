/*
 * Stand-in for the Bigo Ads SDK: the native ad's AdChoices view.
 */
package sg.bigo.ads.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context) {
        super(context);
    }
}
