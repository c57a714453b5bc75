/*
 * Stand-in for Samsung IAP's IapHelper (Samsung billing is not rebuilt). The store sells the
 * products in CATALOGUE (empty unless a test adds some). A payment only opens the store's checkout
 * (a started intent): nothing is paid here, whatever the operation mode, and the payment listener
 * waits for the checkout's answer, which only a test's own call to finishPayment gives. A paid
 * answer makes the store own that purchase until it is consumed. One operation at a time: a second
 * payment while the checkout is open gets -1090. Listeners are called on the caller's thread.
 */
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.content.Intent;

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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapHelper {
    public static final String ACTION_CHECKOUT = "com.samsung.android.iap.CHECKOUT";
    /** The store's catalogue. */
    public static final List<ProductVo> CATALOGUE = new ArrayList<>();
    /** Paid, unconsumed purchases (their JSON) by purchase id. */
    public static final Map<String, String> OWNED = new LinkedHashMap<>();
    private static IapHelper instance;

    private final Context context;
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    private OnPaymentListener checkout;

    private IapHelper(Context context) {
        this.context = context;
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper(context);
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, OnPaymentListener listener) {
        if (checkout != null) {
            listener.onPayment(new ErrorVo(-1090, "another operation is running"), null);
            return;
        }
        checkout = listener;
        context.startActivity(new Intent(ACTION_CHECKOUT).putExtra("itemId", itemId)
                .putExtra("passThroughParam", passThroughParam).putExtra("mode", mode.name()));
    }

    /**
     * The checkout's answer to the open payment: 1 cancelled, 0 paid with the purchase JSON
     * (itemId, purchaseId, paymentId, passThroughParam, type, isConsumable, purchaseDate).
     */
    public void finishPayment(int errorCode, String purchaseJson) throws Exception {
        OnPaymentListener listener = checkout;
        checkout = null;
        PurchaseVo purchase = null;
        if (errorCode == 0) {
            purchase = new PurchaseVo(purchaseJson);
            OWNED.put(purchase.getPurchaseId(), purchaseJson);
        }
        listener.onPayment(new ErrorVo(errorCode, errorCode == 0 ? "" : "payment not completed"), purchase);
    }

    public void getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> owned = new ArrayList<>();
        try {
            for (String json : OWNED.values()) {
                OwnedProductVo product = new OwnedProductVo(json);
                if ("all".equals(productType) || product.getType().equals(productType)) {
                    owned.add(product);
                }
            }
        } catch (Exception e) {
            listener.onGetOwnedProducts(new ErrorVo(-1002, e.getMessage()), owned);
            return;
        }
        listener.onGetOwnedProducts(new ErrorVo(0, ""), owned);
    }

    /** itemIds is a comma-separated list; an empty one asks for the whole catalogue. */
    public void getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        List<String> ids = Arrays.asList(itemIds.split(","));
        ArrayList<ProductVo> products = new ArrayList<>();
        for (ProductVo product : CATALOGUE) {
            if (itemIds.isEmpty() || ids.contains(product.getItemId())) {
                products.add(product);
            }
        }
        listener.onGetProducts(new ErrorVo(0, ""), products);
    }

    /** purchaseIds is a comma-separated list; a purchase the store does not own fails the call. */
    public void consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            String json = OWNED.remove(id);
            if (json == null) {
                listener.onConsumePurchasedItems(new ErrorVo(-1002, "not owned: " + id), consumed);
                return;
            }
            try {
                consumed.add(new ConsumeVo(json));
            } catch (Exception e) {
                // the store's own JSON, read before
            }
        }
        listener.onConsumePurchasedItems(new ErrorVo(0, ""), consumed);
    }

    public void dispose() {
        checkout = null;
        synchronized (IapHelper.class) {
            instance = null;
        }
    }
}
