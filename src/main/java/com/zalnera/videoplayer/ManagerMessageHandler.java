/*
 * Turns stream info from the streaming SDK into a player item that carries the stream URL and the
 * manager's video id, gives it to the manager's video view, and reports the URL to the streaming
 * listener. Code 2000 covers the live case with no end time: the URL's playlink parameter is
 * rebuilt with the current server time before use. Code 1000 passes the URL through unchanged and
 * also tells the player helper that the stream has started.
 */
package com.zalnera.videoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalnera.sdk.PlayType;
import com.zalnera.streamingsdk.PPStreamingSDK;

import java.net.URLEncoder;

final class ManagerMessageHandler extends Handler {

	final PPTVVideoViewManager manager;

	ManagerMessageHandler(final PPTVVideoViewManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(final Message msg) {
		int what = msg.what;
		if (what == 2000) {
			PPStreamingSDK.StreamInfo svc = (PPStreamingSDK.StreamInfo) msg.obj;
			PPTVPlayerItem item = new PPTVPlayerItem();
			String videoUrl = svc.url;
			if (manager.playType == PlayType.LIVE
					&& TextUtils.isEmpty(manager.endTime)) {
				// The divide assumes milliseconds, so 1500000 becomes 1500.
				long servertime = manager.getServerTime() / 1000; // to second
				Uri uri = Uri.parse(videoUrl);
				// The playlink value is taken out and stripped from the URL so that the rebuilt
				// version can be appended once, at the end.
				String playlinkPath = uri.getQueryParameter("playlink");
				videoUrl = PPTVVideoViewManager.stripQueryParam(videoUrl,
						uri, "playlink");
				String path = "pptv://playlink/" + playlinkPath;
				uri = Uri.parse(path);
				// Any existing svrtime is removed before the fresh one is appended, so the
				// parameter never appears twice.
				path = PPTVVideoViewManager.stripQueryParam(path, uri, "svrtime");
				path = String.format("%s&%s=%s", path, "svrtime",
						String.valueOf(servertime));
				uri = Uri.parse(path);
				// Removing the leading slash and the "playlink" host gives back the original
				// playlink value with svrtime appended.
				path = uri.getPath().substring(1) + "?" + uri.getQuery();
				try {
					// Encoding lets the whole nested query travel as one parameter value. If
					// encoding fails, videoUrl is left without a playlink parameter.
					path = URLEncoder.encode(path, "UTF-8");
					videoUrl = String.format("%s&%s=%s", videoUrl, "playlink",
							path);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			item.refer = videoUrl;
			item.vid = manager.videoId;
			if (manager.videoView != null) {
				manager.videoView.setVideoData(item, false, false);
			}
			// The listener gets the SDK's original URL, not the rewritten one.
			if (manager.streamingListener != null)
				manager.streamingListener.onStreamUrl(manager.mHandle, svc.url,
						svc.extra);
		} else if (what == 1000) {
			PPStreamingSDK.StreamInfo svc = (PPStreamingSDK.StreamInfo) msg.obj;
			PPTVPlayerItem item = new PPTVPlayerItem();
			item.refer = svc.url;
			item.vid = manager.videoId;
			if (manager.videoView != null) {
				manager.videoView.setVideoData(item, true, false);
			}
			if (manager.playerHelper != null) {
				manager.playerHelper.onStreamStart();
			}
			if (manager.streamingListener != null)
				manager.streamingListener.onStreamUrl(manager.mHandle, svc.url,
						svc.extra);
		}
	}
}
