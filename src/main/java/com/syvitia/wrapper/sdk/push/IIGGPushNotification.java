package com.syvitia.wrapper.sdk.push;

/**
 * A push service the game turns on and off.
 */
public interface IIGGPushNotification {
    void initialize();

    void uninitialize();

    void onDestroy();

    /**
     * False where the push service cannot run on this device.
     */
    boolean isSupported();
}
