/*
 * Holds the parameters for opening the passport page and produces signed headers for each URL it
 * loads. The family string is matched against IGGFamily names at construction. getHeaders strips
 * the family's passport host from the URL and hands the remainder to a fresh
 * IGGPassportDefaultCommonHeadsBuilder.
 */
package com.syvitia.wrapper.sdk.account.iggpassport.view;

import android.text.TextUtils;

import com.syvitia.wrapper.sdk.IGGSDKConstant;
import com.syvitia.wrapper.sdk.service.request.IGGServiceCallCommonHeadsBuilder;
import com.syvitia.wrapper.sdk.utils.common.IGGURLHelper;

import java.util.HashMap;
import java.util.Map;

public class IGGPassportParamsDefaultProxy implements  IIGGPassportParamsProxy {

    private int scenario;
    private String gameId;
    private String secretKey;
    private boolean isForAudting;
    private String version;
    private String udid;
    private String uiid;
    private String userAgent;
    private int headerBackground;
    /**
     * Kept by the no-argument constructor, and by any family string that matches none of the three
     * names, including null.
     */
    private IGGSDKConstant.IGGFamily family = IGGSDKConstant.IGGFamily.IGG;

    public IGGPassportParamsDefaultProxy() {}

    public IGGPassportParamsDefaultProxy(
            int scenario,
            String gameId,
            String secretKey,
            boolean isForAudting,
            String version,
            String udid,
            String uiid,
            String userAgent,
            int headerBackground,
            String family) {
        this.scenario = scenario;
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.isForAudting = isForAudting;
        this.version = version;
        this.udid = udid;
        this.uiid = uiid;
        this.userAgent = userAgent;
        this.headerBackground = headerBackground;
        // Exact, case-sensitive name match; for example, "gameshub" leaves the default IGG.
        if (TextUtils.equals(family, IGGSDKConstant.IGGFamily.GamesHub.name())) {
            this.family = IGGSDKConstant.IGGFamily.GamesHub;
        }
        if (TextUtils.equals(family, IGGSDKConstant.IGGFamily.FantasyPlus.name())) {
            this.family = IGGSDKConstant.IGGFamily.FantasyPlus;
        }
        if (TextUtils.equals(family, IGGSDKConstant.IGGFamily.IGG.name())) {
            this.family = IGGSDKConstant.IGGFamily.IGG;
        }
    }

    @Override
    public boolean getIsForAudting() {
        return isForAudting;
    }

    @Override
    public int getHeaderBackground() {
        return headerBackground;
    }

    @Override
    public int getScenario() {
        return scenario;
    }

    @Override
    public IGGSDKConstant.IGGFamily getFamily() {
        return family;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public Map<String, String> getHeaders(String url) {
        // Every occurrence of the host string is removed. A URL on another host stays whole and is
        // signed in full as the resource. url must not be null.
        String resUrl = url.replace(IGGURLHelper.getIGGPassportHost(family), "");
        IGGServiceCallCommonHeadsBuilder cb =
                new IGGPassportDefaultCommonHeadsBuilder(this.gameId, this.secretKey, this.version, this.udid, this.uiid);
        // A new empty params map per call means query pairs parsed from the URL only feed the
        // signature. The result is copied into a new map.
        return new HashMap<>(cb.build(resUrl, new HashMap<String, String>()));
    }
}
