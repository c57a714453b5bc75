/*
 * Holds two sets of request header parameters, one for the main ad URL and one for the assist URL,
 * built together from the app's id, key, language and debug flag. OptHeaderInterceptor reads the
 * main set when it is constructed and on every request, so createHeader must run before any
 * service manager is first used.
 */
package com.jalvator.ads.optNet;

import android.text.TextUtils;

import com.jalvator.ads.ad.AdAssistApi;
import com.jalvator.ads.ad.model.AdHeadParam;
import com.jalvator.ads.ad.utils.ADLibUtils;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;
import com.jalvator.ads.optSdkMgr.OptAdSdkMgr;

public class OptRequestHeaderMgr {

    private static volatile OptRequestHeaderMgr instance;
    /**
     * Both stay null until a createHeader overload runs, and each call replaces both.
     */
    private AdHeadParam adHeadParam;
    private AdHeadParam adAssistHeadParam;

    private OptRequestHeaderMgr() {

    }

    public static OptRequestHeaderMgr getInstance() {

        if (instance == null) {
            // The lock is OptAdSdkMgr.class, not this class, so creation is serialized with any
            // other code synchronized on that class.
            synchronized (OptAdSdkMgr.class) {
                if (instance == null) {
                    instance = new OptRequestHeaderMgr();
                }
            }
        }
        return instance;
    }

    public AdHeadParam getAdHeadParam() {
        return adHeadParam;
    }

    public AdHeadParam getAdAssistHeadParam() {
        return adAssistHeadParam;
    }

    /**
     * Same as the string overload, with the values taken from the SDK config.
     */
    public void createHeader(OptAdSdkConfig optAdSdkConfig) {
        adHeadParam = wrapHeadParam(optAdSdkConfig.getAppId(), optAdSdkConfig.getAppKey(), optAdSdkConfig.getLanguage(), optAdSdkConfig.isDebug());
        adAssistHeadParam = wrapAssistHeadParam(optAdSdkConfig.getAppId(), optAdSdkConfig.getAppKey(), optAdSdkConfig.getLanguage(), optAdSdkConfig.isDebug());
    }


    /**
     * 创建Header参数
     *
     * @param appId
     * @param appKey
     * @param appLanguage
     * @param isDebug
     */
    public void createHeader(String appId, String appKey, String appLanguage, boolean isDebug) {
        adHeadParam = wrapHeadParam(appId, appKey, appLanguage, isDebug);
        adAssistHeadParam = wrapAssistHeadParam(appId, appKey, appLanguage, isDebug);
    }

    /**
     * The SDK app_id depends only on isDebug, and the caller's appId goes into ad_app_id. An empty
     * or null language falls back to the system language string from ADLibUtils.
     */
    private AdHeadParam wrapHeadParam(String appId, String appKey, String appLanguage, boolean isDebug) {
        AdHeadParam adHeadParam = new AdHeadParam();
        adHeadParam.setUrl(OptAdGlobalConfig.getInstance().getAdUrl());
        if (isDebug) {
            adHeadParam.setApp_id("10027");
        } else {
            adHeadParam.setApp_id("20023");
        }
        adHeadParam.setAd_app_id(appId);
        if (TextUtils.isEmpty(appLanguage)) {
            adHeadParam.setApp_lang(ADLibUtils.getSystemLanguageToServiceString());
        } else {
            adHeadParam.setApp_lang(appLanguage);
        }
        adHeadParam.setKey(appKey);

        return adHeadParam;
    }

    /**
     * Identical to wrapHeadParam except for the URL, which comes from AdAssistApi.URL instead of
     * the global ad URL.
     */
    private AdHeadParam wrapAssistHeadParam(String appId, String appKey, String appLanguage, boolean isDebug) {
        AdHeadParam adHeadParam = new AdHeadParam();
        adHeadParam.setUrl(AdAssistApi.URL);
        if (isDebug) {
            adHeadParam.setApp_id("10027");
        } else {
            adHeadParam.setApp_id("20023");
        }
        adHeadParam.setAd_app_id(appId);
        if (TextUtils.isEmpty(appLanguage)) {
            adHeadParam.setApp_lang(ADLibUtils.getSystemLanguageToServiceString());
        } else {
            adHeadParam.setApp_lang(appLanguage);
        }
        adHeadParam.setKey(appKey);

        return adHeadParam;
    }
}
