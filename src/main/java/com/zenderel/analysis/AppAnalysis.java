package com.zenderel.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import bolts.Task;
import bolts.TaskExt;

import com.zenderel.AppInfoHelper;
import com.zenderel.BaseAnalysisReporter;
import com.zenderel.FlagConfig;
import com.zenderel.DebugLog;
import com.zenderel.DeviceIdManager;
import com.zenderel.DeviceUtils;
import com.zenderel.EventController;
import com.zenderel.InstallEvent;
import com.zenderel.InteractLaunchEvent;
import com.zenderel.LaunchEvent;
import com.zenderel.FlagConfig;
import com.zenderel.MmkvStore;
import com.zenderel.UpdateVersionEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

/**
 * Entry point for analytics settings and event reporting.
 */
public class AppAnalysis {

    /**
     * Eager singleton. Every static getter reads and caches through this one instance, so the
     * cached fields are shared process-wide.
     */
    private static final AppAnalysis INSTANCE = new AppAnalysis();
    private Context context;
    private String appKey;
    private String channel;
    private String language;
    private int appId;
    private String url;
    private String coreUrl;
    private String userId;
    private String gameId;
    /**
     * getTimeZone also rebuilds the zone from this id if timeZone is ever null.
     */
    private String defaultZoneId="GMT-5";
    private TimeZone timeZone = TimeZone.getTimeZone(defaultZoneId);

    /**
     * When true, events and AppsFlyer reporting are suppressed.
     */
    public static boolean paused = false;
    /**
     * In-memory copy of the "first_interact_booted" preference. It is checked first, so repeat
     * calls in the same process skip the preference read.
     */
    private static boolean firstInteract = false;
    private ScheduledFuture<?> scheduledTask;
    private EventInterceptor interceptor;

    /**
     * Entries are compared with activity class names in onActivityEvent. A match suppresses the
     * InteractLaunchEvent but not the AppsFlyer report.
     */
    public Set<String> filteredEvents = new ArraySet<>();

    /**
     * The new list replaces the set rather than adding to it, and duplicate ids collapse. A null
     * list throws from addAll after the set is already cleared.
     */
    public void setFilteredEvents(List<String> eventIds) {
        filteredEvents.clear();
        filteredEvents.addAll(eventIds);
    }

    public String getCoreUrl() {
        return coreUrl;
    }

    public boolean isEventFiltered(String eventId) {
        return filteredEvents.contains(eventId);
    }

    private AppAnalysis() {
    }


    /**
     * Toggle global analysis reporting.
     *
     * @param value {@code true} suppresses reporting.
     */
    public static void setPaused(boolean value) {
        paused = value;
    }


    /**
     * A null or empty id yields null, so the behaviour is reported with no params.
     */
    private static JsonObject createSubBehavior(String subBehaviorId) {
        if (!TextUtils.isEmpty(subBehaviorId)) {
            JsonObject subJson = new JsonObject();
            subJson.addProperty("sub_behavior_id", subBehaviorId);
            return subJson;
        }
        return null;
    }


    /**
     * Runs 1500 ms after startup reporting. The return value is ignored.
     */
    private Object onDelayTask(Task task) {
        checkVersionUpgrade();
        return null;
    }

    /**
     * Marks the first interaction once, persists it and starts analysis.
     *
     * @param activity context used for the stored flag and for starting analysis.
     * @return {@code true} if this call did the marking.
     */
    public static boolean tryMarkFirstInteract(Context activity) {
        // Both the static flag and the stored preference must be false. The preference makes this
        // a one-time action across process restarts.
        if (firstInteract || MmkvStore.getBoolean(activity, "first_interact_booted", false)) {
            return false;
        }

        // The flag is set and persisted before starting, so a call made while start is running
        // returns false.
        firstInteract = true;
        MmkvStore.putBoolean(activity, "first_interact_booted", true);
        // Unpause must come first. While paused, startAnalysis skips AppsFlyer init and startup
        // reporting.
        AppAnalysis.setPaused(false);
        AppAnalysis.start(activity);
        return true;
    }

    /**
     * Pauses reporting when no first interaction was ever stored. It never unpauses; only
     * tryMarkFirstInteract or setPaused(false) does that.
     */
    public static boolean initFirstInteract(Context context) {
        firstInteract = MmkvStore.getBoolean(context, "first_interact_booted", false);
        if (!firstInteract) {
            setPaused(true);
        }
        return firstInteract;
    }

    /**
     * @return fully qualified activity name or {@code null} if it can not be resolved.
     */
    @Nullable
    static String getActivityName(@NonNull Activity activity) {
        // Any Throwable becomes null, so a failed lookup cannot break the lifecycle callback.
        try {
            return activity.getClass().getName();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Track activity callbacks.
     *
     * @param activity monitored activity instance.
     * @param action   callback action code; {@code 1} also triggers the AppsFlyer report.
     */
    void onActivityEvent(final Activity activity, final int action) {
        // While paused the whole callback is dropped, including the AppsFlyer report.
        if (paused) {
            return;
        }

        final String name = getActivityName(activity);
        // Resolved outside the deferred block so the block uses appContext rather than the
        // activity.
        final Context appContext = AppInfoHelper.getAppContext(activity);
        DeviceUtils.runWithFallback(() -> {
            if (!isEventFiltered(name)) {
                onEvent(InteractLaunchEvent.create(appContext));
            }
            if (action == 1) {
                // report SIGN_UP or DAY2_RETENTION to AppsFlyer
                AppsFlyerReport.reportEvents(appContext);
            }
            return null;
        });
    }

    /**
     * Report an update event when the app version or the OS version has changed.
     */
    private void checkVersionUpgrade() {
        // An empty stored value means first run. The current version is stored without reporting
        // an update.
        String lastVersion = MmkvStore.getString(context, "ANA_APPLASTVERSION", "");
        String lastDeviceVersion = MmkvStore.getString(context, "ANA_DEVICELASTVERSION", "");
        String curVersion = String.valueOf(DeviceUtils.getIntProperty(context));
        // SDK level and release string are joined, e.g. 33 and "13" give "3313". A change in
        // either counts as an OS update.
        String curDeviceVersion = String.valueOf(android.os.Build.VERSION.SDK_INT + android.os.Build.VERSION.RELEASE);
        if (TextUtils.isEmpty(lastVersion)) {
            MmkvStore.putString(context, "ANA_APPLASTVERSION", curVersion);
        } else if (!curVersion.equals(lastVersion)) {
            MmkvStore.putString(context, "ANA_APPLASTVERSION", curVersion);
            onEvent(new UpdateVersionEvent());
        }
        if (TextUtils.isEmpty(lastDeviceVersion)) {
            MmkvStore.putString(context, "ANA_DEVICELASTVERSION", curDeviceVersion);
        } else if (!curDeviceVersion.equals(lastDeviceVersion)) {
            MmkvStore.putString(context, "ANA_DEVICELASTVERSION", curDeviceVersion);
            onEvent(new UpdateVersionEvent());
        }
    }

    /**
     * Only non-zero and non-empty values are written, so an init with missing fields keeps earlier
     * stored values. A missing URL is only logged.
     */
    private void saveSettings(@NonNull Context context) {
        if (appId != 0) {
            MmkvStore.putInt(context, "ana.id", appId);
        }

        if (!TextUtils.isEmpty(appKey)) {
            MmkvStore.putString(context, "ana.key", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            DebugLog.logError("AppAnalysis", "setUrl, cache = " + url);
            MmkvStore.putString(context, "ana.url", url);
        } else {
            Log.e("AppAnalysis", "URL = null , you must init it");
        }
        saveUserId(context);
        if (!TextUtils.isEmpty(channel)) {
            MmkvStore.putString(context, "ana.channel", channel);
        }
        if (!TextUtils.isEmpty(gameId)) {
            MmkvStore.putString(context, "ana.game_id", gameId);
        }
        if (!TextUtils.isEmpty(language)) {
            // The old value is read before it is overwritten so onLanguageChanged can compare the
            // two.
            String oldLanguage = MmkvStore.getString(context, "ana.language", null);
            MmkvStore.putString(context, "ana.language", language);
            onLanguageChanged(context, oldLanguage);
        }
    }

    private void saveUserId(@NonNull Context context) {
        if (!TextUtils.isEmpty(userId)) {
            MmkvStore.putString(context, "ana.userId", userId);
        }
    }

    /**
     * A null result from the interceptor keeps the original payload, which may itself be null.
     */
    JsonArray applyInterceptor(BaseEvent eventSource, JsonArray eventPayload) {
        if (interceptor != null) {
            JsonArray result = interceptor.interceptPayload(eventSource, eventPayload);
            eventPayload = result != null ? result : eventPayload;
        }
        return eventPayload;
    }


    /**
     * Schedule periodic refreshes of analysis state.
     *
     * @param delay initial delay and interval of the refresh.
     * @return scheduled future of the refresh task.
     */
    public ScheduledFuture<?> scheduleRefresh(long delay) {
        // Keeps one periodic task at a time. A live task is returned unchanged and the new delay
        // is ignored. A finished or cancelled task is replaced.
        if (scheduledTask == null || scheduledTask.isDone()) {
            scheduledTask = TaskExt.a(this::refresh, delay, delay);
        }
        return scheduledTask;
    }

    private void refresh() {
        sendExtraParams();
    }

    /**
     * Overload without a core URL.
     */
    public void initWithAppKey(@NonNull Context context, @NonNull String url, String language, String channel, int appId, String appKey, String gameId) {
        initWithAppKey(context, url, null, language, channel, appId, appKey, gameId);
    }

    /**
     * Initialize the analytics service with an explicit app key.
     *
     * @param context  any context; its application context is kept.
     * @param url      endpoint for behaviour events.
     * @param coreUrl nullable, core log endpoint
     * @param language language reported with events.
     * @param channel  optional channel identifier.
     * @param appId    numeric app identifier.
     * @param appKey   app key.
     * @param gameId   optional game identifier reported with events.
     */
    public void initWithAppKey(@NonNull Context context, @NonNull String url, String coreUrl, String language, String channel, int appId, String appKey, String gameId) {
        // Fields are assigned before saveSettings, which persists them. Null values make the load*
        // getters fall back to preferences later.
        this.context = AppInfoHelper.getAppContext(context);
        this.appId = appId;
        this.appKey = appKey;
        this.url = url;
        this.coreUrl = coreUrl;
        this.language = language;
        this.channel = channel;
        this.gameId = gameId;

        // In debug builds init throws an Error when DeviceUtils.isSimpleDeviceId returns false.
        if (FlagConfig.gzipDisabled) {
            if (!DeviceUtils.isSimpleDeviceId(this.context)) {
                throw new Error("DON'T Init in Sub Process!");
            }
        }
        // Must precede saveSettings, which writes through MmkvStore.
        MmkvStore.init(this.context);
        saveSettings(this.context);
        // AppConfig gives the events their url, app id and sign key: it takes this init's values.
        AppConfig config = AppConfig.getInstance();
        config.setUrl(url);
        config.setCoreUrl(coreUrl);
        config.setSdkId(appId);
        config.setKey(appKey);
        config.setChannel(channel);
        config.setGameId(gameId);

        if (FlagConfig.gzipDisabled) {
            Log.e("AppAnalysis", "init success, please bind userId after login");
            DebugLog.logError("AppAnalysis", "init: AppId = " + appId + ", lang = " + language + ", gameId = " + gameId);
            DebugLog.logError("AppAnalysis", "init: url = " + url);
            DebugLog.logError("AppAnalysis", "init: CoreUrl = " + coreUrl);
        }
        startAnalysis(this.context, null);
        EventController.getInstance().init(this.context);
    }

    private void onLanguageChanged(Context context, String oldLang) {
        // Sends nothing when no earlier language was stored or the language is unchanged.
        if (TextUtils.isEmpty(oldLang) || oldLang.equals(language)) return;

        InteractLaunchEvent.saveInteractTime(context);
        LaunchEvent.saveLaunchTime(context);
        // 语言改变时，强行产生一份活跃数据
        if (!paused) {
            AppAnalysis.getInstance().onEvent(InteractLaunchEvent.create(context));
        }
    }

    /**
     * When paused, device ids are still requested but with no callback, so no startup events are
     * sent and AppsFlyer is not initialised. The tracker attaches in both cases.
     */
    private void startAnalysis(Context context, Runnable callback) {
        if (paused) {
            DeviceIdManager.requestDeviceIds(context, null);
        } else {
            AppsFlyerReport.initAppsFlyer(context, gameId, loadAppId(context));
            // Startup reporting waits until device ids arrive.
            DeviceIdManager.requestDeviceIds(context, adInfo -> onInitComplete(callback, adInfo));
        }
        AnalysisTracker.getInstance().attach(context);
    }

    /**
     * Set the listener that receives AppsFlyer conversion data.
     *
     * @param listener the conversion data handler.
     */
    public static void setConversionListener(AppsFlyerProxy.ConversionListener listener) {
        // Static, so it applies to any later init. AppsFlyerReport forwards conversion data here
        // after running its own report.
        AppsFlyerReport.conversionListener = listener;
    }


    /**
     * Order is install, then one repeated interact launch if one was already reported, then
     * launch. The flag is cleared first so the repeat happens only once.
     */
    private void reportStartup(Runnable callback) {
        onEvent(new InstallEvent(callback));
        if (InteractLaunchEvent.skipped) {
            InteractLaunchEvent.skipped = false;
            onEvent(InteractLaunchEvent.create(this.context));
        }
        onEvent(LaunchEvent.create(this.context));
        // A no-op once AppsFlyerReport.isInited is true or while paused.
        AppsFlyerReport.initAppsFlyer(this.context, gameId, loadAppId(this.context));

        Task.delay(1500).continueWith(this::onDelayTask);
    }

    private void onInitComplete(Runnable callback, DeviceIdManager.IdInfo adInfo) {
        reportStartup(callback);
    }


    public static int getAppId(Context context) {
        return AppAnalysis.getInstance().loadAppId(context);
    }

    public static AppAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * 0 means unset, so the stored "ana.id" is tried. If that is also 0, it is re-read on every
     * call.
     */
    private int loadAppId(Context context) {
        if (this.appId == 0) {
            this.appId = MmkvStore.getInt(context, "ana.id", 0);
        }
        return this.appId;
    }

    public static TimeZone parseTimeZone(String timeZoneCode) {
        if(FlagConfig.gzipDisabled)
            Log.e("AppAnalysis", "zoneId = " + timeZoneCode);
        if (!TextUtils.isEmpty(timeZoneCode)) {
            try {
                // TimeZone.getTimeZone returns GMT for an id it cannot parse rather than throwing.
                // Only a null or empty id gives null.
                return TimeZone.getTimeZone(timeZoneCode);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
    public static String getAppKey(Context context) {
        return AppAnalysis.getInstance().loadAppKey(context);
    }

    /**
     * Only null triggers a load. A loaded empty string is cached, so later preference writes are
     * not re-read. loadChannel, loadLanguage, loadUrl and loadUserId work the same way.
     */
    private String loadAppKey(Context context) {
        if (this.appKey == null) {
            this.appKey = MmkvStore.getString(context, "ana.key", "");
        }
        return this.appKey;
    }

    public static String getChannel(Context context) {
        return AppAnalysis.getInstance().loadChannel(context);
    }

    private String loadChannel(Context context) {
        if (this.channel == null) {
            this.channel = MmkvStore.getString(context, "ana.channel", "");
        }
        return this.channel;
    }

    public static String getLanguage(Context context) {
        return AppAnalysis.getInstance().loadLanguage(context);
    }

    private String loadLanguage(Context context) {
        if (this.language == null) {
            this.language = MmkvStore.getString(context, "ana.language", "");
        }
        return this.language;
    }

    public static long getTotalMemory(Context context) {
        long memory = MmkvStore.getLong(context, "ana.memory", 0);
        // 0 doubles as "not cached", so a device reporting 0, or a read that throws, is queried
        // again on every call.
        if (memory == 0) {
            try {
                memory = DeviceUtils.getTotalMemoryBytes(context);
                if (memory != 0) {
                    MmkvStore.putLong(context, "ana.memory", memory);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return memory;
    }

    public static long getTotalStorage(Context context) {
        long storage = MmkvStore.getLong(context, "ana.storage", 0);
        if (storage == 0) {
            try {
                storage = DeviceUtils.getTotalStorageBytes();
                if (storage != 0) {
                    MmkvStore.putLong(context, "ana.storage", storage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return storage;
    }

    public static String getUrl(Context context) {
        return AppAnalysis.getInstance().loadUrl(context);
    }

    private String loadUrl(Context context) {
        if (this.url == null) {
            this.url = MmkvStore.getString(context, "ana.url", "");
        }
        return this.url;
    }

    public static String getUserId(Context context) {
        return AppAnalysis.getInstance().loadUserId(context);
    }

    private String loadUserId(Context context) {
        if (this.userId == null) {
            this.userId = MmkvStore.getString(context, "ana.userId", "");
        }
        return this.userId;
    }

    public static void start(Context context) {
        AppAnalysis.getInstance().startAnalysis(context, null);
    }

    /**
     * Record an analytics event.
     *
     * @param event source event to transform into analytics entries.
     */
    public void onEvent(BaseEvent event) {
        // The default priority is EventSettings.getDefaultBatchSize().
        onEvent(event, EventSettings.getDefaultBatchSize());
    }

    /**
     * Record an analytics event with a given priority.
     *
     * @param event    source event to transform into analytics entries.
     * @param priority priority passed on to the event controller.
     */
    public void onEvent(BaseEvent event, int priority) {
        // Order is null check, interceptor veto, direct send for non-reporters, the reporter's
        // enabled check, payload interception, then queueing.
        if (event == null) return;
        if (interceptor != null) {
            if (interceptor.shouldIntercept(event)) {
                if (FlagConfig.gzipDisabled)
                    Log.d("AppAnalysis", "onEvent interrupted");
                return;
            }
        }
        // Non-reporter events skip isEnabled and priority adjustment. Their payload is intercepted
        // inside BaseEvent.sendEvents instead.
        if (!(event instanceof BaseAnalysisReporter)) {
            event.trySend(context);
            return;
        }
        BaseAnalysisReporter reporter = (BaseAnalysisReporter) event;
        if (!reporter.isEnabled(context)) {
            if (FlagConfig.gzipDisabled)
                Log.d("AppAnalysis", "onEvent: filter: " + event.getClass());
            return;
        }

        JsonArray items = event.buildEvents(context);
        items = applyInterceptor(event, items);
        if (items != null) {
            if (FlagConfig.gzipDisabled)
                Log.d("AppAnalysis", "onEvent: " + items);

            // Outside debug builds the priority is raised to at least 2.
            priority = EventSettings.adjustPriority(priority);
            EventController.getInstance().reportElement(context, items, priority, reporter);
        }
    }

    /**
     * Record a behaviour with optional parameters.
     *
     * @param behaviorId business behaviour identifier.
     * @param params     key/value pairs associated with the behaviour.
     */
    public void onEvent(@NonNull String behaviorId, JsonObject params) {
        onEvent(behaviorId, params, EventSettings.getDefaultBatchSize());
    }

    /**
     * Record a behaviour with optional parameters and a given priority.
     *
     * @param behaviorId business behaviour identifier.
     * @param params     key/value pairs associated with the behaviour.
     * @param priority   priority passed on to the event controller.
     */
    public void onEvent(@NonNull String behaviorId, JsonObject params, int priority) {
        onEvent(behaviorId, params, false, priority);
    }

    public void onEvent(@NonNull String behaviorId, JsonObject params, boolean immediate) {
        onEvent(behaviorId, params, immediate, EventSettings.getDefaultBatchSize());
    }

    /**
     * String behaviours are not checked against paused or the interceptor here.
     */
    public void onEvent(@NonNull String behaviorId, JsonObject params, boolean immediate, int priority) {
        if (FlagConfig.gzipDisabled)
            Log.d("AppAnalysis", "event_id = " + behaviorId);
        EventController.getInstance().reportBehavior(context, behaviorId, params, immediate, priority);
    }

    public void onEvent(@NonNull String behaviorId, String subBehaviorId) {
        onEvent(behaviorId, createSubBehavior(subBehaviorId));
    }

    public void onEvent(@NonNull String behaviorId, String subBehaviorId, boolean immediate) {
        onEvent(behaviorId, createSubBehavior(subBehaviorId), immediate);
    }

    /**
     * Record a behaviour without parameters.
     *
     * @param behaviorId business behaviour identifier.
     * @param immediate  flag passed on to the event controller.
     */
    public void onEvent(@NonNull String behaviorId, boolean immediate) {
        // The cast selects the JsonObject overload. A bare null would be ambiguous with the String
        // subBehaviorId overload.
        onEvent(behaviorId, (JsonObject) null, immediate);
    }

    /**
     * Record a behaviour without parameters.
     *
     * @param behaviorId business behaviour identifier.
     */
    public void onEvent(@NonNull String behaviorId) {
        // The cast avoids the same ambiguity between the JsonObject and String overloads.
        onEvent(behaviorId, (JsonObject) null);
    }

    public TimeZone getTimeZone() {
        if (this.timeZone == null) {
            this.timeZone = parseTimeZone(defaultZoneId);
        }
        return this.timeZone;
    }

    public boolean isTrackingEnabled() {
        return AnalysisTracker.getInstance().isTrackingEnabled();
    }

    /**
     * Report a launch event unless reporting is paused.
     */
    public void sendExtraParams() {
        // Also the body of the periodic refresh started by scheduleRefresh.
        if (!paused)
            onEvent(LaunchEvent.create(context));
    }
}
