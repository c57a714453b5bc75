package app.report.db;

import android.content.Context;

import app.report.queue.EventDatabase;

/**
 * Opens the event database once for the process, when the report SDK starts.
 */
public class DbProvider {
    public EventDatabase database;

    public synchronized void init(Context context) {
        if (database == null) {
            database = EventDatabase.getInstance(context, "eventsReport.db", 1);
        }
    }

    public static class DbSingletonHolder {
        public static final DbProvider instance = new DbProvider();
    }
}
