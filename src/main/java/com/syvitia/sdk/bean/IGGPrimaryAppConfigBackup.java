package com.syvitia.sdk.bean;

/**
 * The app config kept from the last successful load, handed out when the service fails.
 */
public class IGGPrimaryAppConfigBackup {

    public IGGPrimaryAppConfig appConf;

    public IGGPrimaryAppConfigBackup(IGGPrimaryAppConfig appConf) {
        this.appConf = appConf;
    }
}
