/*
 * Handles tasks that a thread pool refuses by only logging them, so the task is dropped without an
 * exception.
 */
package app.ads.lifecycle;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class LoggingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        AdLog.d("execute rejected");
    }
}
