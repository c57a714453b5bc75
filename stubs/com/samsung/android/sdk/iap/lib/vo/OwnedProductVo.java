/* Stand-in for Samsung IAP's owned product (billing is not rebuilt). */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public String getPurchaseDate() {
        return json.optString("purchaseDate");
    }

    public String getPassThroughParam() {
        return json.optString("passThroughParam");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPaymentId() {
        return json.optString("paymentId");
    }
}
