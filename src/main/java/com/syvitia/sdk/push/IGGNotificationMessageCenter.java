package com.syvitia.sdk.push;

import com.syvitia.sdk.utils.modules.Module;

/**
 * The push-message module; this version of the SDK registers it but gives it no work.
 */
public class IGGNotificationMessageCenter implements Module {

    private static IGGNotificationMessageCenter sInstance;

    public static synchronized IGGNotificationMessageCenter sharedInstance() {
        if (sInstance == null) {
            sInstance = new IGGNotificationMessageCenter();
        }
        return sInstance;
    }
}
