/*
 * Runs a raw SQL query and collects each result row into the caller's list. query passes the text
 * to queryInternal with the shared ListRowHandler; queryInternal walks the cursor and gives each
 * row to the handler, which calls the RowMapper and appends the object it returns. The cursor is
 * closed in a finally block once reading stops.
 */
package com.mivaro.sastatistics.tools.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

/**
 * 数据库查询工具
 */
public abstract class QueryHelper<T> {

    private final RowHandler rowHandler = new ListRowHandler();

    /**
     * 查询
     *
     * @param queryStr  查询语句
     * @param results   结果列表
     * @param rowMapper 行映射器
     * @param db        数据库
     * @param <T>       结果类型
     */
    public final <T> void query(final String queryStr, final List<T> results, final RowMapper<T> rowMapper, final SQLiteDatabase db) {
        queryInternal(queryStr, rowHandler, rowMapper, results, db);
    }

    /**
     * 查询
     *
     * @param queryStr  查询语句
     * @param handler   行处理器
     * @param rowMapper 行映射器
     * @param results   结果列表
     * @param db        数据库
     * @param <T>       结果类型
     * @return 读取的行数
     */
    private static <T> int queryInternal(final String queryStr, final RowHandler handler, final RowMapper<T> rowMapper, final List<T> results, final SQLiteDatabase db) {
        // A null or empty query returns 0 without touching the database.
        if (TextUtils.isEmpty(queryStr)) {
            return 0;
        }

        int rowCount = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryStr, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows are counted before they are handled, so the count includes rows the
                    // handler declines.
                    rowCount = rowCount + 1;
                    handler.handleRow(cursor, rowMapper, results);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; rows added before the failure stay in the list and
            // in the count.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return rowCount;
    }

    /**
     * 关闭游标
     *
     * @param cursor 游标
     */
    public static void closeCursor(final Cursor cursor) {
        if (null != cursor && !cursor.isClosed()) {
            try {
                // Close errors are ignored so that cleanup does not throw.
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public interface RowHandler {
        <T> boolean handleRow(Cursor cursor, RowMapper<T> rowMapper, List<T> results);
    }

    public interface RowMapper<T> {
        T mapRow(Cursor cursor);
    }

    public final class ListRowHandler implements RowHandler {
        @Override
        public final <T> boolean handleRow(Cursor cursor, RowMapper<T> rowMapper, List<T> results) {
            boolean result = false;
            // With a null cursor or a null list nothing is added and false is returned.
            if (cursor != null && results != null) {
                results.add(rowMapper.mapRow(cursor));
                result = true;
            }
            return result;
        }
    }
}
