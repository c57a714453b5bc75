/*
 * Sends register and install events once per install. shouldSend lets an event through only while
 * ANA_REGISTER_TIME is 0 and no other instance is registering. onSuccess then stores the current
 * time there, so later checks fail. onEventFailed clears the static registering flag, so a later
 * attempt can retry.
 */
package com.zenderel;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenderel.analysis.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class RegisterEvent extends ReportableEvent {

    private static volatile boolean registering;

    public static boolean isNewInstall(Context context) {
        return Preferences.getLong("ANA_REGISTER_TIME", 0L) == 0;
    }

    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray array = new JsonArray();
        // If the register event throws, the install event is skipped and the array may be empty.
        try {
            array.add(buildRegisterEvent(context));
            array.add(buildInstallEvent(context));
        } catch (Throwable e) {
        }
        return array;
    }

    @Override
    public void onEventFailed(Context context, String s) {
        registering = false;
    }

    @Override
    protected boolean shouldSend(Context context) {
        if (hasNoDeviceId(context)) {
            return false;
        }
        boolean newInstall = isNewInstall(context);
        // Checking and setting under the class lock stops two threads from both seeing registering
        // as false and both sending.
        synchronized (RegisterEvent.class) {
            if (newInstall && !registering) {
                registering = true;
            } else {
                newInstall = false;
            }
        }
        return newInstall;
    }

    @Override
    protected void onSuccess(Context context) {
        registering = false;
        Preferences.putLong("ANA_REGISTER_TIME", System.currentTimeMillis());
    }

    protected JsonObject buildInstallEvent(Context context) {
        JsonObject result = new JsonObject();
        result.addProperty("event", "install");
        // Stays 0 if the package lookup fails, so install_timestamp is then 0.
        long installTime = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = info.firstInstallTime;
        } catch (Throwable e) {
        }
        result.addProperty("install_timestamp", installTime);
        result.addProperty("timestamp", TimeUtils.now());
        addDeviceInfo(context, result);
        return result;
    }

    protected JsonObject buildRegisterEvent(Context context) {
        JsonObject result = new JsonObject();
        result.addProperty("event", "register");
        result.addProperty("register_type", -1);
        result.addProperty("timestamp", TimeUtils.now());
        addDeviceInfo(context, result);
        return result;
    }
}
