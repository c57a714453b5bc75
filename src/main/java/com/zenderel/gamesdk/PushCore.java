/*
 * Sets up a push-notification SDK when the application starts, reading its key, secret, channel,
 * game id and label resource from static fields on PushSdk. onAppCreate compares the current
 * process name with the package name. In the main process it runs initComponents, which prepares
 * preferences, notification channels and activity tracking, starts the push service, schedules
 * auth setup eight seconds later in the background, and starts PushManager. Any other process only
 * starts the push service. startPushService does nothing when pushes are blocked; otherwise it
 * registers and starts GameNotificationService through DaemonService.
 */
package com.zenderel.gamesdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.zenderel.ActivityTracker;
import com.zenderel.AppContextHolder;
import com.zenderel.AuthBootstrap;
import com.zenderel.InitHelper;
import com.zenderel.NotificationChannels;
import com.zenderel.PrefStore;
import com.zenderel.PushEvents;
import com.zenderel.android.daemon.service.DaemonService;
import com.zenderel.gamesdk.nofitication.GameNotificationService;
import com.zenderel.gamesdk.nofitication.NotificationHelper;
import com.zenderel.gamesdk.nofitication.NotifyEventActivity;
import com.zenderel.gamesdk.nofitication.PushBigImageActivity;
import com.zenderel.gamesdk.nofitication.PushManager;
import com.zenderel.gamesdk.nofitication.data.PushUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public class PushCore {
    public static String getAppKey() {
        return PushSdk.gameKey;
    }

    public static String getAppSecret() {
        return PushSdk.gameSecret;
    }

    /**
     * Returns null when the context is null or appLabelRes is 0; otherwise it resolves that string
     * resource.
     */
    public static String getAppName(Context context) {
        if (context != null) {
            int labelRes = PushSdk.appLabelRes;
            if (labelRes != 0) {
                return context.getString(labelRes);
            }
        }
        return null;
    }

    public static String getChannelId() {
        return PushSdk.channel;
    }

    /**
     * These two activity class names are handed to PushEvents.initPush as its filter list.
     */
    public static List<String> getActivityFilters() {
        return Arrays.asList(
                PushBigImageActivity.class.getName(),
                NotifyEventActivity.class.getName()
        );
    }

    public static int getGameId() {
        return PushSdk.gameId;
    }

    private static Void delayInitAuth(Application app) {
        // The continuation runs initAuthAsync on the background executor once the 8000 ms delay
        // task finishes, so auth setup never blocks the caller.
        Task.delay(8000L).continueWith(task -> initAuthAsync(app, task), Task.BACKGROUND_EXECUTOR);
        return null;
    }

    /**
     * Within this class it is reached only from onAppCreate, after the process is confirmed to be
     * the main one.
     */
    static void initComponents(Application app) {
        PrefStore.init(app);
        InitHelper.init();
        boolean created = NotificationChannels.createChannels(app);
        if (PushUtils.debug) {
            Log.d("PushSdk", "init::createdChannel: " + created);
        }
        onAppStart(app);
        // Any failure while scheduling the delayed auth is printed and swallowed, so the tracker,
        // push events and PushManager below still start.
        try {
            Task.callInBackground(() -> delayInitAuth(app));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ActivityTracker.install(app);
        PushEvents.initPush(app, getActivityFilters());
        PushManager.getInstance().start(app);
    }

    private static Void initAuthAsync(Application app, @SuppressWarnings("unused") Task task) {
        AuthBootstrap.initAuth(app);
        return null;
    }

    /**
     * Returns null for null or empty text, and when parsing fails or the top level is not an
     * object; for example "[1]" parses but getAsJsonObject throws, giving null.
     */
    static JsonObject parseJson(String itemsJson) {
        if (!TextUtils.isEmpty(itemsJson)) {
            try {
                return JsonParser.parseString(itemsJson).getAsJsonObject();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Any exception or an empty name yields false, so callers fall back to the sub-process path.
     */
    static boolean isMainProcess(Context context) {
        try {
            String name = AppContextHolder.getProcessName(context);
            return !TextUtils.isEmpty(name)
                    && name.equals(context.getPackageName());
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static void onAppStart(Context context) {
        startPushService(context, "app_start");
    }

    static void onFirstPage(Context context) {
        PushEvents.activateIfOrganic(context);
        GameNotificationService.onFirstPage(context);
    }

    static void startDaemonService(Context context) {
        try {
            // Registration errors are printed and swallowed, so startPushService still goes on to
            // start the service.
            DaemonService.register(context, GameNotificationService.class, 60_000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true even when starting the service threw, since that exception is swallowed; false
     * means only that pushes were blocked.
     */
    static boolean startPushService(Context context, String reason) {
        if (NotificationHelper.isPushBlocked(context)) {
            return false;
        }
        startDaemonService(context);
        try {
            DaemonService.start(GameNotificationService.class, reason);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true only for the main process, after full initialization.
     */
    static boolean onAppCreate(Application application) {
        if (isMainProcess(application)) {
            initComponents(application);
            return true;
        }
        startPushService(application, "app_start_sub_process");
        return false;
    }
}
