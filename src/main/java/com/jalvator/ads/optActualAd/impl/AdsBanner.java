/*
 * Abstract base for banner ads. A subclass loads for a BannerAdSize code, either directly or from
 * bid data. It then shows the banner inside a parent ViewGroup and releases it with destroy.
 */
package com.jalvator.ads.optActualAd.impl;

import android.view.ViewGroup;

import com.jalvator.ads.bid.BidInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public abstract class AdsBanner<T> extends AdsCallback<T> {

    public static final int RATIO_320_50_WIDTH = 320;
    public static final int RATIO_320_50_HEIGHT = 50;

    public static final int RATIO_300_250_WIDTH = 300;
    public static final int RATIO_300_250_HEIGHT = 250;

    /**
     * Size codes for load; getBannerSize turns them into pixel dimensions.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerAdSize {
        int RATIO_320_50 = 1001;
        int RATIO_300_250 = 1002;
        int RATIO_UNKNOWN = -1;
    }
    public AdsBanner(IAdsAction iAdsAction) {
        super(iAdsAction);
    }

    public abstract void load(String instanceId, @BannerAdSize int bannerAdSize, Map<String , Object> adExtraInfo);
    /**
     * 展示banner
     */
    public abstract boolean show(ViewGroup parent);

    /**
     * 释放资源
     */
    public abstract void destroy();

    public abstract String getMediationAdapterClassName();

    /**
     * Maps a size code to {width, height}. RATIO_320_50 gives {320, 50}. Every other value falls
     * to {300, 250}, including RATIO_UNKNOWN and any unlisted int. Each call builds a new array.
     */
    public int[] getBannerSize(int bannerAdSize) {
        int[] size = new int[2];
        if(bannerAdSize == BannerAdSize.RATIO_320_50){
            size[0] = RATIO_320_50_WIDTH;
            size[1] = RATIO_320_50_HEIGHT;
        }else{
            size[0] = RATIO_300_250_WIDTH;
            size[1] = RATIO_300_250_HEIGHT;
        }
        return size;
    }

    public abstract void loadWithBid(String placementId, int bannerType,BidInfo bidInfo) ;
}
