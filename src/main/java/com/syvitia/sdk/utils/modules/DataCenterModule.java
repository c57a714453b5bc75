package com.syvitia.sdk.utils.modules;

import android.content.Context;

import com.syvitia.sdk.utils.common.IGGDeviceStorage;

/**
 * The device-side data the services send along: the guest device ID (the device's UDID, which
 * DeviceIdModule makes).
 */
public class DataCenterModule implements Module {

    private IGGDeviceStorage deviceStorage;

    /**
     * "" until a UDID is made.
     */
    public String getGuestDeviceId() {
        String udid = deviceStorage.getUDID();
        return udid == null ? "" : udid;
    }

    @Override
    public void onPreInit(Context context) {
        deviceStorage = new IGGDeviceStorage(context);
    }
}
