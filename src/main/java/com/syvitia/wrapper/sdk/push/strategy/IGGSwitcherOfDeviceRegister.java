package com.syvitia.wrapper.sdk.push.strategy;

import android.text.TextUtils;

/**
 * Lets a device registration through once for each game ID, IGG ID and token, or the next one
 * after registerForciblyNextTime.
 */
public class IGGSwitcherOfDeviceRegister {

    private String lastRegistered;
    private boolean forcibly;

    public synchronized boolean canRegister(String gameId, String iggid, String regId) {
        String current = gameId + "|" + iggid + "|" + regId;
        if (forcibly || !TextUtils.equals(current, lastRegistered)) {
            forcibly = false;
            lastRegistered = current;
            return true;
        }
        return false;
    }

    public synchronized void registerForciblyNextTime() {
        forcibly = true;
    }
}
