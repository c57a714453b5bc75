package com.jalvator.ads.ad.data;

/**
 * 广告信息的封装
 */
public class OptAdInfo {
}
