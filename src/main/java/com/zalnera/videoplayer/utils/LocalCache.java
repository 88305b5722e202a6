/*
 * Stores string payloads as files in a ".local" folder under the storage root, each file named by
 * its key's hashCode, while expiry times are kept only in an in-memory Hashtable. putCache writes
 * the file and records the expiry, evicting one entry once the table holds 50. getCache returns
 * the file text with its expiry only while that expiry is in the future. Because expiries live
 * only in memory, a file left by an earlier process reads as expired until it is put again.
 */
package com.zalnera.videoplayer.utils;

import android.util.Pair;

import com.zalnera.videoplayer.StoragePaths;
import com.zalnera.videoplayer.model.BaseLocalModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class LocalCache {
	private static LocalCache instance;

	private static final String cacheDir = StoragePaths.ROOT_DIR + ".local/";

	/**
	 * cache key, 过期时间
	 */
	private Hashtable<String, Long> expireTimes = new Hashtable<String, Long>();
	/**
	 * Hashed keys listed here are skipped when putCache picks an entry to evict.
	 */
	private ArrayList<String> keepKeys = new ArrayList<String>();

	private LocalCache() {
	}

	/**
	 * Returns the one shared instance and recreates the cache folder on every call if it is gone;
	 * mkdir creates only the last level, so the storage root must already exist.
	 */
	public static synchronized LocalCache getInstance() {
		if (instance == null) {
			instance = new LocalCache();
		}

		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		return instance;
	}

	/**
	 * Reads the whole file in 512-byte chunks and decodes it with the platform default charset;
	 * gives null if the file is missing or unreadable, or if a read fails.
	 */
	private static String readCacheFile(File file) {
		if (file.exists() && file.canRead()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			FileInputStream fis = null;
			BufferedInputStream bis = null;
			try {
				fis = new FileInputStream(file);
				byte[] buf = new byte[512];
				bis = new BufferedInputStream(fis);

				int len = 0;
				while ((len = bis.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}

				return baos.toString();
			} catch (Exception e) {
				LogUtil.logError("open cache file " + e);
			} finally {
				try {
					if (fis != null) {
						fis.close();
						if (bis != null) {
							bis.close();
						}
					}
				} catch (Exception e2) {
					LogUtil.logError("close cache file " + e2);
				}
			}
		}

		return null;
	}

	public Pair<Long, String> getCache(String key) {
		if (key == null || expireTimes == null) {
			return null;
		}

		// cache files are named by the key's hash code
		key = String.valueOf(key.hashCode());

		// A key with no recorded expiry gets 0, which is in the past, so it is treated as expired;
		// stored expiries are epoch milliseconds compared with currentTimeMillis.
		long expire = 0;
		Long expireLong = expireTimes.get(key);
		if (expireLong != null) {
			expire = expireLong;
		}

		if (expire > System.currentTimeMillis()) { // cache has not expired
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(cacheDir, key);
			if (file.exists()) {
				try {
					final String data = readCacheFile(file);
					if (data != null) {
						return new Pair<Long, String>(expire, data);
					}
				} catch (Exception e) {
					LogUtil.logError("open cache file " + e);
				}
			}

		}
		return null;
	}

	public void putCache(String key, BaseLocalModel cache) {
		if (key == null || cache == null || cache.getData() == null) {
			return;
		}

		if (expireTimes == null) {
			expireTimes = new Hashtable<String, Long>();
		}

		// At 50 entries, the entry the Hashtable iterator returns first is evicted, which follows
		// the table's hashing, not insertion order. If that key is in keepKeys nothing is removed,
		// and the table grows past 50.
		if (expireTimes.size() >= 50 && expireTimes != null) { // 最多缓存50条
			Set<Entry<String, Long>> cacheSet = expireTimes.entrySet();
			final Iterator<Entry<String, Long>> iterator = cacheSet.iterator();

			Entry<String, Long> first = iterator.next();
			if (first != null) {
				String firstKey = first.getKey();
				if (keepKeys != null && !keepKeys.contains(firstKey)) {
					expireTimes.remove(firstKey);// 移除头部元素
					try {
						File file = new File(cacheDir, firstKey);
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						LogUtil.logError("detele cache " + e);
					}
				}
			}
		}

		// cache files are named by the key's hash code
		key = String.valueOf(key.hashCode());
		// Hashed the same way as in getCache, so "abc" becomes "96354"; putting an existing key
		// overwrites both its expiry and its file.
		expireTimes.put(key, cache.getExpire());

		FileOutputStream fos = null;
		try {
			File file = new File(cacheDir, key);
			fos = new FileOutputStream(file);
			fos.write(cache.getData().getBytes());
		} catch (Exception e) {
			LogUtil.logError("save cache file " + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				LogUtil.logError("save cache file close " + e2);
			}
		}
	}

}
