/*
 * Public static entry point through which a host app configures and drives the push component. It
 * keeps the game credentials, channel and icon resources in static fields that PushSdkInternal
 * reads back. As the app starts, it expects the calls attachAppBaseContext, then onAppCreate, then
 * onFirstPageCreate. Most other methods forward to notification, analytics, device-id, storage or
 * HTTP helpers with no extra logic. The resident-notification toggle and the
 * notification-permission flow carry their own branching.
 */
package com.zenderel.gamesdk;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.core.util.Consumer;

import com.zenderel.DeviceUtils;
import com.zenderel.GsonHolder;
import com.zenderel.HttpClientHolder;
import com.zenderel.LocaleUtils2;
import com.zenderel.gamesdk.SdkPref;
import com.zenderel.WebViewDataFixer;
import com.zenderel.DeviceIdManager;
import com.zenderel.analysis.CoreEvents;
import com.zenderel.analysis.AppAnalysis;
import com.zenderel.android.daemon.service.DaemonManager;
import com.zenderel.gamesdk.nofitication.GameNotificationService;
import com.zenderel.gamesdk.nofitication.NotificationImageLoader;
import com.zenderel.gamesdk.nofitication.PushDelegate;
import com.zenderel.gamesdk.nofitication.PushManager;
import com.zenderel.gamesdk.nofitication.ResidentStyle;
import com.zenderel.gamesdk.nofitication.data.PushUtil2;
import com.zenderel.push.util.permission.Nf13PermissionLauncher;
import com.zenderel.push.util.permission.NfPermissionSettingsLauncher;
import com.zenderel.push.util.permission.NfPermissionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Callback;

/**
 * 提供推送的相关方法
 */
public class PushSdk {
    public static final String Version = "1.1-a2d24c3";

    static int gameId;
    static String gameKey;
    static String gameSecret;
    static String channel;
    public static int notificationIcon;
    public static int appIcon;
    public static int appLabelRes;

    /**
     * Copies the icon and label resource ids from the application info. The app icon becomes the
     * notification icon only while notificationIcon is still 0. Any failure leaves the fields
     * unchanged and is printed.
     */
    private static void initAppInfo(Context c) {
        try {
            ApplicationInfo info = c.getApplicationInfo();
            appIcon = info.icon;
            appLabelRes = info.labelRes;
            if (notificationIcon == 0) {
                notificationIcon = appIcon;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onAppCreate and null before that.
     */
    static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * 初始化信息
     *
     * @param channel          channel
     * @param notificationIcon 消息展示ICON
     */
    public static void init(int gameId, String gameKey, String gameSecret, String channel, int notificationIcon) {
        // The icon is overwritten unconditionally. init(..., 0) after attachAppBaseContext resets
        // the icon to 0. A non-zero icon passed before attachAppBaseContext survives, because the
        // fallback to the app icon only fills a 0.
        PushSdk.gameId = gameId;
        PushSdk.gameKey = gameKey;
        PushSdk.gameSecret = gameSecret;
        PushSdk.channel = channel;
        PushSdk.notificationIcon = notificationIcon;
    }

    /**
     * 在Application的attachBaseContext回调中调用
     */
    public static void attachAppBaseContext(Context base) {
        // Runs in every process of the app, ahead of Application.onCreate. It registers
        // GameNotificationService with the daemon manager at a 180000 ms interval.
        PushSdkInternal.initDaemon(base);
        initAppInfo(base);
        WebViewDataFixer.fixWebViewDataDirectory(base);
    }

    /**
     * 在Application被启动时调用
     *
     * @return 在主进程中返回true
     */
    public static boolean onAppCreate(Application application) {
        // The application is stored before initialization, so getApplication already returns it
        // while main-process setup runs. Non-main processes only start the daemon service and
        // return false.
        PushSdk.application = application;
        return PushSdkInternal.initInMainProcess(application);
    }


    /**
     * 当首页activity第一次被创建时的外部回调
     */
    public static void onFirstPageCreate(Context c) {
        PushSdkInternal.onFirstPageCreated(c);
    }

    /**
     * 获取通知消息打开activity的PendingIntent
     */
    public static PendingIntent getActivityPendingIntent(Context context,long appId, int type, Intent intent) {
        return NotificationImageLoader.createPendingIntent(context,appId, type, intent);
    }

    /**
     * 加载指定尺寸的图片
     */
    public static void loadImage(Context context,String url,int width,int height,float round, Consumer<Bitmap> consumer) {
        DeviceUtils.runWithFallback(() -> {
            NotificationImageLoader.loadBitmapSized(context,url,width,height,round,consumer);
            return null;
        });
    }


    /**
     * 初始化duid
     */
    public static void duidInit(Context ctx, IDuidInitCallback callback) {
        // The callback receives the cached id and the advertising id only when the request
        // delivered data; otherwise it receives two nulls. A null callback is skipped.
        DeviceIdManager.requestDeviceIds(ctx, data -> {
            if (callback != null) {
                callback.onInited(data != null ? DeviceIdManager.getCachedAppDud(ctx) : null, data != null ? DeviceIdManager.getGadId(ctx) : null);
            }
        });
    }


    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        return PushUtil2.getLanguage2();
    }

    /**
     * 获取上传服务端的语言信息
     */
    public static String getToServerLanguage() {
        return LocaleUtils2.currentLocaleTag();
    }

    /**
     * 设置是否打印日志
     */
    public static void setDebug(boolean debug) {
        PushUtil2.debug = debug;
    }


    /**
     * 判断常驻栏是否可清理
     */
    public static boolean isResidentNotificationCancellable(Context context) {
        return PushDelegate.isResidentCancellable(context);
    }

    /**
     * 设置常驻栏是否可清理
     */
    public static void setResidentNotificationCancellable(Context context, boolean cancellable) {
        // Making the notification cancellable stops it and, on API 26 and later, clears
        // DaemonManager.initialized, so daemon starts are ignored until initDaemon runs again.
        // Making it non-cancellable goes through startDaemonService with reason restart, which
        // re-runs initDaemon unless PushDelegate.canCancelResident objects, and then starts the
        // resident notification.
        PushDelegate.setResidentCancellable(cancellable);
        if (cancellable) {
            GameNotificationService.stopResident(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DaemonManager.initialized = false;
            }
        } else {
            PushSdkInternal.startDaemonService(context, "restart");
            GameNotificationService.startResident(context);
        }
    }

    /**
     * 业务方更新常驻栏消息
     */
    public static void updateResidentNotification(Context context) {
        ResidentStyle.updateNotification(context, null);
    }

    /**
     * 获取屏幕的状态
     */
    public static boolean isScreenOn(Context context) {
        return PushManager.getInstance().isScreenInteractive(context);
    }

    /**
     * 判断应用是否在前台
     */
    public static boolean isAppForeground() {
        return AppAnalysis.getInstance().isTrackingEnabled();
    }

    /**
     * 业务方更新常驻栏消息
     */
    public static void updateResidentNotification(Context context, Object payload) {
        ResidentStyle.updateNotification(context, payload);
    }

    /**
     * 获取通知消息的action
     */
    public static String getNotificationAction(Bundle extras) {
        // Reads the request_action string extra. A null bundle or a missing key gives null.
        return extras != null ? extras.getString("request_action") : null;
    }

    /**
     * 设置业务方数据提供者
     */
    public static void setSupplier(SdkSupplier supplier) {
        PushDelegate.supplier = supplier;
    }

    /**
     * 获取SDK内部的activity
     *
     * @return activity名 列表. @see Activity.getName()
     */
    public static List<String> getActivityFilters() {
        return PushSdkInternal.getActivityNames();
    }

    /**
     * 手动触发 推送尝试，（显示出推送消息）
     *
     * @param async 是否异步
     */
    public static void tryPush(Context context, boolean async) {
        PushManager.getInstance().tryPushAsync(context, async);
    }

    /**
     * 实时配置拉取
     */
    public static void updateConfig(Context context) {
        PushManager.getInstance().fetchConfig(context);
    }

    /**
     * 由业务方传入 配置文件
     */
    public static void updateConfigFile(Context context, String configData) {
        PushManager.getInstance().updateConfigFile(context, configData);
    }

    /**
     * 统计接口调用
     */
    public static void recordEvent(String eventName) {
        AppAnalysis.getInstance().onEvent(eventName);
    }

    public static String getAdvertisingId(Context context) {
        return DeviceUtils.getAdId(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getCachedAdId(context);
    }

    public static boolean isMainProcess(Context context) {
        return PushSdkInternal.isMainProcess(context);
    }

    public static void getRequest(String url, Callback callback) {
        HttpClientHolder.get2(url, callback);
    }

    public static boolean isAvailableNetwork(Context context){
        return HttpClientHolder.isNetworkAvailable(context);
    }


    public static SdkSupplier getSupplier() {
        return PushDelegate.supplier;
    }

    public static void recordEventWithSubId(String eventName, String subId) {
        AppAnalysis.getInstance().onEvent(eventName, subId);
    }

    public static void recordEvent(String eventName, String params) {
        // params must be JSON object text. Null, empty, unparsable or non-object input is sent as
        // a null parameter object.
        JsonObject param = PushSdkInternal.parseJsonObject(params);
        AppAnalysis.getInstance().onEvent(eventName, param);
    }

    public static void recordCoreEvent(String eventName, String params) {
        JsonObject param = PushSdkInternal.parseJsonObject(params);
        AppAnalysis.getInstance().onEvent(eventName, param, true);
    }

    public static void recordCoreEvent(String eventName) {
        AppAnalysis.getInstance().onEvent(eventName, true);
    }

    public static void recordCoreFun(String funName) {
        CoreEvents.onCoreFunction(funName);
    }

    public static void recordAdClick(CoreEvents.Ad ad) {
        // The ad recording overloads pass a null ad unit id by default and ignore a null ad.
        recordAdClick(ad, null);
    }

    public static void recordAdClick(CoreEvents.Ad ad, String adUnitId) {
        if (ad != null) {
            ad.click(adUnitId);
        }
    }

    public static void recordAdShouldShow(CoreEvents.Ad ad) {
        recordAdShouldShow(ad, null);
    }

    public static void recordAdShouldShow(CoreEvents.Ad ad, String adUnitId) {
        if (ad != null) {
            ad.shouldShow(adUnitId);
        }
    }

    public static void recordAdShow(CoreEvents.Ad ad) {
        recordAdShow(ad, null);
    }

    public static void recordAdShow(CoreEvents.Ad ad, String adUnitId) {
        if (ad != null) {
            ad.show(adUnitId);
        }
    }

    public static void disableNotification(boolean disable) {
        PushDelegate.setDisableNotification(disable);
    }

    public static boolean isDisabledNotification(Context context) {
        return PushDelegate.isNotificationDisabled(context);
    }

    /**
     * Returns the intent's data URI, or null for a null intent or an intent without data.
     */
    public static Uri getAppLink(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        return uri;
    }


    public static Gson getGson() {
        return GsonHolder.getGson();
    }

    /**
     * 创建权限设置页面的启动器
     */
    public static NfPermissionSettingsLauncher createPermissionLauncher(ComponentActivity activity) {
        return new NfPermissionSettingsLauncher(activity);
    }

    /**
     * 创建通知权限申请的启动器
     */
    public static Nf13PermissionLauncher create13PermissionLauncher(ComponentActivity activity) {
        return new Nf13PermissionLauncher(activity);
    }


    public static void showNotificaitonSetting(NfPermissionSettingsLauncher launcher, Function1<Boolean, Unit> resultCallback) {
        launcher.launch(resultCallback);
    }
    public static void showNotificationPermission(Context context, NfPermissionSettingsLauncher settingsLauncher, Nf13PermissionLauncher permissionLauncher,
                                                  Function1<Boolean, Unit> resultCallback, boolean forwardToSettings) {
        // Returns at once, without invoking resultCallback, when notifications are already
        // allowed.
        if (NfPermissionUtils.INSTANCE.checkNotification(context)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(new Nf13PermissionLauncher.CallBack() {

                // Read once, when this callback object is created, from the stored count of
                // permission results.
                int permCount = SdkPref.getInt("sdk_push_notify_perm_count", 0);

                @Override
                public void onResult(boolean isGrant, boolean shouldShowRequestPermissionRationale) {
                    // The count starts moving only after the system asks for a rationale. A first
                    // result with rationale false keeps 0, while rationale true stores 1. Every
                    // later result then stores 2, 3 and so on, whatever the rationale flag.
                    if (permCount != 0 || shouldShowRequestPermissionRationale) {
                        SdkPref.putInt("sdk_push_notify_perm_count", ++permCount);
                    }
                    if (isGrant) {
                        resultCallback.invoke(true);
                    } else if (forwardToSettings) {
                        settingsLauncher.launch(resultCallback);
                    } else {
                        resultCallback.invoke(false);
                    }
                }
            });
        } else {
            // Below API 33 there is no runtime notification permission, so the settings screen is
            // the only route.
            settingsLauncher.launch(resultCallback);
        }
    }
}
