/*
 * Bridges the Samsung in-app purchase helper to the IIGGPaymentClient contract. An IapHelper is
 * obtained for the stored activity, and each request is forwarded to it: payment, consumption,
 * product details and the owned list. Each ErrorVo callback is then turned into an
 * IGGWrapperException plus converted beans. init obtains the helper once, and purchaseFlow relies
 * on that helper, while consume, querySkuDetails and queryPurchases obtain it themselves when it
 * is still null. purchaseState is shared between purchaseFlow and onPurchasesUpdated: it is set to
 * 4 before startPayment and reset to 5 after every payment callback result. Acknowledgement is
 * answered at once with success, and onActivityResult claims no results.
 */
package com.syvitia.wrapper.sdk.payment.flow.client.samsung;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.wrapper.sdk.error.IGGException;
import com.syvitia.wrapper.sdk.error.IGGWrapperException;
import com.syvitia.wrapper.sdk.error.utils.IGGWrapperExceptionUtils;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.wrapper.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.wrapper.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.wrapper.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;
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

public class SamsungPaymentClient implements IIGGPaymentClient {

    private static final String TAG = "SamsungPaymentClient";

    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    /**
     * Stored by init and notified through onInitialized, which skips the call when this is null.
     */
    private IGGPaymentClientInitializeListener paymentClientInitializeListener;
    private IGGPaymentClientPurchasedListener purchasedListener;
    /**
     * Starts at 1; init sets 2 before obtaining the helper and 3 after, and any further init call
     * sees 2 or 3 and returns. If obtaining the helper throws, the state stays at 2 and later init
     * calls are still rejected.
     */
    private int initState = 1;

    /**
     * 4 while a payment started by purchaseFlow is waiting for its callback, 5 otherwise.
     */
    private int purchaseState = 5;
    /**
     * Null until iapHelperInit runs; the query and consume paths test this and create it on
     * demand.
     */
    private IapHelper iapHelper = null;

    /**
     * Passed to IapHelper.getInstance each time the helper is obtained.
     */
    private Activity activity;

    public SamsungPaymentClient(final Activity activity) {
        this.activity = activity;

    }

    /**
     * Overwrites iapHelper with the helper for the stored activity; called from init and lazily
     * from consume, querySkuDetails and queryPurchases.
     */
    private void iapHelperInit() {
        Log.d(TAG, "IAP_MODE:" +IAP_MODE.name());
        iapHelper = IapHelper.getInstance(activity);
    }

    @Override
    public void destroy() {
        // The null check lets destroy run before any helper was obtained; the field keeps its
        // value after dispose.
        if(iapHelper != null) iapHelper.dispose();

    }

    @Override
    public void init(IGGPaymentClientInitializeListener paymentClientInitializeListener) {
        // A second init, whether the first is still running or already done, only logs a warning
        // and gets no listener callback.
        if (initState == 3 || initState == 2) {
            Log.w(TAG, "Developer Error!");
            return;
        }
        initState = 2;

        this.paymentClientInitializeListener = paymentClientInitializeListener;
        iapHelperInit();
        initState = 3;
        // Initialization finishes synchronously, so the listener hears of success before init
        // returns.
        onInitialized(IGGWrapperException.noneException());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Payment results come back through OnPaymentListener rather than an activity result, so
        // no request is reported as handled here.
        return false;
    }

    @Override
    public void purchaseFlow(String inAppSku, String productDescription, String preOrderId,
                             String orderId, String orderNumber,
                             IGGPaymentClientPurchasedListener purchasedListener) {

        Log.d(TAG, "purchaseFlow developPayload:" +orderId);
        // An overlapping purchase is refused at once on the caller's own listener with "-2";
        // neither the stored listener nor the state is changed, so the running purchase still
        // reports to its listener.
        if (purchaseState == 4) {
            purchasedListener.onPurchased(IGGWrapperException.exception("-2"), null);
            return;
        }
        // The state is set before startPayment so that any purchaseFlow call made before the
        // callback arrives is rejected; onPurchasesUpdated clears it.
        purchaseState = 4;
        this.purchasedListener = purchasedListener;

        Log.d(TAG, "Samsung pay orderNumber:" +orderNumber);
        // orderNumber is sent as the pass-through parameter, and the success branch below checks
        // that the store echoes it back unchanged.
        iapHelper.startPayment(inAppSku, orderNumber, false, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVO, PurchaseVo purchaseVo) {
                if (errorVO != null) {
                    Log.d(TAG, errorVO.dump());
                    // Code 0 (logged as IAP_ERROR_NONE) succeeds only when the echo matches: with
                    // orderNumber "A1" and pass-through "A1" the listener gets a one-element list,
                    // while a null orderNumber, a null echo or "A2" gives the 120908 error and no
                    // purchases.
                    if (errorVO.getErrorCode() == 0) {
                        Log.d(TAG, "Samsung pay queryPurchases IAP_ERROR_NONE" + orderNumber + "====" + purchaseVo.getPassThroughParam());
                        if(orderNumber != null && (purchaseVo.getPassThroughParam() != null && orderNumber.equals(purchaseVo.getPassThroughParam()))) {
                            List<PurchaseVo> purchaseVoList = new ArrayList<>();
                            purchaseVoList.add(purchaseVo);
                            // The single PurchaseVo is wrapped in a list so it can share
                            // convertPurchases; an entry that fails conversion is dropped, which
                            // would leave an empty list.
                            onPurchasesUpdated(IGGWrapperException.noneException(), convertPurchases(purchaseVoList));
                        }else{
                            Log.e(TAG, "passThroughParam is mismatched!");
                            onPurchasesUpdated(IGGWrapperExceptionUtils.instantiatedIGGException("120908", "10"),null);

                        }
                    } else if (errorVO.getErrorCode() == 1) {
                        // Code 1 (logged as a cancellation) maps to "-3", and -1090 (logged as
                        // another operation running) maps to "-4".
                        Log.d(TAG, "Samsung pay queryPurchases IAP_PAYMENT_IS_CANCELED " + errorVO.getErrorCode());
                        onPurchasesUpdated(IGGWrapperException.exception("-3"), null);
                    } else if (errorVO.getErrorCode() == -1090) {
                        Log.e(TAG, "Samsung pay queryPurchases IAP_ERROR_ANOTHER_OPERATION_RUNNING " + errorVO.getErrorCode());
                        onPurchasesUpdated(IGGWrapperException.exception("-4"), null);
                    } else {
                        Log.d(TAG, "Samsung pay queryPurchases Other Error " + errorVO.getErrorCode());
                        // Any other code is carried into the 120907 error so the caller can see
                        // the store's value.
                        onPurchasesUpdated(IGGWrapperExceptionUtils.instantiatedIGGException("120907","10",errorVO.getErrorCode()), null);
                    }
                }else{
                    // A missing ErrorVo is treated as a failure of its own, reported as 120901
                    // without a code.
                    onPurchasesUpdated(IGGWrapperExceptionUtils.instantiatedIGGException("120901","10"), null);
                }
            }
        });
    }


    /**
     * A null list stays null; a purchase whose constructor throws is logged and skipped, so the
     * result can be shorter than the input.
     */
    private List<IGGPaymentClientPurchase> convertPurchases(List<PurchaseVo> purchases) {
        if (purchases == null) {
            return null;
        }
        List<IGGPaymentClientPurchase> IGGPaymentClientPurchases = new ArrayList<>();
        for (PurchaseVo purchase : purchases) {
            try {
                IGGPaymentClientPurchases.add(new IGGPaymentClientPurchase(purchase));
            } catch (Exception e) {
                Log.e(TAG, "Convert Purchases", e);
            }
        }
        return IGGPaymentClientPurchases;
    }

    /**
     * Never returns null: a null product list yields an empty list, and products that fail to
     * convert are logged and left out.
     */
    private List<IGGPaymentClientSkuDetails> convertSkuDetails(List<ProductVo> productDetailsList) {
        List<IGGPaymentClientSkuDetails> skuDetails = new ArrayList<>();
        if (productDetailsList != null) {
            for (ProductVo skuDetail : productDetailsList) {
                try {
                    skuDetails.add(new IGGPaymentClientSkuDetails(skuDetail));
                } catch (Exception e) {
                    Log.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetails;
    }

    /**
     * Builds purchases from owned-list entries with the same rules: an empty list for null input
     * and failed entries skipped.
     */
    private List<IGGPaymentClientPurchase> resultConvertPurchases(List<OwnedProductVo> productDetailsList) {
        List<IGGPaymentClientPurchase> skuDetails = new ArrayList<>();
        if (productDetailsList != null) {
            for (OwnedProductVo skuDetail : productDetailsList) {
                try {
                    skuDetails.add(new IGGPaymentClientPurchase(skuDetail));
                } catch (Exception e) {
                    Log.e(TAG, "Convert SkuDetails", e);
                }
            }
        }
        return skuDetails;
    }

    @Override
    public void consume(final IGGPaymentClientPurchase purchase, String developerPayload, final IGGPaymentClientConsumePurchaseListener listener) {


        Log.d(TAG, "Samsung pay consume isConsumable:" + purchase.isConsumable());

        // Only consumable purchases reach the store; others get 120912 synchronously, with the
        // purchase passed back unchanged.
        if (purchase.isConsumable()) {
            if(iapHelper == null)iapHelperInit();
            Log.d(TAG, "Samsung pay consume item:" + purchase.getSku());
            // The store consumes by purchase id, not by SKU; the SKU is only logged.
            iapHelper.consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
                @Override
                public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeVoList) {
                    if (errorVO != null) {
                        Log.d(TAG, "Samsung pay consume errorVO.getErrorCode():" + errorVO.getErrorCode());
                        // Every outcome hands back the original purchase object; -1090 maps to
                        // 120909, other codes to 120906 with the code attached, and a null ErrorVo
                        // to 120906 without one.
                        if (errorVO.getErrorCode() == 0) {
                            listener.onConsumeFinished(IGGWrapperException.noneException(), purchase);
                        } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                            listener.onConsumeFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120909", "20", errorVO.getErrorCode()), purchase);
                        } else {
                            listener.onConsumeFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120906", "20", errorVO.getErrorCode()), purchase);
                        }
                    } else {
                        listener.onConsumeFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120906", "20"), purchase);
                    }
                }
            });
        } else {
            listener.onConsumeFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120912", "20"), purchase);
        }
    }


    @Override
    public void acknowledgePurchase(IGGPaymentClientPurchase purchase, String developerPayload, IGGPaymentClientAcknowledgePurchaseListener listener) {
        // No store call is made; the listener is told of success synchronously for any purchase.
        listener.onAcknowledgeFinished(IGGWrapperException.noneException());
    }

    @Override
    public void querySkuDetails(final List<String> inAppSkus, final List<String> subscriptionSkus, final IGGPaymentClientQuerySkuDetailsResponseListener listener) {

        if(iapHelper == null)iapHelperInit();
        // Only inAppSkus feed the query; subscriptionSkus is not included in the request.
        Log.i(TAG, "querySkuDetails====== inAppSkus.size:" + inAppSkus.toString());
        // The SKUs are joined with a comma after each and the last comma is cut off:
        // ["gem_1","gem_2"] becomes "gem_1,gem_2," and then "gem_1,gem_2". An empty list leaves ""
        // as it is.
        String itemsid = "";
        for (int i =0; i< inAppSkus.size(); i++) {
            itemsid = itemsid + inAppSkus.get(i) + ",";
        }

        if(itemsid != null && !itemsid.equals(""))
            itemsid = itemsid.substring(0,itemsid.length() -1);

        Log.i(TAG, "querySkuDetails====== itemsid:" + itemsid);
        iapHelper.getProductsDetails(itemsid, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> arrayList) {
                Log.i(TAG, "getProductsDetails errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : null));

                // Each returned product's JSON is logged before the error code is examined, so the
                // products show in the log even on failure.
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        Log.i(TAG, arrayList.get(i).getJsonString());
                    }
                }

                if(errorVO != null) {
                    // On code 0 the list comes from convertSkuDetails and is never null; -1090
                    // maps to 120911, any other code to 120902 with the code, and a null ErrorVo
                    // to 120902 without one, all with null details.
                    if (errorVO.getErrorCode() == 0) {
                        listener.onSkuDetailsResponse(IGGWrapperException.noneException(), convertSkuDetails(arrayList));
                    } else if (errorVO != null && errorVO.getErrorCode() == -1090) {
                        listener.onSkuDetailsResponse(IGGWrapperExceptionUtils.instantiatedIGGException("120911", "20", errorVO.getErrorCode()), null);
                    } else {
                        listener.onSkuDetailsResponse(IGGWrapperExceptionUtils.instantiatedIGGException("120902", "20", errorVO.getErrorCode()), null);
                    }
                }else{
                    listener.onSkuDetailsResponse(IGGWrapperExceptionUtils.instantiatedIGGException("120902", "20"), null);
                }

            }
        });
    }


    @Override
    public void queryPurchases(final IGGPaymentClientQueryPurchasesListener listener) {

        Log.d(TAG, "Samsung pay queryPurchases");
        if(iapHelper == null)iapHelperInit();
        Log.d(TAG, "Samsung pay queryPurchases iapHelper != null");
        // The owned list is requested with the type string "item"; results arrive in the callback
        // below.
        iapHelper.getOwnedList("item", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVO, ArrayList<OwnedProductVo> ownedProductVoList) {
                Log.d(TAG, "Samsung iapHelper.getOwnedList errorVO.getErrorCode():" + (errorVO != null ? errorVO.getErrorCode() : null));
                // Success keeps only consumable owned products. When nothing is owned or nothing
                // is consumable, the listener gets success with null rather than an empty list.
                if(errorVO != null && errorVO.getErrorCode() == 0) {
                    if(ownedProductVoList !=null && ownedProductVoList.size() >0) {
                        Log.d(TAG, "Samsung iapHelper.getOwnedList size:" + ownedProductVoList.size());
                        List<OwnedProductVo> svadProduct = new ArrayList<>();
                        for (OwnedProductVo pd : ownedProductVoList) {
                            Log.d(TAG, "Samsung iapHelper.getOwnedList product:" + pd.getJsonString());
                            if (pd.getIsConsumable()) {
                                Log.d(TAG, "Samsung iapHelper.getOwnedList Consumable product:" + pd.getJsonString());
                                svadProduct.add(pd);
                            }
                        }
                        if (svadProduct.size() > 0){
                            // The filtered list is not empty here; entries that fail conversion
                            // are still dropped by resultConvertPurchases.
                            listener.onQueryPurchasesFinished(IGGWrapperException.noneException(), resultConvertPurchases(svadProduct));
                        }else{
                            listener.onQueryPurchasesFinished(IGGWrapperException.noneException(),null);
                        }
                    }else {
                        listener.onQueryPurchasesFinished(IGGWrapperException.noneException(),null);
                    }
                }else if(errorVO != null && errorVO.getErrorCode() == -1090){
                    listener.onQueryPurchasesFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120910","20",errorVO.getErrorCode()),null);
                }else if(errorVO != null && errorVO.getErrorCode() == -1002){
                    listener.onQueryPurchasesFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120903","20",errorVO.getErrorCode()),null);
                } else if(errorVO != null){
                    listener.onQueryPurchasesFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120903","20",errorVO.getErrorCode()),null);
                }else{
                    listener.onQueryPurchasesFinished(IGGWrapperExceptionUtils.instantiatedIGGException("120903","20"),null);
                }

            }
        });

    }

    private void onInitialized(IGGWrapperException IGGWrapperException) {
        if(paymentClientInitializeListener != null)paymentClientInitializeListener.onInitialized(IGGWrapperException);
    }

    /**
     * The reset sits in finally, so the state returns to 5 even if the listener throws, and the
     * next purchaseFlow is accepted.
     */
    private void onPurchasesUpdated(IGGWrapperException IGGWrapperException,
                                    List<IGGPaymentClientPurchase> purchases) {
        try {
            if (purchasedListener != null) {
                purchasedListener.onPurchased(IGGWrapperException, purchases);
            }
        } finally {
            purchaseState = 5;
        }
    }

    /**
     * Callback shape that pairs an IGGException with a signature string.
     */
    private interface IGGPaymentOrderSignListener {
        void onPaymentOrderSignFinished(IGGException exception, String signature);
    }
}
