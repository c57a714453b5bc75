/*
 * Holds the app-level settings for the ad SDK, built through a nested Builder whose build method
 * copies each Builder field into a fresh config. After building, only campaign and mediaSource
 * have setters, and the other values are read through getters, though every field stays public.
 * The Builder's defaults differ from the config's own field defaults. A config created with new
 * instead of build therefore gets null strings and false booleans, including mute and
 * disableAutoLoadInBackground, which the Builder sets to true.
 */
package com.jalvator.ads.optAdApi.config;

import java.util.List;

/**
 * 广告 SDK 配置类
 */
public class OptAdSdkConfig {
    public int appIconId;

    public String appId;
    public String appKey;
    public String appName;
    public String campaign;
    public String channel;
    public boolean debug;
    public boolean enableLog;
    public String language;
    public boolean disableAutoLoadInBackground;
    public String localConfig;
    public boolean mute;
    public String useIp;
    public String mediaSource;
    /**
     * May be null: the Builder starts this list as null, and build passes it through unchanged.
     */
    public List<String> filterForegroundActivity;

    public int getAppIconId() {
        return appIconId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getFilterForegroundActivity() {
        return filterForegroundActivity;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocalConfig() {
        return localConfig;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public String getUseIp() {
        return useIp;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDisableAutoLoadInBackground() {
        return disableAutoLoadInBackground;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isMute() {
        return mute;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public static class Builder {
        public String appId = "";
        public String appKey = "";
        public String appName = "";
        /**
         * -1 is the default when no icon resource is set. The string fields default to empty
         * strings rather than null.
         */
        public int appIconId = -1;
        public String channel = "", language = "";
        public boolean debug = false;
        public boolean enableLog = false;
        /**
         * Mute and disableAutoLoadInBackground both default to true, so leaving them unset yields
         * a muted config with background auto-load disabled.
         */
        public boolean mute = true;
        public String localConfig = "";
        public String useIp = "";
        public boolean disableAutoLoadInBackground = true;
        public List<String> filterForegroundActivity;
        public String mediaSource = "";
        public String campaign = "";

        /**
         * Copies field by field. The strings and booleans end up independent of the Builder, but
         * filterForegroundActivity is the same List object, so later edits to that list show in
         * the built config. The setters accept null, and build passes it through as it is.
         */
        public OptAdSdkConfig build() {
            OptAdSdkConfig sdkConfig = new OptAdSdkConfig();

            sdkConfig.appId = appId;
            sdkConfig.appKey = appKey;
            sdkConfig.appName = appName;
            sdkConfig.appIconId = appIconId;

            sdkConfig.channel = channel;

            sdkConfig.debug = debug;
            sdkConfig.enableLog = enableLog;
            sdkConfig.mute = mute;

            sdkConfig.language = language;
            sdkConfig.localConfig = localConfig;
            sdkConfig.useIp = useIp;
            sdkConfig.disableAutoLoadInBackground = disableAutoLoadInBackground;

            sdkConfig.mediaSource = mediaSource;
            sdkConfig.campaign = campaign;

            sdkConfig.filterForegroundActivity = filterForegroundActivity;

            return sdkConfig;
        }

        public Builder setAppIconId(int appIconId) {
            this.appIconId = appIconId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCampaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDisableAutoLoadInBackground(boolean disableAutoLoadInBackground) {
            this.disableAutoLoadInBackground = disableAutoLoadInBackground;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /**
         * Stores the given list by reference, without copying it or checking it for null.
         */
        public Builder setFilterForegroundActivity(List<String> filterForegroundActivity) {
            this.filterForegroundActivity = filterForegroundActivity;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setLocalConfig(String localConfig) {
            this.localConfig = localConfig;
            return this;
        }

        public Builder setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
            return this;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setUseIp(String useIp) {
            this.useIp = useIp;
            return this;
        }
    }
}
