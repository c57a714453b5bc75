/*
 * Stand-in for Google Mobile Ads (AdMob): an app open ad.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

import standin.AdNetwork;

public class AppOpenAd extends FullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    private AppOpenAd(AdNetwork.Fill fill) {
        super(fill);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        // Ignores orientation, context and request; AdMob uses the orientation for the ad's
        // layout.
        request(adUnitId, AppOpenAd::new, ad -> callback.onAdLoaded((AppOpenAd) ad), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        play(activity, null);
    }
}
