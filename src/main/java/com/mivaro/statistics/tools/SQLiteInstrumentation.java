/*
 * Wraps SQLiteDatabase writes, queries and raw SQL calls so that each one can be measured as a
 * CodePerfData record when StatisticsUtils.needCodePerfData() allows it. A wrapper builds the
 * record with createOperation and tags its params map with an operation flag, the database file
 * name from getDatabaseName and, where the API takes one, the table name. It then runs the real
 * call and hands the record to finishOperation, which stops it and passes it to syncList. syncList
 * appends the record to the list shared with SNInstrumentation and messages StatisticsService once
 * that list holds more than 100 entries. When collection is off, the wrappers call the database
 * directly and build no record, apart from the API 16 check in the CancellationSignal overloads.
 */
package com.mivaro.statistics.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.CancellationSignal;

import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.CodePerfData;

/**
 * @explain 对SQLite操作的插装
 */

public class SQLiteInstrumentation {

    /**
     * Delete uses flag d and records both the database and the table name.
     */
    @ReplaceCallSite
    public static int delete(SQLiteDatabase database, String table, String whereClause, String[] whereArgs) {
        // With collection off, no CodePerfData is allocated and the result comes straight from
        // SQLiteDatabase.
        if (!StatisticsUtils.needCodePerfData()) {
            return database.delete(table, whereClause, whereArgs);
        }
        // From here the record only gets queued if finishOperation is reached; if the delete
        // throws, the exception passes up and no record is kept for this call.
        CodePerfData operation = createOperation("delete");
        operation.getParamsMap().put("opFlag", "d");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        int result = database.delete(table, whereClause, whereArgs);
        finishOperation(operation);
        return result;
    }

    /**
     * Both execSQL overloads share the flag sql and record no table name, because any table
     * appears only inside the SQL text, which is not parsed here.
     */
    @ReplaceCallSite
    public static void execSQL(SQLiteDatabase database, String sql) throws SQLException {
        if (!StatisticsUtils.needCodePerfData()) {
            database.execSQL(sql);
            return;
        }
        CodePerfData operation = createOperation("execSQL");
        operation.getParamsMap().put("opFlag", "sql");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        database.execSQL(sql);
        finishOperation(operation);
    }

    /**
     * This overload behaves like the one above, and the bind arguments are passed through without
     * being recorded.
     */
    @ReplaceCallSite
    public static void execSQL(SQLiteDatabase database, String sql, Object[] bindArgs) throws SQLException {
        if (!StatisticsUtils.needCodePerfData()) {
            database.execSQL(sql, bindArgs);
            return;
        }
        CodePerfData operation = createOperation("execSQL");
        operation.getParamsMap().put("opFlag", "sql");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        database.execSQL(sql, bindArgs);
        finishOperation(operation);
    }

    /**
     * insert, insertOrThrow and insertWithOnConflict all use flag i; only the operation name
     * passed to createOperation tells them apart in the record.
     */
    @ReplaceCallSite
    public static long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.insert(table, nullColumnHack, values);
        }
        CodePerfData operation = createOperation("insert");
        operation.getParamsMap().put("opFlag", "i");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        long result = database.insert(table, nullColumnHack, values);
        finishOperation(operation);
        return result;
    }

    /**
     * The SQLException from insertOrThrow propagates unchanged and, like any exception from a
     * wrapped call, skips finishOperation.
     */
    @ReplaceCallSite
    public static long insertOrThrow(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) throws SQLException {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.insertOrThrow(table, nullColumnHack, values);
        }
        CodePerfData operation = createOperation("insertOrThrow");
        operation.getParamsMap().put("opFlag", "i");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        long result = database.insertOrThrow(table, nullColumnHack, values);
        finishOperation(operation);
        return result;
    }

    /**
     * conflictAlgorithm is passed through to SQLiteDatabase but is not recorded, so inserts that
     * differ only in conflict handling look the same in the data apart from their operation name.
     */
    @ReplaceCallSite
    public static long insertWithOnConflict(SQLiteDatabase database, String table,
                                            String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        }
        CodePerfData operation = createOperation("insertWithOnConflict");
        operation.getParamsMap().put("opFlag", "i");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        long result = database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
        finishOperation(operation);
        return result;
    }

    /**
     * Query wrappers use flag q. The timed span ends when SQLiteDatabase returns the Cursor, so
     * reading rows from it afterwards falls outside the record.
     */
    @ReplaceCallSite
    public static Cursor query(SQLiteDatabase database, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.query(distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        CodePerfData operation = createOperation("query");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.query(distinct, table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        finishOperation(operation);
        return result;
    }

    @ReplaceCallSite
    public static Cursor query(SQLiteDatabase database, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // The CancellationSignal overloads of SQLiteDatabase exist from API 16 onward; below that
        // this wrapper returns null without querying, so the caller receives a null Cursor.
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        if (!StatisticsUtils.needCodePerfData()) {
            return database.query(distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        }
        CodePerfData operation = createOperation("query");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.query(distinct, table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        finishOperation(operation);
        return result;
    }

    /**
     * The record carries the operation name queryWithFactory, which separates factory-built
     * cursors from plain query calls in the collected data.
     */
    @ReplaceCallSite
    public static Cursor queryWithFactory(SQLiteDatabase database, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct,
                                          String table, String[] columns, String selection, String[] selectionArgs,
                                          String groupBy, String having, String orderBy, String limit) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.queryWithFactory(cursorFactory, distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        CodePerfData operation = createOperation("queryWithFactory");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.queryWithFactory(cursorFactory, distinct, table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit);
        finishOperation(operation);
        return result;
    }

    @ReplaceCallSite
    public static Cursor queryWithFactory(SQLiteDatabase database, SQLiteDatabase.CursorFactory cursorFactory, boolean distinct,
                                          String table, String[] columns, String selection, String[] selectionArgs,
                                          String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // The same API 16 rule as the other CancellationSignal overloads applies: below it the
        // result is null and no query runs.
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        if (!StatisticsUtils.needCodePerfData()) {
            return database.queryWithFactory(cursorFactory, distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        }
        CodePerfData operation = createOperation("queryWithFactory");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.queryWithFactory(cursorFactory, distinct, table, columns,
                selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
        finishOperation(operation);
        return result;
    }

    /**
     * This seven-argument query has no limit argument, and its record has the same shape and the
     * operation name query as the other query overloads.
     */
    @ReplaceCallSite
    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        CodePerfData operation = createOperation("query");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        finishOperation(operation);
        return result;
    }

    /**
     * The limit string is passed through unchanged and is not recorded.
     */
    @ReplaceCallSite
    public static Cursor query(SQLiteDatabase database, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        CodePerfData operation = createOperation("query");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        Cursor result = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        finishOperation(operation);
        return result;
    }

    /**
     * rawQuery records only the database name, because the table, if any, sits inside the SQL
     * string.
     */
    @ReplaceCallSite
    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.rawQuery(sql, selectionArgs);
        }
        CodePerfData operation = createOperation("rawQuery");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        Cursor result = database.rawQuery(sql, selectionArgs);
        finishOperation(operation);
        return result;
    }

    /**
     * Below API 16 this returns null before checking whether collection is on.
     */
    @ReplaceCallSite
    public static Cursor rawQuery(SQLiteDatabase database, String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        if (!StatisticsUtils.needCodePerfData()) {
            return database.rawQuery(sql, selectionArgs, cancellationSignal);
        }
        CodePerfData operation = createOperation("rawQuery");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        Cursor result = database.rawQuery(sql, selectionArgs, cancellationSignal);
        finishOperation(operation);
        return result;
    }

    /**
     * editTable is passed through to SQLiteDatabase but not stored in the record, so tbName stays
     * unset for raw queries.
     */
    @ReplaceCallSite
    public static Cursor rawQueryWithFactory(SQLiteDatabase database, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        }
        CodePerfData operation = createOperation("rawQueryWithFactory");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        Cursor result = database.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
        finishOperation(operation);
        return result;
    }

    /**
     * This combines the factory and the cancellation variants, with the same null result below API
     * 16.
     */
    @ReplaceCallSite
    public static Cursor rawQueryWithFactory(SQLiteDatabase database, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal) {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        if (!StatisticsUtils.needCodePerfData()) {
            return database.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal);
        }
        CodePerfData operation = createOperation("rawQueryWithFactory");
        operation.getParamsMap().put("opFlag", "q");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        Cursor result = database.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal);
        finishOperation(operation);
        return result;
    }

    /**
     * replace and replaceOrThrow use flag r, which is separate from the i of the inserts even
     * though both add rows.
     */
    @ReplaceCallSite
    public static long replace(SQLiteDatabase database, String table, String nullColumnHack, ContentValues initialValues) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.replace(table, nullColumnHack, initialValues);
        }
        CodePerfData operation = createOperation("replace");
        operation.getParamsMap().put("opFlag", "r");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        long result = database.replace(table, nullColumnHack, initialValues);
        finishOperation(operation);
        return result;
    }

    /**
     * The SQLException from replaceOrThrow reaches the caller unchanged, and no record is queued
     * for that call.
     */
    @ReplaceCallSite
    public static long replaceOrThrow(SQLiteDatabase database, String table, String nullColumnHack, ContentValues initialValues) throws SQLException {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.replaceOrThrow(table, nullColumnHack, initialValues);
        }
        CodePerfData operation = createOperation("replaceOrThrow");
        operation.getParamsMap().put("opFlag", "r");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        long result = database.replaceOrThrow(table, nullColumnHack, initialValues);
        finishOperation(operation);
        return result;
    }

    /**
     * update and updateWithOnConflict use flag u, and the returned row count is passed back
     * untouched.
     */
    @ReplaceCallSite
    public static int update(SQLiteDatabase database, String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.update(table, values, whereClause, whereArgs);
        }
        CodePerfData operation = createOperation("update");
        operation.getParamsMap().put("opFlag", "u");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        int result = database.update(table, values, whereClause, whereArgs);
        finishOperation(operation);
        return result;
    }

    /**
     * conflictAlgorithm is passed through and not recorded; only the operation name separates this
     * from plain update.
     */
    @ReplaceCallSite
    public static int updateWithOnConflict(SQLiteDatabase database, String table,
                                           ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        if (!StatisticsUtils.needCodePerfData()) {
            return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        }
        CodePerfData operation = createOperation("updateWithOnConflict");
        operation.getParamsMap().put("opFlag", "u");
        operation.getParamsMap().put("dbName", getDatabaseName(database));
        operation.getParamsMap().put("tbName", table);
        int result = database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        finishOperation(operation);
        return result;
    }

    /**
     * The method-level lock on the class serialises SQLite callers with each other, while the
     * inner lock on mCodePerfList guards the list against any other code that locks it.
     */
    public synchronized static void syncList(CodePerfData data) {
        // A null record is dropped without touching the list.
        if (data == null) {
            return;
        }
        // size is read and incremented inside the lock, so it is the list length right after this
        // add even when other threads add at the same time. For example, 100 entries before the
        // add gives 101 after it.
        int size;
        synchronized (SNInstrumentation.mCodePerfList) {
            size = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(data);
            size++;
        }
        StatisticsLog.logDebugMessage("sqlite...syncList: " + data);
        // The test is strictly greater than 100, so the 101st queued entry is the first to send
        // message 10, and each later add sends it again while the list stays above 100. Logging
        // and sending happen outside the list lock.
        if (size > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }

    /**
     * 构造一个Operation
     *
     * @param operationName 操作的方法名称
     */
    private static CodePerfData createOperation(String operationName) {
        // Every SQLite record gets Kind.SQLITE and the class label SQLiteDatabase; only
        // operationName varies from one wrapper to another.
        return new CodePerfData(CodePerfData.Kind.SQLITE, "SQLiteDatabase", operationName);
    }

    /**
     * 记录停止指定的Operation
     */
    private static void finishOperation(CodePerfData operation) {
        // stop() runs before syncList so the record is complete by the time it becomes visible in
        // the shared list.
        operation.stop();
        syncList(operation);
    }

    /**
     * 获取SQLiteDatabase所属的数据库名称
     */
    private static String getDatabaseName(SQLiteDatabase database) {
        // Keeps only the text after the last slash. For example,
        // /data/user/0/app/databases/notes.db gives notes.db; a null path, a path with no slash,
        // or a path ending in a slash gives an empty string.
        String fullPath = database.getPath();
        if (fullPath != null) {
            int lastSlashIndex = fullPath.lastIndexOf("/");
            if (lastSlashIndex >= 0) {
                return fullPath.substring(lastSlashIndex + 1, fullPath.length());
            }
        }
        return "";
    }


}
