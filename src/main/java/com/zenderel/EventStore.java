/*
 * Reads and writes queued events in the SQLite events table through EventDbHelper. Inserts return
 * a record carrying the new row id, queries load records highest version first and newest first
 * within a version, and deletes remove rows by id. Each method catches its own errors and returns
 * a zero, empty or partly filled result instead of throwing.
 */
package com.zenderel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventStore {
    public static String TAG = "l";
    private final EventDbHelper dbHelper;
    /**
     * Column order used by queryLastEvents; values are read by name, so the order does not matter
     * there.
     */
    private static final String[] columns = new String[]{"_id", "event", "version"};

    private static final String[] countColumns = new String[]{"count(*)"};

    public EventStore(Context context) {
        this.dbHelper = new EventDbHelper(context);
    }

    /**
     * A null event gives null values, which the helper's insert then receives as is.
     */
    private static ContentValues toContentValues(String event, int version) {
        if (event != null) {
            ContentValues cv = new ContentValues(2);
            cv.put("event", event);
            cv.put("version", version);
            return cv;
        }
        return null;
    }

    /**
     * The count(*) query returns one row, so the loop reads that single value; a null cursor or
     * any exception gives 0.
     */
    int queryTotalCount() {
        int totalCnt = 0;
        try {
            Cursor cursor = dbHelper.queryEvents(countColumns, null, null);
            if (cursor == null) {
                return totalCnt;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    totalCnt = cursor.getInt(cursor.getColumnIndex("count(*)"));
                    cursor.moveToNext();
                }
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "queryTotalCnt: " + e);
            return 0;
        }
        return totalCnt;
    }

    /**
     * Returns null only for an empty event. If the insert fails, the record is still built, with
     * an empty row id.
     */
    EventRecord insert(String event, int version){
        String rowId = "";
        EventRecord eventRecord = null;
        if (!TextUtils.isEmpty(event)) {
            try{
                ContentValues values = toContentValues(event, version);
                long ret =  dbHelper.insertEvent(values);
                if (ret != -1) {
                    rowId = String.valueOf(ret);
                }
            } catch (Throwable throwable) {
            }
            eventRecord = new EventRecord();
            eventRecord.version = version;
            eventRecord.payload = event;
            eventRecord.rowId = rowId;
        }
        return eventRecord;
    }

    /**
     * A limit of 0 or less means no limit. Rows come back sorted by version descending and then by
     * _id descending. On any error an empty list is returned, and the finally block closes a
     * cursor left open.
     */
    List<EventRecord> queryLastEvents(int limit){
        List<EventRecord> result = Collections.emptyList();
        Cursor cursor = null;
        try {
            String limitValue = limit > 0 ? String.valueOf(limit) : null;
            String orderBy = "version DESC, _id DESC";
            cursor = dbHelper.queryEvents(columns, orderBy, limitValue);
            if (cursor == null) {
                return result;
            }
            final int count = cursor.getCount();
            if (FlagConfig.gzipDisabled) {
                DebugLog.logError(TAG, "loadLastEvents: db total count: " + count);
            }
            if (count > 0) {
                result = new ArrayList<>();
                DebugLog.logError(TAG, "cursor.getCount() > 0");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String event = cursor.getString(cursor.getColumnIndex("event"));
                    int version = cursor.getInt(cursor.getColumnIndex("version"));
                    String rowId = cursor.getString(cursor.getColumnIndex("_id"));
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.payload = event;
                    eventRecord.version = version;
                    eventRecord.rowId = rowId;
                    result.add(eventRecord);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return result;
        } catch (Throwable e) {
            if (FlagConfig.gzipDisabled) {
                DebugLog.logError("Exception while loading events: ", e.getMessage());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Joins the ids into one clause, so ["3","7"] becomes _id IN (3,7); the ids are written into
     * the SQL text as given, with no argument binding.
     */
    void deleteEvents(List<String> rowIdList){
        try{
            StringBuilder clause = new StringBuilder("_id");
            clause.append(" IN (");
            for (int i = 0; i < rowIdList.size(); i++) {
                if (i > 0) {
                    clause.append(",");
                }
                clause.append(rowIdList.get(i));
            }
            clause.append(")");
            this.dbHelper.deleteRows(clause.toString(), null);
        } catch (Throwable e) {
            if (FlagConfig.gzipDisabled) {
                DebugLog.logError(TAG, "clearEvents: " + e);
            }
        }
    }



}
