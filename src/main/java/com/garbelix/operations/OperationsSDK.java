package com.garbelix.operations;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.util.LogUtils;

import java.util.Map;

/**
 * The operations SDK: web screens (game community, live chat), pickers and notifications. It is
 * ready once the app has created it; remote messages meant for it are posted as notifications.
 */
public class OperationsSDK {
    /** Data key of a remote message meant for the operations SDK: the text to show. */
    public static final String KEY_OPERATIONS_MESSAGE = "ops_msg";
    private static final String TAG = "OperationsSDK";
    private static final OperationsSDK INSTANCE = new OperationsSDK();
    private volatile boolean init;

    public static OperationsSDK sharedInstance() {
        return INSTANCE;
    }

    public void onCreate(Application application) {
        init = true;
        LogUtils.d(TAG, "init " + application.getPackageName());
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Posts the messages meant for this SDK as a notification that opens the configured or the
     * launch activity; other messages are left to the app's push handler.
     */
    public void didReceiveRemoteNotifications(Application application, Map<String, String> data, OperationsSDKNotificationConfig config) {
        String message = data.get(KEY_OPERATIONS_MESSAGE);
        if (message == null) {
            return;
        }
        if (config.getTitle() == null) {
            ApplicationInfo info = application.getApplicationInfo();
            config.setTitle(application.getPackageManager().getApplicationLabel(info).toString());
        }
        config.setContent(message);
        new DefaultActivityNotificationImpl().notification(application, config);
    }
}
