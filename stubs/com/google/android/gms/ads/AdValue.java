/*
 * Stand-in for Google Mobile Ads (AdMob): the value of one paid impression.
 */
package com.google.android.gms.ads;

public class AdValue {
    public static final class PrecisionType {
        public static final int UNKNOWN = 0;
        public static final int ESTIMATED = 1;
        public static final int PUBLISHER_PROVIDED = 2;
        public static final int PRECISE = 3;
    }

    private final int precisionType;
    private final long valueMicros;
    private final String currencyCode;

    AdValue(int precisionType, long valueMicros, String currencyCode) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    /** The value of one impression of an ad filled at {@code ecpm} USD. */
    static AdValue ofEcpm(double ecpm) {
        return new AdValue(PrecisionType.PRECISE, Math.round(ecpm * 1000), "USD");
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
