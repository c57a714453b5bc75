/*
 * Renders a loaded MAX native ad into the app's own NativeAdView layout. showNativeAdView() takes
 * the first child of that view, moves it into a new RelativeLayout, and adds an options container
 * plus an "Ad" label when the layout has none. It then binds the layout's icon, title, body,
 * call-to-action and media views by id. The loader given to the constructor renders the ad into a
 * MaxNativeAdView built from that binding, and that view is added to NativeAdView in place of the
 * moved child.
 */
package com.jalvator.ads.adapter.max;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

public class MaxNativeAdRender extends AdNativeRender<MaxAd> {

    // 构造器中初始化
    private final MaxNativeAdLoader nativeAdLoader;
    private final MaxAd nativeAd;

    public MaxNativeAdRender(MaxNativeAdLoader nativeAdLoader, MaxAd nativeAd) {
        this.nativeAdLoader = nativeAdLoader;
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean showNativeAdView(NativeAdView nativeAdView) {
        // Both the MaxAd and its inner native ad must exist; otherwise nothing is changed and
        // false is returned.
        if (nativeAd != null && nativeAd.getNativeAd() != null) {
            try {
                View rootView = null;
                if (nativeAdView.getChildCount() > 0) {
                    rootView = nativeAdView.getChildAt(0);
                }

                // A NativeAdView with no child has no layout to bind, so false is returned before
                // anything is removed.
                if (rootView == null) {
                    return false;
                }
                // The child must be detached first because a view can have only one parent, and
                // addView would throw otherwise.
                nativeAdView.removeView(rootView);
                RelativeLayout.LayoutParams layoutParams;
                RelativeLayout maxAdLayout = new RelativeLayout(nativeAdView.getContext());
                maxAdLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(maxAdLayout);

                AdIconView iconAdView = nativeAdView.getAdIconView();
                if (iconAdView != null) {
                    // The icon container is emptied and given a fresh ImageView with a fixed id,
                    // so the binder always gets an ImageView whatever the container held before.
                    iconAdView.removeAllViews();
                    ImageView maxIconView = new ImageView(nativeAdView.getContext());
                    maxIconView.setId(R.id.iv_max_platform_native_icon);
                    iconAdView.addView(maxIconView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    builder.setIconImageViewId(R.id.iv_max_platform_native_icon);
                }
                // A null title, description or call-to-action view throws here, and the catch
                // below turns that into false.
                builder.setTitleTextViewId(nativeAdView.getTitleView().getId());
                builder.setBodyTextViewId(nativeAdView.getDescView().getId());
                builder.setCallToActionButtonId(nativeAdView.getCallToActionView().getId());
                MediaView mediaView = nativeAdView.getMediaView();
                if (mediaView != null) {
                    // Old media content is cleared so that the group given as the media container
                    // starts empty.
                    mediaView.removeAllViews();
                    builder.setMediaContentViewGroupId(mediaView.getId());
                }

                builder.setOptionsContentViewGroupId(R.id.fly_max_platform_options_view);
                FrameLayout optionsLayout = new FrameLayout(nativeAdView.getContext());
                optionsLayout.setId(R.id.fly_max_platform_options_view);
                optionsLayout.setBackgroundColor(Color.argb(0XFF, 0XEA, 0XEA, 0XEA));
                // 25 dp is converted with the system display density, so it becomes 75 px at
                // density 3.0. The margins below are raw pixels.
                int optionsViewDpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, Resources.getSystem().getDisplayMetrics());
                layoutParams = new RelativeLayout.LayoutParams(optionsViewDpSize, optionsViewDpSize);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.setMargins(15, 0, 15, 0);
                maxAdLayout.addView(optionsLayout, layoutParams);
                optionsLayout.bringToFront();

                // The label is added only when the layout has no ad flag view of its own. Its 50
                // by 35 size is in pixels and its text size of 10 is in sp.
                if (null == nativeAdView.getAdFlagView()) {
                    TextView adFlagView = new TextView(nativeAdView.getContext());
                    int adFlagWidth = 50;
                    int adFlagHeight = 35;
                    layoutParams = new RelativeLayout.LayoutParams(adFlagWidth, adFlagHeight);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.setMargins(15, 0, 15, 0);
                    adFlagView.setLayoutParams(layoutParams);
                    adFlagView.setBackgroundColor(Color.argb(0XFF, 0XEA, 0XEA, 0XEA));
                    adFlagView.setGravity(Gravity.CENTER);
                    adFlagView.setText("Ad");
                    adFlagView.setTextSize(10);
                    adFlagView.setTextColor(Color.argb(0XFF, 45, 174, 201));
                    maxAdLayout.addView(adFlagView, layoutParams);
                }

                // Built from the binder, which holds maxAdLayout as its main view; render() fills
                // the bound views from the ad before the result is attached to nativeAdView.
                MaxNativeAdView maxNativeAdView = new MaxNativeAdView(builder.build(), nativeAdView.getContext());
                nativeAdLoader.render(maxNativeAdView, nativeAd);
                nativeAdView.addView(maxNativeAdView);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
