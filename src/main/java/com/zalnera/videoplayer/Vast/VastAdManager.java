/*
 * Loads a list of VAST ads on a background thread, fills each entry's media file, play mode,
 * duration and tracking data, downloads its material (falling back to the entry's backup ad), and
 * then drives a roughly once-per-second countdown on a separate HandlerThread while ads play.
 * startLoading must run first so context, request parameters and callbacks are set; the player
 * then picks playable entries through findDownloadedAd and nextAd and starts the countdown with
 * startCountDown. Each countdown message carries its state in a Bundle and re-posts itself,
 * reporting tracking events and firing callbacks until the current ad's remaining time goes
 * negative. playIndex, currentAdInfo, currentAdLeftTime and totalCountDown are shared between the
 * loader, the player's calls and the countdown thread, and setAdPause, destroyAd and stopAd tear
 * that state down.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.Vast.VastAdInfo.AdKind;
import com.zalnera.videoplayer.Vast.VastAdInfo.PlayMode;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.statistics.AdLocation;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class VastAdManager {
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 广告回调
	 */
	AdEventListener adCallback;
	/**
	 * 广告下载回调
	 */
	AdDownloadCallback downloadCallback;
	/**
	 * 调用广告的方法的请求参数
	 */
	private AdMedia requestParams;
	/**
	 * 广告线程
	 */
	private LoadVastAdThread loadThread;
	/**
	 * 广告列表
	 */
	private volatile ArrayList<VastAdInfo> adInfos = new ArrayList<VastAdInfo>();
	/**
	 * 当前播放的广告
	 */
	private VastAdInfo currentAdInfo = null;
	
	/**
	 * 当前播放广告的位置，初始值为0
	 */
	private int playIndex = 0;
	
	/**
	 * 特定广告位下广告列表的重复次数
	 */
	private final int backupRepeatCount = 20;
	
	/**
	 * 正在播放的广告剩余时间
	 */
	int currentAdLeftTime;
	
	
	/*pause ad*/
	boolean adPaused = false;
	
	/*count down handler*/
	private HandlerThread countDownThread = null;
	/**
	 * Handler bound to countDownThread's looper; it is null until initCountDownThread runs and
	 * again after destroyAd, and startCountDown recreates it when it finds it null.
	 */
	Handler countDownHandler = null;	
	/**
	 * Last total countdown read by a tick, in seconds; stopAd subtracts it from the summed ad
	 * durations to get how long ads were shown.
	 */
	int totalCountDown = 0;
	/**
	 * The what code of every countdown message; each tick removes pending messages with this code
	 * before posting the next, so a tick does not leave a duplicate pending.
	 */
	private final int countDownMessage =1000;
	
	/**
	 * Bundle keys for the countdown state that startCountDown puts in the first message and each
	 * tick copies forward into the next one.
	 */
	private final String totalCountDownKey = "TOTAL_COUNT_DOWN";
	private final String currentAdTotalTimeKey = "CURRENT_AD_TOTAL_TIME";
	private final String currentAdLeftTimeKey = "CURRENT_AD_LEFT_TIME";
	private final String nextAdIsOralKey = "NEXT_AD_IS_ORAL";
	private final String currentAdIsOralKey = "CURRENT_AD_IS_ORAL";

	/**
	 * Seconds accumulated by stopAd from the non-oral durations in adInfos.
	 */
	int adPlayTime = 0;

	/**
	 * Player manager handed to the ad loader and written by stopAd with the displayed ad duration.
	 */
	private PPTVVideoViewManager videoViewManager;

	/**
	 * 下载一个广告
	 * 
	 * @param adInfo
	 * @return true:下载成功；false:下载失败
	 */
	private boolean downloadAdMaterial(VastAdInfo adInfo) {
		// A null entry, or one with no media file (as when fillAdInfo returned early or an ad has
		// no backup), counts as a failed download.
		if (adInfo == null || adInfo.currentMediaFile == null) {
			return false;
		}

		boolean isLoadSuc = false;

		// 获取广告资源信息
		MediaFile currentMediaFile = adInfo.currentMediaFile;
		try {
			// 获取资源文
			if (adInfo.playMode == PlayMode.FULLSCREEN) { // 如果图片资源需要下载
				// A cached file skips the download and marks the ad local, which the loader checks
				// so no download time is reported for it.
				if (AdFileCache.existsOnSdCard(currentMediaFile.url)) { // 如果图片资源已存在
					adInfo.isLocalAd = true;
					adInfo.isFileDownSuc = true;
				} else {
					try {
						Bitmap bitmap = null;
						if (null != downloadCallback)
							downloadCallback.onMaterialDownloadBegin();
						// The download is bracketed by begin and end callbacks, and a null bitmap
						// marks the ad as failed.
						bitmap = AdFileCache.downloadImage(context, currentMediaFile.getUrl());
						if (null != downloadCallback)
							downloadCallback.onMaterialDownloadEnd();
						if (null != bitmap)
							adInfo.isFileDownSuc = true;
						else
							adInfo.isFileDownSuc = false;
					} catch (Exception e) {
						adInfo.isFileDownSuc = false;
						LogUtil.logError("loadImgFile failed: " + currentMediaFile.getUrl());
					}
				}
			} else {// 如果需要下载视频文件
				try {
					// The video branch returns early on a cache hit, so no download callbacks fire
					// for cached videos.
					if (AdFileCache.existsOnSdCard(currentMediaFile.getUrl())) { // 如果视频文件已存在
						adInfo.isFileDownSuc = true;
						adInfo.isLocalAd = true;
						return adInfo.isFileDownSuc;
					}
					if (null != downloadCallback)
						downloadCallback.onMaterialDownloadBegin();
					if (AdFileCache.downloadVideo(currentMediaFile.getUrl()))
						adInfo.isFileDownSuc = true;
					else
						adInfo.isFileDownSuc = false;
					
					if (null != downloadCallback)
						downloadCallback.onMaterialDownloadEnd();
				} catch (Exception ex) {
					adInfo.isFileDownSuc = false;
					LogUtil.logError("downLoadVideo failed: " + currentMediaFile.getUrl());
				}
			}
			// The result mirrors isFileDownSuc, which the loader and findDownloadedAd read later.
			isLoadSuc = adInfo.isFileDownSuc;
		} catch (Exception e) {
			adInfo.isFileDownSuc = false;
			isLoadSuc = false;
			LogUtil.logError("requestAdMediaFileMaterial failed: " + e.toString());
		}
		
		return isLoadSuc;
	
	}

	/**
	 * 填充广告内容
	 * 
	 * @param adInfo
	 */
	private void fillAdInfo(VastAdInfo adInfo) {
		// Copies what the player needs from the parsed VAST tree onto adInfo: the first media file
		// of the first creative's Linear, its duration in seconds, the tracking, click and
		// impression lists and extension fields; a missing creative, Linear or media file returns
		// early and leaves the entry without currentMediaFile, so its download later fails.
		MediaFile mediaFile = null;
		// 视频播放时长
		int duration = 0;
		// 备份广告
		VastAdInfo backupAdInfo = null;
		try {
			// Video ads read everything from their InLine element; impressions are appended here,
			// while the pause branch replaces them.
			if (adInfo.getOrder() == AdKind.VIDEO_AD && adInfo.getInLine() != null) {
				if (adInfo.getInLine().getImpressions()!=null&& !adInfo.getInLine().getImpressions().isEmpty()) {
					adInfo.impressions.addAll(adInfo.getInLine().getImpressions());
				}
				List<Creative> creative = adInfo.getInLine().getCreatives();
				if (creative == null || creative.isEmpty()) {
					return;
				}
				Linear linear = creative.get(0).getLinear();
				if (linear == null) {
					return;
				}
				if (linear.getMediaFiles() == null || linear.getMediaFiles().isEmpty()) {
					return;
				}
				// Only the first media file is used even when the Linear lists several.
				mediaFile = linear.getMediaFiles().get(0);// 获取视频文件
				if(null!=linear.getDuration()){
					duration = TimeUtil.parseDurationSeconds(linear.getDuration());// 返回播放时间
				}					
				// The lists are cleared before refilling, so filling the same entry again does not
				// duplicate tracking URLs.
				adInfo.trackingEvents.clear();
				adInfo.clickTrackings.clear();
				adInfo.videoClicks.clear();
				adInfo.trackingEvents.addAll(linear.getTrackingEvents());
				adInfo.clickTrackings.addAll(linear.getClickTrackings());
				adInfo.videoClicks.addAll(linear.getVideoClicks());
				if (linear.getCreativeExtensions() != null && !linear.getCreativeExtensions().isEmpty()) {
					adInfo.sdkMonitor = linear.getCreativeExtensions().get(0).getSdkMonitor();
					adInfo.mute = linear.getCreativeExtensions().get(0).getMute();
					adInfo.owner = linear.getCreativeExtensions().get(0).getOwner();

				}
				Extension extension = null;
				List<Extension> extensions = adInfo.getInLine().getExtensions();
				if (extensions != null && !extensions.isEmpty()) {
					extension = extensions.get(0);

					// Only the first backup ad of the first extension becomes the fallback; it is
					// filled recursively further down.
					List<VastAdInfo> listAds = extension.getBackupAdList();
					if ((listAds != null) && !listAds.isEmpty()) {
						backupAdInfo = listAds.get(0);
					}
				}
			} else if (adInfo.getOrder() == AdKind.PAUSE_AD) {
				// Pause ads come as a Wrapper that holds the tracking data, while the playable
				// media comes from the wrapped third-party ad's InLine.
				if (adInfo.getWrapper()!=null) {
					if (adInfo.getWrapper().getImpressions()!=null&& !adInfo.getWrapper().getImpressions().isEmpty()) {
						adInfo.impressions.clear();
						adInfo.impressions.addAll(adInfo.getWrapper().getImpressions());
					}
					List<Creative> creative = adInfo.getWrapper().getCreatives();
					if (creative == null || creative.isEmpty()){
						return;
					}
					Linear linear = creative.get(0).getLinear();
					if (linear == null) {
						return;
					}
					adInfo.trackingEvents.clear();
					adInfo.clickTrackings.clear();
					adInfo.videoClicks.clear();
					adInfo.trackingEvents.addAll(linear.getTrackingEvents());
					adInfo.clickTrackings.addAll(linear.getClickTrackings());
					adInfo.videoClicks.addAll(linear.getVideoClicks());
					if (linear.getCreativeExtensions() != null && !linear.getCreativeExtensions().isEmpty()) {
						adInfo.sdkMonitor = linear.getCreativeExtensions().get(0).getSdkMonitor();
						adInfo.mute = linear.getCreativeExtensions().get(0).getMute();
					}

					// The third-party Linear's tracking events and clicks are appended to the
					// wrapper's own, so both sets are reported, and its first media file and
					// duration become the ad's.
					VastAdInfo thirdAdInfo = adInfo.getThirdAdInfo();
					if (thirdAdInfo != null) {
						if (thirdAdInfo.getInLine()
								.getImpressions() != null
								&&  !thirdAdInfo.getInLine().getImpressions().isEmpty()) {
							adInfo.impressions.addAll(thirdAdInfo.getInLine().getImpressions());
						}
						List<Creative> creative2 = thirdAdInfo.getInLine().getCreatives();
						if (creative2 != null && !creative2.isEmpty()){
							Linear linear2 = creative2.get(0).getLinear();
							if (linear2 != null) {
								mediaFile = linear2.getMediaFiles().get(0);
								if(null!=linear2.getDuration()){
									duration = TimeUtil.parseDurationSeconds(linear2.getDuration());// 返回播放时间
								}
								adInfo.trackingEvents.addAll(linear2.getTrackingEvents());
								adInfo.clickTrackings.addAll(linear2.getClickTrackings());
								adInfo.videoClicks.addAll(linear2.getVideoClicks());
							}
						}
					}

					Extension extension = null;
					List<Extension> extensions = adInfo.getWrapper().getExtensions();
					if (extensions != null && !extensions.isEmpty()) {
						extension = extensions.get(0);

						List<VastAdInfo> listAds = extension.getBackupAdList();
						if ((listAds != null) && !listAds.isEmpty()) {
							backupAdInfo = listAds.get(0);
						}
					}

				}

			}
			// Without a media file, for example a pause ad with no third-party ad, the entry gets
			// no duration, play mode or backup.
			if (mediaFile == null) {
				return;
			}
			adInfo.currentMediaFile = mediaFile;

			adInfo.duration = duration;

			// 设置播放模式
			if (mediaFile != null && mediaFile.getUrl() != null && URLUtil.isValidUrl(mediaFile.getUrl())
					&& AdFileCache.isImageUrl(mediaFile.getUrl())) {
				// Play mode follows the URL: a valid image URL gives FULLSCREEN, a valid video URL
				// SMALL_WINDOW, anything else NORMAL; downloadAdMaterial branches on this.
				adInfo.playMode = PlayMode.FULLSCREEN;
			} else if (mediaFile != null && mediaFile.getUrl() != null && URLUtil.isValidUrl(mediaFile.getUrl())
					&& AdFileCache.isVideoUrl(mediaFile.getUrl())) {
				adInfo.playMode = PlayMode.SMALL_WINDOW;
			} else {
				adInfo.playMode = PlayMode.NORMAL;
			}
			
			// The backup is filled by the same rules, so a backup that has its own backup gets
			// that filled too, one level per recursion.
			if (backupAdInfo != null) {
				fillAdInfo(backupAdInfo);// 填充备份广告（递归方式）
				adInfo.setBackupAd(backupAdInfo);
			}

		} catch (Exception e) {
			// An exception stops filling partway and is only logged; fields already set stay on
			// the entry.
			LogUtil.logError(e.toString());
		}
	}

	/**
	 * Only the player manager is set here; startLoading supplies context, request and callbacks
	 * before loading or counting down.
	 */
	public VastAdManager(PPTVVideoViewManager videoViewManager) {
		this.videoViewManager = videoViewManager;
	}

	/**
	 * 处理倒计时消息：上报监播事件、通知回调，并在当前广告未结束时继续发送下一次倒计时消息
	 */
	static void handleCountDown(VastAdManager manager, Handler handler, Message message) {
		// One countdown tick: reads state from the message Bundle, reports tracking for the ad in
		// message.obj, fires callbacks, then re-posts itself about 980 ms later with both counters
		// decremented. A message still queued when pause was set is dropped here without a
		// re-post, so the chain stops until resume calls startCountDown.
		if (manager.adPaused) {
			return;
		}
		Bundle data = message.getData();
		int totalCountDown = data.getInt(manager.totalCountDownKey);
		// The field copy lets stopAd compute the shown duration from the latest tick.
		manager.totalCountDown = totalCountDown;
		int currentAdTotalTime = data.getInt(manager.currentAdTotalTimeKey);
		int currentAdLeftTime = data.getInt(manager.currentAdLeftTimeKey);
		boolean nextAdIsOral = data.getBoolean(manager.nextAdIsOralKey);
		boolean currentAdIsOral = data.getBoolean(manager.currentAdIsOralKey);
		VastAdInfo adInfo;
		if (message.obj != null) {
			adInfo = (VastAdInfo) message.obj;
		} else {
			adInfo = null;
		}
		LogUtil.logError("TotalCountDown=" + totalCountDown + ", CurrentAd=" + currentAdLeftTime + "/" + currentAdTotalTime);
		// The current ad's total and left seconds are what sendAdMonitorEvents receives as its
		// position and duration arguments.
		manager.sendAdMonitorEvents(manager.context, currentAdTotalTime, currentAdLeftTime, adInfo);
		if (manager.adCallback != null) {
			manager.adCallback.onAdTick(totalCountDown, currentAdLeftTime);
		}
		if (totalCountDown == 6 && manager.adCallback != null) {
			manager.adCallback.onAdStopped();
		}
		// While the total is non-negative, the current ad ending (left at 0 or less) chooses
		// between onAdPlayed and onAdFinished(true): an oral current ad finishes, and a non-oral
		// one finishes only when the total is also 0 and the next ad is not oral.
		if (totalCountDown >= 0) {
			// 当前广告播放结束
			if (currentAdLeftTime <= 0 && manager.adCallback != null) {
				if (manager.downloadCallback != null) {
					manager.downloadCallback.onAdEnd();
				}
				if (!currentAdIsOral) {
					if (nextAdIsOral) {
						if (manager.adCallback != null) {
							manager.adCallback.onAdPlayed();
						}
					} else if (totalCountDown == 0) {
						if (manager.adCallback != null) {
							manager.adCallback.onAdFinished(true);
						}
					} else if (manager.adCallback != null) {
						manager.adCallback.onAdPlayed();
					}
				} else if (manager.adCallback != null) {
					manager.adCallback.onAdFinished(true);
				}
			}
		} else {
			// A negative total ends the whole ad break regardless of the current ad's left time.
			if (manager.downloadCallback != null) {
				manager.downloadCallback.onAdEnd();
			}
			if (manager.adCallback != null) {
				manager.adCallback.onAdFinished(true);
			}
		}
		// The total stops at 0 while the current ad's left time keeps counting down.
		if (totalCountDown > 0) {
			totalCountDown--;
		}
		currentAdLeftTime--;
		manager.currentAdLeftTime = currentAdLeftTime;
		if (handler != null) {
			handler.removeMessages(manager.countDownMessage);
			// Example: total 27 and left 12 post the next tick with 26 and 11; the tick where left
			// is 0 fires the end callbacks, then left becomes -1, so nothing is posted and the
			// next ad needs another startCountDown.
			if (currentAdLeftTime >= 0) {
				Message nextMsg = handler.obtainMessage(manager.countDownMessage);
				data.putInt(manager.totalCountDownKey, totalCountDown);
				data.putInt(manager.currentAdTotalTimeKey, currentAdTotalTime);
				data.putInt(manager.currentAdLeftTimeKey, currentAdLeftTime);
				data.putBoolean(manager.nextAdIsOralKey, nextAdIsOral);
				data.putBoolean(manager.currentAdIsOralKey, currentAdIsOral);
				nextMsg.obj = adInfo;
				nextMsg.setData(data);
				handler.sendMessageDelayed(nextMsg, 980L);
			}
		}
	}

	/**
	 * 创建广告数据上报信息
	 * 
	 * @param isError
	 * @return
	 */
	protected BaseBipLog createAdLog(boolean isError){
		// Builds a report filled with device, platform, city and request-title data; startLoading
		// passes true so the loader gets an error log.
		BaseBipLog log = isError ? new AdErrorLog() : new AdPlayLog();
		log.setAdUid(CookieUtils.getCookieValue(context, "http://ad.example/delivery/vast/3.0draft/", "aduid"));
		if (requestParams != null) {
			String titleString = requestParams.getTitle();
			log.setVvid(titleString);
		}
		log.setPlatform(MediaSdkConfig.platform);
		log.setPositionId(AdErrorCode.CODE_AD_LOAD);
		log.setOsv(Build.VERSION.RELEASE);
		log.setVer(DeviceInfo.getVersionName(context));
		log.setMake(Build.MANUFACTURER);
		log.setAreaCode(AdLocation.getinstance().getCityCode());
		return log;
	}

	/**
	 * 获取下一个广告
	 * 
	 * @return 下一个下载成功的广告，不存在时返回null
	 */
	public VastAdInfo nextAd() {
        // playIndex moves past the current entry even when null is returned, so each later call
        // also returns null.
        playIndex ++;
        if (playIndex >= adInfos.size()) {
            return null;
        }

		// findDownloadedAd scans forward from here, so a failed entry is replaced by its backup or
		// skipped for a later entry.
		currentAdInfo = adInfos.get(playIndex);
    	LogUtil.debug("liming " + playIndex +currentAdInfo.getId() + "isFileDownloadSuccess:" + currentAdInfo.isFileDownSuc);
		return findDownloadedAd();
	}


	/**
	 * 发送广告监播事件(vast3.0)
	 * 
	 * @param context
	 * @param videoPosition
	 * @param videoDuration
	 * @param adInfo
	 */
	public void sendAdMonitorEvents(Context context, int videoPosition, int videoDuration, VastAdInfo adInfo) {
		// Nothing is reported for a tick without an ad.
		if (adInfo == null) {
			return;
		}
		List<TrackingEvent> trackingEvent = adInfo.trackingEvents;
		LogUtil.logError("trackingEvents size =" + trackingEvent.size());
		List<String> impressions = new ArrayList<String>();

		// Impressions are de-duplicated keeping first-seen order, e.g. [a, b, a] becomes [a, b],
		// so each URL fires once with the start event.
		for (int i = 0; i < adInfo.impressions.size(); i++) {
			String adImpression = adInfo.impressions.get(i);
			boolean isAdded = false;
			for (int j = 0; j < impressions.size(); j++) {
				String impressionToBeAdd = impressions.get(j);
				if (adImpression.equals(impressionToBeAdd)) {
					isAdded = true;
					break;
				}
			}

			if (!isAdded) {
				impressions.add(adImpression);
			}
		}
		int seconds = -1;
		try {
			// Only the last non-empty offset is kept; colons are dropped before parsing, so
			// 00:00:05 becomes 5 and 00:01:05 becomes 105.
			for (int i = 0; i < trackingEvent.size(); i++) {
				String time = trackingEvent.get(i).getOffset();
				if (!TextUtils.isEmpty(time)) {
					seconds = Integer.parseInt(time.replaceAll(":", ""));// 去掉冒号后转为整数
				}
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A malformed offset leaves seconds at -1, which skips the progress event for this
			// tick.
			seconds = -1;
		}
		LogUtil.logError("sendVastAdDac Offset =" + seconds);


		// Progress fires only when an offset was parsed and the monitor's delay check accepts the
		// current values.
		if(seconds != -1 && adInfo.monitor.checkAndSetDelayReported(videoPosition, videoDuration,seconds)){
			sendTrackingEvent(context, trackingEvent, "progress", adInfo.sdkMonitor,adInfo);
		}

		// At most one of these events is reported per tick, the first whose monitor check returns
		// true; impressions are sent only with start.
		if (adInfo.monitor.checkAndSetCompleteReported(videoPosition, videoDuration)) {//开始
			LogUtil.logError("sendVastAdDac START");
			sendTrackingEvent(context, trackingEvent, "start", adInfo.sdkMonitor,adInfo);
			sendTrackingUrls(context, impressions, "start", adInfo.sdkMonitor,adInfo);
		} else if (adInfo.monitor.checkAndSetFirstQuartileReported(videoPosition, videoDuration)) {
			LogUtil.logError("sendVastAdDac FIRST_QUARTILE");
			sendTrackingEvent(context, trackingEvent, "firstQuartile", adInfo.sdkMonitor,adInfo);
		} else if (adInfo.monitor.checkAndSetMidpointReported(videoPosition, videoDuration)) {
			LogUtil.logError("sendVastAdDac MID_POINT");
			sendTrackingEvent(context, trackingEvent, "midpoint", adInfo.sdkMonitor,adInfo);
		} else if (adInfo.monitor.checkAndSetThirdQuartileReported(videoPosition, videoDuration)) {
			LogUtil.logError("sendVastAdDac THIRD_QUARTILE");
			sendTrackingEvent(context, trackingEvent, "thirdQuartile", adInfo.sdkMonitor,adInfo);
		} else if (adInfo.monitor.checkAndSetStartReported(videoPosition, videoDuration)) {
			LogUtil.logError("sendVastAdDac COMPLETE");
			sendTrackingEvent(context, trackingEvent, "complete", adInfo.sdkMonitor,adInfo);
		}
	}

	/**
	 * 启动广告加载线程
	 * 
	 * @param context
	 * @param requestParams
	 * @param adCallback
	 * @param downloadCallback
	 */
	public void startLoading(Context context, AdMedia requestParams, AdEventListener adCallback, AdDownloadCallback downloadCallback) {
		// Any earlier load thread is cancelled before the new one starts, so only the newest
		// request publishes into adInfos; the application context is kept instead of the caller's.
		try {
			this.context = context.getApplicationContext();
			this.requestParams = requestParams;
			this.adCallback = adCallback;
			this.downloadCallback = downloadCallback;
			if (loadThread != null) {
				loadThread.cancel();
				loadThread = null;
			}
			loadThread = new LoadVastAdThread();
			loadThread.log = createAdLog(true);
			loadThread.start();
		} catch (Exception e) {
			// Failures such as a null context are only logged, and no thread is started then.
			LogUtil.logError("liming " + e.toString());
		}

	}

	/**
	 * 根据事件名称发送广告跟踪事件
	 * 
	 * @param context
	 * @param trackingEvent
	 * @param eventName
	 */
	public void sendTrackingEvent(Context context, List<TrackingEvent> trackingEvent, String eventName, String sdkMonitor,VastAdInfo adInfo) {
		// Sends every tracking URL whose event name equals eventName.
		if (trackingEvent == null)
			return;
		for (int i = 0; i < trackingEvent.size(); i++) {
			TrackingEvent event = trackingEvent.get(i);
			if (event.getEvent().equals(eventName)) {
				String trackingUrl = event.getTracking();
				if (trackingUrl != null) {
					if (trackingUrl.startsWith("http://vtrack")) {
						LogUtil.logError("find http://vtrack");

					}
					if ("start".equals(eventName)) {
						LogUtil.logError("ad dac start urls ");
						// A start URL containing the [RMURL] placeholder goes through
						// sendMonitorUrls with the ad's media URL and then skips the plain send
						// below via continue, so it is sent once.
						if(trackingUrl != null && trackingUrl.contains("[RMURL]")){
							ThirdPartyMonitorSender.sendMonitorUrls(
									this.context, null, trackingUrl, sdkMonitor,
									false, adInfo.currentMediaFile.url);
							continue;
						}
					} else {
						if("complete".equals(eventName)){
							LogUtil.logError("ad dac complete urls trackingUrl=" + trackingUrl);
						}else if ("progress".equals(eventName)) {
							LogUtil.logError("ad dac progress urls trackingUrl=" + trackingUrl);
						}else if ("midpoint".equals(eventName)) {
							LogUtil.logError("ad dac mid_point urls trackingUrl=" + trackingUrl);
						}else if ("firstQuartile".equals(eventName)) {
							LogUtil.logError("ad dac first_quartile urls trackingUrl=" + trackingUrl);
						}else if ("thirdQuartile".equals(eventName)) {
							LogUtil.logError("ad dac third_quartile urls trackingUrl=" + trackingUrl);
						}else{
							LogUtil.logError("ad dac else urls trackingUrl=" + trackingUrl);
						}
					}
					// Every other matching URL, including start URLs without the placeholder, uses
					// the variant without logging.
					ThirdPartyMonitorSender.sendMonitorUrlsWithoutLog(
							this.context, trackingUrl, sdkMonitor,
							false);

				}
			}
		}
	}

	/**
	 * 根据事件名称发送广告跟踪地址
	 * 
	 * @param context
	 * @param trackingUrls
	 * @param eventName
	 */
	public void sendTrackingUrls(Context context, List<String> trackingUrls, String eventName, String sdkMonitor,VastAdInfo adInfo) {
		if (trackingUrls == null)
			return;
		for (int i = 0; i < trackingUrls.size(); i++) {
			String trackingUrl = trackingUrls.get(i);
			if (trackingUrl != null) {				
				// Start URLs go out with the ad's media URL, so adInfo must have a
				// currentMediaFile then.
				if ("start".equals(eventName)) {
					ThirdPartyMonitorSender.sendMonitorUrls(
							this.context, null, trackingUrl, sdkMonitor,
							false, adInfo.currentMediaFile.url);
				}else{
				ThirdPartyMonitorSender.sendMonitorUrlsWithoutLog(
						this.context, trackingUrl, sdkMonitor,
						false);
				}
			}
		}
	}

	/**
	 * 启动广告倒计时
	 * 
	 * @param adInfo 当前广告
	 * @param currentAdLeftTime 当前广告剩余播放时长
	 */
	public void startCountDown(VastAdInfo adInfo,int currentAdLeftTime) {
	
		// Storing adInfo as current lets a later resume restart the countdown with it.
		this.currentAdInfo = adInfo;
		// 当前广告总时长
		int currentAdTotalTime = 0;
		if(adInfo != null){
			currentAdTotalTime = adInfo.duration;
		}
		// 备份广告剩余总时长
		int backupAdTotalTime = currentAdTotalTime;
		boolean nextAdIsOral = false;
		boolean currentAdIsOral = false;
		// getRemainingAdTime first moves playIndex onto adInfo's entry, so the oral check of the
		// following entry uses the updated index.
		if (adInfos != null && adInfo != null) {
			// 计算正常倒计时:每个广告时长的总和
			backupAdTotalTime = getRemainingAdTime(adInfo);
			// 判断是否是最后一个广告
			if (playIndex + 1 < adInfos.size()) {
				// 下个广告是否是口播广告
				if (adInfos.get(playIndex + 1).isOral) {
					nextAdIsOral = true;
				} else {
					nextAdIsOral = false;
				}
			}
			// 广告是否是口播广告
			if(adInfo.isOral){
				currentAdIsOral = true;
			}else{
				currentAdIsOral = false;
			}
			
		}
		
		// 总的倒计时时间
		int totalCountDown = backupAdTotalTime - currentAdTotalTime + currentAdLeftTime;
		// Total equals the remaining durations from this ad on, minus this ad's full length, plus
		// what is left of it. Example: non-oral entries of 15, 10 and 5 seconds with the first
		// resumed at 12 left give 30 - 15 + 12 = 27; a negative result is clamped to 0.
		if (totalCountDown < 0) {
			totalCountDown = 0;
		} 
		LogUtil.logError("TotalCountDown="+totalCountDown+", CurrentAd="+currentAdLeftTime+"/"+currentAdTotalTime+", mPlayIndex="+playIndex+", NextAdIsOral="+nextAdIsOral+", CurrentAdIsOral="+currentAdIsOral);
		if (downloadCallback != null) {
			downloadCallback.onAdStart();
		}
		Message msg = new Message();
		msg.what = countDownMessage;
		Bundle data = msg.getData();
		data.putInt(totalCountDownKey, totalCountDown);
		data.putInt(currentAdTotalTimeKey,currentAdTotalTime);
		data.putInt(currentAdLeftTimeKey,currentAdLeftTime);
		data.putBoolean(nextAdIsOralKey, nextAdIsOral);
		data.putBoolean(currentAdIsOralKey, currentAdIsOral);
		msg.obj = adInfo;
		
		//prevent handler thread exited
		if(countDownThread == null || countDownHandler == null){
			// initCountDownThread resets playIndex, so the index is saved and restored around it.
			int currentPlayIndex = playIndex;
			initCountDownThread();
			playIndex = currentPlayIndex;
		}
			
		// Pending ticks from an earlier start are removed so the new message does not run beside
		// an old chain.
		if(countDownHandler.hasMessages(countDownMessage)){
			countDownHandler.removeMessages(countDownMessage);
		}
		if (countDownHandler != null) {
			boolean ret = countDownHandler.sendMessage(msg);						
			LogUtil.logError("mHandler2.sendMessage: " + ret);	
			// sendMessage returns false when the looper has quit; a new thread and handler are
			// made and a fresh message with the same state is sent.
			if(!ret){
				//reinit handler thread
				initCountDownThread();		
				//resend count down msg
				Message msg2 = Message.obtain();
				Bundle data2 = msg2.getData();
				data2.putInt(totalCountDownKey, totalCountDown);
				data2.putInt(currentAdTotalTimeKey,currentAdTotalTime);
				data2.putInt(currentAdLeftTimeKey,currentAdLeftTime);
				data2.putBoolean(nextAdIsOralKey, nextAdIsOral);
				data2.putBoolean(currentAdIsOralKey, currentAdIsOral);
				msg2.obj = adInfo;
				msg2.what = countDownMessage;			
				boolean ret2 = countDownHandler.sendMessage(msg2);
				LogUtil.logError("mHandler2.sendMessage again: " + ret2);	
			}
		}	
	}
	
	/**
	 * 计算从当前广告起剩余广告（不含口播广告）的总时长，并更新当前播放位置
	 *
	 * @param adInfo
	 */
	public int getRemainingAdTime(VastAdInfo adInfo) {
		// For a backup ad, each entry's backup is compared by id instead; the match must lie at or
		// after playIndex, and it becomes the new playIndex.
		int time = 0;
		// 未找到当前广告时从第一个广告开始计算
		int startIndex = 0;
		for (int i = 0; i < adInfos.size(); i++) {
			VastAdInfo info = null;
			info = adInfos.get(i);
			if (adInfo.isbackup) {
				info = info.getBackupAd();
				if (info == null) {
					continue;
				}
			}
			if (info.getId().equals(adInfo.getId()) && playIndex<=i) {
				playIndex = i;
				startIndex = i;
				break;
			}
		}
		// 遍历，获取剩余时间
		for (int i = startIndex; i < adInfos.size(); i++) {
			VastAdInfo info = adInfos.get(i);
			if(info != null && !info.isOral){
				time += info.duration;	
			}
		}
		return time;
	}	

	public VastAdInfo findDownloadedAd(){
		// Scans from playIndex for the first entry whose own material or backup downloaded, makes
		// it the current ad and its index playIndex, and returns it; with none left it returns
		// null and playIndex stays as it was.
		currentAdInfo = null;
		for (int i = playIndex; i < adInfos.size(); i++) {
			VastAdInfo info = adInfos.get(i);
			if (!info.isFileDownSuc) {
				// A missing backup makes info null, so the entry is skipped.
				info = info.getBackupAd();
			}
			if (info != null && info.isFileDownSuc) {
				// 当前广告播放的位置
				playIndex = i;
				currentAdInfo = info;
				break;
			}
		}
		return currentAdInfo;
	}
	
	/**
	 * 加载广告列表并下载广告物料的线程
	 *
	 */
	private final class LoadVastAdThread extends Thread {
		
		/**
		 * Set by cancel and checked between steps of run; the ad list request itself runs to its
		 * end and its result is then dropped.
		 */
		private volatile boolean stopRequested = false;
		
		/**
		 * Report handed to the ad loader; startLoading sets it before start.
		 */
		public volatile BaseBipLog log = null;

		/**
		 * 取消所有动作
		 */
		public final void cancel() {
			stopRequested = true;
			// Also raises the shared download flag that run clears when it begins.
			AdFileCache.downloadTimedOut = true;
		}

		/**
		 * 执行线程
		 * 
		 */
		@Override
		public final void run() {
			// Cleared first because cancel on an earlier thread sets the same static flag.
			AdFileCache.downloadTimedOut = false;
			String url = requestParams.getUrl();
			try {
				AdFileCache.removeTmpFiles();
				if (null != downloadCallback)
					downloadCallback.onRequestAdBegin();
				if (adCallback != null) {
					adCallback.onAdLoading();
				}
				// The list is emptied before the request, so getAdCount reads 0 while loading.
				adInfos.clear();
				ArrayList<VastAdInfo> loadedAdInfos = VastAdLoader.create(context, log, videoViewManager).getVastAds(url, requestParams);// 解析广告，得到广告列表
				// A cancelled load leaves the emptied list in place instead of publishing its
				// result.
				if (!stopRequested) {
					adInfos = loadedAdInfos;
				}
				if (adInfos == null) {
					adInfos = new ArrayList<VastAdInfo>();
				}
				//如果跳过加载，不再继续执行
				if (stopRequested) {
					LogUtil.logError("skipLoad");
					if (null != downloadCallback)
						downloadCallback.onRequestAdEnd();
					return;
				}
				if (adInfos == null || adInfos.isEmpty()) {
					adInfos = new ArrayList<VastAdInfo>();
					LogUtil.logError("mAdInfos is empty");
					if (adCallback != null) {
						adCallback.onAdLoadFailed();
					}
					if (downloadCallback != null) {
						downloadCallback.onAdEnd();
					}
					if (null != downloadCallback)
						downloadCallback.onRequestAdEnd();
					return;
				}  else {
					// 下载该广告的所有物料，并取第一个下载成功的广告作为可以播放的广告
					if (null != downloadCallback)
						downloadCallback.onRequestAdEnd();
					// Every entry is filled before any download, since fillAdInfo sets the media
					// file and play mode that downloadAdMaterial needs.
					for (int i = 0 ; i < adInfos.size(); i++){
						VastAdInfo advert = adInfos.get(i);
						if (advert != null) {
							fillAdInfo(advert);// 填充每个广告;设置广告播放模式
						}

					}
					VastAdInfo info;
					ArrayList<VastAdInfo> tempAdInfos;
					// For the AD_ID_300003 request the filled list is appended 19 more times,
					// giving 20 copies that share the same entry objects, e.g. 3 ads become 60
					// entries.
					if(url == AdConstants.AdTypeIds.AD_ID_300003){
						tempAdInfos = new ArrayList<VastAdInfo>();
						tempAdInfos.addAll(adInfos);
						for (int i = 1; i < backupRepeatCount; i++) {
							adInfos.addAll(tempAdInfos);
						}
					}
					if (adCallback != null) {
						adCallback.onAdInfosLoadSuccess(adInfos);
					}
					
					LogUtil.logError("LoadVastAdThread: mAdInfos.size="+adInfos.size());
					
					// Materials download in list order; a cancel is checked before each entry and
					// before each backup attempt.
					for (int i = 0; i < adInfos.size(); i++) {
						if (stopRequested) {
							LogUtil.logError("skipLoad");
							return;
						}
						info = adInfos.get(i);
						long startDownloadTime =0;
						if (info == null) {
							LogUtil.logError("i="+i+", adInfo == null");
							if (adCallback != null) {
								adCallback.onMaterialLoadFail(i, false, info);
							}
							continue;
						} else {
							// 记录第一个广告下载广告物料开始时间,当第一个广告下载成功时上报广告请求时间
							if (i == 0) {
								// Time is measured only for index 0, and onAdProgress reports it
								// only when the material was downloaded rather than found cached.
								startDownloadTime =  System.currentTimeMillis();
							}

							// 下载广告物料
							boolean downRet = false;
							boolean isBackUp = false;

							downRet = downloadAdMaterial(info);
							// 如果当前广告下载不成功，则尝试下载它的备份广告
							if (!downRet) {
								LogUtil.logError("request ad file failed: index="+i);									
								if (stopRequested) {
									LogUtil.logError("skipLoad");
									return;
								}
								// Falls back to the backup; a null backup makes downloadAdMaterial
								// return false.
								downRet = downloadAdMaterial(info.getBackupAd());
								if (downRet == false) {
									LogUtil.logError("request backup ad file failed: index="+i);								
									if (adCallback != null) {
										adCallback.onMaterialLoadFail(i, true, info);
									}	
									continue;
								} else {
									// From here info is the backup, which the success callback
									// receives with isBackUp true.
									info = info.getBackupAd();
									isBackUp = true;
								}
							}

							if (adCallback != null) {
								if(info.isFileDownSuc){
										if (i == 0 && startDownloadTime != 0 && !info.isLocalAd) {
											adCallback.onAdProgress(System.currentTimeMillis() - startDownloadTime);
										}
										adCallback.onMaterialLoadSucceed(i, isBackUp, info);
								}else{
									adCallback.onMaterialLoadFail(i, isBackUp, info);
								}
							}
						}
					}		
				}
			} catch (Exception e) {
				// Any exception during loading reports a load failure; entries already downloaded
				// stay in adInfos.
				LogUtil.logError("LoadVastAdThread.run: "+e.toString());
				if (adCallback != null) {
					adCallback.onAdLoadFailed();
				}				
			}	
		}
	}

	/**
	 * 创建倒计时线程及其Handler，并重置播放位置
	 */
	private void initCountDownThread() {

		playIndex = 0;
		countDownThread = new HandlerThread("ON_COUNT_DOWN");
		countDownThread.start();
		// PlayerHandler receives this manager and the new looper, so countdown messages are
		// handled on that thread.
		countDownHandler = new PlayerHandler(this, countDownThread.getLooper());

	}	

	/**
	 * 设置暂停和恢复状态
	 * 
	 */
	public void setAdPause(boolean AdPause) {
		// Repeating the current state does nothing, so a second resume does not start another
		// chain.
		if (adPaused == AdPause) {
			return;
		}

		LogUtil.logError("setAdPause: AdPause="+AdPause+", mCurrentAdLeftTime="+currentAdLeftTime+", mCurrentAdInfo="+currentAdInfo);
		adPaused = AdPause;
		if (adPaused) {
			if (countDownHandler != null) {
				// Pausing drops all queued ticks; the last left time stays in currentAdLeftTime.
				countDownHandler.removeCallbacksAndMessages(null);
			}
		} else {
			// Resume restarts from the stored left time, which the last tick already decremented.
			startCountDown(currentAdInfo, currentAdLeftTime);
		}
	}

	/**
	 * @return true if ad is paused
	 */
	public boolean isAdPaused() {
		return adPaused;
		
	}

	
	/**
	 * 取消加载、广告暂停、取消倒计时,释放广告资源
	 */	
	public void destroyAd() {
		LogUtil.logError("destroyAd");
		
		// After this, startCountDown rebuilds the countdown thread, which it does when it finds
		// the handler null.
		if (loadThread != null) {
			loadThread.cancel();
			loadThread = null;
		}
		
		adPaused = false;
		
		if(countDownThread != null){
			countDownThread.quit();
			countDownThread = null;
		}
		
		if(countDownHandler != null){
			countDownHandler.removeCallbacksAndMessages(null);
			countDownHandler = null;
		}			
		
		// playIndex returns to 0 so the next load plays from the first entry.
		playIndex = 0;

	}
	public int getAdCount() {
		return adInfos.size();
	}
	
	public int getCurrentAdLeftTime(){
		return currentAdLeftTime;
	}
	
	public void stopAd(){
		// Shown time is the sum of non-oral durations minus the total countdown left at the last
		// tick. Example: 15 + 10 with 10 left gives 15; a negative result becomes 0.
		for (int i = 0; i < adInfos.size(); i++) {
			VastAdInfo vastAdInfo = adInfos.get(i);
			if (vastAdInfo != null && !vastAdInfo.isOral) {
				adPlayTime += vastAdInfo.duration;
			}
		}

		videoViewManager.adDisplayDuration = adPlayTime-totalCountDown;
		if (videoViewManager.adDisplayDuration < 0){
			videoViewManager.adDisplayDuration = 0;
		}
		LogUtil.logError("VastAdInfoManager stop s_ad_playtime =" + videoViewManager.adDisplayDuration);

		// destroyAd then stops loading and the countdown.
		destroyAd();
	}
}
