/*
 * Carries one event string to EventReporter.reportEvent, so enqueue can run the save and the
 * upload check on ReportExecutor instead of on the caller's thread.
 */
package app.report.queue;

public class ReportEventTask implements Runnable {

    public final EventReporter reporter;
    public final String event;

    public ReportEventTask(EventReporter reporter, String event) {
        this.reporter = reporter;
        this.event = event;
    }

    @Override
    public void run() {
        this.reporter.reportEvent(this.event);
    }
}
