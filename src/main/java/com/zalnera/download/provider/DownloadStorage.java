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
	private static DownloadListener.ConfirmDialogShower confirmHandler;

	public static int checkSpaceForFile(int paramInt, Context paramContext,
			String paramString, long paramLong, boolean paramBoolean) {
		String str = new File(paramString).getParent();
		if (getAvailableBytes(paramContext, str) >= paramLong) {
			return 2;
		}
		LogUtil.logError("download aborted - not enough free space");
		if (paramBoolean)
			return 0;
		File localFile = new File(getStorageDirectory(paramContext));
		int j = 0;
		if ((((localFile.isDirectory()) || (localFile.exists()) || (localFile
				.mkdirs())))
				&& (getAvailableBytes(paramContext, localFile.getPath()) > paramLong)) {
			Intent localIntent = new Intent(
					"android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV");
			localIntent.setClassName(paramContext,
					DownloadReceiver.class.getName());
			localIntent.putExtra("mid", paramInt);
			localIntent.putExtra("file", paramString);
			paramContext.sendBroadcast(localIntent);
			j = 1;
		}
		if (j != 0)
			return 1;
		return 0;
	}

	public static int updateControl(Context context, long id, int control) {
		try {
			ContentValues values = new ContentValues();
			values.put("control", Integer.valueOf(control));
			int k = 0;
			if (control == 1) {
				boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
				k = 0;
				if (isMobileNetwork)
					k = 1;
			}
			if (control == 6) {
				values.put("last_control", Integer.valueOf(2));
			} else {
				values.put("last_control", Integer.valueOf(control));
			}
			values.put("allow_3g", Integer.valueOf(k));
			return DownloadsTable.getInstance(context).update(values, "_id=?",
					new String[] { String.valueOf(id) });
		} catch (Exception localException) {
			LogUtil.logException(localException.toString(), localException);
		}
		return 0;
	}

	public static int updateDownload(Context paramContext, long paramLong,
			ContentValues paramContentValues) {
		if ((paramContext == null) || (paramLong < 0) || (paramContentValues == null))
			return -1;
		DownloadsTable localDownloadsTable = DownloadsTable.getInstance(paramContext);
		String[] whereArgs = {String.valueOf(paramLong)};
		return localDownloadsTable.update(paramContentValues, "_id=?", whereArgs);
	}

	public static DownloadFileWriter prepareDownloadTarget(Context context,
			String paramString1, int paramInt, long paramLong)
			throws FileNotFoundException {
		int i = paramString1.lastIndexOf(".");
		if (i < 0)
			return new DownloadFileWriter(null, null, 492);
		LogUtil.logError(paramString1);
		String str1 = paramString1.substring(i + 1);
		String str = paramString1.substring(0, i);
		File localFile = new File(getStorageDirectory(context));
		if ((!(localFile.isDirectory())) && (!(localFile.exists()))
				&& (!(localFile.mkdirs()))) {
			LogUtil.logError("download aborted - can't create base directory "
					+ localFile.getPath());
			context.sendBroadcast(new Intent(
					"android.intent.action.DOWNLOAD_NOTEXSIT_PPTV"));
			return new DownloadFileWriter(null, null, 492);
		}
		if (getAvailableBytes(context, localFile.getPath()) < paramLong) {
			LogUtil.logError("download aborted - not enough free space");
			context.sendBroadcast(new Intent(
					"android.intent.action.DOWNLOAD_FULL_PPTV"));
			return new DownloadFileWriter(null, null, 492);
		}
		String str2 = Pattern.compile("").matcher(str).replaceAll("").trim();
		str = str2;
		String str4 = getStatusTag(context, paramInt);
		if (str4 != null) {
			str = str + str4;
		}
		LogUtil.logError("filename:" + str);
		LogUtil.logError("newFilename:" + str);
		if (str == null)
			try {
				str = uniqueFileName(context, localFile,
						URLEncoder.encode(str, "UTF-8"), str1);
				LogUtil.logError("newFilename:" + str);
			} catch (Exception localException) {
				LogUtil.logException(localException.toString(), localException);
			}
		if (str == null)
			return new DownloadFileWriter(null, null, 492);
		String str5 = localFile.getPath() + File.separator + str + "."
				+ str1;
		String str6 = str5 + "";
		return new DownloadFileWriter(str6, null, 0);
	}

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

	private static String uniqueFileName(Context context, File dir,
			String fileName, String ext) {
		String uniqueFilename = fileName;
		int i = 0;
		String str2 = dir.getPath() + java.io.File.separator + fileName + "."
				+ ext;
		String str3 = str2 + "";
		File filePath = new File(str2);
		File localFile = new File(str3);
		while ((filePath.exists()) || (localFile.exists())) {
			if ((!filePath.exists()) && (localFile.exists())
					&& (!(isFileRecorded(context, str2)))) {
				LogUtil.logError("下载任务不存在，删除文件：" + str3);
				localFile.delete();
				break;
			}
			i++;
			str2 = dir.getPath() + java.io.File.separator + fileName + "(" + i
					+ ")." + ext;
			str3 = str2 + "";
			filePath = new File(str2);
			localFile = new File(str3);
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

	public static ArrayList<DownloadInfo> queryDownloads(Context paramContext) {
		ArrayList<DownloadInfo> localArrayList = null;
		Cursor localCursor = null;
		try {
			localCursor = DownloadsTable.getInstance(paramContext).query(null,
					"control <>? ", new String[] { "3" }, null);
			if (localCursor == null)
				return null;
			localArrayList = new ArrayList<DownloadInfo>();
			while (localCursor.moveToNext()) {
				DownloadInfo localDownloadInfo = new DownloadInfo();
				localDownloadInfo.buildInfo(localCursor);
				if ((!("dynamic/download".equals(localDownloadInfo.mMimeType)))
						&& (!("".equals(localDownloadInfo.mMimeType))))
					localArrayList.add(localDownloadInfo);
			}
			return localArrayList;
		} catch (Exception localException) {
			LogUtil.logError("e.getMessage:" + localException.getMessage());
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
		return null;
	}

	public static void setDownloadControl(Context paramContext,
			int paramInt) {
		updateControl(paramContext, paramInt, 1);
	}

	public static void handleFinished(Context paramContext,
			long paramLong, String paramString1, String paramString2) {
		getChannelType(paramContext, paramLong);
		String str2 = getMimeType(paramContext, paramLong);
		getTitle(paramContext, paramLong);
		if (str2 != null) {
			str2.equals("application/vnd.android.package-archive");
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
		if (getAvailableBytes(context, location) < Math.max(1048576L, size)) {
			LogUtil.logError("download aborted - not enough free space");
			return flag;
		} else {
			flag = false;
		}
		return flag;

	}

	public static boolean canStartDownload(Context context,
			boolean paramBoolean1, boolean paramBoolean2,
			DialogInterface.OnClickListener clickListener1,
			DialogInterface.OnClickListener clickListener2, boolean canceable) {
		String storage = getStorageDirectory(context);
		if (!ensureDirectory(storage)) {
			if (paramBoolean1)
				Toast.makeText(context, "本地下载目录不存在", 0).show();
			Toast.makeText(context, "下载目录不存在,请重新设置", 0).show();
			return false;
		}
		if (isSpaceLacking(context, storage, 0L)) {
			if (paramBoolean1)
				Toast.makeText(context, "本地下载目录容量不足", 0).show();
			return false;
		}
		if (!(NetworkUtils.isNetworkAvailable(context))) {
			if (paramBoolean1)
				Toast.makeText(context, "没有找到网络，去设置一下吧~", 0).show();
			return false;
		}
		if ((paramBoolean2) && (NetworkUtils.isMobileNetwork(context))) {
			if ((paramBoolean1) && (confirmHandler != null)) {
				confirmHandler.showConfirmDialog(context, clickListener1,
						clickListener2, canceable);
			}
			return false;
		}
		return true;
	}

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

	public static long getAvailableBytes(Context paramContext, String paramString) {
		StatFs localStatFs = new StatFs(paramString);
		long l1 = localStatFs.getBlockSize();
		long l2 = localStatFs.getAvailableBlocks();
		localStatFs.getFreeBlocks();
		return l1 * l2;
	}

	public static String getStorageDirectory(Context paramContext) {
		SharedPreferences localSharedPreferences = paramContext
				.getSharedPreferences("download", 0);
		return localSharedPreferences.getString("STORAGE_DIRECTORY",
				defaultDirectory);
	}

	public static final String getStatusTag(Context paramContext, int paramInt) {
		String str;
		switch (paramInt) {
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
