/*
 * Stand-in for the Mintegral (MBridge) SDK: the native ad handler that loads a won bid.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends NativeBase {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties);
    }

    public void bidLoad(String token) {
        request(token);
    }

    public void bidRelease() {
        released = true;
    }
}
