package com.syvitia.sdk.utils.modules;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.utils.common.IGGDeviceStorage;
import com.syvitia.util.LogUtils;
import com.syvitia.wrapper.sdk.deviceid.IGGDeviceIdCreator;
import com.unity3d.player.UnityPlayer;

/**
 * Makes the device's UDID during the async init when none is stored yet, so that the services
 * have a guest device ID. The creator needs the game's activity.
 */
public class DeviceIdModule implements Module {

    private static final String TAG = "DeviceIdModule";

    private Context context;

    @Override
    public void onPreInit(Context context) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {
        if (TextUtils.isEmpty(new IGGDeviceStorage(context).getUDID()) && UnityPlayer.currentActivity != null) {
            LogUtils.d(TAG, "UDID:" + new IGGDeviceIdCreator().create(false, false));
        }
    }
}
