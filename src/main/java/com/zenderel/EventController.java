/*
 * Coordinates analytics event intake and upload through one singleton that runs its work on a
 * single scheduler thread. Events arrive as JSON, are wrapped with event name, id, timestamp and
 * nonce where needed, and are enqueued in an EventQueue backed by SQLite. When the queue's flush
 * threshold is met, or when a network change or explicit request arrives, a batch is taken and
 * sent. The result comes back through reportBatch, which deletes sent rows on success or schedules
 * a delayed retry. An AtomicBoolean makes sure only one batch is in flight at a time.
 */
package com.zenderel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenderel.analysis.ServerTimeInterceptor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventController {
    private static final EventController instance = new EventController();
    /**
     * Plain static flag set by init; a second init call only logs and returns.
     */
    private static boolean initialized = false;

    /**
     * A single worker thread, so the queue, flushTask and retryCount are changed one task at a
     * time when reached through the public methods.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final EventQueue cache = new EventQueue();
    /**
     * Delayed flush created by scheduleUpload and cleared to null by flushEvents after it runs;
     * triggerUpload skips its immediate upload while this is non-null.
     */
    private Future<?> flushTask;
    /**
     * Counts consecutive failed uploads; reset to 0 when new events arrive or an upload is
     * requested.
     */
    private int retryCount = 0;
    /**
     * True from the moment uploadEvents claims a batch until handleUploadResult or reportBatch
     * clears it, or an early return or exception in uploadEvents does.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    private EventController() {
    }

    public static EventController getInstance(){
        return instance;
    }
    /**
     * 构建事件，并添加 event、behavior_id、nonce_id、timestamp 字段
     */
    private static JsonObject buildEvent(String behaviorId, String event, JsonObject propInfo) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event", event);
            jsonObject.addProperty("behavior_id", behaviorId);
            jsonObject.addProperty("timestamp", ServerTimeInterceptor.getTime());
            jsonObject.addProperty("nonce_id", HashUtils.randomAlphanumeric(16));
            if (propInfo != null) {
                for (String key:propInfo.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        JsonElement element = propInfo.get(key);
                        if (element != null) {
                            jsonObject.add(key, element);
                        }
                    }
                }
            }
            return jsonObject;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 创建一个延迟的任务
     */
    private Future<?> rescheduleTask(Runnable task, long delay, Future<?> prevTask) {
        // cancel(false) leaves an already running flush to finish; only a pending one is dropped
        // before the new one is scheduled.
        if (prevTask != null && !prevTask.isDone()) {
            prevTask.cancel(false);
        }
        return scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    private void flushEvents(Context context, int priority) {
        uploadEvents(context, priority);
        flushTask = null;
    }

    private void scheduleUpload(Context context, int delay, int minBatchSize) {
        // A non-negative minBatchSize keeps an existing pending flush; the only caller passes -5,
        // so each call replaces any pending flush with a new one.
        if (flushTask != null && !flushTask.isDone() && minBatchSize > -1) {
            return;
        }
        flushTask = rescheduleTask(() -> flushEvents(context, minBatchSize), delay, flushTask);

    }
    private void processElement(Context context, JsonElement element, int reportPriority, BaseAnalysisReporter reporter) {
        handleEventResult(context, element, reportPriority, reporter);
    }

    private void recordBehavior(String behaviorId, boolean isImportant, JsonObject data, Context context, int reportPriority) {
        String eventName = isImportant ? "coreBehavior" : "clientBehavior";
        JsonElement element = buildEvent(behaviorId, eventName, data);
        if (element != null) {
            handleEventResult(context, element, reportPriority, null);
        }
    }

    /**
     * On success the retained batch is dropped and its rows are deleted; the finally block
     * releases the upload flag even if deletion throws.
     */
    private void handleUploadResult(boolean success, EventBatch batch, Context context) {
        try {
            if (success) {
                cache.clearCachedBatch();
                cache.deleteStored(batch.getEvents());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            uploading.set(false);
        }

        // After success, another flush runs only if memory or the database still holds events.
        // After failure, retryCount goes 0 to 1, 1 to 2, 2 to 3, and the fourth failure sees 3 and
        // stops, giving three retries 500 ms apart.
        if (success) {
            if (!cache.hasPending()) {
                return;
            }

        } else {
            if (retryCount >= 3) {
                return;
            }
            retryCount += 1;
        }
        scheduleUpload(context, 500, -5);

    }

    /**
     * Returns true once a send has been started, or when starting it throws; a negative
     * minBatchSize turns off the minimum-size check, and every caller in this class passes a
     * negative value.
     */
    private boolean uploadEvents(Context context, int minBatchSize) {
        // Nothing is sent on the first launch, and the batch stays queued.
        if (InstallEvent.isFirstLaunch(context)){
            if (FlagConfig.gzipDisabled) {
                Log.e("ReportTag", "uploadEvents: register not report!");
            }
            return false;
        }
        if (!ReportHttpClient.isNetworkAvailable(context)) {
            return false;
        }
        try {
            // Claims the single upload slot; a second caller sees true and returns without
            // touching the queue.
            if (!uploading.compareAndSet(false, true)) {
                return false;
            }
            EventBatch batch = cache.takeBatch();
            // The operators group as batch == null || (minBatchSize > -1 && size < minBatchSize),
            // so with the negative values used here only the null check applies.
            if (batch == null || minBatchSize > -1 && batch.size() < minBatchSize) {
                uploading.set(false);
                return false;
            }
            if (EventBatch.isEmpty(batch)) {
                uploading.set(false);
                return false;
            }

            // The upload flag stays set after trySend returns, until the result reaches
            // reportBatch or the flag is released another way.
            BatchedEvent batchedEvent = new BatchedEvent(batch, batch.getCapacity());
            batchedEvent.trySend(context);
        } catch (Throwable throwable) {
            uploading.set(false);
        }
        return true;
    }

    /**
     * Runs on the scheduler thread; an upload starts here only when no delayed flush is waiting
     * and no batch is in flight.
     */
    private void triggerUpload(Context context) {
        this.retryCount = 0;
        if (flushTask == null && !uploading.get()) {
            uploadEvents(context, -3);
        }
    }

    /**
     * Arrays are enqueued element by element and count as appended only if every element
     * succeeded, e.g. 3 of 4 gives false; the reporter is told the outcome and any throwable is
     * swallowed.
     */
    private void handleEventResult(Context context, JsonElement element, int reportPriority, BaseAnalysisReporter reporter) {
        try{
            boolean appended = false;
            if (element instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) element;
                int counter = 0;
                for (int index = 0; index < jsonArray.size(); index++) {
                    if (cache.enqueue(jsonArray.get(index))) {
                        counter++;
                    }
                }
                appended = counter == jsonArray.size();
            } else {
                appended = cache.enqueue(element);
            }
            if (reporter != null) {
                reporter.onEnabledChanged(context, appended);
            }
        }catch (Throwable throwable) {
        }
        // Dropping the retained batch makes the next takeBatch build a new one from the pending
        // list, which now includes the new events.
        cache.clearCachedBatch();
        this.retryCount = 0;
        Context appContext = AppInfoHelper.getAppContext(context);
        // shouldFlush applies both the priority threshold and a 5-second throttle before an
        // immediate upload.
        if (cache.shouldFlush(reportPriority)) {
            uploadEvents(appContext, -2);
        }
    }

    /**
     * Opens the store, reloads saved events and registers network listeners, then tries one upload
     * on the scheduler thread.
     */
    private void initialize(Context context) {
        cache.init(context);
        uploadEvents(context, -10);
    }

    public void requestUpload(Context context) {
        scheduler.execute(() -> triggerUpload(context));
    }

    /**
     * Moves result handling onto the scheduler thread. If the batch is empty, no application
     * context is found, or submit throws, the upload flag is cleared here so later uploads are not
     * blocked.
     */
    public void reportBatch(Context context, EventBatch batch, boolean success){
        if (!EventBatch.isEmpty(batch)) {
            Context appContext = AppInfoHelper.getAppContext(context);
            if (appContext != null) {
                try {
                    scheduler.submit(() -> {
                        handleUploadResult(success, batch, appContext);
                    });
                    return;
                } catch (Throwable throwable) {
                }
            }
        }
        uploading.set(false);

    }

    public void reportBehavior(Context context, String behaviorId, JsonObject data, boolean isImportant, int reportPriority) {
        scheduler.submit(() -> recordBehavior(behaviorId, isImportant, data, context, reportPriority));
    }

    public void init(Context context) {
        if (initialized) {
            Log.e("EventCache", "EventController has init: ");
            return;
        }
        initialized = true;
        // Initialization work is queued, so it runs before any event task submitted after this
        // call.
        scheduler.submit(() -> initialize(context));
    }

    /**
     * Null elements are dropped here without reaching the queue or the reporter.
     */
    public void reportElement(Context context, JsonElement element, int reportPriority, BaseAnalysisReporter reporter) {
        if (element != null) {
            scheduler.submit(() -> processElement(context, element, reportPriority, reporter));
        }
    }
}
