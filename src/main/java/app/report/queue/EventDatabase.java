/*
 * Keeps queued report events in one SQLite table, events, whose id autoincrements and whose data
 * column holds an event's text. getInstance hands out one shared helper, and createTable has to
 * run before the other methods find the table. Every method is synchronized on the helper.
 * createTable, insert and deleteEvents close the database when they finish, so the next call
 * reopens it.
 */
package app.report.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.report.ReportLogger;
import app.report.db.ReportDbHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The event queue's table: each row is one event's JSON, and its row id becomes the record's
 * timestamp, by which a sent record is deleted.
 */
public class EventDatabase extends ReportDbHelper {
    public static EventDatabase instance;

    public EventDatabase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /**
     * Lazy single instance: later calls return the first helper and ignore their name and version
     * arguments.
     */
    public static synchronized EventDatabase getInstance(Context context, String databaseName, int databaseVersion) {
        if (instance == null) {
            instance = new EventDatabase(context, databaseName, databaseVersion);
        }
        return instance;
    }

    public synchronized void createTable() {
        try {
            // IF NOT EXISTS lets repeat calls leave the existing table and its rows alone; a
            // failure is only logged, so later queries may meet a missing table.
            getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        } catch (Exception e) {
            ReportLogger.logDebug("createTable", e);
        } finally {
            close();
        }
    }

    public synchronized Collection<EventRecord> loadEvents() {
        List<EventRecord> events = new ArrayList<>();
        // Row 0 holds the column names.
        List<String[]> rows = query("SELECT id, data FROM events ORDER BY id");
        // Starting at 1 skips the header row, and an empty table yields an empty collection;
        // records come in ascending id order, with each id string parsed to a long.
        for (int i = 1; i < rows.size(); i++) {
            events.add(new EventRecord(Long.parseLong(rows.get(i)[0]), rows.get(i)[1]));
        }
        return events;
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public synchronized long insert(String data) {
        try {
            ContentValues values = new ContentValues();
            values.put("data", data);
            // SQLiteDatabase.insert itself returns -1 on error, so both failure paths give -1.
            return getWritableDatabase().insert("events", null, values);
        } catch (Exception e) {
            ReportLogger.logDebug("insert", e);
            return -1;
        } finally {
            close();
        }
    }

    public synchronized void deleteEvents(Collection<EventRecord> events) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (EventRecord event : events) {
                // Rows are deleted one at a time by id, and an id with no matching row deletes
                // nothing; an exception here is not caught, but the database is still closed.
                db.delete("events", "id = ?", new String[]{String.valueOf(event.timestamp)});
            }
        } finally {
            close();
        }
    }
}
