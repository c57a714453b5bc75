/*
 * Adapts product listings from the Samsung, Play Billing, Huawei and IabHelper SDKs into one
 * read-only price bean. Each constructor copies what its source exposes. Where a source has no
 * separate original price, originalPrice and originalPriceAmountMicros repeat the current price.
 * itemType is the category the adapter assigns, while type is the one read from or derived for the
 * product itself.
 */
package com.syvitia.wrapper.sdk.payment.bean;

import com.android.trivialdrives.util.SkuDetails;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONException;

public class IGGPaymentClientSkuDetails {

    private String description;
    private String itemType; // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
    private String json;
    private String originalPrice;
    /**
     * Price in micro-units, where one currency unit is 1,000,000; a price of 1.99 is stored as
     * 1990000. The Samsung constructor never sets this, so it stays 0 there.
     */
    private long originalPriceAmountMicros;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String sku;
    private String title;
    private String type;   // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS


    /**
     * The Samsung product supplies only a formatted price string, so both micros fields stay 0,
     * and itemType and type both take getType. originalPrice is the same string as price.
     */
    public IGGPaymentClientSkuDetails(ProductVo skuDetails) {
        itemType = skuDetails.getType();
        sku = skuDetails.getItemId();
        type = skuDetails.getType();
        price = skuDetails.getItemPriceString();
        priceCurrencyCode = skuDetails.getCurrencyCode();
        originalPrice = price;
        title = skuDetails.getItemName();
        description = skuDetails.getItemDesc();
        json = skuDetails.getJsonString();
    }


    /**
     * The only source with a distinct original price. originalPrice and originalPriceAmountMicros
     * may therefore differ from price here, and in every other constructor they match.
     */
    public IGGPaymentClientSkuDetails(String itemType, com.android.billingclient.api.SkuDetails skuDetails) throws JSONException {
        this.itemType = itemType;
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        originalPrice = skuDetails.getOriginalPrice();
        originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        json = skuDetails.getOriginalJson();
    }


    /**
     * A priceType of 0 or 1 maps to "inapp" and any other value maps to "subs". title and json are
     * never set, so toString prints "SkuDetails:null".
     */
    public IGGPaymentClientSkuDetails(String itemType, SkuDetail skuDetails) {
        this.itemType = itemType;
        sku = skuDetails.productId;
        type = (skuDetails.priceType == 0 || skuDetails.priceType == 1) ? "inapp" : "subs";
        price = skuDetails.price;
        priceAmountMicros = skuDetails.microsPrice;
        priceCurrencyCode = skuDetails.currency;
        originalPrice = skuDetails.price;
        originalPriceAmountMicros = skuDetails.microsPrice;
        description = skuDetails.productDesc;
    }


    /**
     * IabHelper details carry no original price, so both original-price fields copy the current
     * price and micros.
     */
    public IGGPaymentClientSkuDetails(SkuDetails skuDetails) {
        itemType = skuDetails.getItemType();
        sku = skuDetails.getSku();
        type = skuDetails.getType();
        price = skuDetails.getPrice();
        priceAmountMicros = skuDetails.getPriceAmountMicros();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        originalPrice = skuDetails.getPrice();
        originalPriceAmountMicros = skuDetails.getPriceAmountMicros();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        json = skuDetails.getJson();
    }


    public String getDescription() {
        return description;
    }


    public String getItemType() {
        return itemType;
    }


    public String getJson() {
        return json;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }


    public long getOriginalPriceAmountMicros() {
        return originalPriceAmountMicros;
    }


    public String getPrice() {
        return price;
    }


    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }


    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }


    public String getSku() {
        return sku;
    }


    public String getTitle() {
        return title;
    }


    public String getType() {
        return type;
    }


    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
