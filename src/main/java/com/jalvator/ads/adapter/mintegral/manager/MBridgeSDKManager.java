package com.jalvator.ads.adapter.mintegral.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the Mintegral rewarded video handlers held per unit id and releases them. The adapters
 * make their handlers themselves, so a release finds nothing held for most units.
 */
public class MBridgeSDKManager {
    private static final MBridgeSDKManager INSTANCE = new MBridgeSDKManager();

    private final Map<String, Object> rewardVideoHandlers = new ConcurrentHashMap<>();

    public static MBridgeSDKManager getInstance() {
        return INSTANCE;
    }

    public void releaseRewardVideoHandler(String unitId) {
        if (unitId != null) {
            rewardVideoHandlers.remove(unitId);
        }
    }
}
