/*
 * Mutable holder for five per-request values: strategy id and version, country, request id and
 * isLocal. Their names match top-level fields of AdRequestData, and ControllerData keeps one of
 * these in a transient field. Every value stays at its Java default, 0 or null, until its setter
 * runs.
 */
package com.jalvator.ads.ad.data;

public class AdExtraInfo {
    private long strategyId;
    private String country;
    private long strategyVersion;
    private String requestId;
    /**
     * An int rather than a boolean, so any number can be stored; nothing here limits it to 0 or 1.
     */
    private int isLocal;

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getStrategyVersion() {
        return strategyVersion;
    }

    public void setStrategyVersion(long strategyVersion) {
        this.strategyVersion = strategyVersion;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }
}
