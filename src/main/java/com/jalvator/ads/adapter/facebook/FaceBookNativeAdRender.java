/*
 * Fills a framework NativeAdView from an Audience Network NativeAd and hooks it up for clicks and
 * impressions. showNativeAdView copies the advertiser name, body and call-to-action text into
 * whichever slots exist, and puts new MediaViews into the media and icon slots. It then registers
 * the view with the SDK, wraps the view's first child in a NativeAdLayout with an AdOptionsView,
 * and tags each slot with its component role.
 */
package com.jalvator.ads.adapter.facebook;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class FaceBookNativeAdRender extends AdNativeRender<NativeAd> {



    public FaceBookNativeAdRender(NativeAd nativeAd, AdsNative adsNative) {
        super();
        // Stores the native ad in the inherited field that showNativeAdView reads.
        this.t = nativeAd;
    }

    @Override
    public boolean showNativeAdView(NativeAdView adView) {
        if (t == null) {
            return false;
        }
        if (adView.getTitleView() != null) {
            // The title slot shows the advertiser name.
            adView.setTitle(t.getAdvertiserName());
        }
        if (adView.getDescView() != null){
            adView.setDesc(t.getAdBodyText());
        }
        if (adView.getCallToActionView() != null){
            adView.setcallToActionViewText(t.getAdCallToAction());
        }
        MediaView mediaView = null;
        if (adView.getMediaView() != null) {
            // Old children are removed so repeated shows do not stack MediaViews. -2 is
            // WRAP_CONTENT and rule 13 is RelativeLayout.CENTER_IN_PARENT, so the media sits
            // centred at its own size.
            adView.getMediaView().removeAllViews();
            mediaView = new MediaView(adView.getContext());
            adView.getMediaView().addView(mediaView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(13);
            mediaView.setLayoutParams(layoutParams);
        }
        MediaView logoView = null;
        if (adView.getAdIconView() != null) {
            adView.getAdIconView().removeAllViews();
            logoView = new MediaView(adView.getContext());
            adView.getAdIconView().addView(logoView);
            // -1 is MATCH_PARENT, so the icon MediaView fills its slot; the layout params exist
            // because addView assigned default ones.
            logoView.getLayoutParams().width = -1;
            logoView.getLayoutParams().height = -1;
        }
        // The icon, the media view and the call-to-action view, when present, are the click targets
        // passed to the SDK.
        List<View> clickableViews = new ArrayList<>();
        if (logoView != null) {
            clickableViews.add(logoView);
        }
        if (mediaView != null) {
            clickableViews.add(mediaView);
        }
        if (adView.getCallToActionView() != null) {
            clickableViews.add(adView.getCallToActionView());
        }
        // Registration passes the whole adView together with the media and icon views, either of
        // which is null when its slot is missing.
        t.registerViewForInteraction(adView, mediaView, logoView, clickableViews);
        // Only the first child is moved into the NativeAdLayout, sized MATCH_PARENT by
        // WRAP_CONTENT, which is then added back as adView's last child. An empty adView gets no
        // layout and no AdOptionsView.
        if (adView.getChildCount() > 0) {
            NativeAdLayout nativeAdLayout = new NativeAdLayout(adView.getContext());
            View curaumeView = adView.getChildAt(0);
            adView.removeView(curaumeView);
            nativeAdLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            nativeAdLayout.addView(curaumeView);
            AdOptionsView mAdOptionsView = new AdOptionsView(adView.getContext(), t, nativeAdLayout);
            FrameLayout.LayoutParams mOptionsLayouParams = new FrameLayout.LayoutParams(-2, -2);
            // The AdOptionsView sits at the end edge with 15-pixel side margins.
            mOptionsLayouParams.gravity = Gravity.END;
            mOptionsLayouParams.setMargins(15, 0, 15, 0);
            nativeAdLayout.addView(mAdOptionsView, mOptionsLayouParams);
            adView.addView(nativeAdLayout);
        }
        // Tagging happens after registration and marks each present slot with its role for the
        // SDK.
        if (logoView != null) {
            NativeAdBase.NativeComponentTag.tagView(logoView, NativeAdBase.NativeComponentTag.AD_ICON);
        }
        if (adView.getTitleView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adView.getTitleView(), NativeAdBase.NativeComponentTag.AD_TITLE);
        }
        if (adView.getDescView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adView.getDescView(), NativeAdBase.NativeComponentTag.AD_BODY);
        }
        if (adView.getCallToActionView() != null) {
            NativeAdBase.NativeComponentTag.tagView(adView.getCallToActionView(), NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        }
        return true;
    }
}
