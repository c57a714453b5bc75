/* Stand-in for HMS IAP's entry point (HMS IAP is not rebuilt). */
package com.huawei.hms.support.api.iap.json;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
