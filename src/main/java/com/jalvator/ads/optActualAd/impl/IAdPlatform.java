/*
 * Contract for one ad platform: its numeric id, an init call that takes a listener, an
 * init-success check, and the adapter class used for showing.
 */
package com.jalvator.ads.optActualAd.impl;

import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

public interface IAdPlatform {

    /**
     * 获取平台的类型
     */
    int getAdPlatformId();

    /**
     * 判断是否初始化成功
     */
    boolean isInitSucceed();

    void init(IPlatformInitListener listener);

    Class<? extends BaseActualAdAdapter> getShowAdapterClass();

}
