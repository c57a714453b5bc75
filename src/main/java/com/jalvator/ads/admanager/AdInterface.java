/*
 * Declares the host callbacks the ad code relies on: looking up advertising, device and sn ids,
 * reporting events, ad revenue and user properties, and reporting a UAC view id.
 */
package com.jalvator.ads.admanager;

import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.ad.model.AdPaid;

public interface AdInterface {

    String getAdvertisingId(Context context);

    void reportToFirebase(String event, Bundle bundle);

    void reportTopXEvent(Context context, int event);

    void reportUserAdRevenue(Context context, AdPaid adPaid);

    void onEventAndProperty(String event, String value);

    String getDeviceID(Context context);

    /**
     * 获取sn_id
     */
    String getSnId();

    void reportUAC(String mviewId);
}
