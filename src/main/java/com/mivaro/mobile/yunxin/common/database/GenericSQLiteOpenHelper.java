package com.mivaro.mobile.yunxin.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base helper that returns query results as strings keyed by column name instead of exposing
 * cursors.
 */
public abstract class GenericSQLiteOpenHelper extends SQLiteOpenHelper {

	public GenericSQLiteOpenHelper(Context context, String name, int version) {
		// A null CursorFactory makes SQLite use its default cursor type.
		super(context, name, null, version);
	}

	/**
	 * 查询一条sql任意字段结果，将结果集放到List中返回
	 *
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public List<Map<String, String>> rawQuery(String sql, String[] args) {
		return rawQuery(getReadableDatabase(), sql, args);
	}

	/**
	 * 查询一条sql任意字段结果，将结果集放到List中返回
	 *
	 * @param db
	 *            SQLiteDatabase对象
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public static List<Map<String, String>> rawQuery(SQLiteDatabase db,
			String sql, String[] args) {
		// Each row becomes its own map keyed by column name. Values are read with getString, so
		// numbers come back as text and SQL NULL comes back as null. If two columns share a name,
		// the later one overwrites the earlier in the map.
		List<Map<String, String>> list = new LinkedList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			// The column count comes from the result shape, so it is read once for all rows.
			int count = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					String column = cursor.getColumnName(i);
					String result = cursor.getString(i);
					map.put(column, result);
				}
				list.add(map);
			}
		} finally {
			// The cursor is null only when rawQuery threw; it is closed on every other path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 查询一条sql记录，将记录结果集第一行任意字段结果集放对象中<br>
	 * 无记录返回null
	 *
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public Map<String, String> rawQueryForFirstRow(String sql, String[] args) {
		return rawQueryForFirstRow(getReadableDatabase(), sql, args);
	}

	/**
	 * 查询一条sql记录，将记录结果集第一行任意字段结果集放对象中<br>
	 * 无记录返回null
	 *
	 * @param db
	 *            SQLiteDatabase对象
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public static Map<String, String> rawQueryForFirstRow(SQLiteDatabase db,
			String sql, String[] args) {
		// Stays null when the query returns no rows, so callers must check for null rather than
		// for an empty map.
		Map<String, String> map = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			// Only the first row is read; any further rows are ignored.
			if (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					String column = cursor.getColumnName(i);
					String result = cursor.getString(i);
					map.put(column, result);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 查询一条任意SQL结果，将结果集放到List中返回<br>
	 * 只能查询第一个字段，第一个字段的类型及字段名称忽略
	 *
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public List<String> rawQueryForFirstField(String sql, String[] args) {
		return rawQueryForFirstField(getReadableDatabase(), sql, args);
	}

	/**
	 * 查询一条任意SQL结果，将结果集放到List中返回<br>
	 * 只能查询第一个字段，第一个字段的类型及字段名称忽略
	 *
	 * @param db
	 *            SQLiteDatabase对象
	 * @param sql
	 *            查询sql
	 * @param args
	 *            查询条件占位参数
	 * @return 查询结果
	 */
	public static List<String> rawQueryForFirstField(SQLiteDatabase db,
			String sql, String[] args) {
		// Returns an empty list when there are no rows. Columns after the first are never read.
		List<String> list = new LinkedList<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 执行SQL语句
	 *
	 * @param sql
	 */
	public void execSQL(String sql) {
		execSQL(getWritableDatabase(), sql);
	}

	public static void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/**
	 * 执行带绑定参数的SQL
	 *
	 * @param sql
	 * @param Bindargs
	 */
	public void execSQL(String sql, Object[] Bindargs) {
		execSQL(getWritableDatabase(), sql, Bindargs);
	}

	/**
	 * 执行带绑定参数的SQL
	 *
	 * @param sql
	 * @param Bindargs
	 */
	public static void execSQL(SQLiteDatabase db, String sql, Object[] Bindargs) {
		db.execSQL(sql, Bindargs);
	}


}
