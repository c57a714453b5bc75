/*
 * Sends three payment-service calls: an approval notify before a purchase, a check whether a user
 * already holds a subscription, and a subscription notify. Each call builds a parameter map, adds
 * the device headers and attaches a RequestFinishListenerWrapper subclass. That subclass's
 * onFinished parses the reply and routes it to onSuccess when error.code is 0, to onBusinessError
 * for any other code, and to onFail for transport or parse failures. Only getApprovalAppNotify
 * moves its work onto NetworkExcutor; the other two build and issue the request on the caller's
 * thread. Business errors of the subscription calls carry an IGGRequestRetryProfile read from the
 * reply, which IGGNewPaymentGatewayWrapper uses to retry.
 */
package com.syvitia.sdk.payment.service;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.network.NetworkExcutor;
import com.syvitia.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestPMSBuilder;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务器交互类
 *
 */

@Deprecated
public class IGGNewPaymentGateway {
    private static final String TAG = "IGGNewPaymentGateway";
    /**
     * One delegate serves the whole gateway. getHeaders is called once per request, so each
     * request carries the IDs current at that moment.
     */
    private HTTPRequestHeadersDelegate headerDelegate;

    public IGGNewPaymentGateway() {
        headerDelegate = new IGGDeviceInfoHeaderDelegate();
    }

    /**
     * 点击购买按钮，SDK在调用平台账务前验证购买请求, 成功后才能调用平台支付接口
     *
     * @param u_id     用户的 IGGID
     * @param item_id  道具的ID，这由游戏制定，用于后台区分不同的道具
     * @param quantity 点击购买的道具数量(默认为“1”)
     * @param currency 货币代号，这由游戏确定，后台消息可以以文本形式显示道具价格
     *                 (比如是：rmb/dollar含义是与对应的真实货币一致
     *                 coin是用游戏币兑换，分别对应网游和单机)
     * @param payload  透传字段，该字符串将被完整地记录到后台数据库，仅供日后参考
     */
    public void getApprovalAppNotify(final String code, final String u_id,
                                     final String item_id, final String quantity,
                                     final String currency, final String payload,
                                     final ApprovalAppNotifyListener listener) {

        // The whole request, including the header and game-id lookups, is built inside the
        // NetworkExcutor task rather than on the caller's thread.
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // The game id comes from the SDK configuration at run time, not from the caller.
                String curGameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("code", code);
                parameters.put("u_id", u_id);
                parameters.put("game_id", curGameId);
                parameters.put("item_id", item_id);
                parameters.put("quantity", quantity);
                parameters.put("currency", currency);
                parameters.put("payload", payload);

                IGGServiceRequest.Builder builder = new IGGServiceRequestPMSBuilder("/approval/app/notify");
                builder.heads(headerDelegate.getHeaders()).parameters(parameters)
                        .method(IGGServiceRequest.RequestMethod.POST)
                        .requestFinishListener(new RequestFinishListenerWrapper() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                listener.onComplete(IGGException.noneException());
                            }

                            @Override
                            public void onBusinessError(int code, JSONObject data) {
                                listener.onComplete(IGGException.exception("" + code));
                            }

                            @Override
                            public void onFail(int errCode) {
                                listener.onComplete(IGGException.exception("" + errCode));
                            }
                        });

                IGGServiceRequest request = builder.build();
                IGGSDKServiceCall call = new IGGSDKServiceCall();
                call.call(request);

            }
        });

    }

    /**
     * 检测该 IGGID 是否已订阅了该商品
     *
     * @param u_id       登陆用户的 IGGID
     * @param game_id    登陆 IGG SDK 用的 game_id
     * @param product_id 检测的商品ID
     */
    public void isSubscriptionAvailable(final String u_id, final String game_id,
                                        final String product_id,
                                        final IGGSubscriptionAvailableListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("u_id", u_id);
        parameters.put("game_id", game_id);
        parameters.put("product_id", product_id);

        IGGServiceRequest.Builder builder = new IGGServiceRequestPMSBuilder("/Trade/App/isSubscriptionAvailable");
        builder.heads(headerDelegate.getHeaders()).parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new RequestFinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // Expects data.is_available in the reply. A missing key or a wrong
                            // type throws and is reported as parse error 120603 with code 5001.
                            boolean isAvailable = data.getJSONObject("data").getBoolean("is_available");
                            listener.onResult(IGGException.noneException(), isAvailable, null);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "", ex);
                            failWithParseError();
                        }
                    }

                    @Override
                    public void onBusinessError(int code, JSONObject data) {
                        try {
                            // The reply's error object supplies retryable and retry_interval, in
                            // seconds, since the wrapper multiplies it by 1000. A missing field
                            // leads to the parse error instead of a retry profile. isAvailable is
                            // reported as false.
                            IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                            retryProfile.isRetryable = data.getJSONObject("error").getBoolean("retryable");
                            retryProfile.retryInterval = data.getJSONObject("error").getInt("retry_interval");
                            listener.onResult(IGGExceptionUtils.instantiatedIGGException("120604", "10", code),
                                    false, retryProfile);
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "", ex);
                            failWithParseError();
                        }
                    }

                    @Override
                    public void onFail(int errCode) {
                        // Transport failures carry no retry profile, so the wrapper passes them
                        // straight through. errCode is 0 when the failure code could not be read.
                        failWithCode("120602", errCode);
                    }

                    private void failWithCode(String baseErrCode, int errCode) {
                        listener.onResult(IGGExceptionUtils.instantiatedIGGException(baseErrCode, "20", errCode),
                                false, null);
                    }

                    private void failWithParseError() {
                        listener.onResult(IGGExceptionUtils.instantiatedIGGException("120603", "20", 5001),
                                false, null);
                    }
                });

        IGGServiceRequest request = builder.build();
        IGGSDKServiceCall call = new IGGSDKServiceCall();
        call.call(request);

    }

    /**
     * 通知支付平台该 IGGID 已订阅了商品
     *
     * @param pt             支付方式
     * @param u_id           登录 IGG SDK 接入用户的 IGG ID
     * @param u_name         登录 IGG SDK 接入用户的 IGG 名称
     * @param game_id        登陆 IGG SDK 用的 game_id
     * @param signed_data    订阅凭据包
     * @param signature      订阅凭据的签名
     * @param transaction_id 订阅凭据的ID
     * @param payload        订阅凭据的payload
     */
    public void notifySubscription(IGGSDKConstant.PaymentType pt, final String u_id, final String u_name,
                                   final String game_id, final String signed_data,
                                   final String signature, final String transaction_id,
                                   final String payload,
                                   final IGGSubscriptionNotifiedListener listener) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("u_name", u_name);
        parameters.put("signed_data", signed_data);
        parameters.put("signature", signature);
        parameters.put("payload", payload);
        parameters.put("payment_type", pt.getName());

        // u_id, game_id and transaction_id go into the path as a query string, joined as given
        // with no URL encoding. The remaining values travel as request parameters.
        IGGServiceRequest.Builder builder = new IGGServiceRequestPMSBuilder(
                "/Android/Sub/notify?u_id=" + u_id + "&game_id=" + game_id + "&transaction_id=" + transaction_id);
        builder.heads(headerDelegate.getHeaders()).parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new RequestFinishListenerWrapper() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                            result.state = IGGNotifySubscriptionResultState.SUCCESS;
                            // IGGID comes from data.u_id. If that key is missing, the catch turns
                            // the reply into a FAIL result with 120503 and code 5001, even though
                            // error.code was 0.
                            result.IGGID = data.getJSONObject("data").getString("u_id");
                            listener.onResult(IGGException.noneException(), result, null);

                        } catch (Exception ex) {
                            failWithCode("120503", 5001);
                        }
                    }

                    @Override
                    public void onBusinessError(int code, JSONObject data) {
                        try {
                            IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                            // Code 120413 is reported as success, with a SUCCESS result whose
                            // IGGID stays null and with no retry profile.
                            if (code == 120413) {
                                result.state = IGGNotifySubscriptionResultState.SUCCESS;
                                listener.onResult(IGGException.noneException(), result, null);
                            } else {
                                // Any other code yields a FAIL result plus the server's retry
                                // profile. A missing retryable or retry_interval field ends in the
                                // catch with 120503/5001 and no profile.
                                result.state = IGGNotifySubscriptionResultState.FAIL;
                                IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                                retryProfile.isRetryable = data.getJSONObject("error").getBoolean("retryable");
                                retryProfile.retryInterval = data.getJSONObject("error").getInt("retry_interval");
                                listener.onResult(IGGExceptionUtils.instantiatedIGGException("120504", "20", code),
                                        result, retryProfile);
                            }
                        } catch (Exception ex) {
                            LogUtils.e(TAG, "", ex);
                            failWithCode("120503", 5001);
                        }
                    }

                    @Override
                    public void onFail(int errCode) {
                        failWithCode("120502", errCode);
                    }

                    // Each failure path here hands the listener a non-null result in state FAIL,
                    // but no retry profile.
                    private void failWithCode(String baseErrCode, int errCode) {
                        IGGNotifySubscriptionResult result = new IGGNotifySubscriptionResult();
                        result.state = IGGNotifySubscriptionResultState.FAIL;
                        listener.onResult(IGGExceptionUtils.instantiatedIGGException(baseErrCode, "20", errCode), result, null);
                    }
                });

        IGGServiceRequest request = builder.build();
        IGGSDKServiceCall call = new IGGSDKServiceCall();
        call.call(request);
    }

    /**
     * Subclasses supply the three callbacks, and each reply that onFinished handles is routed to
     * one of them as traced below.
     */
    private static abstract class RequestFinishListenerWrapper implements IGGServiceRequest.IGGServiceRequestFinishListener {
        private static final String TAG = "RFListenerWrapper";

        public abstract void onSuccess(JSONObject data);

        public abstract void onBusinessError(int code, JSONObject data);

        public abstract void onFail(int code);

        @Override
        public void onFinished(IGGException error, String responseData) {

            // With no transport error, the body must be JSON that contains error.code. For
            // example, {"error":{"code":0},...} goes to onSuccess with the whole object.
            if (!error.isOccurred()) {
                try {
                    JSONObject responseObject = new JSONObject(responseData);
                    JSONObject errObject = responseObject.getJSONObject("error");
                    int errCode = errObject.getInt("code");

                    if (errCode == 0) {
                        onSuccess(responseObject);
                    } else {
                        onBusinessError(errCode, responseObject);

                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                    onFail(5001);
                }
            } else {
                // Falls back to 0 when the transport error's code cannot be read as an integer.
                int code = 0;
                try {
                    code = error.getCodeInteger();
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                }
                onFail(code);
            }
        }

    }

    /**
     * Filled only from a business-error reply; retryInterval is in seconds.
     */
    public static class IGGRequestRetryProfile {
        public boolean isRetryable;
        public int retryInterval;
    }

    public static enum IGGNotifySubscriptionResultState {
        SUCCESS,
        FAIL
    }

    /**
     * IGGID is set only when a successful notify reply is parsed.
     */
    public static class IGGNotifySubscriptionResult {
        public IGGNotifySubscriptionResultState state;
        public String IGGID;

        public boolean isSuccess() {
            return state == IGGNotifySubscriptionResultState.SUCCESS;
        }
    }

    /**
     * retryProfile is non-null only on a business error whose retry fields were parsed.
     */
    public interface IGGSubscriptionAvailableListener {
        void onResult(IGGException error, boolean isAvailable, IGGRequestRetryProfile retryProfile);
    }

    /**
     * result is non-null on every path. retryProfile is set only on a parsed business error other
     * than 120413.
     */
    public interface IGGSubscriptionNotifiedListener {
        void onResult(IGGException error, IGGNotifySubscriptionResult result, IGGRequestRetryProfile retryProfile);
    }

    public interface ApprovalAppNotifyListener {
        void onComplete(IGGException error);
    }
}
