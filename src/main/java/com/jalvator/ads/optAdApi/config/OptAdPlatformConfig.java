/*
 * Collects ad platform implementations keyed by the int ID that each one reports, through a
 * Builder that hands its map to the built config.
 */
package com.jalvator.ads.optAdApi.config;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.impl.IAdPlatform;

/**
 * 广告平台配置类
 */
public class OptAdPlatformConfig {
    public SparseArray<IAdPlatform> adPlatforms;

    public SparseArray<IAdPlatform> getAdPlatforms() {
        return adPlatforms;
    }

    public void setAdPlatforms(SparseArray<IAdPlatform> adPlatforms) {
        this.adPlatforms = adPlatforms;
    }

    public static class Builder {
        public SparseArray<IAdPlatform> adPlatforms;

        public Builder() {
            adPlatforms = new SparseArray<>();
        }

        /**
         * The first platform added for an ID wins, and later ones with the same ID are silently
         * ignored. A null argument throws NullPointerException at getAdPlatformId.
         */
        public Builder addAdPlatform(IAdPlatform adPlatform) {
            int id = adPlatform.getAdPlatformId();

            IAdPlatform foundPlatform = adPlatforms.get(id);
            if (foundPlatform == null) {
                adPlatforms.put(id, adPlatform);
            }
            return this;
        }

        /**
         * The config takes the builder's own SparseArray rather than a copy, so platforms added
         * after build also appear in the built config.
         */
        public OptAdPlatformConfig build() {
            OptAdPlatformConfig sdkConfig = new OptAdPlatformConfig();
            sdkConfig.setAdPlatforms(adPlatforms);
            return sdkConfig;
        }
    }
}
