package com.syvitia.sdk.utils.common;

import com.syvitia.sdk.IGGConfigurationManager;

/**
 * The scheme of the SDK's service URLs: https when the configuration switches https on.
 */
public class IGGURLHelper {

    public static String getHttpHead() {
        return IGGConfigurationManager.sharedInstance().configuration().isSwitchHttps() ? "https://" : "http://";
    }
}
