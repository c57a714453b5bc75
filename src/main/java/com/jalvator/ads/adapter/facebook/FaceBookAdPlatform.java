/*
 * Initialises the Audience Network SDK for the ad framework under platform ID 11 and reports the
 * outcome to the caller's listener. In debug mode, initPlatform first turns on StrictMode logging.
 * initSdk then starts the SDK with an inner handler that turns the SDK's InitResult into a success
 * or failure callback. The platform also names FaceBookActualAdAdapter as the adapter class used
 * to create and show ads.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

/**
 * Facebook平台
 *
 */
public class FaceBookAdPlatform extends AbstractAdPlatform {

    private static final String TAG = FaceBookAdPlatform.class.getSimpleName();

    private class AudienceNetworkInitializeHandler implements AudienceNetworkAds.InitListener {
        private final IPlatformInitListener mIPlatformInitListener;

        AudienceNetworkInitializeHandler(Context context, IPlatformInitListener iPlatformInitListener) {
            //赋值然后在回调中使用
            this.mIPlatformInitListener = iPlatformInitListener;
        }

        @Override
        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
            AdLog.d(TAG + "  onInitialized | " + initResult.getMessage());
            // Any exception thrown while reporting, including one from the listener's own success
            // callback, is logged and reported as a failure carrying the SDK's message.
            try {
                if (initResult.isSuccess()) {
                    mIPlatformInitListener.onInitSuccess(getAdPlatformId());
                } else {
                    mIPlatformInitListener.onInitFailure(getAdPlatformId(), InitError.create(initResult.getMessage()));
                }
            } catch (Throwable e) {
                AdLog.d(TAG +"  onInitialized 异常 | " + ThrowableLogHelper.exception(e));
                mIPlatformInitListener.onInitFailure(getAdPlatformId(), InitError.create(initResult.getMessage()));
            }
        }
    }

    @Override
    public void initPlatform(final IPlatformInitListener iPlatformInitListener) {
        AdLog.d(TAG + "  initPlatform");
        if (OptAdSdkMgr.getInstance().isDebug()) {
            // In the framework's debug mode, StrictMode detects all thread and VM policy
            // violations and only logs them. The thread policy applies to the thread that calls
            // initPlatform.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        final Application application = OptAdGlobalConfig.getInstance().getApplication();
        initSdk(application, iPlatformInitListener);
    }

    private void initSdk(Application application, IPlatformInitListener iPlatformInitListener) {
        AdLog.d(TAG + "  initSdk");
        // This flag is the SDK's own BuildConfig, not the app's, so the SDK debugger follows the
        // SDK build rather than the app build.
        if (com.facebook.ads.BuildConfig.DEBUG) {
            AdSettings.turnOnSDKDebugger(application);
        }
        // The result arrives through the InitListener callback,
        // AudienceNetworkInitializeHandler.onInitialized, not as a return value.
        AudienceNetworkAds
                .buildInitSettings(application)
                .withInitListener(new AudienceNetworkInitializeHandler(application, iPlatformInitListener))
                .initialize();
    }


    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return FaceBookActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        return 11;
    }
}
