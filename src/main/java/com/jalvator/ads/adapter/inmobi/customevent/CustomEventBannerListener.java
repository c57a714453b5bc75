/*
 * Receives either the loaded banner view or a bare failure signal.
 */
package com.jalvator.ads.adapter.inmobi.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoadSuccess(View adView);

    void onAdLoadFailed();
}
