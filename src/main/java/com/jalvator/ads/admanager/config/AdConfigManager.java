/*
 * Lazily created singleton that holds one `AdInterface` for the rest of the SDK. It stays null
 * until `setAdInterface` is called.
 */
package com.jalvator.ads.admanager.config;

import com.jalvator.ads.admanager.AdInterface;

public class AdConfigManager {

    public volatile static AdConfigManager INSTANCE;
    public AdInterface adInterface;

    /**
     * Double-checked locking; `INSTANCE` is volatile, so a thread never sees a partly built
     * instance.
     */
    public static AdConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AdConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdConfigManager();
                }
            }
        }
        return INSTANCE;
    }


    public AdInterface getAdInterface() {
        return adInterface;
    }

    public void setAdInterface(AdInterface adInterface) {
        this.adInterface = adInterface;
    }
}
