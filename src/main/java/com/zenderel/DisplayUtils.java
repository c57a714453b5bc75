/*
 * Converts dp to pixels and reads the screen size from the system Resources' display metrics,
 * without needing a Context.
 */
package com.zenderel;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        // Unit 1 is dip. The result is truncated, so 3.3dp at density 2.5 gives 8.
        return (int) TypedValue.applyDimension(1, dp, getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
