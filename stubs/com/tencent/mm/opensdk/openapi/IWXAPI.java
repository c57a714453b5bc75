/*
 * Stand-in for the WeChat OpenSDK's IWXAPI (WeChat pay is not rebuilt). WeChat counts as installed
 * when the package com.tencent.mm is; its supported API level is that package's version code. A
 * request reaches WeChat only as a started intent: nothing is paid here, and a result comes back
 * only when someone (a test) calls answerPay, which starts the caller's
 * <package>.wxapi.WXPayEntryActivity by name as WeChat does; handleIntent reads it there.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The action of the intent that carries a request to WeChat. */
    public static final String ACTION_REQUEST = "com.tencent.mm.opensdk.REQUEST";

    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    private PackageInfo wechat() {
        try {
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isWXAppInstalled() {
        return wechat() != null;
    }

    public int getWXAppSupportAPI() {
        PackageInfo info = wechat();
        return info == null ? 0 : info.versionCode;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    /** Starts WeChat with the request; false when WeChat is missing or the request is incomplete. */
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled() || !req.checkArgs()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE)
                .putExtra("appId", appId).putExtra("callerPackage", context.getPackageName()).putExtras(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * WeChat's answer to the pay request it was started with: the caller's
     * <package>.wxapi.WXPayEntryActivity, started by component name with the result.
     */
    public static void answerPay(Context wechat, Intent request, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String caller = request.getStringExtra("callerPackage");
        wechat.startActivity(new Intent().setClassName(caller, caller + ".wxapi.WXPayEntryActivity").putExtras(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Reads a pay result that WeChat sent back in the intent; false when the intent holds none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(PayResp.KEY_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
