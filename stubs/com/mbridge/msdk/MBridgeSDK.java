/*
 * Stand-in for the Mintegral (MBridge) SDK: the SDK object. Init needs the app id and key; ads load only
 * after it.
 */
package com.mbridge.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static volatile boolean initialized;
    private int consentStatus;
    private final Map<String, Integer> privateInfo = new HashMap<>();

    public static boolean isInitialized() {
        return initialized;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Consent status and private info types are only stored in this stub and change no load or
     * bid, whereas the SDK applies them to its requests.
     */
    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
        privateInfo.put(key, status);
    }

    public void init(Map<String, String> configuration, Context context) {
        String appId = configuration.get("appId");
        String appKey = configuration.get("appKey");
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("Mintegral appId and appKey are required");
        }
        initialized = true;
    }
}
