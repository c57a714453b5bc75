package com.syvitia.sdk.service.helper.prefixengine;

import android.content.Context;

import com.syvitia.sdk.utils.common.IGGServiceURLBuilder;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.modules.Module;

/**
 * Gives the URL builder of a kind of service host. The API gateway's URL is the setting
 * "igg.sdk.gateway.url" (a system property) when it is set, else the SDK's own host.
 */
public class IGGServiceURLBuilderManager implements Module {

    public static final String GATEWAY_URL_SETTING = "igg.sdk.gateway.url";

    private static final String API_GATEWAY_HOST = "api-gateway.example";

    /**
     * prefix goes between the host and each route.
     */
    public IGGServiceURLBuilder getServiceURLBuilder(Context context, IGGRuleType type, String prefix) {
        String base = System.getProperty(GATEWAY_URL_SETTING, IGGURLHelper.getHttpHead() + API_GATEWAY_HOST);
        return new IGGServiceURLBuilder(base + prefix);
    }
}
