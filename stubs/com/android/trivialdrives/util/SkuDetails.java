/* Stand-in for the IAB v3 sample helper's product details, read from the store's JSON. */
package com.android.trivialdrives.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String itemType;
    private final String json;
    private final JSONObject details;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        this.details = new JSONObject(jsonSkuDetails);
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return details.optString("productId");
    }

    /**
     * Falls back to the item type when the JSON has no "type"; the sample helper's SkuDetails
     * gives an empty string there.
     */
    public String getType() {
        return details.optString("type", itemType);
    }

    public String getPrice() {
        return details.optString("price");
    }

    public long getPriceAmountMicros() {
        return details.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("price_currency_code");
    }

    public String getOriginalPrice() {
        return details.optString("original_price", getPrice());
    }

    public long getOriginalPriceAmountMicros() {
        return details.optLong("original_price_micros", getPriceAmountMicros());
    }

    public String getTitle() {
        return details.optString("title");
    }

    public String getDescription() {
        return details.optString("description");
    }

    public String getJson() {
        return json;
    }
}
