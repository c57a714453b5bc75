/*
 * Stand-in for the Pangle SDK: the events of each ad kind.
 */
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
