/*
 * Wraps one static scheduled pool of 20 core threads so callers can run tasks at once, after a
 * delay or repeatedly, and can take queued tasks back out.
 */
package com.jalvator.ads.report.event;

import com.jalvator.ads.report.DeveloperLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EventExecutor {

    private EventExecutor() {
    }

    private static final ScheduledThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(20);

    static {
        // Keep-alive only applies to threads above the core count of 20; core threads stay because
        // core timeout is left off.
        POOL.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Refused tasks, such as those sent after shutdown, are logged and dropped instead of
        // throwing to the caller.
        POOL.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                DeveloperLog.LogD("execute rejected");
            }
        });
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return POOL.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static ScheduledFuture<?> execute(Runnable command, long delay, TimeUnit unit) {
        return POOL.schedule(command, delay, unit);
    }

    /**
     * Only takes out a task still waiting in the queue; a task already running keeps going.
     */
    public static void remove(Runnable task) {
        POOL.remove(task);
    }
}
