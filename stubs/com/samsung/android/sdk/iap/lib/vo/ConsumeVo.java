/* Stand-in for Samsung IAP's ConsumeVo (Samsung billing is not rebuilt): one consumed purchase. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;

public class ConsumeVo extends BaseVo {
    public ConsumeVo(String jsonString) throws JSONException {
        super(jsonString);
    }
}
