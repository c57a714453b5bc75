/*
 * Stand-in for the WeChat OpenSDK's PayResp: WeChat's answer to a pay request.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public static final int TYPE_PAY = 5;

    @Override
    public int getType() {
        return TYPE_PAY;
    }

    @Override
    public boolean checkArgs() {
        return true;
    }
}
