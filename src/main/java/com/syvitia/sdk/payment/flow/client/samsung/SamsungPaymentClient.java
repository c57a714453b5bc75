/*
 * Adapts Samsung's in-app purchase helper to the SDK's IIGGPaymentClient contract, turning Samsung
 * callbacks, value objects and error codes into IGGException results and the SDK's purchase and
 * SKU beans. A purchase runs in two asynchronous stages: the payment service first issues an order
 * number for the package, then that number is handed to the Samsung payment screen as the
 * pass-through value and must come back unchanged on the resulting purchase. Consume, owned-item
 * queries and product lookups create the helper on demand, so they work even when init was never
 * called. Two integer fields gate repeated initialization and overlapping purchases.
 */
package com.syvitia.sdk.payment.flow.client.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSessionManager;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.sdk.service.PaymentService;
import com.syvitia.sdk.service.PaymentServiceAGImpl;
import com.syvitia.sdk.service.listener.PaymentItemsOrdersSerialListener;
import com.syvitia.util.LogUtils;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SamsungPaymentClient implements IIGGPaymentClient {
    private static final String TAG = "SamsungPaymentClient";
    // 1: not initialized, 2: initializing, 3: initialized
    private int initState = 1;
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;

    // 4: purchase in progress, 5: idle
    private int purchaseState = 5;
    private IGGPaymentClientPurchasedListener purchasedListener;

    // ------- samsung --------

    public static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    /**
     * Null until iapHelperInit runs; destroy disposes it.
     */
    private IapHelper iapHelper = null;

    // ------------------------
    private Activity activity;
    /**
     * Source of the order numbers that link each Samsung payment to a server-side order.
     */
    private PaymentService service;


    public SamsungPaymentClient(Activity context) {
        this.activity = context;
        service = new PaymentServiceAGImpl();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because Samsung payment results arrive through listener callbacks, not
        // through activity results.
        return false;
    }

    @Override
    public void destroy() {
        if (iapHelper != null) {
            iapHelper.dispose();
        }
    }

    // --------- samsung ----------

    private void iapHelperInit() {
        // Fetches the helper instance for the activity and applies the current IAP_MODE to it.
        LogUtils.d(TAG, "IAP_MODE:" + IAP_MODE.name());
        iapHelper = IapHelper.getInstance(activity);
        iapHelper.setOperationMode(IAP_MODE);
    }

    /**
     * Maps a null list to null, not to an empty list; any entry whose bean constructor throws is
     * logged and left out, so the result can be shorter than the input.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<PurchaseVo> purchases) {

        if (purchases == null) {
            return null;
        }

        List<IGGPaymentClientPurchase> resultList = new ArrayList<>();
        for (PurchaseVo vo : purchases) {
            try {
                resultList.add(new IGGPaymentClientPurchase(vo));
            } catch (Exception e) {
                LogUtils.e(TAG, "Convert Purchases", e);
            }
        }
        return resultList;
    }

    /**
     * Unlike convertPurchases, a null input yields an empty list; entries that fail to convert are
     * logged and dropped.
     */
    private List<IGGPaymentClientPurchase> resultConvertPurchases(List<OwnedProductVo> purchases) {

        List<IGGPaymentClientPurchase> resultList = new ArrayList<>();
        if (purchases != null) {
            for (OwnedProductVo vo : purchases) {
                try {
                    resultList.add(new IGGPaymentClientPurchase(vo));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }

        return resultList;
    }

    /**
     * A null product list gives an empty result; products that fail to convert are skipped after
     * logging.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> providerSkuList) {
        List<IGGPaymentClientSkuDetails> result = new ArrayList<IGGPaymentClientSkuDetails>();

        if (providerSkuList != null) {
            for (ProductVo productVo : providerSkuList) {
                try {
                    result.add(new IGGPaymentClientSkuDetails(productVo));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }

        return result;
    }

    // Receives the order number requested from the payment service.
    private interface OrderSignCallback {
        /**
         * On success e is the none exception and orderSign holds the number; on failure orderSign
         * is null.
         */
        void onOrderSignFinished(IGGException e, String orderSign);
    }

    /**
     * Does nothing when init was given a null listener.
     */
    private void onInitialized(IGGException result) {
        if (this.paymentClientInitializeListener != null) {
            this.paymentClientInitializeListener.onInitialized(result);
        }
    }

    /**
     * The finally block frees the purchase gate even if the listener throws, so one failing
     * listener cannot block later purchaseFlow calls.
     */
    private void onPurchasesUpdated(IGGException result, List<IGGPaymentClientPurchase> purchases) {
        try {
            if (purchasedListener != null) {
                purchasedListener.onPurchased(result, purchases);
            }
        } finally {
            purchaseState = 5;
        }
    }

    /**
     * Pulls server_id and cha_id out of the payload only for logging, then requests an order
     * number for the current session's IGG id and the package, and reports it through the
     * callback.
     */
    private void getOrderSign(final String packageId, String developerPayload, final OrderSignCallback callback) {
        String serverId = "";
        String chaId = "";

        try {
            // An empty or null payload skips parsing and is sent as given; if parsing or either
            // key lookup throws, the exception is swallowed, both ids stay empty, and the payload
            // is sent unchanged.
            if (!TextUtils.isEmpty(developerPayload)) {
                JSONObject payloadJSON = new JSONObject(developerPayload);
                serverId = payloadJSON.getString("server_id");
                chaId = payloadJSON.getString("cha_id");
                // Reached only when both keys exist; the payload is re-serialized from the parsed
                // JSON object before being sent.
                developerPayload = payloadJSON.toString();
            }
        } catch (Exception e) {

        }

        LogUtils.d(TAG, "getOrderSign chaId:" + chaId);
        LogUtils.d(TAG, "getOrderSign serverId:" + serverId);

        // Needs an active session, because the IGG id is read from the current session at call
        // time.
        service.getSamsungOrdersSerialNumber(IGGSessionManager.sharedInstance().currentSession().getIGGId(), packageId, developerPayload, new PaymentItemsOrdersSerialListener() {
            @Override
            public void onPaymentItemsOrdersSerialFinished(IGGException error, String orderNumber) {
                // Success is passed on as a fresh none exception together with the order number;
                // any other error is forwarded as-is with a null number.
                if (error.isNone()) {
                    callback.onOrderSignFinished(IGGException.noneException(), orderNumber);
                } else {
                    callback.onOrderSignFinished(error, null);
                }
            }
        });

    }


    // *********************** IIGGPaymentClient API ******************************
    @Override
    public void init(IGGPaymentClientInitializeListener listener) {
        // A second init call, whether made during or after the first, only logs a warning, and its
        // listener is never called.
        if (initState == 3 ||
                initState == 2) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }

        // The setup is synchronous, so state 2 exists only while iapHelperInit runs, and the
        // listener is told of success right away.
        initState = 2;
        this.paymentClientInitializeListener = listener;
        iapHelperInit();
        initState = 3;
        onInitialized(IGGException.noneException());
    }

    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientAcknowledgePurchaseListener listener) {
        // Reports success at once without calling Samsung; these purchases are settled through
        // consume instead.
        listener.onAcknowledgeFinished(IGGException.noneException());
    }

    @Override
    public void consume(IGGPaymentClientPurchase purchase, String developerPayload, final IGGPaymentClientConsumePurchaseListener listener) {
        LogUtils.d(TAG, "Samsung pay consume isConsumable:" + purchase.isConsumable());
        // Only consumable purchases reach Samsung; others fail at once with the 120912 error and
        // no helper call.
        if (purchase.isConsumable()) {
            if (iapHelper == null) {
                iapHelperInit();
            }

            LogUtils.d(TAG, "Samsung pay consume item:" + purchase.getSku());
            // The consume call is keyed by the purchase id, not the SKU.
            iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
                @Override
                public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeVoList) {
                    if (errorVo != null) {
                        LogUtils.d(TAG, "Samsung pay consume errorVO.getErrorCode():" + errorVo.getErrorCode());
                        // Code 0 is success; -1090, which purchaseFlow logs as another operation
                        // running, gets its own 120909 error, and any other code becomes 120906
                        // carrying the Samsung code; a null error object becomes 120906 with no
                        // code.
                        if (errorVo.getErrorCode() == 0) {
                            listener.onConsumeFinished(IGGException.noneException(), purchase);

                        } else {
                            if (errorVo != null && errorVo.getErrorCode() == -1090) {
                                listener.onConsumeFinished(IGGExceptionUtils.instantiatedIGGException("120909", "20", errorVo.getErrorCode()), purchase);
                            } else {
                                listener.onConsumeFinished(IGGExceptionUtils.instantiatedIGGException("120906", "20", errorVo.getErrorCode()), purchase);
                            }
                        }
                    } else {
                        listener.onConsumeFinished(IGGExceptionUtils.instantiatedIGGException("120906", "20"), purchase);
                    }
                }
            });
        } else {
            listener.onConsumeFinished(IGGExceptionUtils.instantiatedIGGException("120912", "20"), purchase);
        }
    }

    @Override
    public void purchaseFlow(final String packageId, String firebaseToken, String campaignId, String developerPayload, final IGGPaymentClientPurchasedListener listener) {
        LogUtils.d(TAG, "purchaseFlow developPayload:" + developerPayload);
        // Only one purchase may be in flight; a second call fails with "-2" right away, and the
        // listener of the running purchase stays registered.
        if (purchaseState == 4) {
            listener.onPurchased(IGGException.exception("-2"), null);
            return;
        }
        // The gate is closed before the order request, so a second call made while the order
        // number is still being fetched is also rejected.
        purchaseState = 4;
        purchasedListener = listener;
        getOrderSign(packageId, developerPayload, new OrderSignCallback() {
            @Override
            public void onOrderSignFinished(IGGException error, final String orderSign) {
                // Requires both a success result and a non-empty order number; otherwise the flow
                // ends with 120904 before any Samsung screen opens.
                if (error.isNone() && !TextUtils.isEmpty(orderSign)) {
                    LogUtils.d(TAG, "Samsung pay orderNumber:" + orderSign);
                    // The order number is sent as the pass-through value so it can be matched
                    // against the returned purchase.
                    iapHelper.startPayment(packageId, orderSign, false, new OnPaymentListener() {
                        @Override
                        public void onPayment(ErrorVo arg1, PurchaseVo purchase) {
                            if (arg1 != null) {
                                LogUtils.d(TAG, arg1.dump());
                                if (arg1.getErrorCode() == 0) {
                                    LogUtils.d(TAG, "Samsung pay queryPurchases IAP_ERROR_NONE" + orderSign + "====" + purchase.getPassThroughParam());
                                    // A purchase counts only if its returned pass-through value
                                    // equals the order number sent; for example, sending "A1" and
                                    // getting back "A1" succeeds, while a null or different value
                                    // ends with 120908 and no purchase list.
                                    if (orderSign != null && purchase.getPassThroughParam() != null && orderSign.equals(purchase.getPassThroughParam())) {
                                        List<PurchaseVo> purchases = new ArrayList<PurchaseVo>();
                                        purchases.add(purchase);
                                        onPurchasesUpdated(IGGException.noneException(), convertPurchases(purchases));
                                    } else {
                                        LogUtils.e(TAG, "passThroughParam is mismatched!");
                                        onPurchasesUpdated(IGGExceptionUtils.instantiatedIGGException("120908", "10"), null);
                                    }
                                } else if (arg1.getErrorCode() == 1) {
                                    LogUtils.d(TAG, "Samsung pay queryPurchases IAP_PAYMENT_IS_CANCELED " + arg1.getErrorCode());
                                    // Per the log text, code 1 is a cancelled payment and maps to
                                    // "-3", -1090 maps to "-4", and any other non-zero code
                                    // becomes 120907 carrying that code.
                                    onPurchasesUpdated(IGGException.exception("-3"), null);
                                } else if (arg1.getErrorCode() == -1090) {
                                    LogUtils.e(TAG, "Samsung pay queryPurchases IAP_ERROR_ANOTHER_OPERATION_RUNNING " + arg1.getErrorCode());
                                    onPurchasesUpdated(IGGException.exception("-4"), null);
                                } else {
                                    LogUtils.d(TAG, "Samsung pay queryPurchases Other Error " + arg1.getErrorCode());
                                    onPurchasesUpdated(IGGExceptionUtils.instantiatedIGGException("120907", "10", arg1.getErrorCode()), null);
                                }
                            } else {
                                // A null error object is treated as a failure (120901), because
                                // without it the outcome cannot be checked.
                                onPurchasesUpdated(IGGExceptionUtils.instantiatedIGGException("120901", "10"), null);
                            }
                        }
                    });
                } else {
                    onPurchasesUpdated(IGGExceptionUtils.instantiatedIGGException("120904", "20"), null);
                }
            }
        });
    }

    @Override
    public void queryPurchases(final IGGPaymentClientQueryPurchasesListener listener) {
        LogUtils.d(TAG, "Samsung pay queryPurchases");

        // Created lazily here, so owned items can be queried before or without init.
        if (iapHelper == null) {
            iapHelperInit();
        }
        LogUtils.d(TAG, "Samsung pay queryPurchases iapHelper != null");
        // Asks Samsung for owned products of the "item" type; the callback below decides which of
        // them to report.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():" + (errorVo != null ? errorVo.getErrorCode() : null));
                if (errorVo != null && errorVo.getErrorCode() == 0) {

                    if (ownedList != null && ownedList.size() > 0) {
                        LogUtils.d(TAG, "Samsung iapHelper.getOwnedList size:" + ownedList.size());

                        List<OwnedProductVo> purchases = new ArrayList<>();
                        for (OwnedProductVo item : ownedList) {
                            LogUtils.d(TAG, "Samsung iapHelper.getOwnedList product:" + item.getJsonString());

                            // Only consumable entries are kept, so owned items that are not
                            // consumable never appear in the result.
                            if (item.getIsConsumable() == true) {
                                LogUtils.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + item.getJsonString());
                                purchases.add(item);
                            }
                        }

                        // Success with nothing to report, whether the owned list was empty or held
                        // no consumables, is given as a null list, never an empty one.
                        if (purchases.size() > 0) {
                            listener.onQueryPurchasesFinished(IGGException.noneException(), resultConvertPurchases(purchases));
                        } else {
                            listener.onQueryPurchasesFinished(IGGException.noneException(), null);
                        }

                    } else {
                        listener.onQueryPurchasesFinished(IGGException.noneException(), null);
                    }

                } else {

                    // Errors map to 120910 for -1090 and to 120903 in every other case, with the
                    // Samsung code attached whenever an error object exists.
                    if (errorVo != null && errorVo.getErrorCode() == -1090) {
                        listener.onQueryPurchasesFinished(IGGExceptionUtils.instantiatedIGGException("120910", "20", errorVo.getErrorCode()), null);
                    } else if (errorVo != null && errorVo.getErrorCode() == -1002) {
                        listener.onQueryPurchasesFinished(IGGExceptionUtils.instantiatedIGGException("120903", "20", errorVo.getErrorCode()), null);
                    } else {
                        if (errorVo != null) {
                            listener.onQueryPurchasesFinished(IGGExceptionUtils.instantiatedIGGException("120903", "20", errorVo.getErrorCode()), null);
                        } else {
                            listener.onQueryPurchasesFinished(IGGExceptionUtils.instantiatedIGGException("120903", "20"), null);
                        }
                    }
                }
            }

        });

    }

    @Override
    public void querySkuDetails(List<String> skuType, List<String> packageIds, final IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (iapHelper == null) {
            iapHelperInit();
        }
        // The product ids are taken from the skuType list.
        LogUtils.i(TAG, "querySkuDetails====== inAppSkus.size:" + skuType.toString());

        // Joins the ids with commas and strips the trailing one, so ["a","b"] becomes "a,b,", then
        // "a,b"; an empty list stays "" and the strip is skipped, which keeps substring from being
        // called with end index -1.
        String itemsid = "";
        for (int i = 0; i < skuType.size(); i++) {
            itemsid = itemsid + skuType.get(i) + ",";
        }
        if (itemsid != null && !itemsid.equals("")) {
            itemsid = itemsid.substring(0, itemsid.length() - 1);
        }
        LogUtils.i(TAG, "querySkuDetails====== itemsid:" + itemsid);
        // The joined string goes to Samsung in a single product-details request.
        iapHelper.getProductsDetails(itemsid, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productList) {
                LogUtils.i(TAG, "getProductsDetails errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : null));
                for (int i = 0; productList != null && i < productList.size(); i++) {
                    ProductVo item = productList.get(i);
                    LogUtils.i(TAG, item.getJsonString());
                }

                // Code 0 gives the converted products, where a null list becomes an empty one;
                // -1090 maps to 120911, any other code to 120902 with that code attached, and a
                // missing error object to 120902 with no code.
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == 0) {
                        listener.onSkuDetailsResponse(IGGException.noneException(), convertSkuDetails(productList));
                    } else {

                        if (errorVO != null && errorVO.getErrorCode() == -1090) {
                            listener.onSkuDetailsResponse(IGGExceptionUtils.instantiatedIGGException("120911", "20", errorVO.getErrorCode()), null);
                        } else {
                            listener.onSkuDetailsResponse(IGGExceptionUtils.instantiatedIGGException("120902", "20", errorVO.getErrorCode()), null);
                        }
                    }
                } else {
                    listener.onSkuDetailsResponse(IGGExceptionUtils.instantiatedIGGException("120902", "20"), null);
                }
            }
        });
    }

}
