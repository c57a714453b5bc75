package bolts;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Periodic tasks, beside Bolts' one-shot Task.delay.
 */
public class TaskExt {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();

    /**
     * Runs the task after initialDelay ms and then every period ms.
     */
    public static ScheduledFuture<?> a(Runnable task, long initialDelay, long period) {
        return SCHEDULER.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }
}
