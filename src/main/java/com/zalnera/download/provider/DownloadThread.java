package com.zalnera.download.provider;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalnera.download.extend.DownloadManagerService;
import com.zalnera.videoplayer.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task's URL into its file, resuming from the bytes already there. Reports to the
 * service's handler: 104 started, 103 progress, 102 stopped on a pause (control 6), 105 done,
 * 101 failed.
 */
public class DownloadThread extends Thread {
	/**
	 * Minimum ms between progress messages and database writes while reading.
	 */
	private static final long PROGRESS_INTERVAL = 500;

	private final Context context;
	private final DownloadInfo info;
	private final Handler handler;

	public DownloadThread(Context context, DownloadInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public void run() {
		info.downloadThread = this;
		handler.sendMessage(handler.obtainMessage(104, info.mId, 0));
		HttpURLConnection con = null;
		try {
			// With no file yet, storage picks a target from the hint and expected size, and the
			// path is saved to the row so a later run writes into the same file.
			if (TextUtils.isEmpty(info.mFileName)) {
				DownloadFileWriter writer = DownloadStorage.prepareDownloadTarget(context, info.mHint, 0, info.mTotalBytes);
				if (writer.filePath == null) {
					fail();
					return;
				}
				info.mFileName = writer.filePath;
				ContentValues values = new ContentValues();
				values.put("_data", info.mFileName);
				DownloadStorage.updateDownload(context, info.mId, values);
			}
			File file = new File(info.mFileName);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			// Bytes already on disk are the resume point; 0 starts from scratch.
			long current = file.exists() ? file.length() : 0;
			con = (HttpURLConnection) new URL(info.mUri).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			if (!TextUtils.isEmpty(info.mUserAgent))
				con.setRequestProperty("User-Agent", info.mUserAgent);
			if (!TextUtils.isEmpty(info.mReferer))
				con.setRequestProperty("Referer", info.mReferer);
			if (!TextUtils.isEmpty(info.mCookies))
				con.setRequestProperty("Cookie", info.mCookies);
			// Asks only for the rest, e.g. 1,000 bytes on disk sends "bytes=1000-".
			if (current > 0)
				con.setRequestProperty("Range", "bytes=" + current + "-");
			int code = con.getResponseCode();
			// 416 with the file already at the known total means nothing is left to fetch, so it
			// ends as done, not failed.
			if (code == 416 && current > 0 && current == info.mTotalBytes) {
				finish(current);
				return;
			}
			if (code != 200 && code != 206) {
				LogUtil.logError("download http " + code + " " + info.mUri);
				fail();
				return;
			}
			// A 200 carries the whole body, so the count restarts and the file is overwritten;
			// only a 206 appends.
			if (code == 200)
				current = 0;
			long length = con.getContentLength();
			// An unknown length keeps total at -1; otherwise it is resume point plus body, e.g.
			// 1,000 + 4,000 = 5,000.
			long total = length < 0 ? -1 : current + length;
			info.mTotalBytes = total;
			InputStream in = con.getInputStream();
			FileOutputStream out = new FileOutputStream(file, code == 206);
			byte[] buf = new byte[8192];
			long lastTime = System.currentTimeMillis();
			long lastBytes = current;
			int n;
			try {
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					current += n;
					info.mCurrentBytes = current;
					// Any control other than 1 stops here: progress is saved with speed 0 and 102
					// is sent, without finishing.
					if (info.mControl != 1) {
						store(current, total, 0);
						handler.sendMessage(handler.obtainMessage(102,
								new DownloadManagerService.ProgressMessage(info.mId, 0, current, total, false)));
						return;
					}
					long now = System.currentTimeMillis();
					if (now - lastTime >= PROGRESS_INTERVAL) {
						// Bytes per second over the last interval, e.g. 64,000 bytes in 500 ms
						// gives 128,000.
						long speed = (current - lastBytes) * 1000 / (now - lastTime);
						info.mSpeedBytes = speed;
						store(current, total, speed);
						handler.sendMessage(handler.obtainMessage(103,
								new DownloadManagerService.ProgressMessage(info.mId, speed, current, total, false)));
						lastTime = now;
						lastBytes = current;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			finish(current);
		} catch (Exception e) {
			LogUtil.logException("download " + info.mUri, e);
			fail();
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	private void store(long current, long total, long speed) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", current);
		values.put("total_bytes", total);
		values.put("download_speed", speed);
		DownloadStorage.updateDownload(context, info.mId, values);
	}

	/**
	 * The bytes written become the total; control 3 is set in memory and storage before the final
	 * 103 and 105.
	 */
	private void finish(long current) {
		info.mCurrentBytes = current;
		info.mTotalBytes = current;
		store(current, current, 0);
		info.updateControl(3);
		DownloadStorage.updateControl(context, info.mId, 3);
		DownloadStorage.handleFinished(context, info.mId, info.mFileName, info.mMimeType);
		handler.sendMessage(handler.obtainMessage(103,
				new DownloadManagerService.ProgressMessage(info.mId, 0, current, current, true)));
		handler.sendMessage(handler.obtainMessage(105, info.mId, 0));
	}

	/**
	 * Only reports; the file stays, so a later run resumes from its length.
	 */
	private void fail() {
		handler.sendMessage(handler.obtainMessage(101, info.mId, 0));
	}
}
