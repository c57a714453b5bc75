/*
 * Tops up ad events with strategy details and queues them for upload, gated by each event's group
 * and the strategy's configured event codes. report is the entry point: it waits until the
 * heartbeat has registered and, if no strategy is cached yet, starts a config load and defers the
 * event through ConfigLoadListener. After any non-lifecycle event, fillAndReport also triggers an
 * interact-launch event at most once per hour, tracked in shared static state.
 */
package app.request2;

import app.ads.request.AdConfigCache;
import app.ads.request.AdHeartbeat;
import app.ads.strategy.AdStrategyCache;
import app.report.ad.EventType;
import app.report.ad.event.AdReportBase;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.ad.utils.DeviceUtil;
import com.jalvator.ads.optConfig.OptAdGlobalConfig;

public class EventReporter {

    /**
     * Wall-clock millis of the last triggered interact launch; starting at 0 lets the first
     * qualifying event fire one.
     */
    public static long lastInteractLaunch;

    public final static void fillAndReport(AdStrategyCache strategyCache, AdReportBase event) {
        if (strategyCache == null || event == null) {
            return;
        }
        final EventType type = event.getEvent();
        if (type == null) {
            return;
        }
        // group 为 0 的事件总是上报，其余事件只在策略配置了其编号时上报
        if (type.group == 0 || strategyCache.reportEventIds.contains(type.code)) {
            // Only empty or non-positive fields are filled, so values the caller already set win
            // over the strategy's.
            if (TextUtils.isEmpty(event.country)) {
                event.country = strategyCache.country;
            }
            if (event.strategyId <= 0) {
                event.strategyId = strategyCache.strategyId;
            }
            if (event.strategyVersion <= 0) {
                event.strategyVersion = strategyCache.strategyVersion;
            }
            if (TextUtils.isEmpty(event.requestId)) {
                event.requestId = strategyCache.requestId;
            }

            if (event.isLocal <= 0) {
                event.isLocal = strategyCache.requestFlag;
            }

            // Carrier codes are always overwritten with the current device values.
            event.mcc = DeviceUtil.mcc;
            event.mnc = DeviceUtil.mnc;

            // The upload queue class shares this class's simple name, hence the fully qualified
            // reference.
            app.report.queue.EventReporter reporter = app.report.queue.EventReporter.SingletonHolder.instance;
            reporter.enqueue(event.toReportJson().toString());
        }
        // This hourly check runs even when the event itself was not queued above.
        String label = type.label;
        if (EventType.HEARTBEAT.label.equals(label) || EventType.INTERACT_LAUNCH.label.equals(label) || EventType.REGISTER.label.equals(label)) {
            return;
        }
        // The lock makes the read-compare-write atomic across threads. Example: events at 0 min
        // and 30 min trigger one launch, and one at 61 min triggers the next.
        synchronized (EventReporter.class) {
            final long time = System.currentTimeMillis();
            if (time - lastInteractLaunch > 3600 * 1000) {
                AdEventUtil.interactLaunch();
                lastInteractLaunch = time;
            }
        }
    }

    public static void report(AdReportBase event) {
        if (event == null) {
            return;
        }
        if (AdHeartbeat.getInstance().registered) {
            AdStrategyCache strategyCache = AdConfigCache.getInstance().adData;
            if (strategyCache != null) {
                fillAndReport(strategyCache, event);
            } else {
                Context appContext = OptAdGlobalConfig.getInstance().getApplicationContext();
                // The event travels inside the listener and is reported only when the load
                // succeeds.
                AdConfigCache.getInstance().loadController(appContext, "-999", new ConfigLoadListener(event));
            }
        }

    }
}
