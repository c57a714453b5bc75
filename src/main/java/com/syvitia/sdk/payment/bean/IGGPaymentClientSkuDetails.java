package com.syvitia.sdk.payment.bean;

import com.android.trivialdrives.util.SkuDetails;
import com.huawei.hms.support.api.entity.iap.SkuDetail;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import org.json.JSONException;

/**
 * <br>==============================
 * <br>The object stores the information of a game item.
 * For example, you could find the real price from {@link #getOriginalPrice()}
 * if the product is attached with a promotion.
 * <br>==============================
 */
public class IGGPaymentClientSkuDetails {
	private String itemType;
	private String sku;
	private String type;
	private String price;
	private long priceAmountMicros;
	private String priceCurrencyCode;
	private String originalPrice;
	private long originalPriceAmountMicros;
	private String title;
	private String description;
	private String json;

    public IGGPaymentClientSkuDetails(SkuDetails skuDetails) {
        this.itemType = skuDetails.getItemType();
        this.sku = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        // This source has no separate original price, so the current price fills both pairs and
        // they are always equal.
        this.originalPrice = skuDetails.getPrice();
        this.originalPriceAmountMicros = skuDetails.getPriceAmountMicros();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.json = skuDetails.getJson();
    }

    /**
     * priceAmountMicros, originalPrice and originalPriceAmountMicros are not set here, so they
     * stay 0, null and 0. itemType and type both come from getType().
     */
    public IGGPaymentClientSkuDetails(ProductVo sku) {
        this.itemType = sku.getType();
        this.sku = sku.getItemId();
        this.type = sku.getType();
        this.price = sku.getItemPriceString();
        this.priceCurrencyCode = sku.getCurrencyCode();
        this.title = sku.getItemName();
        this.description = sku.getItemDesc();
        this.json = sku.getJsonString();
    }

    /**
     * Constructs the instance from the {@link com.android.billingclient.api.SkuDetails}.
     * @param itemType The type of game item, such as 'subs','inapp'.
     * @param skuDetails The game item information.
     * @throws JSONException
     */
    public IGGPaymentClientSkuDetails(String itemType,com.android.billingclient.api.SkuDetails skuDetails) throws JSONException {
        this.itemType = itemType;
        this.sku = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPriceAmountMicros();
        this.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        this.originalPrice = skuDetails.getOriginalPrice();
        this.originalPriceAmountMicros = skuDetails.getOriginalPriceAmountMicros();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.json = skuDetails.getOriginalJson();
    }

	/**
	 * Constructs the instance from the SkuDetail {@link com.huawei.hms.support.api.entity.iap.SkuDetail}.
     * The title and json fields are not set.
	 * @param itemType The type of game item, such as 'subs','inapp'.
	 * @param skuDetail The game item information.
	 */
    public IGGPaymentClientSkuDetails(String itemType,SkuDetail skuDetail) {
		this.itemType = itemType;
		this.sku = skuDetail.productId;
		// priceType 0 and 1 map to "inapp" and every other value to "subs". title and json stay null,
		// and the original price equals the current price.
		this.type = (skuDetail.priceType == 0 || skuDetail.priceType == 1) ? "inapp" : "subs";
		this.price = skuDetail.price;
		this.priceAmountMicros = skuDetail.microsPrice;
		this.priceCurrencyCode = skuDetail.currency;
		this.originalPrice = skuDetail.price;
		this.originalPriceAmountMicros = skuDetail.microsPrice;
		this.description = skuDetail.productDesc;
	}

	public String getDescription() {
		return description;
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
		// Prints the raw source JSON, which gives "SkuDetails:null" for the SkuDetail source.
		return "SkuDetails:" + json;
	}
}
