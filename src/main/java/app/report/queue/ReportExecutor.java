package app.report.queue;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pool for report tasks; rejected tasks are only logged.
 */

public final class ReportExecutor {

    public static final ScheduledThreadPoolExecutor executor;

    static {
        // Fixed at 20 core threads. Keep-alive applies only if core threads may time out.
        executor = new ScheduledThreadPoolExecutor(20);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new DiscardRejectHandler());
    }

}
