package com.syvitia.wrapper.sdk.general_payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syvitia.wrapper.sdk.error.IGGWrapperException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 微信支付帮助类
 * Weixin Payment Helper Class
 */
public class WechatPayHelper {
    private static final String TAG = "WechatPayHelper";
    /** 应用未安装对应错误代码  App not installing the corresponding error code */
    public static final int WX_UNINSTALL_CODE=200002;
    /** 应用不支持对应API错误代码 Applications do not support the corresponding API error code */
    public static final int WX_APP_UNSUPPORT_API_CODE=200003;
    /**　服务器返回数据为空时错误代码 Error code when the server returns data empty*/
    public static final int RESPONSE_DATA_EMPTY_CODE=200004;
    /**　服务器请求错误时错误代码 Error code at server request error*/
    public static final int RESPONSE_DATA_ERROR_CODE=200005;
    /** 服务器返回JSON数据错误时错误代码  server return JSON data error error code*/
    public static final int RESPONSE_DATA_FORMATE_ERROR_CODE=200005;
    /** 支付结果回调消息 pay Result broadcast message */
    public static final String PAY_RESULT_SEND_ACTION="pay.result.send";
    /** 支付结果回调Bundle标识 pay Result broadcast message Bundle flag*/
    public static final String PAY_RESULT_BUNDLE="pay_result";
    /** 微信支付类 pay Helper Class */
    private IWXAPI api;
    /** 应用ID　application ID */
    private String appID;
    /** 支付结果广播监听类　pay　result broadcast receiver*/
    private BroadcastReceiver receiver;
    /** 支付结果监听专用变量　current pay Result Listener*/
    private IGGPayResultListener currentPayResultListener;

    /**
     * Registers the result receiver as soon as the helper is built, so each instance owns one
     * receiver until destroy() is called. A broadcast that arrives before pay() sets a listener is
     * only logged.
     */
    public WechatPayHelper(String appID){
        this.appID=appID;
        this.api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, null);
        receiver=new WXPayResultBroadcastReceiver();
        IntentFilter filter=new IntentFilter(PAY_RESULT_SEND_ACTION);
        //注册广播监听支付结果　Register payment result broadcast
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver:
        // from Android 13 on as the export flag, and before that through the app's own signature
        // permission, which the manifest declares.
        ContextCompat.registerReceiver(UnityPlayer.currentActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregistering a receiver that is no longer registered, for example on a second call, throws;
     * the exception is printed and ignored.
     */
    public void destroy() {
        try {
            UnityPlayer.currentActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The listener is stored first and never cleared, so the receiver reports every later result
     * broadcast to the most recent listener. It must be non-null, because every failure path calls
     * it directly.
     */
    public void pay(String payOrder,IGGPayResultListener listener) {
        this.currentPayResultListener=listener;
        IGGWrapperException wrapperException;
        try {
            // A null or empty order reports 120803 wrapping 200004 and sends no request.
            if (!TextUtils.isEmpty(payOrder)) {
                Log.e(TAG, "payInfo:" + payOrder);
                // Every key read below is required; a missing one throws JSONException, which ends
                // in the catch block with 120804.
                JSONObject jsonObject = new JSONObject(payOrder);
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.prepayId = jsonObject.getString("prepayid");
                req.sign = jsonObject.getString("sign");
                req.partnerId = jsonObject.getString("partnerid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.packageValue = jsonObject.getString("package");
                req.timeStamp = jsonObject.getString("timestamp");
                Toast.makeText(UnityPlayer.currentActivity, "正常调起支付", Toast.LENGTH_SHORT).show();
                //判断微信是否安装
                if (!api.isWXAppInstalled()) {
                    // WeChat not installed: reports 120801 wrapping 200002 and returns before any
                    // request is sent.
                    wrapperException=IGGWrapperException.exception(String.valueOf(WX_UNINSTALL_CODE));
                    this.currentPayResultListener.onPayFinish(IGGWrapperException.exception("120801", "20").underlyingException(wrapperException),null);
                    return;
                }
                // 微信支付所需的最低API版本 minimum WeChat API level for payment
                if (api.getWXAppSupportAPI() >= 570425345) {
                    // 将该app注册到微信
                    api.registerApp(appID);
                    // No result comes back from this call; the outcome arrives later through the
                    // PAY_RESULT_SEND_ACTION broadcast.
                    api.sendReq(req);
                } else {
                    Log.d(TAG, "isWXAppSupportAPI false");
                    // An installed app below the required API level reports 120802 wrapping
                    // 200003.
                    wrapperException=IGGWrapperException.exception(String.valueOf(WX_APP_UNSUPPORT_API_CODE));
                    this.currentPayResultListener.onPayFinish(IGGWrapperException.exception("120802", "20").underlyingException(wrapperException),null);
                }

            } else {
                Log.d(TAG, "服务器请求错误");
                wrapperException=IGGWrapperException.exception(String.valueOf(RESPONSE_DATA_EMPTY_CODE));
                this.currentPayResultListener.onPayFinish(IGGWrapperException.exception("120803", "20").underlyingException(wrapperException),null);
            }
        } catch (Exception e) {
            // Any exception from the whole block lands here, not only JSON errors. The wrapped
            // code is 200005, the same number as RESPONSE_DATA_ERROR_CODE.
            wrapperException=IGGWrapperException.exception(String.valueOf(RESPONSE_DATA_FORMATE_ERROR_CODE));
            this.currentPayResultListener.onPayFinish(IGGWrapperException.exception("120804", "20").underlyingException(wrapperException),null);
            Log.e(TAG, "异常：" + e.getMessage());
        }
    }

    /**
     * 微信支付结果广播监听类，监听微信支付结果通知　
     * */
    private class WXPayResultBroadcastReceiver extends BroadcastReceiver{
        /**
         * ERR_OK maps to noneException; any other errCode is passed on as its decimal string.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle=intent.getBundleExtra(PAY_RESULT_BUNDLE);
            WechatPayHelper.WXPayResp resp=new WechatPayHelper.WXPayResp();
            resp.fromBundle(bundle);
            Log.i(TAG,"errCode:"+resp.errCode+",errStr:"+resp.errStr+",transaction:"+resp.transaction+",openId:"+resp.openId);
            if(WechatPayHelper.this.currentPayResultListener!=null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK)
                    WechatPayHelper.this.currentPayResultListener.onPayFinish(IGGWrapperException.noneException(), null);
                else {
                    WechatPayHelper.this.currentPayResultListener.onPayFinish(IGGWrapperException.exception(resp.errCode + ""), null);
                }
            }
        }
    }
    /**
     * Concrete BaseResp used only so fromBundle can fill errCode, errStr, transaction and openId
     * from the broadcast; getType and checkArgs just satisfy the abstract methods.
     */
    public static class WXPayResp extends BaseResp {
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public boolean checkArgs() {
            return false;
        }
    }

}
