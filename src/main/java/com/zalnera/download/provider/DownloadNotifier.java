/*
 * Shows one progress notification per download, keyed by the download's id, and removes it on
 * request. showNotification builds the text from byte counts and attaches a broadcast to
 * DownloadReceiver that carries the id and MIME type. It posts under item.mId, so each later call
 * replaces that download's earlier notification.
 */
package com.zalnera.download.provider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.zalnera.videoplayer.utils.LogUtil;

import java.util.ArrayList;

public class DownloadNotifier {

	/**
	 * Static and shared by all instances; it is applied as the notification icon only when greater
	 * than zero.
	 */
	public static int icon;
	public NotificationManager notificationManager;
	ArrayList<Object> pendingItems;
	Context context;

	public DownloadNotifier(Context ctx) {
		context = ctx;
		notificationManager = ((NotificationManager) context
				.getSystemService("notification"));
		pendingItems = new ArrayList<Object>();
	}

	private String formatProgress(long max, long progress) {
		if (max <= 0) {
			return "";
		}
		// Integer percent, truncated: 50 of 200 bytes gives 25, shown after both sizes formatted
		// for display.
		long rate = progress * 100 / max;
		return Formatter.formatFileSize(context, progress) + "/" + Formatter.formatFileSize(context, max) + "  " + rate + "%";
	}

	public void cancelNotification(int id) {
		if (notificationManager != null) {
			notificationManager.cancel(id);
		}
	}

	public void showNotification(DownloadInfo item) {
		if (item == null) {
			return;
		}

		try {
			Notification notification = new Notification();
			if (icon > 0)
				notification.icon = icon;

			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(
					"android.intent.action.DOWNLOAD_LIST_PPTV");
			intent.setClassName(context,
					DownloadReceiver.class.getName());
			intent.putExtra("", item.mId);
			intent.putExtra("mimetype", item.mMimeType);

			String progress = formatProgress(item.mTotalBytes, item.mCurrentBytes);

			// The download id doubles as the PendingIntent request code, so different downloads
			// get separate intents rather than sharing one.
			notification.setLatestEventInfo(context, item.mTitle, progress, PendingIntent.getBroadcast(
					context, item.mId, intent, 0));
			notificationManager.notify(item.mId, notification);
		} catch (Exception e) {
			LogUtil.logError("notification error " + e);
		}

	}

}
