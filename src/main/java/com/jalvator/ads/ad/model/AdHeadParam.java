package com.jalvator.ads.ad.model;

/**
 * Parameters of the signed request headers (the fields of app.param.AdHeadParam) with the
 * accessors that OptRequestHeaderMgr fills them through and the header builders read them with.
 */
public class AdHeadParam extends app.param.AdHeadParam {

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getApp_lang() {
        return appLang;
    }

    public void setApp_lang(String appLang) {
        this.appLang = appLang;
    }

    public String getApp_id() {
        return appId;
    }

    public void setApp_id(String appId) {
        this.appId = appId;
    }

    public String getAd_app_id() {
        return adAppId;
    }

    public void setAd_app_id(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getToken() {
        return token;
    }
}
