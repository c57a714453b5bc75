/*
 * Fills a framework NativeAdView from a Bigo native ad and registers it with the SDK. It writes
 * the title, description and call-to-action text, and puts SDK icon and media views into the
 * template's containers. It adds an options view and, when the template lacks one, a small "Ad"
 * label to the template's first child. It then moves that child into an SDK NativeAdView wrapper
 * and registers the wrapper with the clickable views. It returns true only if every step
 * completes; any throwable is printed and yields false, possibly after some views were already
 * added.
 */
package com.jalvator.ads.adapter.bigo;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;

import java.util.Arrays;

import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;

public class BigoNativeRender extends AdNativeRender<NativeAd> {
    public BigoNativeRender(NativeAd nativeAd) {
        // Stores the ad in the inherited field t, which showNativeAdView reads.
        t = nativeAd;
    }

    @Override
    public boolean showNativeAdView(NativeAdView adView) {
        if (t == null || adView == null) {
            return false;
        }

        View root = null;
        // The first child of adView is the template root that gets wrapped. With no children,
        // false is returned before any view or text is changed.
        if (adView.getChildCount() > 0) {
            root = adView.getChildAt(0);
        }
        if (root == null) {
            return false;
        }

        try {
            String headline = t.getTitle();
            String body = t.getDescription();
            String callToAction = t.getCallToAction();
            adView.setTitle(headline);
            adView.setDesc(body);
            adView.setcallToActionViewText(callToAction);

            //添加mediaView控件
            RelativeLayout.LayoutParams NativeAdViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Wrap-content parameters used only for the icon view.
            RelativeLayout.LayoutParams NativeAdViewLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The SDK wrapper is created here, but it is inserted only after the root is detached
            // further down.
            sg.bigo.ads.api.NativeAdView registerView = new sg.bigo.ads.api.NativeAdView(adView.getContext());
            //添加占位标识
            registerView.setTag(11);

            AdIconView adIconView = new AdIconView(adView.getContext());
            adIconView.setLayoutParams(NativeAdViewLayoutParams1);
            adIconView.setTag(1);
            // The SDK icon and media views go inside containers the template provides. These same
            // instances are later passed to registerViewForInteraction.
            adView.getAdIconView().addView(adIconView);
            MediaView mediaView = new MediaView(adView.getContext());
            ViewGroup.LayoutParams mediaViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) mediaViewLayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaView.setLayoutParams(mediaViewLayoutParams);
            mediaView.setTag(5);

            adView.getMediaView().addView(mediaView);

            //添加optionsView
            AdOptionsView optionsView = new AdOptionsView(adView.getContext());
            optionsView.setBackgroundColor(Color.argb(255, 234, 234, 234));
            DisplayMetrics r = Resources.getSystem().getDisplayMetrics();
            // 8 dp is converted to pixels with the system display metrics, giving a square options
            // view: 8 px at density 1.0 and 24 px at density 3.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r);
            RelativeLayout.LayoutParams optionsViewLayoutParams = new RelativeLayout.LayoutParams(px, px);
            optionsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            optionsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            // These margins are 15 raw pixels, not dp, unlike the size above.
            optionsViewLayoutParams.setMargins(15, 0, 15, 0);
            optionsView.bringToFront();
            optionsView.setTag(8);
            // Added to the layout only if the root is a ViewGroup.
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(optionsView, optionsViewLayoutParams);
            }

            // Builds a fallback "Ad" label, 50 by 35 raw pixels, placed at the top of the root,
            // only when the template supplies no ad-flag view.
            if (adView.getAdFlagView() == null) {
                TextView adSign = new TextView(adView.getContext());
                RelativeLayout.LayoutParams adSignParams = new RelativeLayout.LayoutParams(50, 35);
                adSignParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adSignParams.setMargins(15, 0, 15, 0);
                adSign.setLayoutParams(adSignParams);
                adSign.setBackgroundColor(Color.argb(255, 234, 234, 234));
                adSign.setGravity(17);
                adSign.setText("Ad");
                adSign.setTextSize(10);
                adSign.setTextColor(Color.argb(255, 45, 174, 201));
                adSign.bringToFront();
                adSign.setTag(8);
                if (root instanceof ViewGroup) {
                    ((ViewGroup) root).addView(adSign);
                }
            }

            // If any of these three getters returns null, setTag throws inside the try and the
            // method returns false.
            View headlineView = adView.getTitleView();
            //添加占位标识
            headlineView.setTag(2);

            View bodyView = adView.getDescView();
            //添加占位标识
            bodyView.setTag(6);

            View callView = adView.getCallToActionView();
            //添加占位标识
            callView.setTag(7);

            // Title, description and call-to-action are the views registered as clickable.
            View[] clickViews = {headlineView, bodyView, callView};

            // The root must leave adView before registerView can adopt it, since a view can have
            // only one parent. registerView then takes the root's place inside adView.
            adView.removeView(root);

            ViewGroup.LayoutParams nativeAdLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            registerView.setLayoutParams(nativeAdLayoutParams);
            registerView.addView(root);
            adView.addView(registerView);

            // Registers the wrapper, media, icon and options views plus the click list with the
            // SDK. True is returned only after this call succeeds.
            t.registerViewForInteraction(
                    registerView, mediaView, adIconView, optionsView, Arrays.asList(clickViews));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
