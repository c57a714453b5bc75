/*
 * Acts as a static bridge that routes notification decisions and content to an optional
 * SdkSupplier held in sdkSupplier, with a fallback for each call when no supplier is set: null,
 * PushUtils' language, the ResidentStyle default builder, or the unchanged content. Version,
 * channel, extra and default language come straight from PushCore. Two flags, whether
 * notifications are disabled and whether the resident notification may be cancelled, are cached in
 * volatile fields. They are loaded lazily from PrefStore with double-checked locking and written
 * through by synchronized setters that share the same class lock.
 */
package com.zenderel.gamesdk.nofitication;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zenderel.AppContextHolder;
import com.zenderel.PrefStore;
import com.zenderel.gamesdk.PushCore;
import com.zenderel.gamesdk.SdkSupplier;
import com.zenderel.gamesdk.nofitication.data.PushLink;
import com.zenderel.gamesdk.nofitication.data.PushUtils;
import com.zenderel.gamesdk.nofitication.data.UserRule;

public class NotificationHelper {

    /**
     * While this is null, every delegating method below takes its fallback path.
     */
    public static SdkSupplier sdkSupplier;

    /**
     * Null means not yet loaded from PrefStore. Volatile lets the unlocked first check in the
     * getters see a value published inside the lock.
     */
    private static volatile Boolean notificationDisabled;
    private static volatile Boolean residentCancellable;

    /**
     * Returns null rather than false when no supplier is set, so callers can tell a missing rule
     * from a rule that failed.
     */
    public static Boolean evaluateRule1(String mid) {
        if (sdkSupplier != null) {
            return sdkSupplier.customRule1(mid);
        }
        return null;
    }

    public static Boolean evaluateRule2(String mid) {
        if (sdkSupplier != null) {
            return sdkSupplier.customRule2(mid);
        }
        return null;
    }

    /**
     * The supplier's language wins. A missing supplier or a null answer both fall back to
     * PushUtils.getLanguage2.
     */
    public static String getAppLanguage() {
        String language = null;
        if (sdkSupplier != null) {
            language = sdkSupplier.appLanguage();
        }
        if (language == null) {
            language = PushUtils.getLanguage2();
        }
        return language;
    }

    /**
     * Without a supplier this logs an error and returns null, so callers must handle a null
     * intent.
     */
    static Intent getNotificationLink(Context context, PushLink link) {
        if (sdkSupplier != null) {
            return sdkSupplier.getNotificationLink(context, link);
        }
        Log.e("PushData", "==== NotificationIntent is NULL! ====");
        return null;
    }

    public static Intent getResidentIntent(Context context) {
        if (sdkSupplier != null) {
            return sdkSupplier.getResidentNotificationIntent(context);
        }
        Log.e("PushData", "==== ResidentIntent is NULL! ====");
        return null;
    }

    public static String getDefaultLanguage() {
        return PushCore.getDefaultLanguage();
    }

    public static int getCoreVersion() {
        return PushCore.getCoreVersion();
    }

    @Nullable
    public static String getCoreChannel() {
        return PushCore.getCoreChannel();
    }

    @Nullable
    static String getCoreExtra() {
        return PushCore.getCoreExtra();
    }

    public static String getResidentContent(Context context) {
        if (sdkSupplier != null) {
            return sdkSupplier.getResidentNotificationContent(context);
        }
        return null;
    }

    /**
     * The ResidentStyle default is used both when there is no supplier and when the supplier
     * returns null.
     */
    static NotificationCompat.Builder createResidentBuilder(Context context, Object object) {
        NotificationCompat.Builder builder = null;
        if (sdkSupplier != null) {
            builder = sdkSupplier.createResidentNotificationBuilder(context, object);
            if (builder == null) {
                builder = ResidentStyle.createDefaultResidentNotificationBuilder(context);
            }
        } else {
            builder = ResidentStyle.createDefaultResidentNotificationBuilder(context);
        }

        return builder;
    }

    public static void onResidentAction(Context context, Bundle bundle) {
        if (sdkSupplier != null) {
            sdkSupplier.onResidentNotificationAction(context, bundle);
        }
    }

    /**
     * A null userRule sends null for both user-defined fields. A null result from the supplier
     * keeps the original content.
     */
    public static String formatContent(Context context, String content, UserRule userRule) {
        if (sdkSupplier != null) {
            String newMessage = sdkSupplier.formatNotificationContent(context, content, userRule != null ? userRule.userDefine1 : null, userRule != null ? userRule.userDefine2 : null);
            if (newMessage != null) {
                content = newMessage;
            }
        }
        return content;
    }

    public static void formatEnd(Context context, UserRule userRule) {
        if (sdkSupplier != null) {
            // Any Throwable from the supplier is printed and swallowed so that it does not reach
            // the caller.
            try {
                sdkSupplier.formatNotificationEnd(context, userRule != null ? userRule.userDefine1 : null, userRule != null ? userRule.userDefine2 : null);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void recordException(Throwable th) {
        if (sdkSupplier != null) {
            sdkSupplier.onFirebaseRecordException(th);
        }
    }

    public static Integer getUserLevel() {
        if (sdkSupplier != null) {
            return sdkSupplier.getLevel();
        }
        return null;
    }

    /**
     * Writes the cache and the preference under the same key that isNotificationDisabled reads, so
     * later reads in this process skip PrefStore.
     */
    public static synchronized void setResidentDisabled(boolean disabled) {
        notificationDisabled = disabled;
        PrefStore.put("sdk_push_disable_notification", disabled);
    }

    public static boolean isNotificationDisabled(Context context) {
        if (notificationDisabled == null) {
            synchronized (NotificationHelper.class) {
                // The second check inside the lock stops two threads that both saw null from
                // loading twice. The stored value defaults to false when the key is absent.
                if (notificationDisabled == null) {
                    PrefStore.init(AppContextHolder.get(context));
                    notificationDisabled = PrefStore.getBoolean("sdk_push_disable_notification", false);
                }
            }
        }
        return notificationDisabled;
    }

    public static void onTimeTick(Context context) {
        if (sdkSupplier != null) {
            // Exceptions from the supplier's tick handler are dropped silently.
            try {
                sdkSupplier.onTimeTick(context);
            } catch (Throwable th) {
            }
        }
    }

    public static boolean canCancelResident(Context context) {
        // Below Android O (API 26) this is always false, whatever preference is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        return isResidentCancellable(context);
    }

    public static synchronized void setResidentCancellable(boolean cancellable) {
        residentCancellable = cancellable;
        PrefStore.put("sdk_push_resident_cancellable", cancellable);
    }

    public static boolean isResidentCancellable(Context context) {
        if (residentCancellable == null) {
            synchronized (NotificationHelper.class) {
                // Uses the same lazy load as isNotificationDisabled, but with its own preference
                // key, also defaulting to false.
                if (residentCancellable == null) {
                    PrefStore.init(AppContextHolder.get(context));
                    residentCancellable = PrefStore.getBoolean("sdk_push_resident_cancellable", false);
                }
            }
        }
        return residentCancellable;
    }
}
