/*
 * Gives the WeChat pay entry stub the app id string that appId returns.
 */
package com.syvitia.android.kingdomsmobile.wxapi;

import com.syvitia.sdk.general_payment.IGGWXPayEntryActivityStub;

public class WXPayEntryActivity extends IGGWXPayEntryActivityStub {
    public String appId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
