/*
 * Registers the AppLovin SDK as platform id 20. It initializes the SDK with MAX mediation and the
 * host's mute flag, and it keeps a synchronized set of ad unit ids that currently hold a loaded
 * ad. initPlatform reports success from the SDK's initialization callback, or reports failure if
 * anything is thrown during setup. MaxRewarded checks this set before loading, adds an id when its
 * load completes, and removes it on display, hide, display failure and destroy, so one unit id
 * isn't loaded twice at the same time.
 */
package com.jalvator.ads.adapter.max;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.jalvator.ads.ad.listener.IPlatformInitListener;
import com.jalvator.ads.ad.listener.InitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MaxPlatform extends AbstractAdPlatform {

    private final String TAG = "MaxPlatform";
    /**
     * Each add, remove or contains call is atomic. Because it is a set, adding the same id twice
     * and then removing it once leaves the id absent.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    public MaxPlatform() {
    }

    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return MaxActualAdAdapter.class;
    }

    @Override
    public int getAdPlatformId() {
        // MaxRewarded looks the platform up in OptAdPlatformMgr under this same id (20), so the
        // two values must stay equal.
        return 20;
    }

    public void initPlatform(IPlatformInitListener listener) {
        AdLog.d(TAG, "init start");
        try {
            Context applicationContext = OptAdGlobalConfig.INSTANCE.getInstance().getApplicationContext();

            // The mediation provider is set on the shared SDK instance before initializeSdk is
            // called.
            AppLovinSdk.getInstance(applicationContext).setMediationProvider("max");
            final AppLovinSdkSettings settings = new AppLovinSdkSettings(applicationContext);
            // The mute flag is read only here, once per initPlatform call.
            settings.setMuted(OptAdSdkMgr.getInstance().isMute());
            AppLovinSdk.getInstance(settings, applicationContext).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration config) {
                    // Success depends on the SDK calling back; if the callback never fires, the
                    // listener hears nothing.
                    listener.onInitSuccess(MaxPlatform.this.getAdPlatformId());
                }
            });
        } catch (Throwable e) {
            // Catching Throwable means a missing SDK class also ends in onInitFailure, with a
            // message such as "20 init fail:<cause>".
            e.printStackTrace();
            AdLog.d(TAG, e.getMessage());
            listener.onInitFailure(MaxPlatform.this.getAdPlatformId(), InitError.create(getAdPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    /**
     * Called from MaxRewarded.onAdLoaded; the matching removeLoadedAdId comes from its
     * enableLoadAdId.
     */
    public void addLoadedAdId(String adId) {
        loadAdList.add(adId);
    }

    public void removeLoadedAdId(String adId) {
        loadAdList.remove(adId);
    }

    public boolean hasLoadedAdId(String adId) {
        return loadAdList.contains(adId);
    }

}
