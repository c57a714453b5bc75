/*
 * A RelativeLayout that keeps references to the parts of a native ad layout (ad flag, icon, logo,
 * title, description, call-to-action and media) and writes text into some of them. The parts are
 * public fields with matching getters and setters. A renderer assigns the child views first and
 * then calls setTitle, setDesc or setcallToActionViewText. Each text setter writes only when its
 * slot holds a TextView, so a null slot or a non-text view is left unchanged.
 */
package com.jalvator.ads.optActualAd.nativeadrender;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

public class NativeAdView extends RelativeLayout {

    public TextView adFlagView;
    public AdIconView adIconView;
    public AdIconView adLogoIconView;
    /**
     * Typed as View rather than TextView, so any view can be registered here; text is only applied
     * when it turns out to be a TextView.
     */
    public View titleView;
    public View descView;
    public View callToActionView;
    public MediaView mediaView;

    public TextView getAdFlagView() {
        return adFlagView;
    }

    public void setAdFlagView(TextView adFlagView) {
        this.adFlagView = adFlagView;
    }

    public AdIconView getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public AdIconView getAdLogoIconView() {
        return adLogoIconView;
    }

    public void setAdLogoIconView(AdIconView adLogoIconView) {
        this.adLogoIconView = adLogoIconView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getDescView() {
        return descView;
    }

    public void setDescView(View descView) {
        this.descView = descView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Only the Context constructor is declared, so the layout inflater cannot build this view from
     * XML attributes; it is created in code.
     */
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * An unset slot is harmless: instanceof is false for null, so calling this before setTitleView
     * does nothing.
     */
    public void setTitle(String title) {
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        } else if (titleView instanceof Button) {
            ((Button) titleView).setText(title);
        }
    }

    public void setDesc(String desc) {
        if (descView instanceof TextView) {
            ((TextView) descView).setText(desc);
        } else if (descView instanceof Button) {
            ((Button) descView).setText(desc);
        }
    }

    /**
     * Follows the same rule as setTitle and setDesc: the call-to-action view gets the text only
     * when it is a TextView.
     */
    public void setcallToActionViewText(String callToActionViewText) {
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(callToActionViewText);
        } else if (callToActionView instanceof Button) {
            ((Button) callToActionView).setText(callToActionViewText);
        }
    }
}
