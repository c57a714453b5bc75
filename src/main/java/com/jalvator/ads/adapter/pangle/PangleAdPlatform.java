/*
 * Connects the Pangle ad SDK to the ad framework. initPlatform starts PAGSdk with the app id given
 * to the constructor, plus the application context and app icon id read from OptAdGlobalConfig. It
 * then reports success or failure to the listener, tagging each result with getAdPlatformId.
 * getShowAdapterClass tells the framework which adapter class produces ads for this platform.
 */
package com.jalvator.ads.adapter.pangle;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class PangleAdPlatform extends AbstractAdPlatform {
    private final String TAG = "PangleAdPlatform";
    public PangleAdPlatform(String appId) {
        super();
        AppId = appId;
    }

    private final String AppId;

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return PangleActualAdAdapter.class;
    }

    @Override
    public void initPlatform(IPlatformInitListener listener) {
        AdLog.d(TAG, "init start");
        try {
            // Success and failure reach the listener only through this callback. The catch below
            // covers exceptions thrown while starting init, so a failure can arrive by either
            // path.
            PAGSdk.init(OptAdGlobalConfig.getInstance().getApplicationContext(), buildConfig(AppId,OptAdGlobalConfig.getInstance().getAppIconId()), new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    listener.onInitSuccess(getAdPlatformId());
                }

                @Override
                public void fail(int i, String s) {
                    listener.onInitFailure(getAdPlatformId(),InitError.create(i,s));
                }
            }
            );
            AdLog.e(TAG, "TtAd:onInitializationFinished");

        } catch (Throwable e) {
            e.printStackTrace();
            listener.onInitFailure(getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    /**
     * Turns on texture view rendering and turns off multi-process support for the SDK.
     */
    private PAGConfig buildConfig(String AppId, int appIconId) {
        return new PAGConfig.Builder()
                .appId(AppId)
                .appIcon(appIconId)
                .useTextureView(true)
                //多进程
                .supportMultiProcess(false)
                .build();
    }

    @Override
    public int getAdPlatformId() {
        // This fixed id tags every init result and failure message for this platform.
        return 6;
    }
}
