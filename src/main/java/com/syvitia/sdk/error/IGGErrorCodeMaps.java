package com.syvitia.sdk.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes that IGGException.createException reports for a failed request, by the business code of
 * the failure (invalid URL, network, remote service).
 */
public class IGGErrorCodeMaps {

    public static final Map<String, String> REQUEST_SSO_TOKEN_MAP = new HashMap<>();

    static {
        REQUEST_SSO_TOKEN_MAP.put("3000", "115001");
        REQUEST_SSO_TOKEN_MAP.put("4000", "115002");
        REQUEST_SSO_TOKEN_MAP.put("6000", "115003");
    }
}
