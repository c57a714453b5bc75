/*
 * Stand-in for the Mintegral (MBridge) SDK: the native ad handler.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler extends NativeBase {
    static final String ID_UNIT = "unit_id";

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        super(properties);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put(ID_UNIT, unitId);
        return properties;
    }

    public void load() {
        request(null);
    }

    public void release() {
        released = true;
    }
}
