/*
 * Stand-in for the InMobi SDK: the init listener.
 */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
