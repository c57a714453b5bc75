/*
 * Starts event reporting through SdkInitializer and, once per instance, a heartbeat that
 * reschedules itself. registerAndBeat registers with AdEventUtil on every call, but the
 * heartbeatStarted flag lets only the first call send a beat and start the schedule.
 */
package app.ads.request;

import android.content.Context;

import app.report.SdkInitializer;

import com.jalvator.ads.ad.statistics.AdEventUtil;
import com.jalvator.ads.admanager.WorkExecutor;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 负责事件上报初始化与心跳调度。
 */
public class AdHeartbeat {

    public static final String TAG = "g";

    public final AtomicBoolean heartbeatStarted = new AtomicBoolean(false);
    public static volatile AdHeartbeat instance;
    public boolean registered = false;

    public static AdHeartbeat getInstance() {
        if (instance == null) {
            synchronized (AdHeartbeat.class) {
                if (instance == null) {
                    instance = new AdHeartbeat();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化入口
     */
    public void init(Context context, boolean forceRefresh) {
        final Context appContext = context.getApplicationContext();
        // The listener and the initializer get the application context rather than the caller's
        // context.
        SdkInitializer.init(appContext, forceRefresh, 5, new InitCallback(this, appContext, forceRefresh), new AdEventUploader(this));
    }

    /**
     * 注册并启动心跳
     */
    public final void registerAndBeat(Context context, boolean first) {
        AdEventUtil.register(context);

        // 心跳：立即执行一次并开始定时调度（仅启动一次）
        if (heartbeatStarted.compareAndSet(false, true)) {
            AdEventUtil.heartbeat(context);
            // With first true the chain beats at once, again after 1 minute, then every 60 to 119
            // minutes; with false the second beat comes 60 to 119 minutes after the first.
            scheduleHeartbeat(context, first);
        }
    }

    /**
     * 延迟后执行心跳并递归调度：initial 为 true 时间隔 1 分钟，否则间隔 60~119 分钟
     */
    public final void scheduleHeartbeat(Context context, final boolean initial) {
        long delayMinutes = initial
                ? 1
                : new Random().nextInt(60) + 60; //随机时间
        WorkExecutor.execute(() -> {
            AdEventUtil.heartbeat(context);
            // Later runs use the 60-119 minute interval. Each run schedules the next one.
            scheduleHeartbeat(context, false);
        }, delayMinutes, TimeUnit.MINUTES);
    }
}
