/*
 * Opens and holds the SQLite database that persists queued analytics events in one table. Each
 * call to the read or write accessor reopens through the base helper and stores the handle in a
 * field. The insert, query and delete helpers first check that this handle is open.
 */
package com.zenderel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Last handle returned by getReadableDatabase or getWritableDatabase; isDatabaseOpen and close
     * work on this handle.
     */
    protected SQLiteDatabase database;

    public EventDbHelper(Context context) {
        super(context, "analysis_report.db", null, 1);
    }

    /**
     * Returns the number of rows removed, or 0 when the database is not open; the delete runs
     * inside a transaction that is ended in the finally block.
     */
    int deleteRows(String where, String[] args) {
        SQLiteDatabase db = getWritableDatabase();
        if (!isDatabaseOpen()) {
            return 0;
        } else {
            db.beginTransaction();
            try {
                return db.delete("events", where, args);
            } finally {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the new row id; insertOrThrow raises an SQLException on failure instead of returning
     * -1, and -1 comes only from a closed database.
     */
    long insertEvent(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (!isDatabaseOpen()) {
            return -1;
        } else {

            return db.insertOrThrow("events", null, values);
        }

    }

    /**
     * Selects all rows with no filter, ordered by sort and capped by limit when given; null means
     * the database was not open.
     */
    Cursor queryEvents(String[] columns, String sort, String limit) {
        SQLiteDatabase db = getReadableDatabase();
        if (!isDatabaseOpen()) {
            return null;
        } else {

            return db.query("events", columns, null, null, null, null, sort, limit);
        }
    }

    public boolean isDatabaseOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Synchronized so that closing the stored handle does not run alongside another close call.
     */
    public synchronized void close() {
        if (isDatabaseOpen()) {
            this.database.close();
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        this.database = super.getReadableDatabase();
        return this.database;
    }

    public SQLiteDatabase getWritableDatabase() {
        this.database = super.getWritableDatabase();
        return this.database;
    }

    /**
     * The version column holds the integer the queue passes for each event; the _id column is the
     * row id used later to delete sent events.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY AUTOINCREMENT,version INTEGER,event TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
