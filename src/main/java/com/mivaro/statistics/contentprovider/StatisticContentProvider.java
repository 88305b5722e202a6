/*
 * Exposes two SQLite tables, key_value and remain_data, as a ContentProvider under an authority
 * built from the app's package name. onCreate maps the paths to match codes 0 and 1 and builds the
 * database helper. query, insert, update and delete switch on that code to pick the table, and
 * each successful write sends a change notification on a URI with a number appended. Every write
 * method is synchronized on the provider instance, but query is not. Exceptions are caught and
 * logged, so callers get null or -1 instead, and an unmatched URI falls through the switch with
 * the same default.
 */
package com.mivaro.statistics.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivaro.statistics.database.StatisticDatabaseHelper;
import com.mivaro.statistics.database.StatisticUris.KeyValueUris;
import com.mivaro.statistics.database.StatisticUris.RemainDataUris;
import com.mivaro.statistics.tools.StatisticsLog;

public class StatisticContentProvider extends ContentProvider {
    private StatisticDatabaseHelper dbHelper;
    private static UriMatcher uriMatcher;
    /**
     * Static, so one value serves every provider instance and the static getAuthority; it stays
     * null until initAuthority runs, which onCreate does if nothing has before.
     */
    private static String AUTHORITY;

    public static String getAuthority() {
        return AUTHORITY;
    }

    /**
     * Builds the authority as package name, a dot, then the fixed suffix; for package
     * "com.example.app" it is "com.example.app." followed by that suffix.
     */
    public static void initAuthority(Context context) {
        String packagename = context.getPackageName();
        String info = "cloudytrace.StatisticContentProvider";
        AUTHORITY = packagename + "." + info;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The matcher is static and rebuilt here; codes 0 and 1 are the case labels used by every
        // switch below, so they must stay in step.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        if (AUTHORITY == null) {
            StatisticContentProvider.initAuthority(getContext());
        }
        uriMatcher.addURI(AUTHORITY, "key_value", 0);
        uriMatcher.addURI(AUTHORITY, "remain_data", 1);
        dbHelper = new StatisticDatabaseHelper(getContext());
        // A constructor call never yields null, so this returns true whenever construction does
        // not throw; the database itself is only opened on the first getReadableDatabase or
        // getWritableDatabase call.
        return (dbHelper == null) ? false : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retVal = null;
        try {
            final SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    retVal = sqlDB.query("key_value", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case 1:
                    retVal = sqlDB.query("remain_data", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("query Error: exception--" + e.getMessage());
        }
        return retVal;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri retVal = null;
        try {
            final SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    // With CONFLICT_REPLACE, a row whose key already exists in key_value is
                    // deleted and a new row is inserted, which gets a new autoincrement _id.
                    long _id0 = sqlDB.insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    // insertWithOnConflict returns -1 on failure; a returned id of 7 yields the
                    // content URI with "/7" appended.
                    if (_id0 > 0) {
                        retVal = ContentUris.appendId(KeyValueUris.contentUri.buildUpon(), _id0).build();
                        getContext().getContentResolver().notifyChange(retVal, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to insert row into " + uri);
                    }
                    break;
                case 1:
                    // remain_data has no unique column besides _id, so replacement only happens
                    // when values carry an existing _id.
                    long _id1 = sqlDB.insertWithOnConflict("remain_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    if (_id1 > 0) {
                        retVal = ContentUris.appendId(RemainDataUris.contentUri.buildUpon(), _id1).build();
                        getContext().getContentResolver().notifyChange(retVal, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to insert row into " + uri);
                    }
                    break;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("insert Error: exception--" + e.getMessage());
        }
        return retVal;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        // This call sits outside the try, so a failure opening the database reaches the caller
        // instead of being logged.
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        try {
            sqlDB.beginTransaction();
            final int len = values.length;
            // The count is set before the loop and insert swallows its own errors, so three values
            // return 3 whatever each insert produced.
            numInserted = len;
            for (int i = 0; i < len; i++) {
                insert(uri, values[i]);
            }
            sqlDB.setTransactionSuccessful();
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("bulkInsert Error: exception--" + e.getMessage());
        } finally {
            // Runs even after an exception; without setTransactionSuccessful the rows are rolled
            // back.
            sqlDB.endTransaction();
        }
        return numInserted;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is kept for an unmatched URI or an exception; otherwise it holds the number of
        // deleted rows.
        int retVal = -1;
        try {
            final SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    retVal = sqlDB.delete("key_value", selection, selectionArgs);
                    if (retVal > 0) {
                        // The appended number is the row count, so deleting 3 rows notifies on the
                        // content URI with "/3".
                        Uri deletedRowURI = ContentUris.appendId(KeyValueUris.contentUri.buildUpon(), retVal).build();
                        getContext().getContentResolver().notifyChange(deletedRowURI, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to delete row " + uri);
                    }
                    break;
                case 1:
                    retVal = sqlDB.delete("remain_data", selection, selectionArgs);
                    if (retVal > 0) {
                        Uri deletedRowURI = ContentUris.appendId(RemainDataUris.contentUri.buildUpon(), retVal).build();
                        getContext().getContentResolver().notifyChange(deletedRowURI, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to delete row " + uri);
                    }
                    break;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("delete Error: exception--" + e.getMessage());
        }
        return retVal;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same scheme as delete: -1 for no match or an exception, else the updated row count,
        // which is also what gets appended to the notified URI.
        int retVal = -1;
        try {
            final SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 0:
                    retVal = sqlDB.update("key_value", values, selection, selectionArgs);
                    if (retVal > 0) {
                        Uri updatedRowURI = ContentUris.appendId(KeyValueUris.contentUri.buildUpon(), retVal).build();
                        getContext().getContentResolver().notifyChange(updatedRowURI, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to update row " + uri);
                    }
                    break;
                case 1:
                    retVal = sqlDB.update("remain_data", values, selection, selectionArgs);
                    if (retVal > 0) {
                        Uri updatedRowURI = ContentUris.appendId(RemainDataUris.contentUri.buildUpon(), retVal).build();
                        getContext().getContentResolver().notifyChange(updatedRowURI, null);
                    } else {
                        StatisticsLog.logError("Error: Failed to update row " + uri);
                    }
                    break;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("update Error: exception--" + e.getMessage());
        }
        return retVal;
    }
}
