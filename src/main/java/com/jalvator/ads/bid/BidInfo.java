/*
 * Holds one third-party bid's eCPM, currency, payload and result-notify mode, plus an optional
 * key-value map that is created on first write. The map is reached only through putMap and
 * getObject, which both lock on lockMap, so different threads can use it.
 */
package com.jalvator.ads.bid;

import java.util.HashMap;
import java.util.Map;

public class BidInfo {
    /**
     * Stays null until the first putMap call; getObject returns null both when the map is absent
     * and when the key is missing.
     */
    public Map<String, Object> map;
    // 第三方竞价的ecpm
    public double ecpm;
    // 第三方竞价的币种
    public String currency;
    // 回传的数据
    public String payLoad;

    // 竞价结果回传方式
    public BidNotify bidNotify;

    /**
     * Single lock object for all map access; it is final so every thread synchronizes on the same
     * monitor.
     */
    public final Object lockMap = new Object();

    public BidInfo(double ecpm, String currency, String payLoad, BidNotify bidNotify) {
        this.ecpm = ecpm;
        this.currency = currency;
        this.payLoad = payLoad;
        this.bidNotify = bidNotify;
    }


    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void putMap(String key, Object object) {
        synchronized (lockMap) {
            // Creating the map inside the lock stops two first writers from each building a
            // separate map and losing one entry.
            if (null == map) {
                map = new HashMap<>();
            }
            map.put(key, object);
        }
    }

    public Object getObject(String key) {
        synchronized (lockMap) {
            if (null == map) {
                return null;
            }
            return map.get(key);
        }
    }

    public String getPayLoad() {
        return payLoad;
    }
    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public BidNotify getBidNotify() {
        return bidNotify;
    }

    public void setBidNotify(BidNotify bidNotify) {
        this.bidNotify = bidNotify;
    }
}
