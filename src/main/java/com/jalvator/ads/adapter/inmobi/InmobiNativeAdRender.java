/*
 * Binds a loaded InMobi native ad into the app's NativeAdView. It puts the ad icon into the icon
 * container through Picasso, copies the title, description and call-to-action text, and fills the
 * media view with InMobi's primary view sized from the screen width. Clicks on the call-to-action
 * view go back to the InMobi object, which reports the click and opens the landing page. Any
 * exception while binding is printed and turns into a false result.
 */
package com.jalvator.ads.adapter.inmobi;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiNative;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;
import com.squareup.picasso.Picasso;

public class InmobiNativeAdRender extends AdNativeRender<InMobiNative> {
    private AdsNative adsNative;

    public InmobiNativeAdRender(InMobiNative inMobiNative, AdsNative adsNative) {
        // Keeps the ad in the inherited field t, which showNativeAdView reads; a null here makes
        // every show attempt return false.
        t = inMobiNative;
        this.adsNative = adsNative;
    }

    @Override
    public boolean showNativeAdView(NativeAdView adView) {
        // A local copy is both null-checked and captured by the click lambda, so the listener
        // keeps using this ad.
        InMobiNative t = this.t;
        if (t == null) {
            return false;
        }
        try {
            RelativeLayout adIconView = adView.getAdIconView();
            // Clearing first keeps a reused view from stacking the icon of an earlier ad.
            adIconView.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(adView.getContext());
            adIconView.addView(imageView, layoutParams);
            Picasso.get().load(t.getAdIconUrl()).into(imageView);
            adView.setTitle(t.getAdTitle());
            adView.setDesc(t.getAdDescription());
            adView.setcallToActionViewText(t.getAdCtaText());
            MediaView mediaView = adView.getMediaView();
            mediaView.removeAllViews();
            DisplayMetrics displayMetrics = adView.getResources().getDisplayMetrics();
            // The width passed is the screen width in pixels minus dp2px(32); on a 1080-pixel
            // screen where that call returns 96, InMobi is asked for a 984-pixel view.
            mediaView.addView(t.getPrimaryViewOfWidth(adView.getContext(), mediaView, adView, (displayMetrics.widthPixels - ADLibUtils.dp2px(32.0F))));

            adView.getCallToActionView().setOnClickListener(view -> {
                t.reportAdClickAndOpenLandingPage();
            });
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
