/*
 * Sends a one-time pair of "register" and "install" events on first launch, where first launch
 * means no ANA_REGISTER_TIME is stored in MmkvStore. shouldSend allows a send only when a device
 * id exists, the time is unset and no other send is in flight. The static registering flag blocks
 * another attempt until onSuccess or onEventFailed clears it. On success the current time is
 * stored, which ends first-launch status, and the optional callback runs.
 */
package com.zenderel;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenderel.analysis.ServerTimeInterceptor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InstallEvent extends ReportableEvent {
    /**
     * Shared by all instances, so two InstallEvent objects cannot both start a send.
     */
    private static volatile boolean registering = false;

    private Runnable callback;

    public InstallEvent(Runnable callback) {
        this.callback = callback;
    }

    public static boolean isFirstLaunch(Context context) {
        return MmkvStore.getLong(context, "ANA_REGISTER_TIME", 0) == 0;
    }

    /**
     * 获取事件数据
     */
    @Override
    protected JsonArray buildEvents(Context context) {
        JsonArray eventsArray = new JsonArray();
        try {
            // If a payload throws, the array keeps only what was added before: empty if register
            // fails, register alone if install fails.
            eventsArray.add(buildRegisterPayload(context));
            eventsArray.add(buildInstallPayload(context));
        } catch (Throwable ignored) {
        }
        return eventsArray;
    }

    @Override
    public void onEventFailed(Context context, String error) {
        registering = false;
    }

    /**
     * 决定是否需要发送事件
     */
    @Override
    protected boolean shouldSend(Context context) {
        if (hasNoDeviceId(context)) return false;

        if (isFirstLaunch(context) && !registering) {
            registering = true;
            return true;
        }
        return false;
    }

    /**
     * 事件发送成功后的回调
     */
    @Override
    protected void onSuccess(Context context) {
        registering = false;
        MmkvStore.putLong(context, "ANA_REGISTER_TIME", System.currentTimeMillis());
        if (null != callback) {
            try {
                // Callback failures are swallowed; the register time has already been stored, so
                // the event stays sent.
                callback.run();
            } catch (Throwable ignored) {
            }
        }
    }

    protected JsonObject buildInstallPayload(Context context) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "install");

        // Stays 0 when package info can't be read, so install_timestamp is then sent as 0.
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Throwable ignored) {
        }
        addDeviceInfo(context, event);
        event.addProperty("install_timestamp", firstInstallTime);
        event.addProperty("timestamp", ServerTimeInterceptor.getTime());
        return event;
    }

    protected JsonObject buildRegisterPayload(Context context) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "register");
        event.addProperty("register_type", -1);

        addDeviceInfo(context, event);
        event.addProperty("timestamp", ServerTimeInterceptor.getTime());
        return event;
    }
}
