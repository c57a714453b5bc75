/*
 * Process-wide static holder that starts a worker service by class once init has supplied an
 * application context. startService and startServiceMayBind check whether the service is running,
 * then post to the main thread. There, startForegroundServiceSafely binds the service on API 26
 * and later, or starts it on older versions. The initialized flag gates every start. init sets it,
 * and it can be cleared from outside, after which starts are ignored until init runs again.
 */
package com.zenderel.android.daemon.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenderel.DebugLog;
import com.zenderel.FlagConfig;
import com.zenderel.ServiceUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DaemonManager {

    /**
     * Defaults to 3 * 60 * 1000 = 180000 ms. Only an init call that runs while initialized is
     * false and passes a non-null interval replaces it.
     */
    private static int delayMillis = 3 * 60 * 1000;
    static Context appContext;
    static Class<? extends AbsWorkService> serviceClass;
    public static boolean initialized;
    /**
     * Holds components already bound successfully, and membership stops a second bind of the same
     * component. Collections.synchronizedSet makes each single add or contains call thread-safe.
     */
    private static final Set<ComponentName> boundComponents =
            Collections.synchronizedSet(new HashSet<ComponentName>());

    /**
     * Returns the application context when one exists, otherwise the given context. A null
     * argument stays null.
     */
    private static Context toApplicationContext(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                context = appContext;
            }
        }
        return context;
    }

    public static void init(Context context,
                            Class<? extends AbsWorkService> serviceClass,
                            Integer intervalMillis) {
        // appContext is refreshed on every call, while serviceClass and the interval are taken
        // only while initialized is still false. Example: init(ctx, A, 5000) followed by init(ctx,
        // B, null) keeps A and 5000 and only updates the context.
        appContext = toApplicationContext(context);
        if (!initialized) {
            initialized = true;
            DaemonManager.serviceClass = serviceClass;
            if (intervalMillis != null) {
                delayMillis = intervalMillis;
            }
        }
    }

    /**
     * Does nothing until init has run. On API 26+ the service is bound rather than started, once
     * per component, through a connection that only logs. Below that it is started directly.
     * Failures are dropped.
     */
    static void startForegroundServiceSafely(final Intent intent) {
        if (!initialized) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // A component that is already bound returns at once, so repeated starts cost a
                // single bind.
                if (boundComponents.contains(intent.getComponent())) {
                    return;
                }
                if (FlagConfig.gzipDisabled) {
                    DebugLog.logError(DaemonManager.class.getSimpleName(),
                            "startForegroundServiceSafely" +
                                    "  ->  bindService : " + intent.getComponent());
                }
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName,
                                                   IBinder iBinder) {
                        DebugLog.logError(DaemonManager.class.getSimpleName(),
                                "startForegroundServiceSafely: onServiceConnected");
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                    }
                };
                // The component is recorded only when bindService reports success, so a failed
                // bind is tried again on the next start.
                if (ServiceUtils.bindService(appContext, intent, serviceConnection)) {
                    boundComponents.add(intent.getComponent());
                }
            } else {
                appContext.startService(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 该接口没有锁
     */
    public static void startService(final Class<? extends Service> cls, String by) {
        startServiceMayBind(cls, by, false);
    }

    /**
     * 该接口没有锁
     */
    public static void startServiceMayBind(final Class<? extends Service> cls,
                                           String by, boolean skipIfRunning) {
        if (!initialized || cls == null) {
            return;
        }
        // The running check only matters when skipIfRunning is true. startService passes false, so
        // it always posts a start.
        boolean runingFlag = ServiceUtils.isServiceRunning(appContext, cls.getName());
        if (FlagConfig.gzipDisabled) {
            DebugLog.logError(DaemonManager.class.getSimpleName(),
                    "startServiceMayBind : " + cls.getName() + " isRuning = "
                            + runingFlag);
        }
        if (runingFlag) {
            if (skipIfRunning) {
                return;
            }
        }
        // The start is posted to the main looper, so it runs after this method has returned. Its
        // exceptions are printed there and never reach the caller.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            try {
                final Intent startIntent = new Intent(appContext, cls);
                if (FlagConfig.gzipDisabled) {
                    DebugLog.logError(DaemonManager.class.getSimpleName(),
                            "startServiceMayBind -> startForegroundServiceSafely: "
                                    + cls.getName());
                }
                startForegroundServiceSafely(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


}
