/*
 * Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer, carried in a Bundle.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_ERR_CODE = "wx_errCode";

    /**
     * Only ERR_OK here; the OpenSDK also names failures such as ERR_USER_CANCEL (-2).
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString("wx_errStr", errStr);
        bundle.putString("wx_transaction", transaction);
        bundle.putString("wx_openId", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString("wx_errStr");
        transaction = bundle.getString("wx_transaction");
        openId = bundle.getString("wx_openId");
    }
}
