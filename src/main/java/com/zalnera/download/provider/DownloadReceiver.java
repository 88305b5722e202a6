/*
 * Reacts to system and app broadcasts for the download service by branching on the intent action.
 * A directory-change broadcast opens a dialog activity asking whether to re-download the named
 * file. Shutdown pauses all tasks, and connectivity changes pause or resume all tasks through
 * DownloadServiceHelper. The list broadcast brings up launchActivityClass for non-apk downloads
 * and clears that download's notification.
 */
package com.zalnera.download.provider;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadServiceHelper;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;

public class DownloadReceiver extends BroadcastReceiver {

	/**
	 * Set by other code; while it is null, the list broadcast opens no activity.
	 */
	public static Class<?> launchActivityClass;

	/**
	 * Strips the folder and extension, so /a/b/movie.mp4 gives movie. A name with no slash, or
	 * whose last dot comes before the last slash such as /a.b/file, comes back unchanged.
	 */
	private String getBaseName(String fileName) {
		if (!TextUtils.isEmpty(fileName) && (fileName.lastIndexOf('/') >= 0) && (fileName.lastIndexOf('.') > fileName.lastIndexOf('/'))) {
			return fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf("."));
		}
		return fileName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		LogUtil.debug("action:"+intent.getAction());
		
		if ("android.intent.action.DOWNLOAD_DIRECTORY_CHANGE_PPTV".equals(intent.getAction())) {
			String fileName = intent.getStringExtra("file");
			// Defaults to 0 when the sender passes no id.
			int id = intent.getIntExtra("mid", 0);
			Intent dirintent = new Intent();
			dirintent.setClassName(context, "com.zalnera.androidphone.layout.DownloadDialogActivity");
			// Needed because the receiver's context is not an activity, so the dialog must start
			// in a new task.
			dirintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dirintent.putExtra("type", 0);
			dirintent.putExtra("mid", id);
			dirintent.putExtra("file", fileName);
			dirintent.putExtra("content", "旧下载目录空间不足，是否将\"" + getBaseName(fileName) + "\"在当前下载目录下重新下载");
			context.startActivity(dirintent);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			LogUtil.debug("Receiver onBoot");
		} else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			LogUtil.debug("Receiver shut down");
			DownloadServiceHelper.getInstance(context).pauseAll(false, null);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			LogUtil.debug("Receiver onConnectivity");
			// Only logged; the pause or resume decision below comes from NetworkUtils instead.
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null) {
				LogUtil.logError(networkInfo.toString());
			}
			if (!NetworkUtils.isNetworkConnected(context)) {
				LogUtil.logError("download receiver pauseAllTasks");
				DownloadServiceHelper.getInstance(context).pauseAll(false, null);

			} else {
				// With a connection, tasks resume only if DownloadStorage allows starting;
				// otherwise they are paused.
				if (DownloadStorage.canStartDownload(context, false, true, null, null, false)) {
					LogUtil.logError("download receiver resumeAllTask");
					DownloadServiceHelper.getInstance(context).resumeAll(false);

				} else {
					LogUtil.logError("download receiver pauseAllTasks");
					DownloadServiceHelper.getInstance(context).pauseAll(false, null);
				}

			}

		} else if ("android.intent.action.DOWNLOAD_LIST_PPTV".equals(intent.getAction())) {
			LogUtil.debug("Receiver list for " + intent.getIntExtra("_id", -1));
			String mimeType = intent.getStringExtra("mimetype");
			// 不是APK，打开列表
			if (!"application/vnd.android.package-archive".equals(mimeType) && launchActivityClass != null) {
				Intent appIntent = new Intent(context, launchActivityClass);
				appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appIntent.setAction(Intent.ACTION_MAIN);
				appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(appIntent);
			}

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				// -1 marks a missing id, and in that case no notification is cancelled.
				int id = intent.getIntExtra("_id", -1);
				// 清除此ID的通知信息
				if (id != -1) {
					nm.cancel(id);
				}
			}

		}

	}
}
