/*
 * Records one paid-revenue event: raw value, currency, precision code, ad network and ad type,
 * plus the ad type taken from controller data. getBigDecimalPaid_value divides the raw value by
 * 1000. getShowRevenue rounds that quotient to a caller-chosen scale and returns 0 if anything
 * fails.
 */
package com.jalvator.ads.ad.model;

import com.jalvator.ads.admanager.log.AdLog;

import java.math.BigDecimal;

public class AdPaid {
    public double paid_value;

    public String currency;

    public String ad_network;

    public int ad_type;

    public int precision;

    /**
     * 枚举
     */
    public static final int PRECISION_TYPE_UNKNOWN = 0;//未知

    public static final int PRECISION_TYPE_EXACT = 1;//准确

    public static final int PRECISION_TYPE_ESTIMATED = 2;//大约

    public static final int PRECISION_TYPE_MANUAL = 3;//手动

    /**
     * controller接口数据的 type
     */
    public int controllerDataAdType;

    public AdPaid(double paid_value, String currency, int precision, String ad_network, int ad_type) {
        this.paid_value = paid_value;
        this.currency = currency;
        this.precision = precision;
        this.ad_network = ad_network;
        this.ad_type = ad_type;
    }

    public String getAd_network() {
        return ad_network;
    }

    public int getAd_type() {
        return ad_type;
    }

    /**
     * Converts the raw value with BigDecimal(double), which keeps its exact binary value, then
     * divides by 1000 at 9 decimals, rounding half-up. For example, 1500.0 becomes 1.500000000.
     * NaN or infinity throws NumberFormatException here.
     */
    public BigDecimal getBigDecimalPaid_value() {
        return new BigDecimal(getPaid_value()).divide(new BigDecimal(1000),9, BigDecimal.ROUND_HALF_UP);
    }

    public int getControllerDataAdType() {
        return controllerDataAdType;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPaid_value() {
        return paid_value;
    }

    public int getPrecision() {
        return precision;
    }

    /**
     * Rounds the per-1000 value half-up to scale digits. For example, paid_value 1234.5 gives
     * 1.2345, and scale 2 gives 1.23. Any exception, such as a NaN value, is logged and turns into
     * 0.
     */
    public double getShowRevenue(int scale){
        try {
            return getBigDecimalPaid_value().setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            AdLog.e("taiji Instance getRevenue Error: " + e.getMessage());
        }
        return 0;
    }

    public void setControllerDataAdType(int controllerDataAdType) {
        this.controllerDataAdType = controllerDataAdType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPaid_value(double paid_value) {
        this.paid_value = paid_value;
    }

    /**
     * Chosen over the double overload when called with a long; the value is widened to double on
     * storage.
     */
    public void setPaid_value(long paid_value) {
        this.paid_value = paid_value;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public String toString() {
        return "AdPaid{" +
                "paid_value=" + paid_value +
                ", currency='" + currency + '\'' +
                ", precision=" + precision +
                '}';
    }
}
