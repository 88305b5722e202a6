/*
 * Collects playback statistics for one video view and sends them as a single report per program.
 * onPlayerStatus receives player status codes and drives timers for startup, prepare, buffering,
 * seek buffering and watch time, while onSeekStart and onSeekEnd bracket seeks so nearby buffering
 * is not counted as a stall. When playback ends (status 5, finishPlayback or setCdnType),
 * endPlayback stops the timers. submitDacData then copies counters and caller-set fields into a
 * PlayStats and hands it to DacReporter, after which all per-program state is reset. setContext
 * must be called first, because without a Context no PlayStats is created and nothing is sent.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.videoplayer.MediaPlayerListeners;
import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.utils.AppInfoUtil;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.PlayerUtils;
import com.zalnera.videoplayer.utils.UnicomPrefs;

public class DacHelper {
	/**
	 * Most public fields are set by callers and copied into the report by submitDacData; the
	 * private timestamps and counters are maintained by the event methods below.
	 */
	public long detailRequestDuration;
	public String channelId;
	public String programId;
	public String sessionType;
	public DurationTimer prepareTimer;
	public PlayStats playbackInfo;
	public DurationTimer playEndFlag;
	/**
	 * Code passed to endPlayback when status 5 arrives; it is reset to 1 after each report.
	 */
	public int playCode = 1;
	public long uiInitDuration;
	public String bizType;
	public long playInitDuration;
	public String screenType;
	public long adMaterialDuration;
	public String pageId;
	public String pageType;
	public long playStartTime;
	public String sessionId;
	public String channelType;
	public long prepareDuration;
	/**
	 * Uptime in ms at which the current seek began, or 0 when no seek is in progress.
	 */
	private long seekStartTime;
	public String operator;
	public String sdkType;
	public String adType;
	public String definition;
	public String userType;
	public String vodType;
	public String cityCode;
	/**
	 * Uptime in ms at which the last seek finished, or 0; buffering that starts within 500 ms
	 * after this time counts as seek buffering.
	 */
	private long seekCompleteTime;
	private long firstFrameTime;
	private long seekFirstTime;
	/**
	 * Uptime in ms of the current buffering start; 0 means no buffering is open, so a stray 702
	 * counts nothing.
	 */
	private long bufferStartTime;
	public String sdkVersion;
	public String adType2;
	public int statusCode;
	public DurationTimer startTimer;
	public String videoType;
	public long playToStartDuration;
	public String vipType;
	private DurationTimer viewTimer;
	private int seekCount;
	private int blockCount;
	public String playerVersion;
	private boolean playSuccess;
	private String cdnType = "0";
	private int playStatus = 1;
	public String adType1;
	public boolean adPlayed;
	public long bufferDuration;
	public String phoneModel;
	public String playerModel;
	// the program the view plays, set at prepare
	public String videoId, sectionId, fileType, cataId, cataName, source, keywords, adId;

	private String streamUrl;
	private MediaPlayerListeners.BufferingUpdateListener listener = new ListenerAdapter(this);
	private DurationTimer seekBufferTimer;
	private DurationTimer bufferTimer;
	private Context context;
	private DurationTimer jumpTimer;
	private MaxWatchTimer stallRecord;
	private PPTVVideoViewManager videoViewManager;
	private SpeedCounter speedCounter;
	private boolean bufferSeekFlag;

	public DacHelper(PPTVVideoViewManager videoViewManager) {
		this.videoViewManager = videoViewManager;
	}

	public DurationTimer getViewTimer() {
		return viewTimer;
	}

	/**
	 * Ignores every status while videoViewManager.isVodPlaying is true. The codes handled are 0
	 * for a new program, 3 for prepare start, 4 for prepared, 5 for finished, 7 for started, 8 for
	 * pause (log only), and 701/702 for buffering start and end; any other code is ignored.
	 */
	public void onPlayerStatus(int status) {
		LogUtil.logError("dacHelper.onPrepare: status=" + status + ", seekNum=" + seekCount + ", blockNum="
				+ blockCount + ",videoViewManager.s_isplay_url=" + videoViewManager.isVodPlaying);
		if (videoViewManager.isVodPlaying) {
			return;
		}
		switch (status) {
		case 7:
			// startTimer is supplied by callers; once its duration is captured it is cleared, so a
			// repeated 7 does not overwrite the value.
			if (startTimer != null) {
				startTimer.stop(true);
				try {
					playToStartDuration = startTimer.getDuration();
				} catch (Exception e) {
					playToStartDuration = 0L;
				}
				startTimer = null;
			}
			// Base time for playTime, which submitDacData reports in seconds.
			playStartTime = SystemClock.elapsedRealtime();
			break;

		case 0:
			LogUtil.debug("STATUS_NEW_START");
			// If a new program arrives while the previous program's stats are still open, those
			// stats are reported and reset first.
			if (playbackInfo != null) {
				finishPlayback();
			}
			speedCounter = new SpeedCounter();
			speedCounter.start();
			bufferTimer = new DurationTimer();
			seekBufferTimer = new DurationTimer();
			stallRecord = new MaxWatchTimer();

			prepareTimer = new DurationTimer();
			prepareTimer.start();

			playSuccess = false;

			LogUtil.logError("dachelper onPrepare mContext=" + context);
			if (context != null) {
				// Without a context no PlayStats is built, so the eventual submitDacData returns
				// without sending anything.
				playbackInfo = new PlayStats(PlayerUtils.buildStatisticsInfo(context, videoViewManager));
			} else {
				LogUtil.debug("新节目播放，但 VideoView 为空");
			}
			seekCount = 0;
			blockCount = 0;
			viewTimer = null;

			break;

		case 3:
			LogUtil.debug("STATUS_PREPARE_START");
			// A restarted prepare renews the timers but keeps playbackInfo, the seek and block
			// counts, and playSuccess for the same program.
			speedCounter = new SpeedCounter();
			speedCounter.start();
			bufferTimer = new DurationTimer();
			seekBufferTimer = new DurationTimer();
			stallRecord = new MaxWatchTimer();

			prepareTimer = new DurationTimer();
			prepareTimer.start();
			break;

		case 4:
			LogUtil.debug("STATUS_PREPARE_FINISH");
			playSuccess = true;
			try {
				if (prepareTimer != null) {
					prepareTimer.stop(true);
					// Milliseconds are converted to seconds, which is the unit submitDacData logs
					// for prepareDuration.
					prepareDuration = Math.round(prepareTimer.getDuration() / 1000);
					prepareTimer = null;
				}
				// The watch timer is created only once per program, so a second prepare does not
				// restart the watch time.
				if (viewTimer == null)
					viewTimer = new DurationTimer();
			} catch (Exception e) {
			}
			playStatus = 1;
			break;
		case 8:
			LogUtil.logError("STATUS_PLAY_PAUSE");
			break;
		case 5:
			LogUtil.logError("STATUS_PLAY_FINISH");
			endPlayback(playCode);
			break;
		case 701:
			LogUtil.logError("STATUS_BUFFER_START");
			bufferStartTime = SystemClock.elapsedRealtime();
			if (bufferTimer != null) {
				bufferTimer.start();
			}
			bufferSeekFlag = false;
			LogUtil.logError("STATUS_BUFFER_START dacSeekBuffer =" + seekBufferTimer + " ,seekStartTime ="
					+ seekStartTime + " ,bufferStartTime =" + bufferStartTime + " ,seekCompleteTime + 3000 ="
					+ seekCompleteTime + "3000");
			// buffering during or shortly after a seek is counted as seek buffering, not as a stall
			if (seekStartTime > 0 || bufferStartTime < seekCompleteTime + 500) {
				bufferSeekFlag = true;
				if (seekBufferTimer != null) {
					seekBufferTimer.start();
					LogUtil.logError("dacSeekBuffer.start()");
				}
			} else {
				LogUtil.debug("MAXDACBUFFER.START");
				// stallRecord may be null if neither status 0 nor status 3 has arrived since the
				// last reset.
				if (stallRecord == null)
					stallRecord = new MaxWatchTimer();
				stallRecord.start();
			}
			break;
		case 702:
			LogUtil.logError("STATUS_BUFFER_END");
			if (bufferTimer != null) {
				bufferTimer.pause();
			}
			LogUtil.logError("STATUS_BUFFER_END dacSeekBuffer =" + seekBufferTimer);
			if (seekBufferTimer != null) {
				seekBufferTimer.pause();
				LogUtil.logError("dacSeekBuffer.pause()");
			}
			// A buffer end counts as a stall only if a start was recorded, it was not seek
			// buffering, and it lasted over 500 ms. For example, a 300 ms buffer adds nothing to
			// blockCount.
			if (bufferStartTime > 0 && !bufferSeekFlag && SystemClock.elapsedRealtime() - bufferStartTime > 500) {
				LogUtil.debug("MAXDACBUFFER.STOP");
				if (stallRecord != null) {
					stallRecord.stop();
				}
				// 计入卡顿
				blockCount++;
				if (seekBufferTimer != null) {
					seekBufferTimer.peekDuration();
				}
			}
			bufferStartTime = 0;
			break;
		}

	}

	/**
	 * Stops the timers and sends the report, then credits the watch time to traffic, and only
	 * afterwards clears every per-program value. This order matters because the reset would
	 * otherwise wipe the data before it is sent. Every timer except seekBufferTimer gets a flag
	 * that is true only when errorCode is 0.
	 */
	private void endPlayback(int errorCode) {
		LogUtil.debug("errorCode:" + errorCode);

		if (prepareTimer != null) {
			prepareTimer.stop(errorCode == 0);
			prepareDuration = Math.round(prepareTimer.getDuration() / 1000);
			prepareTimer = null;
		}

		if (speedCounter != null) {
			speedCounter.stop((errorCode == 0));
		}

		if (bufferTimer != null) {
			bufferTimer.stop((errorCode == 0));
		}

		if (seekBufferTimer != null) {
			seekBufferTimer.stop(true);
			LogUtil.logError("dacSeekBuffer.stop(true)");
		}

		if (viewTimer != null) {
			viewTimer.stop((errorCode == 0));
		}

		if (context == null)
			LogUtil.debug("统计DAC，但是PPTVVideoView为空！");
		// A failed submission is only logged, so the reset below still runs and the next program
		// starts clean.
		try {
			submitDacData();
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
		if (viewTimer != null && playbackInfo != null) {
			LogUtil.debug("dacViewVideo不为空");
			PlayerUtils.addTraffic(context, viewTimer.getDuration());
		} else {
			LogUtil.debug("dacViewVideo为空");
		}
		playbackInfo = null;
		// 清空统计信息
		sdkType = videoViewManager.playerType.equals("1") ? "1" : "2";
		playerVersion = "2";
		adType = "";
		seekCount = 0;
		blockCount = 0;
		seekStartTime = 0;
		seekCompleteTime = 0;
		firstFrameTime = 0;
		seekFirstTime = 0;
		streamUrl = null;
		playSuccess = false;

		bufferTimer = null;
		stallRecord = null;
		seekBufferTimer = null;
		speedCounter = null;
		viewTimer = null;
		jumpTimer = null;
		prepareTimer = null;
		startTimer = null;
		playEndFlag = null;
		uiInitDuration = playInitDuration = adMaterialDuration = bufferDuration = prepareDuration = playToStartDuration = playStartTime = 0;
		cdnType = "0";
		statusCode = 0;
		playStatus = 1;
		playCode = 1;
		adPlayed = false;
	}

	/**
	 * Returns without sending unless both playbackInfo and context are present. reportDac calls
	 * this without the reset that endPlayback performs, so the same open timers can be reported
	 * more than once.
	 */
	private void submitDacData() {
		if (playbackInfo == null) {
			LogUtil.logError("dacPlaybackInfo == null");
			return;
		}
		if (viewTimer == null) {
			LogUtil.debug("dacViewVideo == null，还未播放起来");
		}
		PlayStats info = playbackInfo;
		if (context == null) {
			LogUtil.debug("统计DAC，但是channelVideoView为空！");
			return;
		}
		info.setUseDuration(viewTimer != null ? viewTimer.getDuration() : 0);
		LogUtil.debug("观看时长：" + (viewTimer != null ? viewTimer.getDuration() / 1000L : 0) + "s");
		info.setSeekCount(seekCount);
		info.setPrepareDuration(prepareDuration);
		LogUtil.debug("播放启动时长：" + prepareDuration + "s");
		info.setPlaySuccess(playSuccess);
		LogUtil.debug("播放是否成功：" + playSuccess);
		if (jumpTimer != null) {
			LogUtil.debug("跳转中心时长：" + (int) jumpTimer.getDuration() + "ms");
			info.setJumpSuccess(jumpTimer.isEnded() ? "1" : "0");
			LogUtil.debug("跳转中心是否成功：" + jumpTimer.isEnded());
		}
		info.playCode = playCode;
		info.url = streamUrl;
		info.firstFrameTime = firstFrameTime;
		info.seekFirstTime = seekFirstTime;
		if (playStartTime > 0L) {
			// Whole seconds since status 7; for example, a start 125400 ms ago gives 125.
			info.playTime = (SystemClock.elapsedRealtime() - playStartTime) / 1000L;
		}
		info.cdnType = cdnType;
		if (bufferTimer != null) {
			info.setBufferDuration((int) bufferTimer.getDuration() / 1000);
			info.setBufferCount(bufferTimer.startCount);
		}
		if (stallRecord != null) {
			info.setMaxBuffer(videoViewManager.bufferSize);
			info.setMaxBufferTime(videoViewManager.bufferTime);
		}
		info.blockCount = blockCount;
		LogUtil.logError("Dac日志       Dac卡顿次数=" + blockCount);
		if (seekBufferTimer != null) {
			info.seekBufferDuration = (int) (seekBufferTimer.getDuration() / 1000L);
		}
		if (speedCounter != null) {
			info.bitrate = speedCounter.getBitrate();
		}
		// network type: "0" for wifi, "1" for mobile
		if (NetworkUtils.isWifi(context)) {
			info.setNetType(0);
		} else if (NetworkUtils.isMobileNetwork(context)) {
			info.setNetType(1);
		}
		info.setMaxBuffer(videoViewManager.bufferSize);
		info.sdkType = sdkType;
		info.playerVersion = playerVersion;
		info.adType = adType;
		info.channelId = channelId;
		info.programId = programId;
		info.channelType = channelType;
		info.videoType = videoType;
		info.setSessionId(sessionId);
		info.sessionType = sessionType;
		info.screenType = screenType;
		info.definition = definition;
		info.userType = userType;
		info.vipType = vipType;
		info.bizType = bizType;
		info.pageId = pageId;
		info.pageType = pageType;
		info.vodType = vodType;
		info.cityCode = cityCode;
		info.sdkVersion = sdkVersion;
		info.setDeviceName(phoneModel);
		info.playerModel = playerModel;
		info.platform = MediaSdkConfig.platform;
		info.setChannel(videoViewManager.sourceChannel);
		info.device = videoViewManager.deviceId;
		info.appVersionName = AppInfoUtil.getVersionName(context);
		info.operator = operator;
		info.adPlayed = adPlayed ? "1" : "0";
		// The ad SDK version is filled only when an ad was played, and is null otherwise.
		info.adSdkVersion = adPlayed ? "2.0.20190115.0" : null;
		info.uiInitDuration = uiInitDuration;
		info.detailRequestDuration = detailRequestDuration;
		info.adMaterialDuration = adMaterialDuration;
		info.adDisplayDuration = videoViewManager.adDisplayDuration;
		// A startTimer that is still set means status 7 never arrived; its current duration is
		// used instead, and the timer is cleared.
		if (startTimer != null) {
			info.playToStartDuration = startTimer.getDuration();
			startTimer = null;
		} else {
			info.playToStartDuration = playToStartDuration;
		}
		LogUtil.debug("DAC UI Init Duration: " + uiInitDuration + "(ms)");
		LogUtil.debug("DAC Detail Request Duration: " + info.detailRequestDuration + "(ms)");
		LogUtil.debug("DAC Play Request Duration: " + (jumpTimer != null ? jumpTimer.getDuration() : 0L) + "(ms)");
		LogUtil.debug("DAC AD Material Download Duration: " + info.adMaterialDuration + "(ms)");
		LogUtil.debug("DAC AD Display Duration: " + info.adDisplayDuration + "(s)");
		LogUtil.debug("DAC timeBetweenPlayAndPrepared Duration: " + prepareDuration + "(s)");
		LogUtil.debug("DAC timeBetweenPlayAndStart Duration: " + info.playToStartDuration + "(ms)");
		// The carrier fields are filled only on a mobile network: the state is "0" when no number
		// is stored, and otherwise it is the stored order value together with the number.
		if (NetworkUtils.isMobileNetwork(context)) {
			String phoneNumber = UnicomPrefs.getMob(context);
			if (TextUtils.isEmpty(phoneNumber)) {
				info.unicomState = "0";
			} else {
				info.unicomState = String.valueOf(UnicomPrefs.getOrder(context));
				info.unicomPhone = phoneNumber;
			}
			info.unicomOrderType = "0";
			info.unicomOrderStatus = "0";
		}
		info.adType1 = adType1;
		info.adType2 = adType2;
		DacReporter.create(context, videoViewManager).send(info);
	}

	public void setFirstFrameTime(long firstFrameTime) {
		this.firstFrameTime = firstFrameTime;
	}

	/**
	 * A new context also resets the success flag and playStatus for the coming playback.
	 */
	public void setContext(Context context) {
		this.context = context;
		playSuccess = false;
		playStatus = 1;
	}

	public void setCdnType(String cdnType) {
		this.cdnType = cdnType;
		// Ends the current playback with code 2, so that report carries the new cdnType;
		// endPlayback then resets cdnType to "0".
		endPlayback(2);
	}

	/**
	 * Later events still update timers, but submitDacData sends nothing until setContext supplies
	 * a context and a new program creates a PlayStats.
	 */
	public void release() {
		context = null;
		playbackInfo = null;
	}

	public void setSeekFirstTime(long time) {
		seekFirstTime = time;
	}

	public void setStreamUrl(String url) {
		streamUrl = url;
	}

	public void finishPlayback() {
		// Uses playStatus as the code, which the methods here only ever set to 1.
		endPlayback(playStatus);
	}

	public void reportDac() {
		try {
			submitDacData();
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
	}

	public void onSeekStart() {
		// While seekStartTime is non-zero, every buffering start counts as seek buffering.
		// seekCompleteTime is zeroed until onSeekEnd sets it again.
		seekStartTime = SystemClock.elapsedRealtime();
		seekCompleteTime = 0;
		seekCount++;
		LogUtil.debug("seekNum:" + seekCount);
	}

	public void onSeekEnd() {
		// Opens the 500 ms window after a seek in which buffering still counts as seek buffering.
		seekCompleteTime = SystemClock.elapsedRealtime();
		seekStartTime = 0;
	}

	private static final class SpeedCounter extends DurationTimer {
		private long bytesTotal;

		private int seekCount;
		private int blockCount;

		private SpeedCounter() {
			seekCount = 0;
			blockCount = 0;
		}

		private int getEventCount() {
			return seekCount + blockCount;
		}

		public final int getBitrate() {
			// Returns 0 unless the event count, the duration and bytesTotal are all positive.
			// Example: 1000 bytes with 2 events over a duration of 40 gives 1000 * 8 * 2 / 100 /
			// 40 = 4.
			if (getEventCount() > 0 && getDuration() > 0 && bytesTotal > 0)
				return (int) (bytesTotal * 8F * getEventCount() / 100F / getDuration());
			return 0;
		}

	}

}
