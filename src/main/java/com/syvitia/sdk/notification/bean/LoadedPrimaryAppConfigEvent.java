package com.syvitia.sdk.notification.bean;

import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;

/**
 * Posted when the primary app config is loaded: the config, the server's time in it and how many
 * milliseconds the request took.
 */
public class LoadedPrimaryAppConfigEvent {

    private final IGGPrimaryAppConfig primaryAppConfig;
    private final IGGEasternStandardTime time;
    private final long requestTime;

    public LoadedPrimaryAppConfigEvent(IGGPrimaryAppConfig primaryAppConfig, IGGEasternStandardTime time, long requestTime) {
        this.primaryAppConfig = primaryAppConfig;
        this.time = time;
        this.requestTime = requestTime;
    }

    public IGGPrimaryAppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public IGGEasternStandardTime getTime() {
        return time;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
