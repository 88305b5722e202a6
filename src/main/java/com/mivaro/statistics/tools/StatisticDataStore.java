/*
 * Process-wide store over a ContentResolver for two tables: key/value settings and typed data
 * records capped at 50 per type. The Context from the first getInstance call sets up the provider
 * authority and the resolver; later contexts are ignored. Each method checks the resolver for null
 * first, so an instance built from a null Context does nothing and returns defaults. Most readers
 * close their cursors in finally, but queryByDataType returns an open cursor that the caller must
 * close.
 */
package com.mivaro.statistics.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.statistics.contentprovider.StatisticContentProvider;
import com.mivaro.statistics.database.StatisticUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticDataStore {
	private static StatisticDataStore instance;
	private ContentResolver resolver;

	private StatisticDataStore(Context context) {
		if (context != null) {
			StatisticContentProvider.initAuthority(context);
			resolver = context.getContentResolver();
		}
	}

	public static StatisticDataStore getInstance(Context context) {
		if (instance == null) {
			synchronized (StatisticDataStore.class) {
				if (instance == null) {
					// Only the first caller's context is used; later arguments have no effect.
					instance = new StatisticDataStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Reads, then writes, in two separate provider calls. For example, an existing "a" plus "b" is
	 * written as "a#@#b", while a missing or empty old value stores "b" alone.
	 */
	public final void appendValue(String key, String value) {

		// 查询数据库中该key已有的值
		String temp = getValue(key, "");
		StringBuffer sb = new StringBuffer(100);

		// 若已有值，则用分隔符把新值追加在后面
		if (!TextUtils.isEmpty(temp)) {
			sb.append(temp);
			sb.append("#@#");
			sb.append(value);
			value = sb.toString();
		}

		// 重置sb
		sb.delete(0, sb.length());

		insertValue(key, value);

	}

	public final void putValue(String key, String value) {

		insertValue(key, value);
	}

	public final void removeKey(String key) {
		// 若key存在 则删除
		StatisticsLog.logDebugMessage(new StringBuffer().append("remove key:").append(key).toString());
		deleteKey(key);

	}

	/**
	 * Collects only the listed base-info keys and turns null values into "". It returns an empty
	 * map when the resolver is null and null when the query throws, so callers must handle both.
	 */
	public final Map<String, String> getBaseInfoMap() {
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			if (resolver != null) {
				cursor = resolver.query(StatisticUris.KeyValueUris.uri, new String[] { "key", "value" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							String key = cursor.getString(0);
							// 只收集基础信息字段
							if ("appKey".equals(key) || "channel".equals(key)
									|| "packageName".equals(key) || "versionName".equals(key)
									|| "sacellPhoneType".equals(key) || "factory".equals(key)
									|| "SDK".equals(key) || "model".equals(key)
									|| "deviceID".equals(key) || "ip".equals(key)
									|| "userId".equals(key) || "province".equals(key)
									|| "city".equals(key) || "longitude".equals(key)
									|| "latitude".equals(key) || "country".equals(key)
									|| "street".equals(key) || "locationCode".equals(key)
									|| "connectType".equals(key) || "providersName".equals(key)
									|| "resolution".equals(key) || "userLevel".equals(key)
									|| "isSuper".equals(key) || "isAppLaunch".equals(key)) {
								String value = cursor.getString(1);
								if (value == null) {
									value = "";
								}
								map.put(key, value);
							}
						} while (cursor.moveToNext());
					}
				}
				return map;
			}
		} catch (Exception e) {
			StatisticsLog.logErrorThrowable(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	public final String getValue(String key, String defaultValue) {
		Cursor cursor = null;
		try {
			if (resolver != null) {
				// Only the first matching row is read. If that row stores SQL NULL, getString
				// returns null, and that null replaces defaultValue. A missing key or a thrown
				// exception returns defaultValue.
				cursor = resolver.query(StatisticUris.KeyValueUris.uri, new String[] { "value" }, "key=?", new String[] { key }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int valueIndex = cursor.getColumnIndex("value");
						if (valueIndex >= 0) {
							defaultValue = cursor.getString(valueIndex);
						}
					}
				}

			}
		} catch (Exception e) {
			StatisticsLog.logErrorThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return defaultValue;
	}

	public final boolean getBooleanValue(String key) {
		Cursor cursor = null;
		// Defaults to true when the key is missing, the resolver is null or the query fails.
		// Boolean.parseBoolean makes any stored text other than "true" (ignoring case) read as
		// false.
		boolean value = true;
		try {
			if (resolver != null) {
				cursor = resolver.query(StatisticUris.KeyValueUris.uri, new String[] { "value" }, "key=?", new String[] { key }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int valueIndex = cursor.getColumnIndex("value");
						if (valueIndex >= 0) {
							value = Boolean.parseBoolean((cursor.getString(valueIndex)));
						}
					}
				}

			}
		} catch (Exception e) {
			StatisticsLog.logErrorThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	public final void saveFalse(String key) {
		if (resolver != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("key", key);
			// Stores the literal "false", which getBooleanValue then reads as false.
			contentValues.put("value", "false");
			resolver.insert(StatisticUris.KeyValueUris.uri, contentValues);
		}

	}

	public final boolean insertValue(String key, String value) {
		if (resolver != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("key", key);
			contentValues.put("value", value);
			resolver.insert(StatisticUris.KeyValueUris.uri, contentValues);
		}
		// Returns true even when the resolver is null, and it does not report whether the insert
		// succeeded.
		return true;
	}

	public final boolean deleteKey(String key) {
		if (resolver != null) {
			resolver.delete(StatisticUris.KeyValueUris.uri, "key=?", new String[] { key });
		}
		return true;
	}

	/**
	 * The caller owns the returned cursor and must close it. The result is null when the resolver
	 * is null.
	 */
	public final Cursor queryByDataType(String dataType) {
		Cursor cursor = null;
		if (resolver != null) {
			cursor = resolver.query(StatisticUris.RemainDataUris.uri, null, "dataType=?", new String[] { dataType }, null);
		}
		return cursor;
	}

	public final int deleteById(long id) {
		// Stays -1 when there is no resolver. A result of 0 or less is logged as a failed delete.
		int deleteResult = -1;
		if (resolver != null) {
			deleteResult = resolver.delete(StatisticUris.RemainDataUris.uri, "_id=?", new String[] { String.valueOf(id) });
		}
		if (deleteResult <= 0) {
			StatisticsLog.logErrorMessage("删除失败Id:" + id);
		}
		return deleteResult;
	}

	public final long insertDataRecord(String dataType, String value) {
		if (resolver != null) {
			Cursor cursor = null;
			try {
				// Sorted by ascending _id, so the first row is the one with the lowest id.
				cursor = resolver.query(StatisticUris.RemainDataUris.uri, new String[] { "_id" }, "dataType=?", new String[] { dataType }, "_id asc");
				Uri uri;
				// 同类型记录达到50条时，先删除最早的一条
				if (cursor != null && cursor.getCount() >= 50) {
					cursor.moveToFirst();
					resolver.delete(StatisticUris.RemainDataUris.uri, "_id=?", new String[] { cursor.getString(cursor.getColumnIndex("_id")) });

					ContentValues contentValues = new ContentValues();
					contentValues.put("dataType", dataType);
					contentValues.put("value", value);
					uri = resolver.insert(StatisticUris.RemainDataUris.uri, contentValues);
				} else {
					ContentValues contentValues = new ContentValues();
					contentValues.put("dataType", dataType);
					contentValues.put("value", value);
					uri = resolver.insert(StatisticUris.RemainDataUris.uri, contentValues);
				}
				// If insert returns null, parseId throws. The catch logs it, and the method
				// returns -1.
				return ContentUris.parseId(uri);
			} catch (Exception e) {
				StatisticsLog.logErrorThrowable(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return -1;
	}

	public final boolean hasDataType(String dataType) {
		Cursor cursor = null;
		try {
			if (resolver != null) {
				cursor = resolver.query(StatisticUris.RemainDataUris.uri, new String[] { "_id" }, "dataType=?", new String[] { dataType },
						"_id asc");
				if (cursor != null) {
					// True when at least one row exists. A null cursor, no resolver or an error
					// gives false.
					if (cursor.getCount() != 0) {
						return true;
					}
					return false;
				}
			}
		} catch (Exception e) {
			StatisticsLog.logErrorThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public final void bulkInsertValues(ContentValues mapValues) {
		if (resolver != null) {
			List<ContentValues> beanList = new ArrayList<ContentValues>();
			for (String key : mapValues.keySet()) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("key", key);
				// A non-String value makes this cast throw ClassCastException, which is not caught
				// here.
				contentValues.put("value", (String) mapValues.get(key));
				beanList.add(contentValues);
			}
			ContentValues[] contentArray = new ContentValues[beanList.size()];
			beanList.toArray(contentArray);
			int count = resolver.bulkInsert(StatisticUris.KeyValueUris.uri, contentArray);
			// Logs the number of entries passed in against the count the provider reports as
			// inserted.
			StatisticsLog.logDebugMessage("批量插入条数：" + mapValues.size() + ",成功条数：" + count);
		}
	}

}
