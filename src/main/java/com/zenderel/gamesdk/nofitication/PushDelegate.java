/*
 * Routes the push code's questions to a host-set SdkSupplier, falling back when it is absent. Each
 * supplier-backed method checks supplier for null and then returns null, logs, leaves its input
 * unchanged or uses a built-in default such as ResidentStyle's notification or PushUtil2's
 * language. The two switches, notifications disabled and resident cancellable, live in volatile
 * Boolean caches: the setters write cache and SdkPref together under the class lock, and the
 * getters load from SdkPref once on first use.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zenderel.AppInfoHelper;
import com.zenderel.gamesdk.SdkPref;
import com.zenderel.gamesdk.PushSdkInternal;
import com.zenderel.gamesdk.SdkSupplier;
import com.zenderel.gamesdk.nofitication.data.PushLink;
import com.zenderel.gamesdk.nofitication.data.PushUtil2;
import com.zenderel.gamesdk.nofitication.data.UserRule;

import java.util.Map;

/**
 * 数据委托
 */
public class PushDelegate {
    /**
     * Null until the host assigns it; every method here tolerates that.
     */
    public static SdkSupplier supplier;

    /**
     * Null means not yet read from SdkPref; volatile makes the lazy load in the getters visible to
     * other threads without locking on each read.
     */
    private static volatile Boolean residentCancellable;
    private static volatile Boolean disableNotificationFlag;

    /**
     * 获取常驻通知意图
     *
     * @param context 上下文
     * @return 常驻通知意图
     */
    public static Intent getResidentIntent(Context context) {
        if (supplier != null) {
            return supplier.getResidentNotificationIntent(context);
        }
        Log.e("PushData", "==== ResidentIntent is NULL! ====");
        return null;
    }

    /**
     * 获取通知跳转意图
     *
     * @param link   跳转参数
     * @param extras 上传的参数
     * @return 通知跳转意图
     */
    public static Intent getNotificationIntent(Context context,PushLink link, Bundle extras) {
        if (supplier != null) {
            return supplier.getNotificationLink(context, link,extras);
        }
        Log.e("PushData", "==== NotificationIntent is NULL! ====");
        return null;
    }

    /**
     * 获取默认常驻通知
     *
     * @param context 上下文
     * @param payload 额外上传的参数
     * @return 默认的常驻通知
     */
    static GameNotification obtainResidentNotification(Context context, Object payload) {
        if (supplier != null) {
            // A supplier that returns null gets the same result as no supplier: the stock text
            // notification with its default tip.
            GameNotification style = supplier.createResidentNotification(context, payload);
            if (style != null) {
                return style;
            }
        }
        return ResidentStyle.createDefaultResidentNotification(context, null);
    }

    public static String getDefaultTag() {
        // Unlike the supplier-backed methods, this and the other getDefault methods read
        // PushSdkInternal directly.
        return PushSdkInternal.getGameSecret();
    }

    public static Boolean evaluateCustomRule1(String parameter, Bundle extras) {
        // Boxed results let callers tell no answer (null, no supplier) apart from false.
        return supplier != null ? supplier.customRule1(parameter, extras) : null;
    }

    public static String getDefaultLanguage() {
        return PushSdkInternal.getChannel();
    }

    public static int getDefaultLevel() {
        return PushSdkInternal.getGameId();
    }

    public static Boolean evaluateCustomRule2(String parameter, Bundle extras) {
        return supplier != null ? supplier.customRule2(parameter, extras) : null;
    }

    public static Integer getNotificationLevel(Bundle extras) {
        return supplier != null ? supplier.getLevel(extras) : null;
    }

    public static String getDefaultRegion() {
        return PushSdkInternal.getGameKey();
    }

    public static String getAppLanguage() {
        String lang = supplier != null ? supplier.appLanguage() : null;
        // Either no supplier or a null answer falls back to PushUtil2.getLanguage2().
        return lang == null ? PushUtil2.getLanguage2() : lang;
    }

    public static String formatContent(Context ctx, String content, UserRule rule, Bundle extras) {
        if (supplier != null) {
            // With no rule both user fields go as null; a null result keeps the original content.
            String formatted = supplier.formatNotificationContent(ctx,
                    content,
                    rule != null ? rule.userDefine1 : null,
                    rule != null ? rule.userDefine2 : null,
                    extras);
            if (formatted != null) {
                content = formatted;
            }
        }
        return content;
    }

    public static void notifyFormatEnd(Context ctx, UserRule rule, Bundle extras) {
        if (supplier != null) {
            // Any Throwable from the host is printed and dropped so the caller continues;
            // reportConversion and reportFirebaseException have no such guard and let host errors
            // through.
            try {
                supplier.formatNotificationEnd(ctx,
                        rule != null ? rule.userDefine1 : null,
                        rule != null ? rule.userDefine2 : null,
                        extras);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void reportConversion(Context ctx, String event, String uid, Map<String, Object> values) {
        if (supplier != null) {
            supplier.onAFConversionListener(ctx, event, uid, values);
        }
    }

    public static void notifyTimeTick(Context ctx) {
        if (supplier != null) {
            try {
                supplier.onTimeTick(ctx);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void reportFirebaseException(Throwable t) {
        if (supplier != null) {
            supplier.onFirebaseRecordException(t);
        }
    }

    /**
     * 停用推送的服务消息
     * @param disable true为停用通知通道   false为启用通知通道
     */
    public static synchronized void setDisableNotification(boolean disable) {
        // The cache changes first, so getters on other threads see the new value even before it is
        // persisted.
        disableNotificationFlag = disable;
        SdkPref.putBoolean("sdk_push_disable_notification", disable);
    }

    public static synchronized void setResidentCancellable(boolean enable) {
        residentCancellable = enable;
        SdkPref.putBoolean("sdk_push_resident_cancellable", enable);
    }

    public static boolean isNotificationDisabled(Context ctx) {
        // The first load runs under the same class lock as the setter, so a value set concurrently is kept.
        if (disableNotificationFlag == null) {
            synchronized (PushDelegate.class) {
                if (disableNotificationFlag == null) {
                    Context appContext = AppInfoHelper.getAppContext(ctx);
                    // SdkPref is initialized with the application context before the read; a value
                    // never stored reads as false.
                    SdkPref.init(appContext);
                    disableNotificationFlag = SdkPref.getBoolean("sdk_push_disable_notification", false);
                }
            }
        }
        return disableNotificationFlag;
    }

    public static boolean isResidentCancellable(Context ctx) {
        if (residentCancellable == null) {
            synchronized (PushDelegate.class) {
                if (residentCancellable == null) {
                    Context appContext = AppInfoHelper.getAppContext(ctx);
                    SdkPref.init(appContext);
                    residentCancellable = SdkPref.getBoolean("sdk_push_resident_cancellable", false);
                }
            }
        }

        return residentCancellable;
    }

    public static boolean canCancelResident(Context context) {
        // Below API 26 this is false whatever the stored flag; a stored true gives false on API 25
        // and true on API 26.
        return Build.VERSION.SDK_INT >= 26 && isResidentCancellable(context);
    }

}
