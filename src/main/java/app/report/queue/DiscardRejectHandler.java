/*
 * Handles tasks that ReportExecutor refuses by logging "execute rejected" and dropping them, so a
 * rejected task never runs.
 */
package app.report.queue;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import app.report.ReportLogger;

public class DiscardRejectHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ReportLogger.logDebug("execute rejected");
    }
}
