/*
 * Main-process setup and shared helpers behind PushSdk. initInMainProcess decides by process name.
 * The main process runs initSdk, which opens storage, creates the notification channel and starts
 * the daemon service, then starts tracking and the push manager. Any other process only starts the
 * daemon service. The getters return the configuration that PushSdk stored.
 */
package com.zenderel.gamesdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenderel.AppInfoHelper;
import com.zenderel.ChannelInitializer;
import com.zenderel.gamesdk.SdkPref;
import com.zenderel.PushTracker;
import com.zenderel.ProcessInitializer;
import com.zenderel.WebViewDataFixer;
import com.zenderel.android.daemon.service.DaemonManager;
import com.zenderel.gamesdk.nofitication.GameNotificationService;
import com.zenderel.gamesdk.nofitication.NotifyDispatchActivity;
import com.zenderel.gamesdk.nofitication.PushBigImageActivity;
import com.zenderel.gamesdk.nofitication.PushDelegate;
import com.zenderel.gamesdk.nofitication.PushManager;
import com.zenderel.gamesdk.nofitication.data.PushUtil2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public class PushSdkInternal {

    /**
     * Null or empty text gives null. So does text that fails to parse or parses to something other
     * than a JSON object, because getAsJsonObject throws and the Throwable is caught.
     */
    static JsonObject parseJsonObject(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                return JsonParser.parseString(content).getAsJsonObject();
            } catch (Throwable c) {
                c.printStackTrace();
            }
        }
        return null;
    }


    public static String getChannel() {
        return PushSdk.channel;
    }

    /**
     * Returns null when no context is given or when labelRes is 0, which is the case when the
     * label is a literal string.
     */
    public static String getAppName(Context context) {
        if (context != null && PushSdk.appLabelRes != 0) {
            return context.getString(PushSdk.appLabelRes);
        }
        return null;
    }


    static void initSdk(Application application) {
        // Storage is initialized first so that later steps can read and write SdkPref values. The
        // channel is created before onAppStart starts the daemon service.
        SdkPref.init(application);
        WebViewDataFixer.registerCrashHandler();
        boolean createdChannel = ChannelInitializer.createNotificationChannel(application);
        if (PushUtil2.debug) {
            Log.d(PushSdk.class.getSimpleName(), "init::createdChannel: " + createdChannel);
        }
        onAppStart(application);

        ProcessInitializer.initialize(application);
        PushTracker.initialize(application, getActivityNames());
        PushManager.getInstance().start(application);

    }

    static boolean startDaemonService(Context context, String reason) {
        // Returns false and starts nothing when the resident notification may be cancelled.
        // Otherwise it re-runs initDaemon, which sets DaemonManager.initialized again after a
        // reset. It then returns true even if the start threw.
        if (PushDelegate.canCancelResident(context)) {
            return false;
        }
        initDaemon(context);
        try {
            DaemonManager.startService(GameNotificationService.class, reason);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }


    public static int getGameId() {
        return PushSdk.gameId;
    }


    static boolean initInMainProcess(Application application) {
        if (isMainProcess(application)) {
            initSdk(application);
            return true;
        } else {
            startDaemonService(application, "app_start_sub_process");
        }
        return false;
    }

    public static String getGameKey() {
        return PushSdk.gameKey;
    }

    static boolean isMainProcess(Context context) {
        try {
            String processName = AppInfoHelper.getProcessName(context);
            // The main process is the one whose name equals the package name. An empty name or any
            // failure counts as not main.
            return !TextUtils.isEmpty(processName) && processName.equals(context.getPackageName());
        } catch (Throwable e) {
            return false;
        }
    }


    public static String getGameSecret() {
        return PushSdk.gameSecret;
    }

    static void onFirstPageCreated(Context context) {
        PushTracker.activateIfNeeded(context);

        GameNotificationService.launch(context);
    }

    public static List<String> getActivityNames() {
        return Arrays.asList(
                PushBigImageActivity.class.getName(),
                NotifyDispatchActivity.class.getName()
                );
    }

    public static void onAppStart(Context context) {
        startDaemonService(context, "app_start");
    }

    static void initDaemon(Context context) {
        try {
            // 3 * 60 * 1000 = 180000 ms. DaemonManager.init applies the interval only while it is
            // not yet initialized.
            DaemonManager.init(context, GameNotificationService.class, 3 * 60 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
