package com.garbelix.wrapper.sdk.module.operations;

import android.app.Application;

import com.garbelix.operations.OperationsSDK;

/**
 * The Unity wrapper's entry to the operations SDK: the application hands itself in at creation.
 */
public class GPCUOperationsSDKWrapper {
    public static void onCreate(Application app) {
        OperationsSDK.sharedInstance().onCreate(app);
    }
}
