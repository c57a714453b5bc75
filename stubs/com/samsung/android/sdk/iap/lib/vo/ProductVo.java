/* Stand-in for Samsung IAP's product (billing is not rebuilt). */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
