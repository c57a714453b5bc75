/*
 * Binds a loaded Pangle native ad's data into the app's NativeAdView: title, description and
 * call-to-action text, the SDK media view, an icon fetched with Glide, and the SDK ad logo. It
 * then registers the whole ad view, plus the call-to-action view when present, for the SDK's
 * impression and click tracking. The SDK's showed and clicked callbacks are passed to the owning
 * AdsNative through small null-checked helpers. showNativeAdView is the only entry point and
 * returns true only when every binding step finishes without throwing.
 */
package com.jalvator.ads.adapter.pangle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

import java.util.ArrayList;
import java.util.List;

public class PangleNativeAdRender extends AdNativeRender<PAGNativeAd> {
    /**
     * Owner that receives showed, clicked and open notifications. It may be null, and each notify
     * helper checks for that.
     */
    private final AdsNative<PAGNativeAd> adsNative;

    public PangleNativeAdRender(PAGNativeAd nativeAd, AdsNative<PAGNativeAd> adsNative) {
        super();
        // t is the base-class slot for the ad, and showNativeAdView reads it back.
        this.t = nativeAd;
        this.adsNative = adsNative;
    }

    @Override
    public boolean showNativeAdView(NativeAdView nativeAdView) {
        PAGNativeAd data = t;
        if (null == data) {
            return false;
        }
        // Every binding step is inside this try. Any throwable, such as from a null native ad
        // data, media view or logo view, makes the method return false, but views already changed
        // stay changed.
        try {
            final PAGNativeAdData nativeAdData = data.getNativeAdData();
            final String title = nativeAdData.getTitle();
            final String desc = nativeAdData.getDescription();
            final String actionText = nativeAdData.getButtonText();

            nativeAdView.setTitle(title);

            nativeAdView.setDesc(desc);
            nativeAdView.setcallToActionViewText(actionText);

            MediaView mediaView = nativeAdView.getMediaView();

            List<View> clickable = new ArrayList<>();
            if (null != mediaView) {
                // Earlier children are cleared so showing again does not stack media views.
                mediaView.removeAllViews();
                // The SDK media view's existing layout params are set to wrap content. A view
                // without params would throw here and end in the catch.
                ViewGroup.LayoutParams layoutParams = nativeAdData.getMediaView().getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                View adMediaView = nativeAdData.getMediaView();
                // An Android view can have only one parent. Detaching it first keeps addView from
                // throwing when the same ad's media view is still attached elsewhere.
                if (adMediaView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
                }
                mediaView.addView(adMediaView);

                clickable.add(nativeAdData.getMediaView());
            }

            final PAGImageItem iconItem = nativeAdData.getIcon();
            if (null != iconItem) {
                if (null != nativeAdView.getAdIconView()) {
                    AdIconView adIconView = nativeAdView.getAdIconView();
                    adIconView.removeAllViews();
                    // Sizing is set after addView because a view added without params gets default
                    // params from its parent, so getLayoutParams is non-null only from that point.
                    final ImageView icon = new ImageView(nativeAdView.getContext());
                    adIconView.addView(icon);
                    icon.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    icon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                    // Glide loads the icon URL as a bitmap asynchronously, tied to the icon view's
                    // lifecycle.
                    Glide.with(icon).asBitmap().load(iconItem.getImageUrl()).into(icon);
                }
            }

            // The whole NativeAdView counts as creative and as clickable; the call-to-action view
            // is added only when the layout has one.
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(nativeAdView);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdView);
            if (null != nativeAdView.getCallToActionView()) {
                clickableViews.add(nativeAdView.getCallToActionView());
            }

            if (null != nativeAdView.getAdLogoIconView()) {
                AdIconView adLogoIconView = nativeAdView.getAdLogoIconView();
                if (null != adLogoIconView) {
                    adLogoIconView.setVisibility(View.VISIBLE);
                    // The logo view is detached from any earlier parent for the same single-parent
                    // reason as the media view, and bringToFront keeps it drawn above sibling
                    // views.
                    View adLogoView = nativeAdData.getAdLogoView();
                    if (adLogoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adLogoView.getParent()).removeView(adLogoView);
                    }
                    adLogoIconView.addView(adLogoView);
                    adLogoIconView.bringToFront();
                }
            }

            // Dismissal is ignored. A showed event reports showed plus the TaiChi report, and a
            // click reports both clicked and native-ad open.
            data.registerViewForInteraction(nativeAdView, creativeViews, clickableViews, null, new PAGNativeAdInteractionListener() {
                @Override
                public void onAdDismissed() {

                }

                @Override
                public void onAdShowed() {
                    notifyShowed();
                }

                @Override
                public void onAdClicked() {
                    notifyClicked();
                    notifyNativeAdOpen();
                }
            });

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void notifyClicked() {
        if (null != adsNative) {
            this.adsNative.notifyClicked();
        }
    }

    private void notifyNativeAdOpen() {
        if (null != adsNative) {
            this.adsNative.notifyNativeAdOpen();
        }
    }

    /**
     * The showed notification always comes before onAdReportTaiChi, and both are skipped when
     * there is no owner.
     */
    private void notifyShowed() {
        if (null != adsNative) {
            adsNative.notifyShowed();
            adsNative.onAdReportTaiChi();
        }
    }
}
