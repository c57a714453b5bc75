/* Stand-in for Samsung IAP's value objects (billing is not rebuilt): each is read from the store's JSON. */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lacks getItemPrice and getCurrencyUnit, which the Samsung IAP BaseVo offers.
 */
public class BaseVo {
    private final String jsonString;
    final JSONObject json;

    public BaseVo(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getItemId() {
        return json.optString("itemId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getItemName() {
        return json.optString("itemName");
    }

    public String getItemDesc() {
        return json.optString("itemDesc");
    }

    public String getItemPriceString() {
        return json.optString("itemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("currencyCode");
    }

    public boolean getIsConsumable() {
        return json.optBoolean("isConsumable");
    }
}
