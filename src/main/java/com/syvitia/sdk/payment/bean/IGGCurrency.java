package com.syvitia.sdk.payment.bean;

import java.util.Locale;

/**
 * The currencies game items are priced in, and the one of the device's country.
 */
public class IGGCurrency {
    public enum Currency {
        USD, EUR, GBP, JPY, KRW, TWD, HKD, CNY, THB, IDR, MYR, VND, TRY, RUB, BRL
    }

    /**
     * The currency of the device's country when items are priced in it, else the given one.
     */
    public static Currency detectByCountry(Currency fallback) {
        try {
            String code = java.util.Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            return Currency.valueOf(code);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static String getDisplayName(Currency currency) {
        return java.util.Currency.getInstance(currency.name()).getSymbol(Locale.getDefault());
    }
}
