/*
 * Static file helpers for the statistics code: deleting a file or directory tree, writing a string
 * to a file either from scratch or by appending, listing every file under a directory oldest
 * first, totalling a folder's size with optional size and count caps, and picking a cache
 * directory on external storage with an internal fallback. listFilesSorted collects files depth
 * first through listDir and orders them with LastModifiedComparator. deleteRecursively and
 * writeFileToPath report failure by returning false or null, while writeFile and the two size
 * methods let exceptions reach the caller.
 */
package com.mivaro.statistics.files;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件公共类
 */
public final class FileUtils {
	/**
	 * 删除文件或文件夹
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir == null || !dir.exists()) {
			StatisticsLog.logErrorMessage("该文件不存在，path:" + (dir == null?"null":dir.getAbsolutePath()));
			return false;
		}

		if (dir.isFile()) {
			// 是文件
			dir.delete();
		} else if (dir.isDirectory()) {
			// 是文件夹
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Children go first because File.delete() only removes an empty directory; their
				// results are not checked, so any leftover child makes the final delete return
				// false.
				deleteRecursively(files[i]);
			}
			// 在文件全部被删除完成后删除文件夹本身
			return dir.delete();
		}
		return false;
	}

	/**
	 * 
	 * 写文件函数，已存在的文件会先被删除
	 * 
	 * @param data
	 *            文件内容
	 * @return 文件的绝对路径
	 * @throws IOException
	 */
	public static String writeFile(String data, String path, String fileName)
			throws IOException {
		RandomAccessFile file = null;
		try {
			File dataFile = new File(path + File.separator + fileName);
			// A new file gets its parent directories created; an existing one is deleted, so every
			// call starts from an empty file and replaces the old content.
			if (!dataFile.exists()) {
				StatisticsLog.logDebugMessage("Create the file:" + path + File.separator + fileName);
				dataFile.getParentFile().mkdirs();
			} else {
				dataFile.delete();
			}
			dataFile.createNewFile();
			file = new RandomAccessFile(dataFile, "rwd");
			// Go to the end of the file
			file.seek(dataFile.length());
			file.write(data.getBytes());
			return dataFile.getAbsolutePath();
		} finally {
			if (file != null) {
				file.close();
			}
		}
	}

	/***
	 * 递归列出文件并按修改时间升序排序
	 * 
	 * @param dirString
	 */
	public static List<File> listFilesSorted(String dirString) {
		List<File> fileList = new ArrayList<File>();
		// listDir fills the list it is given and returns it, so a missing or non-directory path
		// yields an empty list rather than null.
		fileList = listDir(dirString, fileList);
		if (fileList != null && fileList.size() > 0) {
			// Files stamped 300, 100 and 200 come back ordered 100, 200, 300, least recently
			// modified first.
			Collections.sort(fileList, new LastModifiedComparator());
		}
		return fileList;

	}

	/***
	 * 递归列出文件
	 * 
	 * @param dirString
	 * @param fileList
	 */
	private static List<File> listDir(String dirString, List<File> fileList) {
		File dir = new File(dirString);// 创建File对象
		if (dir.isDirectory()) {
			File subdirs[] = dir.listFiles();
			for (File subdir : subdirs) {
				if (subdir.isDirectory()) {// 如果还是文件夹，递归
					listDir(subdir.getAbsolutePath(), fileList);
				} else {
					fileList.add(subdir);
				}
			}
		}
		return fileList;
	}

	/***
	 * 写文件函数，内容追加在文件末尾
	 * 
	 * @return 文件的绝对路径，失败时为null
	 */
	public static String writeFileToPath(String data, String absoluteFilePath) {
		RandomAccessFile file = null;
		try {
			File dataFile = new File(absoluteFilePath);
			// Unlike writeFile, an existing file is kept, and the seek to its length makes each
			// call append after the current content.
			if (!dataFile.exists()) {
				StatisticsLog.logDebugMessage("Create the file:" + absoluteFilePath);
				dataFile.getParentFile().mkdirs();
				dataFile.createNewFile();
			}
			file = new RandomAccessFile(dataFile, "rwd");
			file.seek(dataFile.length());// 定位到文件末尾
			file.write(data.getBytes());
			return dataFile.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, such as a file that cannot be created or written, is logged and ends in
			// the null return below.
			StatisticsLog.logErrorThrowable(e);
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/***
	 * 取得文件夹大小
	 * 
	 * @param f
	 */
	public static long getFolderSize(java.io.File f) throws Exception {
		// Directories add only the total of their contents: a folder with a 5-byte file and a
		// subfolder holding 10 and 20 bytes gives 35.
		long size = 0;
		File[] flist = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFolderSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/***
	 * 取得文件夹大小，超过大小或数量阀值时返回-1
	 * 
	 * @param f
	 */
	public static long getSizeWithinLimits(java.io.File f, long FILE_SIZE,
			int FILE_COUNT) throws Exception {
		// count covers only files directly in this directory; a subdirectory adds its size but not
		// its file count.
		long size = 0;
		int count = 0;// 文件数量
		File[] flist = f.listFiles();
		if (flist == null) {
			StatisticsLog.logDebugMessage(f.getName() + " fileList is null");
			return 0;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				long onlySize = getSizeWithinLimits(flist[i], FILE_SIZE,
						FILE_COUNT);
				// 发现-1直接返回，不再计数
				if (onlySize == -1) {
					// A -1 from any subtree is passed straight up, so the whole walk stops at the
					// first level over a limit.
					return -1;
				}
				size = size + onlySize;
			} else {
				size = size + flist[i].length();
				count++;
			}
			// Checked after each entry with strict greater-than: with FILE_SIZE 100, files of 60
			// and 50 give -1, while exactly 100 passes.
			if (size > FILE_SIZE || count > FILE_COUNT) {
				StatisticsLog.logDebugMessage("文件数量： " + count + " 文件大小:" + size
						+ "超过阀值:大小" + FILE_SIZE + " 个数：" + count);
				return -1;
			}
		}
		return size;
	}

	/**
	 * 获取应用私有缓存目录
	 * 
	 * @param context
	 *            应用上下文
	 * @param uniqueId
	 *            文件夹名
	 * @return 私有缓存目录
	 */
	public static File getCacheDirectory(Context context, String uniqueId) {
		File appCacheDir = null;
		// 首先优先使用SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (TextUtils.isEmpty(uniqueId)) {
				appCacheDir = context.getExternalCacheDir();
			} else {
				appCacheDir = context.getExternalFilesDir(uniqueId);
			}

			// 无法获取时，手动拼接外部存储路径
			if (appCacheDir == null) {
				// new File never yields null, so once storage is mounted the method keeps an
				// external path and the internal branch below is not taken.
				appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + uniqueId);
			}
			// 当前存在异常
			if (appCacheDir == null) {
				StatisticsLog.logErrorMessage("getExternalDirectory fail ,the reason is sdCard unknown exception !");
			} else {
				if (!appCacheDir.exists()) {
					if (!appCacheDir.mkdirs()) {
						StatisticsLog.logErrorMessage("getExternalDirectory fail ,the reason is make directory fail !");
					}
				}
			}
		} else {
			StatisticsLog.logErrorMessage("getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
		}
		// 获取内部存储目录
		if (appCacheDir == null) {
			// 未指定uniqueId时使用缓存目录
			if (TextUtils.isEmpty(uniqueId)) {
				// Reached only when external storage is not mounted: empty uniqueId gives the
				// internal cache dir, otherwise a uniqueId folder under the internal files dir.
				appCacheDir = context.getCacheDir();
			} else {
				appCacheDir = new File(context.getFilesDir(), uniqueId);
			}
			if (!appCacheDir.exists()) {
				if (!appCacheDir.mkdirs()) {
					StatisticsLog.logErrorMessage("getInternalDirectory fail ,the reason is make directory fail !");
				}
			}
		}
		if (appCacheDir == null) {
			StatisticsLog.logErrorMessage("getCacheDirectory fail ,the reason is mobile phone unknown exception !");
		} else {
			// A mkdirs failure is only logged, so the returned directory may not exist when the
			// method returns.
			if (!appCacheDir.exists()) {
				if (!appCacheDir.mkdirs()) {
					StatisticsLog.logErrorMessage("getCacheDirectory fail ,the reason is make directory fail !");
				}
			}
		}
		return appCacheDir;
	}
}
