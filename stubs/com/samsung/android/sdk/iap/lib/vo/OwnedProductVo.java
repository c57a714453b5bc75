/* Stand-in for Samsung IAP's owned product (billing is not rebuilt): a purchase the user still holds. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
