/*
 * Wraps SQLiteOpenHelper as a lazily created singleton that runs raw SQL and returns rows as
 * string arrays. The open handle is cached in db by the overridden get*Database methods and by
 * onCreate. query closes it again after each call, so every query reopens the database.
 */
package app.report.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.report.ReportLogger;

public class ReportDbHelper extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    public static ReportDbHelper instance;

    public ReportDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Only the first call's name and version are used; later calls return the same instance and
     * ignore their arguments.
     */
    public static synchronized ReportDbHelper getInstance(Context context, String databaseName, int databaseVersion) {
        if (instance == null) {
            instance = new ReportDbHelper(context, databaseName, databaseVersion);
        }
        return instance;
    }


    /**
     * Returns column names as element 0 followed by one array per row, e.g. two rows of three
     * columns give three arrays of length three; no rows or any error give an empty list.
     */
    public ArrayList<String[]> query(String sql) {
        ArrayList<String[]> resultSet = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Called for its side effect of storing the handle in db, which isDatabaseOpen then
            // checks.
            getWritableDatabase();

            if (!isDatabaseOpen()) {
                return resultSet;
            }

            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int cursorColumnCount = cursor.getColumnCount();
                    if (resultSet.size() == 0) {
                        //第一个element是column name的str数组
                        String[] columnNames = new String[cursorColumnCount];
                        for (int i = 0; i < cursorColumnCount; i++) {
                            columnNames[i] = cursor.getColumnName(i);
                        }
                        resultSet.add(columnNames);
                    }
                    //后面都是数据的element
                    String[] columnValues = new String[cursorColumnCount];
                    for (int i = 0; i < cursorColumnCount; i++) {
                        columnValues[i] = cursor.getString(i);
                    }
                    resultSet.add(columnValues);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ReportLogger.logDebug("DataBaseHelper", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            close();
        }

        return resultSet;
    }

    public boolean isDatabaseOpen() {
        return db != null && db.isOpen();
    }

    @Override
    public synchronized void close() {
        if (isDatabaseOpen()) {
            db.close();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        db = super.getReadableDatabase();
        return db;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        db = super.getWritableDatabase();
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table is created here; onCreate only caches the handle it is given.
        this.db = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
