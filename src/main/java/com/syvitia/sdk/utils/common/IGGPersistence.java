package com.syvitia.sdk.utils.common;

import android.content.Context;

import com.syvitia.util.LocalStorage;

/**
 * The SDK's own profile of values kept across starts.
 */
public class IGGPersistence extends LocalStorage {

    public IGGPersistence(Context context) {
        super(context, "IGGSDK_persistence");
    }
}
