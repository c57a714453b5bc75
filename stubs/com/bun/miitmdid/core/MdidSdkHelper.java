/*
 * Stand-in for the MSA OAID SDK (a device vendor's service, not served by any registry here). It
 * plays a device that supports OAID: InitSdk answers "result delayed" and the device's OAID (one
 * per device, kept in a preferences file of its own) reaches the listener from another thread.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /** The SDK's "result comes later through the listener" code. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        SharedPreferences device = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = device.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString("oaid", id).commit();
        }
        final String oaid = id;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }
                });
            }
        }).start();
        return INIT_INFO_RESULT_DELAY;
    }
}
