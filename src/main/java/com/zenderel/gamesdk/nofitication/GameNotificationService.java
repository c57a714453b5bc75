/*
 * Keeps the resident notification up as a foreground service built on AbsWorkService. The static
 * launch, startResident and stopResident methods post startService intents on the main thread, and
 * a stop_foreground extra tells onStartCommand whether to drop foreground or show the notification
 * again. onCreate and onStartCommand both go through startForegroundNotification, which builds the
 * notification from ResidentStyle and hands it to PushStyleNotifier with a callback that calls
 * startForeground. The static foregroundRunning flag is shared by all these paths and is cleared
 * whenever an instance is created or destroyed.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenderel.AppInfoHelper;
import com.zenderel.DebugLog;
import com.zenderel.android.daemon.service.AbsWorkService;

public class GameNotificationService extends AbsWorkService {
    /**
     * Static, so it outlives any one instance; it is set once a foreground start succeeds and
     * cleared in onCreate and onDestroy.
     */
    public static boolean foregroundRunning;
    private static final String TAG2 = "GameNotificationService";

    public static void launch(Context context) {
        // On API 26+ with a cancellable resident notification, no service is started at all.
        if (PushDelegate.canCancelResident(context)) {
            DebugLog.logError(TAG2, "Notification Cancellable >= 8");
        } else if (foregroundRunning) {
            // Service 在 Foreground 运行,不再启动
            DebugLog.logError(TAG2, "service Foreground is Running");
        } else {
            GameNotificationService.dispatchIntent(context, new Intent(context, GameNotificationService.class));
        }
    }

    /**
     * 设置常驻通知
     *
     * @param checkStart 为 true 时不调用 onWorkCreate()
     */
    private void startForegroundNotification(boolean checkStart) {
        // This checks the stored flag alone, not the API level, so a cancellable setting skips the
        // foreground path on every version.
        if (PushDelegate.isResidentCancellable(this)) {
            DebugLog.logError(TAG2, "only Notification");
        } else {
            DebugLog.logError(TAG2, "StartForeground");
            // 使服务变成前台服务
            if (!foregroundRunning && startForegroundServiceSafely()) {
                foregroundRunning = true;
            }
            PushStyleNotifier.INSTANCE.showNotification(this, ResidentStyle.getResidentNotification(this, null),
                    (notification) -> {
                        try {
                            // Uses the same number, 71000000, that ResidentStyle passes to
                            // NfChannelInfo; if this throws on API 26+, a freshly built resident
                            // notification is posted as an ordinary one instead, and below 26 the
                            // error is dropped.
                            startForeground(71000000, notification);
                        } catch (Throwable e) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                ResidentStyle.updateNotification(this, null);
                            }
                        }
                        return null;
                    });
            // onCreate passes true and onStartCommand passes false, so onWorkCreate() runs only on a start
            // command.
            if (!checkStart) {
                onWorkCreate();
            }
        }
    }

    public static void startResident(Context context) {
        try {
            Intent intent = new Intent(context, GameNotificationService.class);
            intent.putExtra("stop_foreground", false);
            GameNotificationService.dispatchIntent(context, intent);
        } catch (Exception ignored) {
        }
    }

    private static void dispatchIntent(Context context, Intent intent) {
        // The application context keeps the posted task from holding an activity; startService
        // errors, such as Android 8+ refusing a start from the background, are swallowed inside
        // the task.
        context = AppInfoHelper.getAppContext(context);
        Context cx = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                cx.startService(intent);
            } catch (Exception ignored) {
            }
        });
    }

    public static void stopResident(Context context) {
        try {
            Intent intent = new Intent(context, GameNotificationService.class);
            intent.putExtra("stop_foreground", true);
            GameNotificationService.dispatchIntent(context, intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public IBinder createBinder(Intent intent, Void obj) {
        return new Binder();
    }

    // 常驻通知可取消时不交给父类处理
    @Override
    protected void onWorkStop(Intent intent) {
        // canCancelResident also requires API 26+, so below that the superclass always handles the
        // stop.
        if (PushDelegate.canCancelResident(this)) {
            return;
        }
        super.onWorkStop(intent);
    }

    @Override
    public boolean onHandle(Intent intent, int flags, int startId) {
        return true;
    }

    @Override
    public void onWorkRemoved(Intent intent) {
    }

    @Override
    public Boolean onCheckForeground(Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    protected int processStartCommand(Intent intent, int flags, int startId) {
        if (PushDelegate.canCancelResident(this)) {
            return START_STICKY;
        }
        return super.processStartCommand(intent, flags, startId);
    }

    @Override
    public void onRunCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void onForegroundCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A new instance is not yet in the foreground, so any earlier instance's flag is cleared
        // before trying again.
        foregroundRunning = false;
        startForegroundNotification(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        foregroundRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("stop_foreground", false)) {
            // On API 26+ the service then stops itself and returns without reposting; below that
            // the stop request falls through to startForegroundNotification(false). A null intent,
            // as after a sticky restart, goes straight to the start path.
            stopForeground(true);
            if (Build.VERSION.SDK_INT >= 26) {
                this.stopSelf();
                return START_STICKY;
            }
        }
        startForegroundNotification(false);
        return super.onStartCommand(intent, flags, startId);
    }

}
