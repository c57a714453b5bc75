/*
 * Fills a host NativeAdView from the first campaign in the list given to the constructor: title,
 * description and call-to-action text, then a media area, an optional icon, an ad-choice badge,
 * and finally registration of the whole view for the ad. The media area is an MBMediaView when the
 * campaign has no image URL, otherwise a Glide-loaded ImageView that is registered for the ad only
 * after its image arrives. Any exception along the way, including an empty campaign list, makes
 * showNativeAdView return false, and a partly filled view can be left behind.
 */
package com.jalvator.ads.adapter.mintegral;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.widget.MBAdChoice;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdsNative;
import com.jalvator.ads.optActualAd.nativeadrender.AdNativeRender;
import com.jalvator.ads.optActualAd.nativeadrender.NativeAdView;
import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

import java.util.List;

public class MintegralNativeAdRender extends AdNativeRender<MintegralNative> {

    private static final String TAG = "MintegralNativeAdRender";
    /**
     * Campaigns from the load; only index 0 is rendered, while every entry is logged.
     */
    private final List<Campaign> mCampaigns;

    public MintegralNativeAdRender(MintegralNative MintegralNative, AdsNative iAdsNative, List<Campaign> campaigns) {
        this.t = MintegralNative;
        this.mCampaigns = campaigns;
    }

    @Override
    public boolean showNativeAdView(NativeAdView nativeAdView) {
        // Reads back the MintegralNative passed to the constructor; without it nothing can be
        // registered, so the method returns false at once.
        MintegralNative m = t;
        if (m == null) {
            return false;
        }
        for (Campaign campaign1 : mCampaigns) {
            AdLog.d(TAG, "showNativeAdView: " + campaign1.getAppName());
        }
        try {
            // An empty list throws here and lands in the catch below, which returns false.
            Campaign campaign = mCampaigns.get(0);
            nativeAdView.setTitle(campaign.getAppName());
            nativeAdView.setDesc(campaign.getAppDesc());
            nativeAdView.setcallToActionViewText(campaign.getAdCall());
            MediaView adMedia = nativeAdView.getMediaView();
            // Clears views from an earlier render so a reused NativeAdView holds only the new
            // media child.
            adMedia.removeAllViews();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.END_OF);
            // init mbridge mediaview
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                MBMediaView mbMediaView = new MBMediaView(nativeAdView.getContext());
                adMedia.addView(mbMediaView, param);
                mbMediaView.setNativeAd(campaign);
            } else {
                ImageView iconImageview = new ImageView(nativeAdView.getContext());
                iconImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                adMedia.addView(iconImageview, param);
                // The image view is registered with the ad only in onResourceReady, so a failed
                // image load leaves it unregistered; returning false from both callbacks lets
                // Glide still apply the image or its failure handling to the view.
                Glide.with(iconImageview).load(campaign.getImageUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        m.registerView(iconImageview, campaign);
                        return false;
                    }
                }).into(iconImageview);
            }

            AdIconView adIcon = nativeAdView.getAdIconView();
            // The icon is replaced only when the host provides an icon container and the campaign
            // has an icon URL; otherwise any existing icon views stay as they are.
            if (adIcon != null) {
                String iconURL = campaign.getIconUrl();
                if (!TextUtils.isEmpty(iconURL)) {
                    adIcon.removeAllViews();
                    ImageView iconImageview = new ImageView(nativeAdView.getContext());
                    iconImageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adIcon.addView(iconImageview, param1);
                    Glide.with(iconImageview).load(iconURL).into(iconImageview);
                }
            }
            AdLog.d(TAG, "campaign.getAdchoiceSizeWidth(): " + campaign.getAdchoiceSizeWidth() + " | campaign.getAdchoiceSizeHeight() : " + campaign.getAdchoiceSizeHeight());

            // Walks children from the end so a removal does not shift the indexes still to visit;
            // with children [A, C1, B, C2], i=3 removes C2 and i=1 removes C1, so repeated renders
            // do not stack badges.
            for (int i = nativeAdView.getChildCount() - 1; i >= 0; i--) {
                if (nativeAdView.getChildAt(i) instanceof MBAdChoice) {
                    nativeAdView.removeViewAt(i);
                }
            }
            MBAdChoice mMBAdChoice = new MBAdChoice(nativeAdView.getContext());
            // The badge size comes from the campaign's reported width and height; the margins are
            // 15 pixels on the left and right.
            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(campaign.getAdchoiceSizeWidth(), campaign.getAdchoiceSizeHeight());
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adLayoutParams.setMargins(15,0,15,0);
            nativeAdView.addView(mMBAdChoice, adLayoutParams);
            mMBAdChoice.setCampaign(campaign);

            // Registration of the whole container comes last, after every child view is in place.
            m.registerView(nativeAdView, campaign);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            return false;
        }

        return true;
    }
}
