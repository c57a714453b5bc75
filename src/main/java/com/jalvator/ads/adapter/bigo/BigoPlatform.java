/*
 * Starts the Bigo SDK with the application context, this platform's app id and the library debug
 * flag, and reports the outcome to the given listener. Success comes from the SDK's initialized
 * callback. An exception thrown while starting is reported as a failure carrying the platform id
 * and the exception message. getShowAdapterClass names BigoActualAdAdapter, and getAdPlatformId
 * returns 19.
 */
package com.jalvator.ads.adapter.bigo;

import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class BigoPlatform extends AbstractAdPlatform {
    private final String appId;

    public BigoPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public void initPlatform(IPlatformInitListener listener) {
        try{
            BigoAdSdk.initialize(OptAdGlobalConfig.getInstance().getApplicationContext(),
                    new AdConfig.Builder()
                            .setAppId(appId)
                            .setDebug(ADLibUtils.isDebug())
                            .build(),
                    new BigoAdSdk.InitListener() {
                        @Override
                        public void onInitialized() {
                            // Runs when the SDK reports readiness, so success can arrive after
                            // initPlatform has returned.
                            listener.onInitSuccess(getAdPlatformId());
                        }
                    });
        }catch (Exception e){
            // Covers only exceptions thrown synchronously by initialize.
            listener.onInitFailure(getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }

    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return BigoActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        return 19;
    }
}
