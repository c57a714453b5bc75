/*
 * Stand-in for Google Mobile Ads (AdMob): response info; the stand-in network answers itself, with no mediation adapter.
 */
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
