package com.jalvator.ads.optAdApi.bean;

/**
 * Size of a banner placement: the 320x50 small banner or the 300x250 rectangle.
 */
public enum OptBannerType {
    TYPE_BANNER_320_50,
    TYPE_BANNER_300_250
}
