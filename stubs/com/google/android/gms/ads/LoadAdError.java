/*
 * Stand-in for Google Mobile Ads (AdMob): a load error.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** AdMob's "no fill" code. */
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill(String adUnitId) {
        return new LoadAdError(NO_FILL, "No fill. unit " + adUnitId);
    }
}
