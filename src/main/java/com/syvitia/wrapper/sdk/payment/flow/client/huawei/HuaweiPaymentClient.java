/*
 * Adapts the Huawei IAP client to the IIGGPaymentClient interface. init checks billing support,
 * purchaseFlow opens the Huawei buy page, and onActivityResult turns the returned intent into
 * IGGPaymentClientPurchase results for the listener stored when the purchase started. The
 * pending-purchase fields (listener, flow type, product id) and the purchase lock are shared
 * between purchaseFlow and the later onActivityResult call, so the host Activity must forward its
 * results here. Catalogue and owned-purchase queries send the "inapp" request first and start the
 * "subs" request from its callback, merging both into one list. A separate price-based buy path
 * builds its own request and launches resolutions with its own request codes.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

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
import com.syvitia.wrapper.sdk.error.IGGWrapperException;
import com.syvitia.wrapper.sdk.error.utils.IGGWrapperExceptionUtils;
import com.syvitia.wrapper.sdk.payment.IGGPayment;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.wrapper.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HuaweiPaymentClient implements IIGGPaymentClient {

    private static final String TAG = "HuaweiPaymentClient";
    /**
     * Init lifecycle marker: 1 before init, 2 while the billing-support check is pending, 3 after
     * it succeeds, -1 after it fails. init refuses to run in states 2 and 3, so only a new client
     * or one whose check failed can start it.
     */
    private int initState = 1;
    /**
     * Purchase lock: 4 while a purchaseFlow is outstanding, 5 when idle. onPurchasesFail and
     * onPurchasesUpdated are the places that set it back to 5.
     */
    private int purchaseState = 5;
    /**
     * Flow type of the purchase in progress. purchaseFlow overwrites it and onActivityResult reads
     * it to tag the returned purchase.
     */
    private String purchaseFlowType = "inapp";
    private Activity activity;
    private IapClient client;
    /**
     * Listener of the purchase in progress. Each accepted purchaseFlow replaces it, and the result
     * paths report to it.
     */
    private IGGPaymentClientPurchasedListener currentPaymentClientPurchasedListener;
    /**
     * consume stores entries here keyed by purchase token, and keeps the matching listeners in the
     * next map under the same token.
     */
    private ConcurrentHashMap<String, IGGPaymentClientPurchase> consumePurchases;
    private ConcurrentHashMap<String, IGGPaymentClientConsumePurchaseListener> consumePurchaseListeners;
    /**
     * Request codes for the price-based path; onActivityResult reacts only to
     * REQ_ACTIVITY_CODE_BUY.
     */
    private static final int PAY_PROTOCOL_INTENT = 3001;
    private static final int PAY_INTENT = 3002;
    private static final int REQ_ACTIVITY_CODE_BUY = 257;

    /**
     * currentSku 购买产品ID
     */
    private String currentSku;

    public HuaweiPaymentClient(Activity activity) {
        this.activity = activity;
        this.consumePurchases = new ConcurrentHashMap<>();
        this.consumePurchaseListeners = new ConcurrentHashMap<>();
        this.client = Iap.getIapClient(activity);
    }

    /**
     * Wraps one buy result from the purchase page in a one-element list, so a single purchase and
     * a queried list reach listeners in the same shape.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String purchaseFlowType, BuyResultInfo buyResultInfo) {
        List<IGGPaymentClientPurchase> purchases = new ArrayList<>();
        IGGPaymentClientPurchase purchase = new IGGPaymentClientPurchase(purchaseFlowType, buyResultInfo);
        purchases.add(purchase);
        return purchases;
    }


    /**
     * Indexes the item, purchase-data and signature lists in parallel, so the data and signature
     * lists must be at least as long as the item list. Only data and signature are copied into
     * each BuyResultInfo; the item ids are used only for the count.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(String purchaseFlowType, GetPurchasesResult response) {
        List<IGGPaymentClientPurchase> purchases = new ArrayList<>();
        List<String> itemList = response.getItemList(); // 用户已经购买的商品的ID列表
        List<String> inAppPurchaseDataList = response.getInAppPurchaseDataList(); // 购买数据
        List<String> inAppSignatureList = response.getInAppSignature(); // 购买数据签名
        // A null or empty item list yields an empty list, never null.
        if (null != itemList && itemList.size() > 0) {
            int purchaseCount = itemList.size();
            for (int count = 0; count < purchaseCount; count++) {
                BuyResultInfo buyResultInfo = new BuyResultInfo();
                buyResultInfo.setInAppPurchaseData(inAppPurchaseDataList.get(count));
                buyResultInfo.setInAppDataSignature(inAppSignatureList.get(count));
                IGGPaymentClientPurchase purchase = new IGGPaymentClientPurchase(purchaseFlowType, buyResultInfo);
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    /**
     * Each SkuDetail is converted on its own; one whose conversion throws is logged and skipped,
     * so the result can be shorter than the SKU list.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(String purchaseFlowType, SkuDetailResult response) {
        List<IGGPaymentClientSkuDetails> details = new ArrayList<>();
        List<SkuDetail> skuList = response.getSkuList();
        if (null != skuList && skuList.size() > 0) {
            for (int i = 0; i < skuList.size(); i++) {
                try {
                    SkuDetail skuDetail = skuList.get(i);
                    IGGPaymentClientSkuDetails iggSkuDetails = new IGGPaymentClientSkuDetails(purchaseFlowType, skuDetail);
                    details.add(iggSkuDetails);
                } catch (Exception e) {
                    Log.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return details;
    }

    /**
     * Builds a price-based buy request with fixed currency, country, catalogue and price type, and
     * the amount from the argument. The product id is the current time in milliseconds, so each
     * call gets a different id.
     */
    static GetBuyIntentWithPriceReq createGetBuyIntentWithPriceReq(String price) {
        GetBuyIntentWithPriceReq getBuyIntentReq = new GetBuyIntentWithPriceReq();
        getBuyIntentReq.currency = "CNY";
        getBuyIntentReq.developerPayload = "test";
        getBuyIntentReq.priceType = 0;
        getBuyIntentReq.sdkChannel = "1";
        getBuyIntentReq.productName = "test: product";
        getBuyIntentReq.amount = price;
        getBuyIntentReq.productId = String.valueOf(System.currentTimeMillis());
        getBuyIntentReq.serviceCatalog = "X6";
        getBuyIntentReq.country = "CN";

        return getBuyIntentReq;
    }

    public void getBuyIntentWithPrice(Activity activity) {
        // Uses the fixed amount "0.02"; success goes to dealSuccess with the caller's activity,
        // and failures go to dealIAPFailed.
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
                // Only IapApiException failures are handled; any other exception ends the call
                // with no callback or log.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                    dealIAPFailed(returnCode, iapApiException.getStatus());
                }
            }
        });
    }

    /**
     * Status code 60055 launches the status resolution with PAY_PROTOCOL_INTENT on the Activity
     * given to the constructor, not the one passed to getBuyIntentWithPrice; any other code is
     * only logged.
     */
    public void dealIAPFailed(int returnCode, Status payStatus) {
        if (returnCode == 60055) {
            startActivityForResult(this.activity, payStatus, PAY_PROTOCOL_INTENT);
        } else {
            showLog("getBuyIntentWithPrice failed");
        }
    }

    /**
     * Checks in order for a null result, a status without a resolution, and missing payment data
     * or signature. Any failed check returns without launching anything.
     */
    public void dealSuccess(GetBuyIntentResult result, Activity activity) {
        if (result == null) {
            showLog("dealSuccess, result is null");
            return;
        }
        Status status = result.getStatus();
        if (status.getResolution() == null) {
            showLog("intent is null");
            return;
        }
        showLog("paymentData" + result.getPaymentData());
        showLog("paymentSignature" + result.getPaymentSignature());
        // 拉起华为IAP页面
        if (null == result.getPaymentSignature() || null == result.getPaymentData()) {
            return;
        }
        // Reached only when the resolution, payment data and signature are all present.
        startActivityForResult(activity, status, PAY_INTENT);
    }


    /**
     * Null-safe wrapper so init callers may pass no listener.
     */
    private void onInitialized(IGGPaymentClientInitializeListener listener, IGGWrapperException exception) {
        if (listener != null) {
            listener.onInitialized(exception);
        }
    }


    @Override
    public void init(IGGPaymentClientInitializeListener listener) {

        // Guards against a second call while the check is pending or after success; states 1 and
        // -1 pass.
        if (initState == 3 || initState == 2) {
            Log.w(TAG, "Developer Error!");
            return;
        }
        // Set before the asynchronous request so a second init made during the check is rejected
        // instead of sending another request.
        initState = 2;

        client.isBillingSupported().addOnSuccessListener(new OnSuccessListener<IsBillingSupportedResult>() {
            @Override
            public void onSuccess(IsBillingSupportedResult result) {
                {
                    // Any success result marks the client initialized; the result's contents are
                    // not inspected.
                    initState = 3;
                    Log.i(TAG, "onSuccess!");
                    onInitialized(listener, IGGWrapperException.noneException());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, "OnFailure!");
                // Default error code, replaced only for status codes 60050 and 60054. For example
                // status 60054 gives "120312", and a non-IapApiException keeps "120303".
                String error = "120303";
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        error = "120311";
                    } else if (status.getStatusCode() == 60054) {
                        error = "120312";
                    }
                }
                // Setting -1 rather than leaving 2 lets a later init call retry.
                initState = -1;
                onInitialized(listener,
                        IGGWrapperExceptionUtils.instantiatedIGGException(
                                error,
                                "10",
                                IGGPayment.IGGPurchaseFailureType.IAB_SETUP.ordinal()
                        )
                );
            }
        });

    }

    @Override
    public void purchaseFlow(String productId, String purchaseFlowType, String oldProductId, String ext, String prorationMode, IGGPaymentClientPurchasedListener listener) {
        // Reject a new purchase while one is in progress
        if (purchaseState == 4) {
            // The rejected call reports "-2" to its own listener and leaves the stored listener,
            // flow type and SKU of the running purchase untouched.
            listener.onPurchased(IGGWrapperException.exception("-2"), null);
            return;
        }
        // The lock is taken before the asynchronous request and released only when a failure or
        // activity-result path runs.
        purchaseState = 4;

        // These fields are read after the Huawei page returns, since onActivityResult receives
        // none of them.
        this.purchaseFlowType = purchaseFlowType;
        this.currentPaymentClientPurchasedListener = listener;
        this.currentSku = productId;

        GetBuyIntentReq req = new GetBuyIntentReq();
        req.productId = productId;
        // The helper converts the flow type to Huawei's numeric price type; ext travels as the
        // developer payload.
        req.priceType = HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(purchaseFlowType);
        req.developerPayload = ext;

        Log.i(TAG, "productId:" + productId);
        Log.i(TAG, "priceType:" + HuaweiPaymentHelper.purchaseFlowTypeToHuaweiPriceType(purchaseFlowType));
        Log.i(TAG, "developerPayload:" + ext);

        Task<GetBuyIntentResult> task = client.getBuyIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                Status status = result.getStatus();
                // On a resolution the buy page is launched with REQ_ACTIVITY_CODE_BUY and the
                // method returns, leaving the result to onActivityResult. With no resolution, or
                // if launching throws, control falls through to the failure report.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(HuaweiPaymentClient.this.activity, REQ_ACTIVITY_CODE_BUY);//拉起填写支付信息页面
                        return;
                    } catch (IntentSender.SendIntentException exp) {
                        Log.e(TAG, "", exp);
                    }
                }

                // Reports "-1" to the stored listener and releases the purchase lock.
                HuaweiPaymentClient.this.onPurchasesFail();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "", e);
                HuaweiPaymentClient.this.onPurchasesFail();
            }
        });

    }

    /**
     * Notifies the stored listener with "-1" and no purchases, then frees the lock so a new
     * purchaseFlow is accepted.
     */
    private void onPurchasesFail() {
        if (currentPaymentClientPurchasedListener != null) {
            currentPaymentClientPurchasedListener.onPurchased(IGGWrapperException.exception("-1"), null);
        }
        purchaseState = 5;
    }

    /**
     * Forwards the given outcome to the stored listener and frees the lock.
     */
    private void onPurchasesUpdated(IGGWrapperException exception,
                                    List<IGGPaymentClientPurchase> purchases) {
        if (currentPaymentClientPurchasedListener != null) {
            currentPaymentClientPurchasedListener.onPurchased(exception,
                    purchases);
        }
        purchaseState = 5;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_ACTIVITY_CODE_BUY with non-null data is processed; every request code returns
        // true, whether or not it was handled.
        if (requestCode == REQ_ACTIVITY_CODE_BUY) {
            if (data != null) {
                BuyResultInfo buyResultInfo = client.getBuyResultInfoFromIntent(data);
                // Return code mapping: 60000 gives "-3", 60051 gives "-2", 0 gives a success with
                // one purchase, and any other code goes to onPurchasesFail, which reports "-1".
                if (buyResultInfo.getReturnCode() == 60000) {
                    //user cancel
                    onPurchasesUpdated(IGGWrapperException.exception("-3"), null);
                } else if (buyResultInfo.getReturnCode() == 60051) {
                    //already buy
                    onPurchasesUpdated(IGGWrapperException.exception("-2"), null);
                } else if (buyResultInfo.getReturnCode() == 0) {
                    Log.d(TAG, "Purchase successful try to post to igg");
                    // The purchase is tagged with the flow type that purchaseFlow stored, not one
                    // read from the intent.
                    onPurchasesUpdated(IGGWrapperException.noneException(), convertPurchases(purchaseFlowType, buyResultInfo));
                } else {
                    //fail
                    onPurchasesFail();
                }
            }
        }
        return true;
    }

    @Override
    public void querySkuDetails(List<String> skuItemIds, List<String> subItemIds, IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        final List<IGGPaymentClientSkuDetails> retSkuDetailsList = new ArrayList<>();
        // Both id lists are cast to ArrayList, so callers must pass ArrayList instances or the
        // cast throws ClassCastException. The subs query starts from this callback, so the two
        // requests never overlap.
        querySkuDetails("inapp", (ArrayList<String>) skuItemIds, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                retSkuDetailsList.addAll(convertSkuDetails("inapp", result));
                querySubsSkuDetails((ArrayList<String>) subItemIds, retSkuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed inapp query still goes on to the subs query, so the listener gets the
                // subscription details alone instead of an error.
                querySubsSkuDetails((ArrayList<String>) subItemIds, retSkuDetailsList, listener);
            }
        });
    }

    public void querySkuDetails(String purchaseFlowType, final ArrayList<String> skuIds, OnSuccessListener<SkuDetailResult> success, OnFailureListener failure) {
        SkuDetailReq skuReq = new SkuDetailReq();
        // "inapp" maps to price type 0 and any other value, such as "subs", to 2.
        skuReq.priceType = TextUtils.equals(purchaseFlowType, "inapp") ? 0 : 2;
        skuReq.skuIds = skuIds;
        client.getSkuDetail(skuReq).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    /**
     * Second step of the details chain: appends subscription details to the list built by the
     * inapp step and then finishes.
     */
    public void querySubsSkuDetails(ArrayList<String> subSkuIds, List<IGGPaymentClientSkuDetails> retSkuDetailsList, IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        querySkuDetails("subs", subSkuIds, new OnSuccessListener<SkuDetailResult>() {
            @Override
            public void onSuccess(SkuDetailResult result) {
                retSkuDetailsList.addAll(convertSkuDetails("subs", result));
                onQuerySkuDetailsFinished(retSkuDetailsList, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed subs query still finishes with whatever the inapp step collected; if
                // both fail the listener gets an empty list.
                onQuerySkuDetailsFinished(retSkuDetailsList, listener);
            }
        });
    }

    @Override
    public void queryPurchases(IGGPaymentClientQueryPurchasesListener listener) {
        final List<IGGPaymentClientPurchase> purchases = new ArrayList<>();
        // Same two-step chain as querySkuDetails: inapp purchases first, then subs, with each
        // failure skipped rather than reported.
        queryPurchases("inapp", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                purchases.addAll(convertPurchases("inapp", result));
                querySubsPurchases(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                querySubsPurchases(purchases, listener);
            }
        });
    }

    public void queryPurchases(String purchaseType, OnSuccessListener<GetPurchasesResult> success, OnFailureListener failure) {
        GetPurchaseReq req = new GetPurchaseReq();
        // Same price-type mapping as the details query: 0 for "inapp", 2 otherwise.
        req.priceType = TextUtils.equals(purchaseType, "inapp") ? 0 : 2;
        client.getPurchases(req).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public void querySubsPurchases(List<IGGPaymentClientPurchase> purchases, IGGPaymentClientQueryPurchasesListener listener) {
        queryPurchases("subs", new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                // Subscription purchases are appended after the inapp ones, so listeners see inapp
                // entries first.
                purchases.addAll(convertPurchases("subs", result));
                onQueryPurchasesFinished(purchases, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onQueryPurchasesFinished(purchases, listener);
            }
        });
    }

    /**
     * Reports noneException in every case, so a failed query can only be seen as missing entries.
     */
    private void onQueryPurchasesFinished(List<IGGPaymentClientPurchase> purchases, IGGPaymentClientQueryPurchasesListener listener) {
        if (listener != null) {
            listener.onQueryPurchasesFinished(IGGWrapperException.noneException(), purchases);
        }
    }

    /**
     * Same as the purchases callback: noneException always, with whatever details were collected.
     */
    private void onQuerySkuDetailsFinished(List<IGGPaymentClientSkuDetails> skuDetailsList, IGGPaymentClientQuerySkuDetailsResponseListener listener) {
        if (listener != null) {
            listener.onSkuDetailsResponse(IGGWrapperException.noneException(), skuDetailsList);
        }
    }

    @Override
    public void consume(IGGPaymentClientPurchase purchase, String purchaseId, IGGPaymentClientConsumePurchaseListener
            listener) {
        // The purchase token is the key for both tracking maps and the value sent in the consume
        // request.
        String token = purchase.getToken();
        if (consumePurchases.contains(token)) {
            return;
        }
        // The purchase and its listener are stored under the token before the request is sent.
        this.consumePurchases.put(token, purchase);
        this.consumePurchaseListeners.put(token, listener);
        final ConsumePurchaseReq req = new ConsumePurchaseReq();
        req.purchaseToken = purchase.getToken();

        client.consumePurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {
            @Override
            public void onSuccess(ConsumePurchaseResult result) {
                // The listener is called without a null check, so consume requires a non-null
                // listener; failures report "-1" with the same purchase.
                listener.onConsumeFinished(IGGWrapperException.noneException(), purchase);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onConsumeFinished(IGGWrapperException.exception("-1"), purchase);
            }
        });
    }

    /**
     * Reports success at once without any Huawei request; purchase and purchaseId are unused.
     */
    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String purchaseId, IGGPaymentClientAcknowledgePurchaseListener listener) {
        listener.onAcknowledgeFinished(IGGWrapperException.noneException());
    }

    /**
     * Empty; this client does nothing when destroyed.
     */
    @Override
    public void destroy() {
    }

    /**
     * Launches the status resolution for the given request code; a launch exception or a missing
     * resolution is only logged, so callers get no failure signal.
     */
    private void startActivityForResult(Activity activity, Status status, int requestCode) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException exp) {
                showLog(exp.getMessage());
            }
        } else {
            showLog("intent is null");
        }
    }

    /**
     * Info-level log with a "log:" prefix, used by the price-based path.
     */
    protected void showLog(String msg) {
        Log.i(TAG, "log:" + msg);
    }
}
