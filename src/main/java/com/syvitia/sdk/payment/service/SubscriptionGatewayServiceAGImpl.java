/*
 * Sends two subscription requests to the payment gateway: one asks whether an item can be
 * subscribed, the other reports a signed subscription purchase. Each public method fills query
 * parameters (notify also fills a body), adds headers from headerDelegate, sets POST, attaches an
 * anonymous RFListenerWrapper and passes the built request to the service call from
 * ModulesManager. RFListenerWrapper.onFinished sorts the raw outcome into onSuccess, onError or
 * onFail. Each anonymous subclass turns those into listener.onResult calls, passing an
 * IGGRequestRetryProfile only for server-reported errors.
 */
package com.syvitia.sdk.payment.service;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGGeneralResponse;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGNotifySubscriptionResult;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGNotifySubscriptionResultState;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGRequestRetryProfile;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGSubscriptionAvailableListener;
import com.syvitia.sdk.payment.service.IGGNewPaymentGateway.IGGSubscriptionNotifiedListener;
import com.syvitia.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscriptionGatewayServiceAGImpl implements SubscriptionService {
    private static final String TAG = "SubscriptionGatewayServiceAGImpl";

    /**
     * Created once in the constructor; getHeaders() is called again each time a request is built.
     */
    private HTTPRequestHeadersDelegate headerDelegate;

    public SubscriptionGatewayServiceAGImpl() {
        headerDelegate = new IGGDeviceInfoHeaderDelegate();
    }

    /**
     * The listener receives is_available with no exception on success. On any other outcome it
     * receives false plus an IGGException. Only the server-error path gives a non-null retry
     * profile, so a null third argument means a transport or parse failure.
     */
    @Override
    public void isSubscriptionAvailable(String iggId, String gameId, String itemId, final IGGSubscriptionAvailableListener listener) {
        String route = "/pay/gateway/trade/app/is_subscription_available";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("iggid", iggId);
        parameters.put("game_id", gameId);
        parameters.put("item_id", itemId);

        // Headers are captured when the builder is created, so they reflect this call and not a
        // cached earlier request.
        IGGServiceRequest.Builder builder = new IGGServiceRequestAGBuilder(route).heads(headerDelegate.getHeaders());
        builder.parameters(parameters).method(IGGServiceRequest.RequestMethod.POST);
        builder.requestFinishListener(new RFListenerWrapper() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // getBoolean throws if is_available is missing or not a boolean, which routes
                    // to onInternalError (120603, 5001) instead of a guessed value.
                    boolean isSubscriptionAvailable = json.getBoolean("is_available");
                    listener.onResult(IGGException.noneException(), isSubscriptionAvailable, null);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    onInternalError();
                }
            }

            @Override
            public void onError(IGGGeneralResponse response) {
                try {
                    IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                    // The server's own error code is passed through as the last argument, so
                    // callers can inspect the gateway's reason.
                    listener.onResult(IGGExceptionUtils.instantiatedIGGException("120604", "10", response.getError().getCode())
                            , false, retryProfile);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    onInternalError();
                }
            }

            @Override
            public void onFail(int errorCode) {
                // errorCode is whatever the wrapper supplied: the transport code, 0 when that code
                // could not be read, or 5001 for an unparsable response.
                fail("120602", errorCode);
            }

            private void fail(String errorCode, int status) {
                listener.onResult(IGGExceptionUtils.instantiatedIGGException(errorCode, "20", status), false, null);
            }

            private void onInternalError() {
                listener.onResult(IGGExceptionUtils.instantiatedIGGException("120603", "20", 5001)
                        , false, null);
            }
        });

        IGGServiceRequest serviceRequest = builder.build();
        ModulesManager.serviceFactory().getServiceCall().call(serviceRequest);
    }

    /**
     * Identifiers and the signature travel as parameters, while chargeId (sent as payload) and
     * signedData go in the body. Every path gives the listener an IGGNotifySubscriptionResult with
     * its state set.
     */
    @Override
    public void notifySubscription(IGGSDKConstant.PaymentType paymentType, String IGGID, String gameId, String signedData, String signature, String orderId, String chargeId, final IGGSubscriptionNotifiedListener listener) {
        String route = "/pay/gateway/android/sub/notify";
        Map<String, String> parameters = new HashMap<>();
        parameters.put("iggid", IGGID);
        parameters.put("game_id", gameId);
        parameters.put("signature", signature);
        parameters.put("transaction_id", orderId);

        Map<String, String> body = new HashMap<>();
        body.put("payload", chargeId);
        body.put("signed_data", signedData);

        IGGServiceRequest.Builder builder = new IGGServiceRequestAGBuilder(route).heads(headerDelegate.getHeaders()).body(body);
        builder.parameters(parameters).method(IGGServiceRequest.RequestMethod.POST);
        builder.requestFinishListener(new RFListenerWrapper() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    IGGNotifySubscriptionResult ret = new IGGNotifySubscriptionResult();
                    ret.state = IGGNotifySubscriptionResultState.SUCCESS;
                    // A missing u_id makes getString throw, so the result becomes FAIL with 120503
                    // and status 5001.
                    ret.IGGID = json.getString("u_id");
                    listener.onResult(IGGException.noneException(), ret, null);
                } catch (Exception e) {
                    fail("120503", 5001);
                }
            }

            @Override
            public void onError(IGGGeneralResponse response) {
                try {
                    IGGNotifySubscriptionResult ret = new IGGNotifySubscriptionResult();
                    // Error code 120413 is reported to the listener as SUCCESS with no exception.
                    // On this path ret.IGGID is not filled in.
                    if (response.getError().getCode() == 120413) {
                        ret.state = IGGNotifySubscriptionResultState.SUCCESS;
                        listener.onResult(IGGException.noneException(), ret, null);
                    } else {
                        // Any other server code gives FAIL with a retry profile. For example, code
                        // 500 becomes exception 120504 with status 500.
                        ret.state = IGGNotifySubscriptionResultState.FAIL;
                        IGGRequestRetryProfile retryProfile = new IGGRequestRetryProfile();
                        listener.onResult(IGGExceptionUtils.instantiatedIGGException("120504", "20", response.getError().getCode())
                                , ret, retryProfile);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    fail("120503", 5001);
                }
            }

            @Override
            public void onFail(int errorCode) {
                fail("120502", errorCode);
            }

            // Always sets FAIL and passes no retry profile, unlike the server-error branch of
            // onError.
            private void fail(String errorCode, int status) {
                IGGNotifySubscriptionResult ret = new IGGNotifySubscriptionResult();
                ret.state = IGGNotifySubscriptionResultState.FAIL;
                listener.onResult(IGGExceptionUtils.instantiatedIGGException(errorCode, "20", status), ret, null);
            }
        });

        IGGServiceRequest serviceRequest = builder.build();
        ModulesManager.serviceFactory().getServiceCall().call(serviceRequest);
    }

    // Parses the general response and dispatches it to success, error or failure callbacks.
    private static abstract class RFListenerWrapper implements IGGServiceRequest.IGGServiceRequestFinishListener {

        private static final String TAG = "RFListenerWrapper";

        public abstract void onSuccess(JSONObject json);
        public abstract void onError(IGGGeneralResponse response);
        public abstract void onFail(int errorCode);

        /**
         * Takes one of three paths. With no transport error, the result is parsed and success data
         * goes to onSuccess as a JSONObject, and a non-success response goes to onError. Any
         * exception, including one thrown out of onSuccess or onError, becomes onFail(5001). A
         * transport error goes straight to onFail with its code.
         */
        @Override
        public void onFinished(IGGException e, String result) {
            if (!e.isOccurred()) {
                try {
                    IGGGeneralResponse generalResponse = IGGGeneralResponse.generator(result);

                    if (generalResponse.isSuccess()) {
                        JSONObject json = new JSONObject(generalResponse.getData());
                        onSuccess(json);
                    } else {
                        onError(generalResponse);
                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                    onFail(5001);
                }
            } else {
                // Stays 0 if getCodeInteger throws, for example when the code is not numeric, so
                // onFail(0) still reaches the listener.
                int errorCode = 0;
                try {
                    errorCode = e.getCodeInteger();
                } catch (Exception ex) {
                    LogUtils.e(TAG, "", ex);
                }
                onFail(errorCode);
            }
        }
    }

}
