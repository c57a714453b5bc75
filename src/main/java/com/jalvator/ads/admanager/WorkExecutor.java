/*
 * Shared scheduled thread pool with 12 core threads for background and delayed work. Rejected
 * tasks go to a logging handler.
 */
package com.jalvator.ads.admanager;

import app.ads.lifecycle.LoggingRejectionHandler;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkExecutor {

    public static final ScheduledThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(
            12
    );

    static {
        // The 60-second idle timeout applies to threads above the core size.
        POOL.setKeepAliveTime(
                60,
                TimeUnit.SECONDS
        );
        POOL.setRejectedExecutionHandler(
                new LoggingRejectionHandler()
        );
    }

    public static RunnableScheduledFuture<?> execute(Runnable what, long delay, TimeUnit unit) {
        // `ScheduledThreadPoolExecutor` queues a `RunnableScheduledFuture` by default, which is
        // what makes this cast hold.
        return (RunnableScheduledFuture<?>) POOL.schedule(what, delay, unit);
    }

    public static void execute(Runnable what) {
        POOL.execute(what);
    }

    /**
     * Ignores null; `cancel(true)` interrupts a running task, and `remove` drops the task from the
     * queue instead of leaving it there until its delay expires.
     */
    public static void remove(RunnableScheduledFuture<?> timeout) {
        if (timeout == null) return;
        timeout.cancel(true);

        POOL.remove(timeout);
    }
}
