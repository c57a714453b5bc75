/*
 * Adapts the Huawei in-app purchase client (IapClient) to the IIGGPaymentClient interface,
 * reporting every outcome through the caller's listener. init checks that billing is supported.
 * purchaseFlow asks for a buy intent and launches its resolution, and onActivityResult turns the
 * returned BuyResultInfo into IGGPaymentClientPurchase objects for the listener stored by that
 * flow. Purchase and SKU queries chain two asynchronous requests, first in-app (price type 0) and
 * then subscriptions (price type 2), into one shared list. The plain int fields initState and
 * purchaseState stop init from running twice and purchases from overlapping.
 */
package com.syvitia.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.IsBillingSupportedResult;
import com.huawei.hms.support.api.iap.SkuDetailResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.huawei.hms.support.api.iap.json.IapClient;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
import com.syvitia.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPaymentClient implements IIGGPaymentClient {

    private static final String TAG = "HuaweiPaymentClient";

    /**
     * Moves from NONE to INITIALIZING, then to INITIALIZED or FAILED. Only INITIALIZED and
     * INITIALIZING are rejected by init, so a client in FAILED state can call init again.
     */
    private int initState = GoogleInitState.NONE;
    private IapClient client;
    /**
     * onActivityResult matches this code to recognise the result of the resolution started by
     * purchaseFlow.
     */
    private static final int REQ_ACTIVITY_CODE_BUY = 257;
    /**
     * PAY_PROTOCOL_INTENT and PAY_INTENT are used only by the price-based flow. onActivityResult
     * does not check for them, so their results are not processed there.
     */
    private static final int PAY_PROTOCOL_INTENT = 3001;
    private static final int PAY_INTENT = 3002;

    /**
     * PURCHASE while a flow is pending. onPurchasesUpdated and onPurchasesFail set it back to
     * PURCHASE_FINISHED after they notify the listener.
     */
    private int purchaseState = GooglePurchaseState.PURCHASE_FINISHED;
    /**
     * Holds the subType of the current flow so onActivityResult can tag the converted purchase. It
     * defaults to "inapp".
     */
    private String purchaseFlowType = "inapp";
    private IGGPaymentClientPurchasedListener currentPaymentClientPurchasedListener;
    private String currentSku;
    private Activity activity;

    /**
     * Keyed by purchase token and filled by consume. The shown code never removes an entry, so a
     * token already consumed is ignored for the life of this client.
     */
    private ConcurrentHashMap<String, IGGPaymentClientPurchase> consumePurchases;
    private ConcurrentHashMap<String, IGGPaymentClientConsumePurchaseListener> consumePurchaseListeners;

    public HuaweiPaymentClient(Activity context) {
        this.activity = context;
        consumePurchases = new ConcurrentHashMap<>();
        consumePurchaseListeners = new ConcurrentHashMap<>();
        // The client is bound to the activity given here, and the same activity is used to launch
        // purchase resolutions.
        client = Iap.getIapClient(context);
    }

    @Override
    public void init(final IGGPaymentClientInitializeListener listener) {

        // A repeat call while initializing or after success returns without calling the listener,
        // so a caller waiting on that callback gets none.
        if (initState == GoogleInitState.INITIALIZED || initState == GoogleInitState.INITIALIZING) {
            LogUtils.w(TAG, "Developer Error!");
            return;
        }
        initState = GoogleInitState.INITIALIZING;
    client.isBillingSupported().addOnSuccessListener(new OnSuccessListener<IsBillingSupportedResult>() {
                @Override
                public void onSuccess(IsBillingSupportedResult result) {
                    initState = GoogleInitState.INITIALIZED;
                    onInitialized(listener, IGGException.noneException());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Default code for any failure. Two IapApiException status codes select other
                    // codes: status 60050 gives "120311", status 60054 gives "120312", and any
                    // other exception keeps "120303".
                    String iggErrorCode = "120303";
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        if (status.getStatusCode() == 60050) {
                            iggErrorCode = "120311";
                        } else if (status.getStatusCode() == 60054) {
                            iggErrorCode = "120312";
                        }
                    }
                    initState = GoogleInitState.FAILED;
                    // The exception carries "10" and the IAB_SETUP ordinal as the failure type,
                    // and the listener is told only after initState is set to FAILED.
                    onInitialized(listener, IGGExceptionUtils.instantiatedIGGException(iggErrorCode, "10", IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()));
                }
            });
    }

    private void onInitialized(IGGPaymentClientInitializeListener listener, IGGException exception) {
        if (listener != null) {
            listener.onInitialized(exception);
        }
    }

    @Override
    public void purchaseFlow(String skuDetails, final String subType, String accountId, final String profileId, final IGGPaymentClientPurchasedListener paymentClientPurchasedListener) {
        // An overlapping purchase gets "-2" and a null list at once. The pending flow's state, SKU
        // and listener are left untouched.
        if (purchaseState == GooglePurchaseState.PURCHASE) {
            paymentClientPurchasedListener.onPurchased(IGGException.exception("-2"), null);
            return;
        }
        // State, type and listener are stored before the asynchronous request, because the
        // callbacks and onActivityResult read them rather than taking parameters.
        purchaseState = GooglePurchaseState.PURCHASE;
        purchaseFlowType = subType;
        currentPaymentClientPurchasedListener = paymentClientPurchasedListener;
        currentSku = skuDetails;
        GetBuyIntentReq req = new GetBuyIntentReq();
        req.productId = skuDetails;
        req.priceType = HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(subType);
        LogUtils.i(TAG, "productId:" + skuDetails);
        LogUtils.i(TAG, "priceType:" + HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(subType));
        // profileId travels as developerPayload. accountId is not placed in the request.
        req.developerPayload = profileId;
        LogUtils.i(TAG, "developerPayload:" + profileId);
        client.getBuyIntent(req)
                .addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
                    @Override
                    public void onSuccess(GetBuyIntentResult result) {
                        Status status = result.getStatus();
                        // The payment screen can start only from a status that has a resolution.
                        // The early return leaves purchaseState at PURCHASE until onActivityResult
                        // receives REQ_ACTIVITY_CODE_BUY. If there is no resolution or sending the
                        // intent throws, the flow ends through onPurchasesFail with "-1".
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, REQ_ACTIVITY_CODE_BUY);
                                return;
                            } catch (IntentSender.SendIntentException exp) {
                                LogUtils.e(TAG, "", exp);
                            }
                        }
                        onPurchasesFail();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "", e);
                        onPurchasesFail();
                    }
        });
    }

    /**
     * Builds a fixed-amount request with fixed currency, country, payload and catalog values. The
     * product id is the current time in milliseconds, so calls made in different milliseconds get
     * different ids.
     */
    static GetBuyIntentWithPriceReq createGetBuyIntentWithPriceReq(String donateAmount) {
        GetBuyIntentWithPriceReq req = new GetBuyIntentWithPriceReq();

        //Currency Code
        req.currency = "CNY";

        req.developerPayload = "test";

        //Consumable product
        req.priceType = 0;
        req.sdkChannel = "1";

        req.productName = "test: product";
        req.amount = donateAmount;
        req.productId = String.valueOf(System.currentTimeMillis());
        req.serviceCatalog = "X6";
        //Country code
        req.country = "CN";
        return req;
    }

    /**
     * Returns quietly unless the result, its resolution, the payment data and the signature are
     * all non-null. Only then does it launch the resolution with PAY_INTENT on the given activity.
     */
    public void dealSuccess(GetBuyIntentResult result, Activity resultActivity) {
        if (result == null) {
            showLog("dealSuccess, result is null");
            return;
        }

        Status status = result.getStatus();
        if (null == status.getResolution()) {
            showLog("intent is null");
            return;
        }
        String paymentData = result.getPaymentData();
        String paymentSignature = result.getPaymentSignature();
        showLog("paymentData" + paymentData);
        showLog("paymentSignature" + paymentSignature);
        if (null == paymentData) {
            return;
        }
        if (null == paymentSignature) {
            return;
        }
        startActivityForResult(resultActivity, status, PAY_INTENT);
    }

    /**
     * Only status code 60055 launches a resolution, with PAY_PROTOCOL_INTENT and on the client's
     * own activity rather than the one passed to getBuyIntentWithPrice. Every other code is only
     * logged.
     */
    public void dealIAPFailed(int errCode, Status status) {
        if (errCode == 60055) {
            startActivityForResult(activity, status, PAY_PROTOCOL_INTENT);
        } else {
            showLog("getBuyIntentWithPrice failed");
        }
    }

    /**
     * Shared launcher for the price flow. A missing resolution or a SendIntentException is only
     * logged, and no listener is told.
     */
    private void startActivityForResult(Activity activity, Status status, int REQ_CODE_BUY_WITH_PRICE) {
        if (status.hasResolution()) {

            try {
                status.startResolutionForResult(activity, REQ_CODE_BUY_WITH_PRICE);
            } catch (IntentSender.SendIntentException exp) {
                showLog(exp.getMessage());
            }
        } else {
            showLog("intent is null");
        }
    }

    /**
     * Separate from purchaseFlow: it changes neither purchaseState nor the purchased listener.
     * Failures that are not IapApiException are dropped without a log.
     */
    public void getBuyIntentWithPrice(final Activity activity) {
        Task<GetBuyIntentResult> task = client.getBuyIntentWithPrice(createGetBuyIntentWithPriceReq("0.02"));

        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                dealSuccess(result, activity);
                showLog("getBuyIntentWithPrice success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int errCode = apiException.getStatusCode();

                    dealIAPFailed(errCode, apiException.getStatus());
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code makes this return true, even codes other than REQ_ACTIVITY_CODE_BUY
        // that are not processed.
        if (requestCode == REQ_ACTIVITY_CODE_BUY) {
            // With null data the listener is not called and purchaseState stays PURCHASE. Later
            // purchaseFlow calls then get "-2" until a result arrives through this method.
            if (data == null) {
                return true;
            }
            BuyResultInfo buyResultInfo = client.getBuyResultInfoFromIntent(data);
            // Return code 60000 maps to "-3", 60051 to "-2", 0 to success with a one-element list,
            // and any other code to "-1". Each branch sets purchaseState back to
            // PURCHASE_FINISHED.
            if (buyResultInfo.getReturnCode() == 60000) {
                onPurchasesUpdated(IGGException.exception("-3"), null);
            } else if (buyResultInfo.getReturnCode() == 60051) {
                onPurchasesUpdated(IGGException.exception("-2"), null);
            } else if (buyResultInfo.getReturnCode() == 0) { //Success
                LogUtils.d(TAG, "Purchase successful try to post to igg");
                onPurchasesUpdated(IGGException.noneException(), convertPurchases(purchaseFlowType, buyResultInfo));
            } else { // purchase failure
                onPurchasesFail();
            }
        }
        return true;
    }

    /**
     * Wraps the single result of a purchase flow, tagged with the flow's type.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String purchaseFlowType, BuyResultInfo result) {
        List<IGGPaymentClientPurchase> list = new ArrayList<>();
        list.add(new IGGPaymentClientPurchase(purchaseFlowType, result));
        return list;
    }

    /**
     * The three lists are parallel: the size of itemList drives the loop, and the purchase data
     * and signature at index i are paired. A null or empty itemList gives an empty list, so a
     * three-item result gives three purchases.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String purchaseFlowType, GetPurchasesResult result) {
        List<IGGPaymentClientPurchase> list = new ArrayList<>();
        List<String> itemList = result.getItemList();
        List<String> purchaseDataList = result.getInAppPurchaseDataList();
        List<String> signatureList = result.getInAppSignature();
        if (itemList != null && itemList.size() > 0) {
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                // Rebuild a buy result from the purchase data and signature at the same index
                BuyResultInfo info = new BuyResultInfo();
                info.setInAppPurchaseData(purchaseDataList.get(i));
                info.setInAppDataSignature(signatureList.get(i));
                list.add(new IGGPaymentClientPurchase(purchaseFlowType, info));
            }
        }
        return list;
    }

    /**
     * The token is the deduplication key. A token already present returns without calling the
     * listener, so only the first caller for that token hears back. The callbacks use the captured
     * listener, not the map entry.
     */
    @Override
    public void consume(final IGGPaymentClientPurchase purchase, String purchaseFlowType, IGGPaymentClientConsumePurchaseListener consumePurchaseListener) {

        String key = purchase.getToken();

        if (consumePurchases.containsKey(key)) {
            return;
        }
        consumePurchases.put(key, purchase);
        consumePurchaseListeners.put(key, consumePurchaseListener);
        final IGGPaymentClientConsumePurchaseListener listener = consumePurchaseListener;

        ConsumePurchaseReq req = new ConsumePurchaseReq();
        req.purchaseToken = purchase.getToken();

        client.consumePurchase(req)
                .addOnSuccessListener(
                        new OnSuccessListener<ConsumePurchaseResult>() {
                            @Override
                            public void onSuccess(
                                    ConsumePurchaseResult result) {
                                // The same purchase object that was passed in comes back on both
                                // success and failure, with "-1" on failure.
                                listener.onConsumeFinished(IGGException.noneException(), purchase);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onConsumeFinished(IGGException.exception("-1"), purchase);
                    }
                });
    }

    /**
     * No request is sent to the service; success is reported at once and the purchase argument is
     * not read.
     */
    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase Purchase, String purchaseFlowType, IGGPaymentClientAcknowledgePurchaseListener acknowledgePurchaseListener) {
        acknowledgePurchaseListener.onAcknowledgeFinished(IGGException.noneException());
    }

    /**
     * Runs in-app then subscription queries in sequence. A failure at either step is swallowed and
     * the next step still runs, so the listener always gets noneException, with in-app entries
     * first and possibly an empty list.
     */
    @Override
    public void queryPurchases(IGGPaymentClientQueryPurchasesListener paymentClientQueryPurchasesListener) {
        final List<IGGPaymentClientPurchase> list = new ArrayList<>();
        final IGGPaymentClientQueryPurchasesListener listener = paymentClientQueryPurchasesListener;
        final String purchaseType = "inapp";
        queryPurchases(purchaseType, new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                list.addAll(convertPurchases(purchaseType, result));
                querySubsPurchases(list, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsPurchases(list, listener);
            }
        });
    }

    /**
     * Appends to the list it is given, so the in-app results gathered before this call are kept,
     * then reports the combined list.
     */
    public void querySubsPurchases(final List<IGGPaymentClientPurchase> list, final IGGPaymentClientQueryPurchasesListener listener) {
        final String purchaseType = "subs";
        queryPurchases(purchaseType, new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                list.addAll(convertPurchases(purchaseType, result));
                onQueryPurchasesFinished(list, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onQueryPurchasesFinished(list, listener);
            }
        });
    }

    private void onQueryPurchasesFinished(List<IGGPaymentClientPurchase> list, IGGPaymentClientQueryPurchasesListener listener) {
        if (listener != null) {
            listener.onQueryPurchasesFinished(IGGException.noneException(), list);
        }
    }

    public void queryPurchases(String purchaseType, OnSuccessListener<GetPurchasesResult> onSuccess, OnFailureListener onFailure) {

        GetPurchaseReq req = new GetPurchaseReq();
        // "inapp" maps to price type 0 and any other string maps to 2. "subs" therefore gives 2,
        // and so would a misspelt type.
        req.priceType = TextUtils.equals(purchaseType, "inapp") ? 0 : 2;

        Task<GetPurchasesResult> task = client.getPurchases(req);
        task.addOnSuccessListener(onSuccess).addOnFailureListener(onFailure);
    }

    /**
     * skuDetailsList holds in-app ids and skuList holds subscription ids. Both are cast to
     * ArrayList, one of them inside the callback, so passing another List type throws
     * ClassCastException.
     */
    @Override
    public void querySkuDetails(List<String> skuDetailsList, List<String> skuList, IGGPaymentClientQuerySkuDetailsResponseListener skuDetailsResponseListener) {
        final List<IGGPaymentClientSkuDetails> list = new ArrayList<>();
        final IGGPaymentClientQuerySkuDetailsResponseListener listener = skuDetailsResponseListener;
        final List<String> subSkuList = skuList;
        final String purchaseType = "inapp";
        querySkuDetails(purchaseType, (ArrayList<String>) skuDetailsList, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                list.addAll(convertSkuDetails(purchaseType, result));
                querySubsSkuDetails((ArrayList<String>)subSkuList, list, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsSkuDetails((ArrayList<String>)subSkuList, list, listener);
            }
        });
    }

    /**
     * Second step of the SKU chain. Failure is treated like an empty result, so the listener still
     * gets noneException with the in-app details alone.
     */
    public void querySubsSkuDetails(ArrayList<String> skuList, final List<IGGPaymentClientSkuDetails> inAppDetails, final IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        final List<IGGPaymentClientSkuDetails> list = inAppDetails;
        final IGGPaymentClientQuerySkuDetailsResponseListener skuDetailsResponseListener = listener;
        final String purchaseType = "subs";
        querySkuDetails(purchaseType, skuList, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                list.addAll(convertSkuDetails(purchaseType, result));
                onQuerySkuDetailsFinished(list, skuDetailsResponseListener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onQuerySkuDetailsFinished(list, skuDetailsResponseListener);
            }
        });
    }

    /**
     * Uses the same type-to-price-type mapping as queryPurchases: "inapp" gives 0 and anything
     * else gives 2.
     */
    public void querySkuDetails(String purchaseType, ArrayList<String> skuList, OnSuccessListener<SkuDetailResult> skuDetailsResult, OnFailureListener onFailureListener) {
        SkuDetailReq req = new SkuDetailReq();
        req.priceType = TextUtils.equals(purchaseType, "inapp") ? 0 : 2;
        req.skuIds = skuList;
        client.getSkuDetail(req)
                .addOnSuccessListener(skuDetailsResult)
                .addOnFailureListener(onFailureListener);
    }

    private void onQuerySkuDetailsFinished(List<IGGPaymentClientSkuDetails> skuDetailsList, IGGPaymentClientQuerySkuDetailsResponseListener skuDetailsResponseListener) {
        if (skuDetailsResponseListener != null) {
            skuDetailsResponseListener.onSkuDetailsResponse(IGGException.noneException(), skuDetailsList);
        }
    }

    /**
     * An item whose conversion throws is logged and skipped, so the result can be shorter than the
     * service's list. A null or empty list gives an empty result.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(String type, SkuDetailResult result ) {

        List<IGGPaymentClientSkuDetails> list = new ArrayList<>();
        List<SkuDetail> productDetails = result.getSkuList();
        if (productDetails != null && productDetails.size() > 0) {
            for (SkuDetail item : productDetails) {
                try {
                    list.add(new IGGPaymentClientSkuDetails(type, item));
                } catch (Exception e) {
                    LogUtils.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return list;
    }

    /**
     * purchaseState is reset only after the listener returns. A listener that starts purchaseFlow
     * from inside onPurchased therefore still sees PURCHASE and gets "-2". The stored listener is
     * not cleared.
     */
    private void onPurchasesUpdated(IGGException iggPaymentException, List<IGGPaymentClientPurchase> list) {
        IGGPaymentClientPurchasedListener listener = currentPaymentClientPurchasedListener;
        if (listener != null) {
            listener.onPurchased(iggPaymentException, list);
        }
        purchaseState = GooglePurchaseState.PURCHASE_FINISHED;
    }

    /**
     * Reports "-1" with a null list, then ends the flow in the same order as onPurchasesUpdated.
     */
    private void onPurchasesFail() {
        IGGPaymentClientPurchasedListener listener = currentPaymentClientPurchasedListener;
        if (listener != null) {
            listener.onPurchased(IGGException.exception("-1"), null);
        }
        purchaseState = GooglePurchaseState.PURCHASE_FINISHED;
    }

    @Override
    public void destroy() {

    }

    /**
     * Int constants compared against initState. FAILED is -1, and the other states count up from
     * 1.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private class GoogleInitState {
        private static final int NONE = 1;
        private static final int INITIALIZING = 2;
        private static final int INITIALIZED = 3;
        private static final int FAILED = -1;
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class GooglePurchaseState {
        private static final int PURCHASE = 4;
        private static final int PURCHASE_FINISHED = 5;
    }

    /**
     * Protected, so a subclass can change where these messages go. Each message is logged at info
     * level with a "log:" prefix.
     */
    protected void showLog(String log) {
        LogUtils.i(TAG, "log:" + log);
    }
}
