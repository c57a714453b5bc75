/*
 * Abstract base for renderers that fill a NativeAdView, holding one typed payload in t.
 */
package com.jalvator.ads.optActualAd.nativeadrender;

public abstract class AdNativeRender<T> {

    public T t;

    /**
     * 展示拓展的Native广告布局
     */
    public abstract boolean showNativeAdView(NativeAdView nativeAdView);


}
