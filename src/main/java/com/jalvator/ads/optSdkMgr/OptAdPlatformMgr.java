/*
 * Initializes the ad platform adapters once per process and answers lookups of platform objects by
 * id from the config passed to initSDK.
 */
package com.jalvator.ads.optSdkMgr;

import android.app.Activity;
import android.app.Application;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.IAdPlatform;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;

import java.util.List;

import app.adaction.AdapterCache;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptAdPlatformMgr {
    private static OptAdPlatformMgr instance;

    private OptAdPlatformConfig optAdPlatformConfig;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private final AtomicBoolean canStartPreLoad = new AtomicBoolean(false);

    private OptAdPlatformMgr() {

    }

    public static OptAdPlatformMgr getInstance() {
        if (instance == null) {
            synchronized (OptAdPlatformMgr.class) {
                if (instance == null) {
                    instance = new OptAdPlatformMgr();
                }
            }
        }
        return instance;
    }

    /**
     * The config is replaced on every call, but adapters are initialized only on the first.
     * Platforms added by a later config are found by getAdPlatform but never get onSdkInit.
     */
    public void initSDK(Application application, OptAdPlatformConfig optAdPlatformConfig) {
        this.optAdPlatformConfig = optAdPlatformConfig;

        // The lock plus compareAndSet means concurrent first calls still initialize the adapters
        // only once.
        synchronized (initialized) {
            if (initialized.compareAndSet(false, true)) {
                // Each key is a platform id resolved through AdapterCache; ids without a cached
                // adapter are skipped.
                for (int i = 0; i < optAdPlatformConfig.getAdPlatforms().size(); i++) {
                    BaseActualAdAdapter adAdapter = AdapterCache.getAdapter(optAdPlatformConfig.getAdPlatforms().keyAt(i));
                    if (adAdapter != null) {
                        adAdapter.onSdkInit(application);
                    }
                }
            }
        }
    }

    public void stopPreLoad() {

    }

    public boolean canPreLoad() {
        return canStartPreLoad.get();
    }

    /**
     * Requires initSDK to have run first, since optAdPlatformConfig is null until then.
     */
    public IAdPlatform getAdPlatform(int platformId) {
        return optAdPlatformConfig.getAdPlatforms().get(platformId);
    }

    public boolean startPreLoad(Activity activity) {

        return true;
    }

    public boolean startPreLoad(Activity activity, boolean forcePreload, List<String> beContentPlacementIds) {

        return true;
    }
}
