/*
 * Registers AdMob as ad platform 4 and names AdMobActualAdAdapter as the class that builds its
 * ads. initPlatform starts the Google Mobile Ads SDK on a worker thread through WorkExecutor.
 * After MobileAds.initialize returns, it schedules muting on the main thread and, when
 * ADLibUtils.isDebug() is true, registers a test device ID before reporting success. Any throwable
 * reports failure instead.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.admanager.WorkExecutor;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Arrays;

public class AdMobAdPlatform extends AbstractAdPlatform {

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return AdMobActualAdAdapter.class;
    }

    @Override
    public void initPlatform(final IPlatformInitListener listener) {
        AdLog.d("AdMobAdPlatform init");
        final Context context = OptAdGlobalConfig.getInstance().getApplicationContext();
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    MobileAds.initialize(context);
                    initAppMuted();
                    initializeExtras(context);
                    // Success is reported right after the mute is scheduled, so a listener can
                    // hear of success before the 100 ms muting task has run.
                    listener.onInitSuccess(getAdPlatformId());
                }catch (Throwable e){
                    AdLog.e(ThrowableLogHelper.exception(e));
                    listener.onInitFailure(getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }

    /**
     * Mutes only when OptAdSdkMgr reports mute; when that flag is false, the SDK's audio settings
     * are left untouched.
     */
    private void initAppMuted() {
        // mute on the main thread after a 100 ms delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(OptAdSdkMgr.getInstance().isMute()) {
                        MobileAds.setAppMuted(true);
                        MobileAds.setAppVolume(0.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    private void initializeExtras(final Context context) {
        // A request configuration is set only in debug mode. It lists the single ID from
        // AdMobPlatform.getTestDeviceId, so requests from that device are served as test requests.
        if (ADLibUtils.isDebug()) {
            final RequestConfiguration configuration =
                    new RequestConfiguration.Builder().
                            setTestDeviceIds(Arrays.asList(AdMobPlatform.getTestDeviceId(context))).
                                    build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    @Override
    public int getAdPlatformId() {
        // Fixed platform ID 4, which also starts the init-failure message.
        return 4;
    }
}
