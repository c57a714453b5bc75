package com.syvitia.sdk.bean;

import org.json.JSONObject;

/**
 * The game's primary app config from the config service, or the copy kept from the last load
 * (a local config).
 */
public class IGGPrimaryAppConfig {

    private final String json;
    private final String metaData;
    private final String clientIP;
    private final boolean localConfig;

    /**
     * From the "data" object of the service's answer: "client_ip" and "meta_data" (an object,
     * kept as its JSON text).
     */
    public IGGPrimaryAppConfig(JSONObject data, boolean localConfig) {
        this.json = data.toString();
        JSONObject meta = data.optJSONObject("meta_data");
        this.metaData = meta == null ? null : meta.toString();
        this.clientIP = data.optString("client_ip", "");
        this.localConfig = localConfig;
    }

    public String toJson() {
        return json;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getClientIP() {
        return clientIP;
    }
}
