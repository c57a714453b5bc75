/*
 * Each of the three calls builds a parameter map and hands it, with an anonymous Answer, to call.
 * call POSTs the map to a gateway route along with the device-info heads. Answer.onFinished routes
 * every reply into onData or onError, so each listener call carries either parsed data with
 * noneException or the error. notifyPurchase's onError also turns one business code into a
 * success. loadGameItemsAndUserLimit converts two JSON arrays into item lists through items.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGConfigurationManager;
import com.syvitia.sdk.bean.IGGGeneralResponse;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.sdk.service.listener.PaymentItemsOrdersSerialListener;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestAGBuilder;
import com.syvitia.sdk.utils.modules.ModulesManager;
import com.syvitia.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment services over the API gateway: the game's items (in-app and subscription) with the
 * user's purchase limit, and Samsung order numbers.
 */
public class PaymentServiceAGImpl implements PaymentService {
    private static final String TAG = "PaymentServiceAGImpl";

    @Override
    public void loadGameItemsAndUserLimit(String IGGID, String channelName, final PaymentItemsAndUserLimitListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("iggid", IGGID);
        // The game id is read from the shared configuration when the call is made, not passed in
        // by the caller.
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("channel", channelName);
        call("/pay/gateway/trade/app/items", parameters, new Answer() {
            @Override
            void onData(JSONObject data) throws Exception {
                // sub_items fill the first list and items the second. A missing array gives an
                // empty list, and purchase_limit is 0 when absent.
                listener.onPaymentItemsLoadFinished(IGGException.noneException(),
                        new IGGGameItemAndUserLimit(items(data.optJSONArray("sub_items")), items(data.optJSONArray("items")),
                                data.optInt("purchase_limit")));
            }

            @Override
            void onError(IGGException exception) {
                listener.onPaymentItemsLoadFinished(exception, null);
            }
        });
    }

    /**
     * Hands a paid in-app purchase to the gateway, which checks it with the store and delivers the
     * item; 120413 means it was delivered before.
     */
    @Override
    public void notifyPurchase(String IGGID, String gameId, String signedData, String signature, String orderId, String payload,
                               final PurchaseNotifiedListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("iggid", IGGID);
        parameters.put("game_id", gameId);
        parameters.put("signature", signature);
        parameters.put("transaction_id", orderId);
        parameters.put("payload", payload);
        parameters.put("signed_data", signedData);
        call("/pay/gateway/android/notify", parameters, new Answer() {
            @Override
            void onData(JSONObject data) throws Exception {
                // A success answer must carry u_id. Without it getString throws, and
                // Answer.onFinished turns that into REMOTE_DATA_FORMAT_ERROR.
                listener.onNotified(IGGException.noneException(), data.getString("u_id"), false);
            }

            @Override
            void onError(IGGException exception) {
                // Code 120413 is reported as a success with alreadyDelivered true and the caller's
                // own IGGID, because an error answer has no data to read a user from.
                if ("120413".equals(exception.getCode())) {
                    listener.onNotified(IGGException.noneException(), IGGID, true);
                } else {
                    listener.onNotified(exception, null, false);
                }
            }
        });
    }

    @Override
    public void getSamsungOrdersSerialNumber(String IGGID, String packageId, String developerPayload, final PaymentItemsOrdersSerialListener listener) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("iggid", IGGID);
        parameters.put("game_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("item_id", packageId);
        parameters.put("payload", developerPayload);
        call("/pay/gateway/trade/app/samsung_order_serial", parameters, new Answer() {
            @Override
            void onData(JSONObject data) throws Exception {
                // A success answer without order_number throws here and reaches the listener as a
                // format error.
                listener.onPaymentItemsOrdersSerialFinished(IGGException.noneException(), data.getString("order_number"));
            }

            @Override
            void onError(IGGException exception) {
                listener.onPaymentItemsOrdersSerialFinished(exception, null);
            }
        });
    }

    /**
     * Converts each JSON object of the array in order. A null array gives an empty list, and one
     * malformed entry throws, which fails the whole load as a format error.
     */
    private static List<IGGGameItem> items(JSONArray array) throws Exception {
        List<IGGGameItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(IGGGameItem.createFromJsonV2(array.getJSONObject(i)));
        }
        return items;
    }

    /** A gateway answer: its data, or the error (transport, business code, or unreadable data). */
    private abstract static class Answer implements IGGServiceRequest.IGGServiceRequestFinishListener {
        abstract void onData(JSONObject data) throws Exception;

        abstract void onError(IGGException exception);

        @Override
        public void onFinished(IGGException exception, String result) {
            // Transport errors pass to onError unchanged.
            if (exception.isOccurred()) {
                onError(exception);
                return;
            }
            try {
                IGGGeneralResponse response = IGGGeneralResponse.generator(result);
                if (!response.isSuccess()) {
                    // A gateway business error whose numeric code becomes the exception code, for
                    // example 120413 in notifyPurchase.
                    onError(IGGException.exception(String.valueOf(response.getError().getCode())));
                    return;
                }
                // The data field must parse as a JSON object; anything else throws into the catch
                // below.
                onData(new JSONObject(response.getData()));
            } catch (Exception e) {
                // Both parse errors and exceptions thrown by a subclass's onData end here.
                LogUtils.e(TAG, "", e);
                onError(IGGException.exception(String.valueOf(IGGException.BusinessErrorCode.REMOTE_DATA_FORMAT_ERROR)));
            }
        }
    }

    /**
     * Every route goes by POST with fresh device-info heads. The map is set as query parameters,
     * and no body is set.
     */
    private static void call(String route, Map<String, String> parameters, Answer answer) {
        IGGServiceRequest request = new IGGServiceRequestAGBuilder(route).heads(new IGGDeviceInfoHeaderDelegate().getHeaders())
                .parameters(parameters).method(IGGServiceRequest.RequestMethod.POST).requestFinishListener(answer).build();
        ModulesManager.serviceFactory().getServiceCall().call(request);
    }
}
