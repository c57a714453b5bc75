/*
 * Stores a single and a monthly purchase limit plus tip text; the setters do no checks, so any
 * double is kept as given, not just DISABLE or UNLIMITED.
 */
package com.syvitia.sdk.payment.bean;

import java.io.Serializable;

public class IGGPurchaseRestriction implements Serializable{
    public static final double DISABLE = -1;
    public static final double UNLIMITED = 0;

    /**
     * Both limits start at 0, which equals UNLIMITED, until a setter changes them.
     */
    private double single = 0;
    private double monthly = 0;
    private String tips;

    public double getMonthly() {
        return monthly;
    }

    public double getSingle() {
        return single;
    }

    public String getTips(){
        return tips;
    }

    public void setMonthly(double monthly) {
        this.monthly = monthly;
    }

    public void setSingle(double single) {
        this.single = single;
    }

    public void setTips(String tips){
        this.tips = tips;
    }
}
