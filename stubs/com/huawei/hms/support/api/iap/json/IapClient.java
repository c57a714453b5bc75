/*
 * Stand-in for HMS IAP's IapClient (Huawei billing is not rebuilt). Billing is supported; the
 * store sells the products in CATALOGUE (empty unless a test adds some). A buy only opens the
 * store's pay screen (an intent started for a result): nothing is paid here. The screen's answer is
 * the intent that buyResult makes, and only a test's own call makes one; a paid answer (return
 * code 0) also makes the store own that purchase until it is consumed.
 */
package com.huawei.hms.support.api.iap.json;

import android.app.Activity;
import android.content.Intent;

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

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    /** Store codes: a purchase that is not owned (consume). */
    public static final int NOT_OWNED = 60052;
    /** The store's catalogue. */
    public static final List<SkuDetail> CATALOGUE = new ArrayList<>();
    /** Paid, unconsumed purchases by token: their data and signature. */
    public static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    IapClient(Activity activity) {
    }

    /**
     * The intent the store's pay screen hands back when it closes. 60000 is a cancel; 0 is paid,
     * with the purchase JSON (productId, purchaseToken, kind: 0 consumable, 2 subscription).
     */
    public static Intent buyResult(int returnCode, String inAppPurchaseData, String inAppDataSignature) {
        if (returnCode == 0) {
            OWNED.put(json(inAppPurchaseData).optString("purchaseToken"),
                    new String[]{inAppPurchaseData, inAppDataSignature});
        }
        return new Intent().putExtra("returnCode", returnCode).putExtra("inAppPurchaseData", inAppPurchaseData)
                .putExtra("inAppDataSignature", inAppDataSignature);
    }

    private static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    private static <T> Task<T> refused(int statusCode) {
        return new Task<>(null, new IapApiException(new Status(statusCode, null)));
    }

    public Task<IsBillingSupportedResult> isBillingSupported() {
        return done(new IsBillingSupportedResult());
    }

    private Task<GetBuyIntentResult> payScreen(String productId, int priceType, String developerPayload) {
        Intent screen = new Intent(ACTION_PAY).putExtra("productId", productId).putExtra("priceType", priceType)
                .putExtra("developerPayload", developerPayload);
        return done(new GetBuyIntentResult(new Status(0, screen)));
    }

    public Task<GetBuyIntentResult> getBuyIntent(GetBuyIntentReq req) {
        return payScreen(req.productId, req.priceType, req.developerPayload);
    }

    public Task<GetBuyIntentResult> getBuyIntentWithPrice(GetBuyIntentWithPriceReq req) {
        return payScreen(req.productId, req.priceType, req.developerPayload);
    }

    public BuyResultInfo getBuyResultInfoFromIntent(Intent data) {
        BuyResultInfo info = new BuyResultInfo();
        info.setReturnCode(data.getIntExtra("returnCode", 60000));
        info.setInAppPurchaseData(data.getStringExtra("inAppPurchaseData"));
        info.setInAppDataSignature(data.getStringExtra("inAppDataSignature"));
        return info;
    }

    public Task<ConsumePurchaseResult> consumePurchase(ConsumePurchaseReq req) {
        if (OWNED.remove(req.purchaseToken) == null) {
            return refused(NOT_OWNED);
        }
        return done(new ConsumePurchaseResult());
    }

    public Task<GetPurchasesResult> getPurchases(GetPurchaseReq req) {
        List<String> items = new ArrayList<>();
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : OWNED.values()) {
            JSONObject json = json(purchase[0]);
            if (json.optInt("kind") == req.priceType) {
                items.add(json.optString("productId"));
                data.add(purchase[0]);
                signatures.add(purchase[1]);
            }
        }
        return done(new GetPurchasesResult(items, data, signatures));
    }

    public Task<SkuDetailResult> getSkuDetail(SkuDetailReq req) {
        List<SkuDetail> found = new ArrayList<>();
        for (SkuDetail product : CATALOGUE) {
            if (product.priceType == req.priceType && req.skuIds != null && req.skuIds.contains(product.productId)) {
                found.add(product);
            }
        }
        return done(new SkuDetailResult(found));
    }
}
