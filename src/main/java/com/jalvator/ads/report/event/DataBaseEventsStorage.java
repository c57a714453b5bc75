/*
 * Keeps report events in one SQLite table so they survive restarts until they are uploaded. A
 * single process-wide instance is handed out. addEvent appends rows, loadEvents reads them back
 * oldest first, and clearEvents deletes sent ones by id. The table is created with the database
 * and can be created again on demand, and the event methods synchronize on the instance.
 */
package com.jalvator.ads.report.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SQLite store of the events waiting for upload: one row per event, its id the Event's id.
 */
public class DataBaseEventsStorage extends SQLiteOpenHelper {
    private static final String TABLE = "events";
    /**
     * Set lazily by getInstance under the class lock.
     */
    private static DataBaseEventsStorage instance;

    private DataBaseEventsStorage(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * One store per process; the first call's name and version win.
     */
    public static synchronized DataBaseEventsStorage getInstance(Context context, String name, int version) {
        if (instance == null) {
            // The application context keeps the helper from holding on to an Activity.
            instance = new DataBaseEventsStorage(context.getApplicationContext(), name, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the table on the already opened database; IF NOT EXISTS makes repeat calls harmless.
     */
    public void createTable() {
        createTable(getWritableDatabase());
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT)");
    }

    public synchronized Collection<Event> loadEvents() {
        List<Event> events = new ArrayList<>();
        // Rows are ordered by the AUTOINCREMENT id, so the oldest events come first. Any failure,
        // such as a missing table, returns the rows read before it.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "msg"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                events.add(new Event(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            // an unreadable store gives no events
        }
        return events;
    }

    /**
     * The new row's id, or -1 when it was not stored.
     */
    public synchronized long addEvent(String msg) {
        try {
            ContentValues values = new ContentValues();
            values.put("msg", msg);
            // insert returns -1 when the row is not stored; the catch also maps a failure to open
            // the database to -1.
            return getWritableDatabase().insert(TABLE, null, values);
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized void clearEvents(Collection<Event> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (Event event : events) {
            // One DELETE per event id, not inside a transaction; an id with no row deletes
            // nothing.
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(event.id)});
        }
    }
}
