/*
 * Stand-in for the OMID viewability library's bridge to an ad's web view: each call (web view,
 * method, arguments) is kept in CALLS instead of reaching the measurement script.
 */
package com.iab.omid.library.bigosg.c;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class e {
    private static final e INSTANCE = new e();
    public static final List<Object[]> CALLS = new ArrayList<>();

    public static e a() {
        return INSTANCE;
    }

    public void a(WebView webView, String method, Object... params) {
        CALLS.add(new Object[]{webView, method, Arrays.asList(params)});
    }
}
