/*
 * Stand-in for the Pangle SDK: the load listener of each ad kind.
 */
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<T> {
    void onError(int code, String message);

    void onAdLoaded(T ad);
}
