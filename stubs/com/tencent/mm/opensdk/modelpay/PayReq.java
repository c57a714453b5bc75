/*
 * Stand-in for the WeChat OpenSDK's PayReq: the signed order handed to WeChat to pay.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return PayResp.TYPE_PAY;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(packageValue)
                && !TextUtils.isEmpty(sign);
    }

    /**
     * Unlike the OpenSDK, this writes no transaction and uses its own keys, not the SDK's _wxapi_
     * ones.
     */
    @Override
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putString("wx_pay_appId", appId);
        bundle.putString("wx_pay_partnerId", partnerId);
        bundle.putString("wx_pay_prepayId", prepayId);
        bundle.putString("wx_pay_nonceStr", nonceStr);
        bundle.putString("wx_pay_timeStamp", timeStamp);
        bundle.putString("wx_pay_packageValue", packageValue);
        bundle.putString("wx_pay_sign", sign);
    }
}
