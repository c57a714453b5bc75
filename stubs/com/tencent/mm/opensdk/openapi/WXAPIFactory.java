/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory (WeChat pay is not rebuilt): makes the API object
 * that talks to the WeChat app on this device.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context, appId);
    }
}
