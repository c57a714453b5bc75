/* Stand-in for the OMID viewability library's view holder: a weak reference to the ad's web view. */
package com.iab.omid.library.bigosg.g;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class a_2 {
    public WeakReference<WebView> a;

    public WebView c() {
        return a.get();
    }
}
