/*
 * Static helpers that sit between download tasks, the DownloadsTable database and the file system.
 * They pick a storage directory from shared preferences, check free space through StatFs and
 * reserve a unique target file. They report outcomes by broadcasting intents, some aimed at
 * DownloadReceiver. Database helpers read single columns or the active download list by row id,
 * and write control state or arbitrary values. canStartDownload chains the directory, space,
 * network and mobile-network checks before a download begins.
 */
package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnera.download.database.DownloadsTable;
import com.zalnera.download.extend.DownloadListener;
import com.zalnera.videoplayer.StoragePaths;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DownloadStorage {
	public static final String defaultDirectory = StoragePaths.DOWNLOAD_DIR;
	/**
	 * Shows the mobile-network confirmation; when null, canStartDownload still returns false but
	 * shows no dialog.
	 */
	private static DownloadListener.ConfirmDialogShower confirmHandler;

	/**
	 * Returns 2 when the file's parent has at least requiredBytes free. Returns 1 when the
	 * configured storage directory has more than that and a directory-change broadcast for this
	 * download was sent. Otherwise returns 0, and returns 0 right away when skipDirectoryChange is
	 * true.
	 */
	public static int checkSpaceForFile(int downloadId, Context context,
			String filePath, long requiredBytes, boolean skipDirectoryChange) {
		String parentDir = new File(filePath).getParent();
		if (getAvailableBytes(context, parentDir) >= requiredBytes) {
			return 2;
		}
		LogUtil.logError("download aborted - not enough free space");
		if (skipDirectoryChange)
			return 0;
		File storageDir = new File(getStorageDirectory(context));
		int changeSent = 0;
		// The storage directory qualifies only if it exists or can be created and has strictly
		// more than requiredBytes free, unlike the >= test on the parent.
		if ((((storageDir.isDirectory()) || (storageDir.exists()) || (storageDir
				.mkdirs())))
				&& (getAvailableBytes(context, storageDir.getPath()) > requiredBytes)) {
			Intent intent = new Intent(
					"android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV");
			intent.setClassName(context,
					DownloadReceiver.class.getName());
			intent.putExtra("mid", downloadId);
			intent.putExtra("file", filePath);
			context.sendBroadcast(intent);
			changeSent = 1;
		}
		if (changeSent != 0)
			return 1;
		return 0;
	}

	/**
	 * Writes control, last_control and allow_3g for the row and returns the number of rows
	 * updated, or 0 after logging an exception.
	 */
	public static int updateControl(Context context, long id, int control) {
		try {
			ContentValues values = new ContentValues();
			values.put("control", Integer.valueOf(control));
			int allow3g = 0;
			// allow_3g becomes 1 only when control is 1 and the device is on a mobile network at
			// that moment; any other control resets it to 0.
			if (control == 1) {
				boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
				allow3g = 0;
				if (isMobileNetwork)
					allow3g = 1;
			}
			// Control 6 is stored as last_control 2; every other value is copied as is.
			if (control == 6) {
				values.put("last_control", Integer.valueOf(2));
			} else {
				values.put("last_control", Integer.valueOf(control));
			}
			values.put("allow_3g", Integer.valueOf(allow3g));
			return DownloadsTable.getInstance(context).update(values, "_id=?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
		return 0;
	}

	public static int updateDownload(Context context, long id,
			ContentValues values) {
		// -1 marks rejected arguments, keeping it distinct from a zero row count.
		if ((context == null) || (id < 0) || (values == null))
			return -1;
		DownloadsTable table = DownloadsTable.getInstance(context);
		String[] whereArgs = {String.valueOf(id)};
		return table.update(values, "_id=?", whereArgs);
	}

	/**
	 * On success, produces a writer with the target path and 0; every failure returns a writer
	 * with null paths and 492. Broadcasts tell listeners when the storage directory cannot be
	 * created or lacks space.
	 */
	public static DownloadFileWriter prepareDownloadTarget(Context context,
			String fileName, int status, long totalBytes)
			throws FileNotFoundException {
		int dotIndex = fileName.lastIndexOf(".");
		if (dotIndex < 0)
			return new DownloadFileWriter(null, null, 492);
		LogUtil.logError(fileName);
		String extension = fileName.substring(dotIndex + 1);
		String baseName = fileName.substring(0, dotIndex);
		File storageDir = new File(getStorageDirectory(context));
		if ((!(storageDir.isDirectory())) && (!(storageDir.exists()))
				&& (!(storageDir.mkdirs()))) {
			LogUtil.logError("download aborted - can't create base directory "
					+ storageDir.getPath());
			context.sendBroadcast(new Intent(
					"android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
			return new DownloadFileWriter(null, null, 492);
		}
		// The full expected size must fit now; a totalBytes of zero or less always passes.
		if (getAvailableBytes(context, storageDir.getPath()) < totalBytes) {
			LogUtil.logError("download aborted - not enough free space");
			context.sendBroadcast(new Intent(
					"android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileWriter(null, null, 492);
		}
		baseName = Pattern.compile("").matcher(baseName).replaceAll("").trim();
		// A non-null tag from getStatusTag is appended, so status 4 and unknown statuses add
		// nothing.
		String statusTag = getStatusTag(context, status);
		if (statusTag != null) {
			baseName = baseName + statusTag;
		}
		LogUtil.logError("filename:" + baseName);
		LogUtil.logError("newFilename:" + baseName);
		if (baseName != null)
			try {
				// The base name is URL-encoded before the uniqueness search, so a space becomes
				// '+' in the file name. A null result from uniqueFileName ends in status 492.
				baseName = uniqueFileName(context, storageDir,
						URLEncoder.encode(baseName, "UTF-8"), extension);
				LogUtil.logError("newFilename:" + baseName);
			} catch (Exception e) {
				LogUtil.logException(e.toString(), e);
			}
		if (baseName == null)
			return new DownloadFileWriter(null, null, 492);
		String path = storageDir.getPath() + File.separator + baseName + "."
				+ extension;
		return new DownloadFileWriter(path, null, 0);
	}

	/**
	 * Reads channel_type for one row, returning null when the row is missing or the query fails,
	 * and closes any cursor it opened.
	 */
	public static String getChannelType(Context context, long id) {
		String str = null;
		Cursor cursor = null;
		try {
			cursor = DownloadsTable.getInstance(context).queryGrouped(
					new String[] { "channel_type" }, "_id=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				cursor.moveToFirst();
				str = cursor.getString(0);
			}
			return str;
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return str;
	}

	/**
	 * Tries name.ext, then name(1).ext, name(2).ext and so on until the path is free, then creates
	 * that file empty to reserve it. With clip.mp4 taken and clip(1).mp4 free it returns clip(1).
	 * It returns null when the file cannot be created.
	 */
	private static String uniqueFileName(Context context, File dir,
			String fileName, String ext) {
		String uniqueFilename = fileName;
		int i = 0;
		String path = dir.getPath() + java.io.File.separator + fileName + "."
				+ ext;
		String localPath = path + "";
		File filePath = new File(path);
		File localFile = new File(localPath);
		while ((filePath.exists()) || (localFile.exists())) {
			if ((!filePath.exists()) && (localFile.exists())
					&& (!(isFileRecorded(context, path)))) {
				LogUtil.logError("下载任务不存在，删除文件：" + localPath);
				localFile.delete();
				break;
			}
			i++;
			path = dir.getPath() + java.io.File.separator + fileName + "(" + i
					+ ")." + ext;
			localPath = path + "";
			filePath = new File(path);
			localFile = new File(localPath);
		}
		if (i > 0)
			uniqueFilename = fileName + "(" + i + ")";
		boolean create;
		try {
			create = localFile.createNewFile();
			if(create)
				return uniqueFilename;
		} catch (IOException e) {
			LogUtil.logException(e.toString(), e);
		}
		return null;
	}

	/**
	 * Lists rows whose control is not 3, skipping rows whose MIME type is dynamic/download or
	 * empty; a null MIME type is kept. Returns null if the query yields no cursor or throws;
	 * otherwise returns a list that may be empty.
	 */
	public static ArrayList<DownloadInfo> queryDownloads(Context context) {
		ArrayList<DownloadInfo> downloads = null;
		Cursor cursor = null;
		try {
			cursor = DownloadsTable.getInstance(context).query(null,
					"control <>? ", new String[] { "3" }, null);
			if (cursor == null)
				return null;
			downloads = new ArrayList<DownloadInfo>();
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.buildInfo(cursor);
				if ((!("dynamic/download".equals(info.mMimeType)))
						&& (!("".equals(info.mMimeType))))
					downloads.add(info);
			}
			return downloads;
		} catch (Exception e) {
			LogUtil.logError("e.getMessage:" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Going through updateControl with control 1 also re-evaluates allow_3g from the current
	 * network.
	 */
	public static void setDownloadControl(Context context,
			int id) {
		updateControl(context, id, 1);
	}

	public static void handleFinished(Context context,
			long id, String fileName, String mimeType) {
		getChannelType(context, id);
		String storedMimeType = getMimeType(context, id);
		getTitle(context, id);
		if (storedMimeType != null) {
			storedMimeType.equals("application/vnd.android.package-archive");
		}
	}

	/**
	 * Appends an entry to the .downloads.index file in the given directory.
	 * 
	 * @param entry
	 */
	public static void appendDownloadsIndex(Context context, String entry,
			String path) {
		FileWriter fw = null;
		try {
			File indexFile = new File(path + File.separator + ".downloads.index");
			if (!indexFile.exists()) {
				indexFile.createNewFile();
			}

			// Opens in append mode so earlier entries are kept; each entry ends with a newline,
			// and failures are only logged.
			fw = new FileWriter(indexFile, true);
			fw.write(entry);
			fw.write("\n");
		} catch (Exception e) {
			LogUtil.logError("save local downloads " + e);
		} finally {
			try {
				if (null != fw) {
					fw.flush();
					fw.close();
				}
			} catch (Exception e) {
				LogUtil.logError("save local downloads close " + e);
			}
		}

	}

	/**
	 * True only when some row's _data equals the canonical form of the given path; an empty name
	 * or any error gives false.
	 */
	public static boolean isFileRecorded(Context context, String filename) {
		boolean flag = false;
		if (TextUtils.isEmpty(filename)) {
			return flag;
		}

		Cursor cursor = null;

		try {
			cursor = DownloadsTable.getInstance(context).query(null,
					"_data =? ",
					new String[] { new File(filename).getCanonicalPath() },
					null);
			if (cursor.getCount() > 0) {
				flag = true;
			}
		} catch (Exception exe) {
			LogUtil.logException(exe.toString(), exe);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return flag;
	}

	public static boolean isSpaceLacking(Context context, String location,
			long size) {
		boolean flag = true;
		if (!ensureDirectory(location)) {
			return flag;
		}
		// At least 1 MiB must be free even for small sizes: size 0 needs 1048576 bytes, while size
		// 5000000 needs 5000000.
		if (getAvailableBytes(context, location) < Math.max(1048576L, size)) {
			LogUtil.logError("download aborted - not enough free space");
			return flag;
		} else {
			flag = false;
		}
		return flag;

	}

	/**
	 * Stops at the first failing check: storage directory, at least 1 MiB free, any network, then
	 * mobile network when confirmOnMobile is set. A mobile connection always returns false. The
	 * confirm dialog, shown only with showToast and a handler, receives both listeners and the
	 * cancelable flag.
	 */
	public static boolean canStartDownload(Context context,
			boolean showToast, boolean confirmOnMobile,
			DialogInterface.OnClickListener clickListener1,
			DialogInterface.OnClickListener clickListener2, boolean canceable) {
		String storage = getStorageDirectory(context);
		if (!ensureDirectory(storage)) {
			if (showToast)
				Toast.makeText(context, "本地下载目录不存在", Toast.LENGTH_SHORT).show();
			Toast.makeText(context, "下载目录不存在,请重新设置", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (isSpaceLacking(context, storage, 0L)) {
			if (showToast)
				Toast.makeText(context, "本地下载目录容量不足", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!(NetworkUtils.isNetworkAvailable(context))) {
			if (showToast)
				Toast.makeText(context, "没有找到网络，去设置一下吧~", Toast.LENGTH_SHORT).show();
			return false;
		}
		if ((confirmOnMobile) && (NetworkUtils.isMobileNetwork(context))) {
			if ((showToast) && (confirmHandler != null)) {
				confirmHandler.showConfirmDialog(context, clickListener1,
						clickListener2, canceable);
			}
			return false;
		}
		return true;
	}

	/**
	 * Refuses an empty or null location. Otherwise returns true when the path exists or mkdirs
	 * succeeds, and any exception yields false.
	 */
	public static boolean ensureDirectory(String location) {
		try {
			if (TextUtils.isEmpty(location)) {
				return false;

			}
			File file = new File(location);
			if ((file.isDirectory()) || (file.exists())
					|| (file.mkdirs())) {
				return true;
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
		return false;
	}

	/**
	 * Free bytes usable by the app, computed as block size times available blocks: 4096-byte
	 * blocks with 1000 available give 4096000. Errors from StatFs are not caught here.
	 */
	public static long getAvailableBytes(Context context, String path) {
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		statFs.getFreeBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * Reads STORAGE_DIRECTORY from the private download preferences, falling back to
	 * defaultDirectory when unset.
	 */
	public static String getStorageDirectory(Context context) {
		SharedPreferences prefs = context
				.getSharedPreferences("download", Context.MODE_PRIVATE);
		return prefs.getString("STORAGE_DIRECTORY",
				defaultDirectory);
	}

	/**
	 * Returns null for status 4 and for any status outside 0 to 5; every other case returns its
	 * tag wrapped in square brackets.
	 */
	public static final String getStatusTag(Context context, int status) {
		String str;
		switch (status) {
		case 0:
			str = "";
			break;
		case 1:
			str = "";
			break;
		case 2:
			str = "";
			break;
		case 3:
			str = "";
			break;
		case 4:
		default:
			str = null;
			break;
		case 5:
			str = "";
		}
		if (str != null)
			str = "[" + str + "]";
		return str;
	}

	/**
	 * Same single-column lookup as getChannelType, for mimetype; null when the row is absent or
	 * the query fails.
	 */
	public static String getMimeType(Context context, long id) {
		String str = null;
		Cursor cursor = null;
		try {
			cursor = DownloadsTable.getInstance(context).queryGrouped(
					new String[] { "mimetype" }, "_id=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				str = cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return str;
	}

	/**
	 * Reads title for the row; any exception is logged and gives null, and the cursor is closed if
	 * opened.
	 */
	public static String getTitle(Context context, long id) {
		String str = null;
		Cursor cursor = null;
		try {
			cursor = DownloadsTable.getInstance(context).queryGrouped(
					new String[] { "title" }, "_id=?",
					new String[] { String.valueOf(id) }, null, null, null);
			cursor.moveToFirst();
			str = cursor.getString(0);
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return str;
	}

}
