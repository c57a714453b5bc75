package com.syvitia.sdk.payment.bean;

import android.text.TextUtils;

import com.syvitia.util.LogUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>=============================
 * <br>The price information of game item.
 * <br>=============================
 */
public class IGGGameItemPurchase implements Serializable {

	public static final String TAG = "IGGGameItemPurchase";

	/** The default USD price of this game item. */
	private double USDPrice;

	/**
	 * The currency used to look up the price of this game item.
	 */
	private IGGCurrency.Currency currency;

	/** The raw price configuration of the game item. */
	private String priceRawConfig;

	/**
	 * The memo of this game item.
	 */
	@Deprecated
	private String memo;

	/**
	 * The ID of this item in the third party.
	 */
	private String thirdPartyId;

	/**
	 * The price fetched from third-party database.
	 */
	private String thirdPlatformCurrencyPrice;

	/**
	 * The priceAmountMicros fetched from Google Play.
	 */
	private long googlePlayPriceAmountMicros;

    /**
     * The Original price String from the original Price.
     */
	private String thirdPlatformOriginalCurrencyPrice;

    /**
     * The priceCurrencyCode of third parties.
     */
    private String thirdPlatformPriceCurrencyCode;

    /**
     * pcc_memo is required. pcc_price_cfg and pcc_price_usd are optional and fall back to an empty
     * config and 0.
     */
    @Deprecated
    public static synchronized IGGGameItemPurchase createFromJSON(
            JSONObject gameItemJSON) throws JSONException {
        IGGGameItemPurchase obj = new IGGGameItemPurchase();

        if(!gameItemJSON.isNull("pcc_price_cfg")) {
            obj.priceRawConfig = gameItemJSON.getString("pcc_price_cfg");
        } else {
            // An empty config makes every price lookup return null, so getPrice and
            // getFormattedPrice throw.
            obj.priceRawConfig = "";
        }
        obj.memo = gameItemJSON.getString("pcc_memo");
        if(!gameItemJSON.isNull("pcc_price_usd")) {
            // The USD price is read as a string and parsed. A non-numeric value throws
            // NumberFormatException, which is not a JSONException and is not declared.
            obj.USDPrice = Double.parseDouble(gameItemJSON.getString("pcc_price_usd"));
        }else {
            obj.USDPrice = 0d;
        }

        // The currency is chosen by IGGCurrency.detectByCountry with USD as the argument. Its
        // selection rule lives there.
        obj.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);

        return obj;
    }

	/**
	 * Same as createFromJSON but with the price_cfg and price_usd keys and no memo, so getMemo
	 * returns null for items parsed here.
	 */
	public static synchronized IGGGameItemPurchase createFromJsonV2(
			JSONObject gameItemJSON) throws JSONException {
		IGGGameItemPurchase obj = new IGGGameItemPurchase();

		if(!gameItemJSON.isNull("price_cfg")) {
			obj.priceRawConfig = gameItemJSON.getString("price_cfg");
		} else {
			obj.priceRawConfig = "";
		}
		if(!gameItemJSON.isNull("price_usd")) {
			obj.USDPrice = Double.parseDouble(gameItemJSON.getString("price_usd"));
		}else {
			obj.USDPrice = 0d;
		}

		obj.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);

		return obj;
	}

	/**
	 * Looks up the price in the currency code
	 *
	 * @param currencyName
	 *            The country name. The currency name will be returned if
	 *            priceRawConfig contains the given currencyName. The currency
	 *            name. Currency code like "USD"
	 * @return The price or null(if the priceRawConfig not contains the
	 *         currencyName)
	 */
	private Double lookUpCurrencyPrice(String currencyName) {
		// priceRawConfig is parsed again on every call. It must be a JSON object keyed by currency
		// name; for example, {"USD":0.99} looked up with USD gives 0.99. Malformed JSON or a
		// non-numeric value is logged and treated as not found.
		LogUtils.i(TAG, "lookUpCurrencyPrice for " + currencyName);
		try {
			if (TextUtils.isEmpty(priceRawConfig)) {
				LogUtils.d(TAG, "priceRawConfig is null.");
				return null;
			}
			JSONObject priceJSON = new JSONObject(priceRawConfig);

			// A missing key and an explicit JSON null both mean no price.
			if (priceJSON.isNull(currencyName)) {
				return null;
			}

			return priceJSON.getDouble(currencyName);
		} catch (JSONException e) {
			LogUtils.e(TAG, "", e);
			return null;
		}
	}

	/**
	 * Returns the currency of current item.
	 *
	 * @return Currency
	 */
	public IGGCurrency.Currency getCurrency() {
		return this.currency;
	}

	/**
	 * Returns the displayed name of the currency that this game item uses.
	 *
	 * @return String
	 */
	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(this.currency);
	}

	/**
	 * Gets the formatted price in current locale.
	 *
	 * @return String
	 * @throws Exception if the price of the currency is not found.
	 */
	public String getFormattedPrice() throws Exception {
		// Uses the default locale's number format, so 1234.5 becomes "1,234.5" in an English
		// locale. No currency symbol is added.
		NumberFormat nf = NumberFormat.getNumberInstance();
		return nf.format(getPriceByCurrency(currency));
	}

	/**
	 * Gets the priceAmountMicros from Google Play.
	 *
	 * @return long
	 */
	public long getGooglePlayPriceAmountMicros() {
		return googlePlayPriceAmountMicros;
	}

	/**
	 * Gets the memo of this game item.
	 *
	 * @return String The memo of this game item.
	 */
	@Deprecated
	public synchronized String getMemo() {
		return this.memo;
	}

	/**
	 * Returns the price of current item.
	 *
	 * @return double
	 * @throws Exception if the price of the currency is not found.
	 */
	public double getPrice() throws Exception {
		return getPriceByCurrency(currency);
	}

	/**
	 * Returns the price in the given currency.
	 *
	 * @param currency
	 *            The currency.
	 * @return The price.
	 * @throws Exception
	 *             if the price of the currency is not found in the configuration.
	 */
	public double getPriceByCurrency(IGGCurrency.Currency currency) throws Exception {
		// currency must not be null because name() is called first. A null this.currency makes
		// getPrice and getFormattedPrice throw NullPointerException instead of the not-found
		// Exception.
		Double price = lookUpCurrencyPrice(currency.name());

		if (price == null) {
			throw new Exception(String.format("The price of %s is not found",
					currency.name()));
		}
		return price;
	}

	/**
	 * @return The price config.
	 */
	public String getPriceRawConfig() {
		return priceRawConfig;
	}

	/**
	 * Gets the ID of current item in third party.
	 * @return String  The ID of this item.
	 */
	public synchronized String getThirdPartyId() {
		return thirdPartyId;
	}

	/**
	 * Gets the price fetched from third party.
	 *
	 * @return String
	 */
	public synchronized String getThirdPlatformCurrencyPrice() {
		return thirdPlatformCurrencyPrice;
	}


    /**
     * Get original price from original third platform.
     *
     * @see #getThirdPlatformCurrencyPrice()
     * @return the price string with currency symbol without locale setting. e.g. $0.99 ; SGD 1.98
     */
	public String getThirdPlatformOriginalCurrencyPrice() {
		return thirdPlatformOriginalCurrencyPrice;
	}

    /**
     * Get price currency code from third parties.
     *
     * @return the price currency code from third parties;
     */
    public String getThirdPlatformPriceCurrencyCode() {
        return thirdPlatformPriceCurrencyCode;
    }

    /**
     * Returns the default USD price of this item.
     *
     * @return double
     */
	public double getUSDPrice() {
		return USDPrice;
	}

	/**
	 * Sets the currency.
	 *
	 * @param currency
	 */
	public void setCurrency(IGGCurrency.Currency currency) {
		this.currency = currency;
	}

	/**
	 * Sets the PriceAmountMicros of this item fetched from Pay platform.
	 *
	 * @param microsPrice
	 */
	public void setGooglePlayPriceAmountMicros(long microsPrice) {
		// Micros are millionths of the currency unit; for example, 990000 stands for 0.99.
		this.googlePlayPriceAmountMicros = microsPrice;
	}

	/**
	 * Sets the price of this item fetched from third party.
	 *
	 * @param thirdPlatformCurrencyPrice
	 */
	public synchronized void setThirdPlatformCurrencyPrice(
			String thirdPlatformCurrencyPrice) {
		this.thirdPlatformCurrencyPrice = thirdPlatformCurrencyPrice;
	}

    /**
     * Set the price string with currencySymbol without locate.
     *
     * @see #getThirdPlatformCurrencyPrice()
     *
     * @param originalPriceStr
     */
	public void setThirdPlatformOriginalCurrencyPrice(String originalPriceStr) {
		this.thirdPlatformOriginalCurrencyPrice = originalPriceStr;
	}

	/**
	 * Set the price currency code which typically comes from the third platform.
	 *
	 * @see #setThirdPlatformOriginalCurrencyPrice(String)
	 *
	 * @param priceCurrencyCode
	 */
    public void setThirdPlatformPriceCurrencyCode(String priceCurrencyCode) {
        this.thirdPlatformPriceCurrencyCode = priceCurrencyCode;
    }
}
