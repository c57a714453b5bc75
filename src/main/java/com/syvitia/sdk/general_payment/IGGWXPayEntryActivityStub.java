package com.syvitia.sdk.general_payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvitia.wrapper.sdk.general_payment.WechatPayHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the game's <code>wxapi.WXPayEntryActivity</code>, the screen WeChat starts with the
 * result of a payment. It hands the result on to {@link WechatPayHelper} through the broadcast
 * {@link WechatPayHelper#PAY_RESULT_SEND_ACTION} (the result's Bundle under
 * {@link WechatPayHelper#PAY_RESULT_BUNDLE}) and closes.
 */
public abstract class IGGWXPayEntryActivityStub extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    /** The game's WeChat app id. */
    public abstract String appId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId());
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        sendBroadcast(new Intent(WechatPayHelper.PAY_RESULT_SEND_ACTION).setPackage(getPackageName())
                .putExtra(WechatPayHelper.PAY_RESULT_BUNDLE, bundle));
        finish();
    }
}
