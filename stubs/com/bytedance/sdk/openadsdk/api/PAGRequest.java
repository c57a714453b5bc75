/*
 * Stand-in for the Pangle SDK: what all ad requests share: the load timeout.
 */
package com.bytedance.sdk.openadsdk.api;

public class PAGRequest {
    int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
