package com.garbelix.operations.base;

import com.garbelix.operations.compact.OperationsCompatProxy;

/**
 * Holds the proxy through which the operations screens reach the platform SDK.
 */
public class CompatProxyManager {
    private static final CompatProxyManager INSTANCE = new CompatProxyManager();
    private volatile OperationsCompatProxy proxy;

    public static CompatProxyManager sharedInstance() {
        return INSTANCE;
    }

    public OperationsCompatProxy getProxy() {
        return proxy;
    }

    public void setProxy(OperationsCompatProxy proxy) {
        this.proxy = proxy;
    }
}
