package com.jalvator.ads.optConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

/**
 * SDK-wide values set at initialisation: the application, the current activity, the app's ids
 * and the server addresses. The server's base address comes from the system property
 * {@code jalvator.ads.url} (the start example and tests point it at a local stand-in server).
 */
public class OptAdGlobalConfig {

    public static final OptAdGlobalConfig INSTANCE = new OptAdGlobalConfig();

    private Application application;
    private Activity activity;
    private OptAdSdkConfig optAdSdkConfig = new OptAdSdkConfig.Builder().build();

    private OptAdGlobalConfig() {
    }

    public static OptAdGlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Application application, OptAdSdkConfig optAdSdkConfig) {
        this.application = application;
        this.optAdSdkConfig = optAdSdkConfig;
    }

    public void init(Application application, boolean debug) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The numeric app id the server gave; 0 when the configured id is not a number. */
    public int getAdAppId() {
        try {
            return Integer.parseInt(optAdSdkConfig.getAppId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAdAppKey() {
        return optAdSdkConfig.getAppKey();
    }

    public int getAppIconId() {
        return optAdSdkConfig.getAppIconId();
    }

    public String getAppName() {
        return optAdSdkConfig.getAppName();
    }

    /** Base address of the ad server, ending in "/" as Retrofit needs. */
    public String getAdUrl() {
        return System.getProperty("jalvator.ads.url", "http://localhost").replaceAll("/*$", "") + "/";
    }

    public String getAdEventUrl() {
        return getAdUrl() + "adcore/event";
    }

    public String getAdAssistUrl() {
        return getAdUrl();
    }

    public String getAdNewUrl() {
        return getAdUrl();
    }
}
