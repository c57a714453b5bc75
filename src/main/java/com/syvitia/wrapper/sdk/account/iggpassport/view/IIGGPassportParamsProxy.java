package com.syvitia.wrapper.sdk.account.iggpassport.view;

import com.syvitia.wrapper.sdk.IGGSDKConstant;

import java.util.Map;

/**
 * What the passport web page is opened with: scenario, family, look, user agent and the signed
 * heads of each URL it loads.
 */
public interface IIGGPassportParamsProxy {
    boolean getIsForAudting();

    int getHeaderBackground();

    int getScenario();

    IGGSDKConstant.IGGFamily getFamily();

    String getUserAgent();

    Map<String, String> getHeaders(String url);
}
