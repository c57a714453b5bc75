/*
 * Binds an AdMob NativeAd to the host's NativeAdView. It copies the headline, body and
 * call-to-action text into the host, then builds a Google NativeAdView wrapper that registers the
 * host's title, description, call-to-action, media and icon views as asset views, and moves the
 * host's first child inside the wrapper. When the host has no flag view, it adds a default "Ad"
 * label marked with a private tag. Before building, it removes any wrapper and label left by an
 * earlier render, so the same host can be rendered again. It returns false when no ad is held or
 * any step throws, and true otherwise.
 */
package com.jalvator.ads.adapter.admob;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

public class AdMobNativeAdRender extends AdNativeRender<NativeAd> {

    /**
     * Identity marker compared with ==, so only labels created by this class are recognised and
     * removed on a later render.
     */
    private static final Object DEFAULT_AD_LABEL_TAG = new Object();

    public AdMobNativeAdRender(NativeAd nativeAd) {
        super();
        // t is the ad field inherited from AdNativeRender; if it is null here, showNativeAdView
        // returns false before touching the host.
        this.t=nativeAd;
    }

    @Override
    public boolean showNativeAdView(NativeAdView nativeAdView) {
        if (t == null) {
            return false;
        }

        try {
            String title = t.getHeadline();
            String desc = t.getBody();
            String callToActionViewText = t.getCallToAction();

            nativeAdView.setTitle(title);
            nativeAdView.setDesc(desc);
            nativeAdView.setcallToActionViewText(callToActionViewText);
            // Undo an earlier render on this host: drop the default label it added and move the
            // content back out of its wrapper, so the host holds its original layout again.
            for (int i = 0; i < nativeAdView.getChildCount(); i++) {
                View old = nativeAdView.getChildAt(i);
                if (old.getTag() == DEFAULT_AD_LABEL_TAG) {
                    nativeAdView.removeViewAt(i);
                    // Removal shifts later children down one slot, so stepping back keeps the next
                    // child from being skipped.
                    i--;
                } else if (old instanceof com.google.android.gms.ads.nativead.NativeAdView) {
                    ViewGroup oldWrapper = (ViewGroup) old;
                    nativeAdView.removeViewAt(i);
                    if (oldWrapper.getChildCount() > 0) {
                        View content = oldWrapper.getChildAt(0);
                        oldWrapper.removeView(content);
                        // Inserting at 0 pushes every child up one, so the child that followed the
                        // wrapper ends up at i+1 and the loop needs no decrement; only an empty
                        // wrapper, which just shrinks the list, takes the i-- branch below.
                        nativeAdView.addView(content, 0);
                    } else {
                        i--;
                    }
                }
            }
            // A new wrapper is built on every call; earlier ones were detached by the loop above.
            com.google.android.gms.ads.nativead.NativeAdView googleNativeAdView = new com.google.android.gms.ads.nativead.NativeAdView(nativeAdView.getContext());

            View titleView = nativeAdView.getTitleView();
            if (titleView != null) {
                googleNativeAdView.setHeadlineView(titleView);
            }

            View descView = nativeAdView.getDescView();
            if (descView != null) {
                googleNativeAdView.setBodyView(descView);
            }

            View cataView = nativeAdView.getCallToActionView();
            if (cataView != null) {
                googleNativeAdView.setCallToActionView(cataView);
            }

            com.jalvator.ads.optAdApi.nativeview.MediaView adMediaView = nativeAdView.getMediaView();
            if (adMediaView != null) {
                // Clearing first stops repeated renders from stacking media views in the same
                // container.
                adMediaView.removeAllViews();
                com.google.android.gms.ads.nativead.MediaView  mediaView = new com.google.android.gms.ads.nativead.MediaView (nativeAdView.getContext());
                adMediaView.addView(mediaView);
                RelativeLayout.LayoutParams mediaLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mediaView.setLayoutParams(mediaLP);
                googleNativeAdView.setMediaView(mediaView);
            }

            com.jalvator.ads.optAdApi.nativeview.AdIconView adIconView = nativeAdView.getAdIconView();
            if (adIconView != null) {
                adIconView.removeAllViews();
                ImageView iconView = new ImageView(nativeAdView.getContext());
                adIconView.addView(iconView);
                // addView gave the icon default layout params, so this is non-null, and the size
                // is widened to fill the icon container.
                ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                NativeAd.Image icon = t.getIcon();
                // The ad may have no icon; the empty ImageView is still registered as the icon
                // view.
                if (icon != null && icon.getDrawable() != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }

                googleNativeAdView.setIconView(iconView);
            }

            TextView adFlagView = nativeAdView.getAdFlagView();
            TextView adv = null;
            if (adFlagView == null) {
                adv = new TextView(nativeAdView.getContext());
                adv.setTag(DEFAULT_AD_LABEL_TAG);
                // Size and margins are raw pixels, because RelativeLayout.LayoutParams takes pixel
                // values.
                RelativeLayout.LayoutParams advLP = new RelativeLayout.LayoutParams(50, 35);
                advLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                advLP.setMargins(15, 0, 15, 0);
                adv.setLayoutParams(advLP);
                adv.setBackgroundColor(Color.argb(0xFF, 0xEA, 0xEA, 0xEA));
                adv.setGravity(Gravity.CENTER);
                adv.setText("Ad");
                adv.setTextSize(10f);
                adv.setTextColor(Color.argb(0xFF, 0x2D, 0xAE, 0xC9));
                googleNativeAdView.setAdvertiserView(adv);
            } else {
                googleNativeAdView.setAdvertiserView(adFlagView);
            }
            // Bound only after every asset view is registered on the wrapper.
            googleNativeAdView.setNativeAd(t);

            View chichesView = googleNativeAdView.getAdChoicesView();
            if (chichesView != null) {
                // Keeps the AdChoices overlay above the ad content when it exists.
                chichesView.bringToFront();
            }

            // Only the host's first child is moved into the wrapper; if the host has no children,
            // the wrapper is never attached.
            if (nativeAdView.getChildCount() > 0) {
                View child = nativeAdView.getChildAt(0);
                nativeAdView.removeView(child);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                googleNativeAdView.setLayoutParams(layoutParams);
                googleNativeAdView.addView(child);
                nativeAdView.addView(googleNativeAdView);
            }

            // The default label goes onto the host itself, outside the wrapper, and is raised to
            // overlay the content; its tag lets the next render find and remove it.
            if (adv != null) {
                if (adv.getParent() instanceof ViewGroup) {
                    ViewGroup parent = ((ViewGroup) (adv.getParent()));
                    parent.removeView(adv);
                }
                nativeAdView.addView(adv);
                adv.bringToFront();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
