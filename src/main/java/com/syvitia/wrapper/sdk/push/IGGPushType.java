package com.syvitia.wrapper.sdk.push;

/**
 * The push services a device registers with.
 */
public enum IGGPushType {
    FCM
}
