/*
 * Runs one playback session on a texture-backed media player view: it sets up the player, receives
 * its callbacks as a PlayerEventListener, and passes them on to a PlayerStatusListener, statistics
 * helpers and the media SDK. The integer playState is shared by nearly every method and decides
 * which calls take effect: setVideoData sets -1, setUrl 0, onPrepared 11, start 7, pause 8,
 * buffering info 701/702, and stop ends in 5 (completed) or 10 (stopped). A normal run is
 * setVideoData, then either an ad request through the AdEventListener or setUrl, then onPrepared,
 * which may call start. onCompletion and most onError cases end in stop. A resume position travels
 * from stop to the next setUrl through savePosition and forceSeekTo, while dispatchPlayerStatus
 * turns lifecycle codes into QoS and player-helper calls.
 */
package com.zalnera.videoplayer;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.slkmedia.mediaplayer.PlayerProxy;
import android.slkmedia.mediaplayer.PlayerEventListener;
import android.slkmedia.mediaplayer.VersionInfo;
import android.slkmedia.mediaplayerwidget.VideoTextureView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.MediaSdkConfig;
import com.zalnera.sdk.PlayType;
import com.zalnera.sdk.SdkHelper;
import com.zalnera.videoplayer.bean.BoxPlay2;
import com.zalnera.videoplayer.bean.PPboxPlayStatus;
import com.zalnera.videoplayer.statistics.DacHelper;
import com.zalnera.videoplayer.statistics.DurationTimer;
import com.zalnera.videoplayer.Vast.AdConstants;
import com.zalnera.videoplayer.Vast.AdMedia;
import com.zalnera.videoplayer.Vast.AdPlaybackListener;
import com.zalnera.videoplayer.Vast.VastAdController;
import com.zalnera.videoplayer.utils.LogUtil;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.PlayConfig;
import com.zalnera.videoplayer.utils.PlayerUtils;
import com.zalnera.videoplayer.utils.common.DataCommon;

import java.io.File;
import java.util.Date;
import java.util.List;

public class PPTVVideoView extends VideoTextureView implements
        PlayerEventListener {
    /**
     * Reset to 0 by release2.
     */
    public int lastSeekPosition;
    public PPTVPlayerItem videoData;
    PPTVVideoViewManager videoViewManager;
    public ImageView adImageView = null;
    /**
     * Lifecycle code checked by most methods: -1 before setUrl, 0 after setUrl, 11 prepared, 7
     * started, 8 paused, 701/702 buffering, 5 completed, 10 stopped, 12 network lost; 13 is only
     * tested here and can arrive through setPlayState.
     */
    int playState = -1;
    VastAdController vastManager = null;
    public boolean playEnabled = true;
    private Context context;
    /**
     * Cleared by pause when the app is in the background, and set back to true by resume.
     */
    private boolean autoResume = true;
    private AdEventListener playController;
    public int retryCount = 0;
    boolean isCheckInDate;
    /**
     * Together with forceSeekTo, holds the start position in ms for the next setUrl;
     * setForceSeekTo or stop set both, and setUrl clears them once applied.
     */
    public boolean savePosition = false;// 保存上一次播放位置
    /**
     * Start position in ms, meaningful only while savePosition is true.
     */
    private  int forceSeekTo = 0;
    private final int defaultValue=1;
    PlayerStatusListener statusListener;
    public BoxPlay2 boxPlay = null;
    public long playTimeOffset = 0;
    private DacHelper dacHelper;
    /**
     * True from a user seek start (1800) until the seek is reported finished; while it is set,
     * buffering is not reported as buffering to either helper.
     */
    private boolean pausedTemporarily = false;
    /**
     * True between buffering start (1600) and end (1700); dispatchPlayerStatus uses it to decide
     * whether 1900 or 1700 closes a seek.
     */
    private boolean bufferingFlag = false;
    /**
     * -10 means unset; setUrl reads the stored SDK decode mode into it for the authorization
     * check, then resets it to -10 before building the player config.
     */
    private int decodeMode = -10;
    /**
     * Stays -10 until setUrl is called with requestHead true; after that it stays 0.
     */
    private int protocolMode = -10;
    /**
     * stop passes its inverse to setPrepared.
     */
    private boolean keepLastFrame = true;
    /**
     * setUrl registers this with MediaSDK as the event callback, for live playback only.
     */
    private LiveEventListener eventHandler = new LiveEventHandler(this);
    PPTVView pptvView = null;

    /**
     * Creates the manager that holds per-session playback data; init must still be called to
     * supply the DacHelper and the library path.
     */
    public PPTVVideoView(Context context, AdEventListener controller,
                         PPTVView pptvView) {
        super(context, null);
        videoViewManager = new PPTVVideoViewManager(this, context);
        this.context = context;
        this.playController = controller;
        this.pptvView = pptvView;
    }

    /**
     * Scans running processes for one named after this app's package that has foreground
     * importance; returns false for a null context, a null process list, or no match.
     */
    public boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",app is on background： appProcesses == null");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",app is on foreground");
                return true;
            }
        }
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",app is on background： find none");
        return false;
    }

    @Override
    public void onCompletion() {
        int currentPosition = getCurrentPosition();
        int duration = getDuration();
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",onCompletion: pos=" + currentPosition
                + ", duration=" + duration);
        // A completion more than 5 s before the reported end is recorded as incomplete; e.g.
        // duration 600000 and position 590000 gives 595000 > 590000, so it is marked uncompleted,
        // while position 597000 sets playCode to 0 instead.
        boolean flag = duration - 5 * 1000 > currentPosition;
        if (dacHelper != null) {
            if (flag) {
                dacHelper.setCdnType("unCompleted in onCompletion");
            } else {
                dacHelper.playCode = 0;
            }
        }
        // Ends the session as completed without saving a position, so the next setUrl starts from
        // the beginning.
        stop(false, true, currentPosition);
    }

    @Override
    public void onInfo(int what, int extra) {
        // 401 starts buffering: the state becomes 701, the SDK play flag for this remark is
        // cleared, and 1600 is dispatched before the listener gets onBufferStart.
        if (what == 401) {
            playState = 701;
            MediaSDK.setPlayFlag(videoViewManager.remark, 0);
            reportPlayStatus(PPboxPlayStatus.PPBOX_BUFFERING);
            dispatchPlayerStatus(1600);
            if (dacHelper != null) {
                dacHelper.onPlayerStatus(playState);
            }
            if (statusListener != null)
                statusListener.onBufferStart();
        } else if (what == 402) {
            playState = 702;
            reportPlayStatus(PPboxPlayStatus.PPBOX_PLAYING);
            dispatchPlayerStatus(1700);
            if (dacHelper != null) {
                dacHelper.onPlayerStatus(playState);
            }
            if (statusListener != null)
                statusListener.onBufferEnd();
        }
        // First key frame: message 1 is removed before it is sent, so at most one copy is queued.
        if (what == 403) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",INFO_GOT_FIRST_KEY_FRAME");
            reportPlayStatus(PPboxPlayStatus.PPBOX_PLAYING);
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessage(1);
        }
        // 503 and 504 store the buffer time and size that the player reports in extra on the
        // manager, unchanged.
        if (what == 503) {
            videoViewManager.bufferTime = extra;
        }

        if (what == 504) {
            videoViewManager.bufferSize = extra;
        }
        // 9000 is raised when a short video loops; the listener learns of it through onVideoLoop.
        if (what == 9000) {
            if (statusListener != null) {
                statusListener.onVideoLoop();
            }
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",INFO_SHORTVIDEO_EOF_LOOP");
        }

        if (what == 3000){
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",record file fail");
        }
        if (what == 3001){
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",record file success");
        }

    }

    // 1100 setUrl, 1200 prepared, 1300 start, 1400 pause, 1500 stop,
    // 1600/1700 buffering start/end, 1800/1900 seek start/end
    private void dispatchPlayerStatus(int status) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",status="+ status+",BipHelper.s_isplay_url=" + videoViewManager.isVodPlaying);
        // While the manager marks VOD as playing, no QoS or player-helper reporting happens for
        // any code.
        if (videoViewManager.isVodPlaying)
            return;
        switch (status) {
            case 1000:
                videoViewManager.getQosHelper().reportStatus(status);
                break;
            case 1001:
                videoViewManager.getQosHelper().reportStatus(status);
                videoViewManager.getPlayerHelper().onLoadStart();
                break;
            case 1100:
                videoViewManager.getQosHelper().reportStatus(status);
                videoViewManager.getPlayerHelper().onOpen();
                break;
            case 1200:
                videoViewManager.getQosHelper().reportStatus(status);
                videoViewManager.getPlayerHelper().onPrepareEnd();
                break;
            case 1300:
                videoViewManager.getQosHelper().reportStatus(status);
                videoViewManager.getPlayerHelper().onStart();
                break;
            case 1400:
                videoViewManager.getQosHelper().reportStatus(status);
                // The pause is classed as foreground or background at the moment of the call.
                if (isAppOnForeground(context))
                    videoViewManager.getPlayerHelper().onPause();
                else
                    videoViewManager.getPlayerHelper().onBackgroundPause();
                break;
            case 1500:
                videoViewManager.getQosHelper().reportStatus(status);
                videoViewManager.getPlayerHelper().onStop();
                break;
            // Buffering during a user seek is not reported as buffering to either helper; only
            // bufferingFlag records it.
            case 1600:
                bufferingFlag = true;
                if (!pausedTemporarily) {
                    videoViewManager.getQosHelper().setBuffering(true);
                    videoViewManager.getPlayerHelper().setBuffering(true);
                }
                break;
            case 1700:
                // A 1700 without an earlier 1600 is ignored. If a seek is open, this end of
                // buffering closes it for QoS; e.g. 1800, 1600, 1900, 1700: the 1900 is skipped
                // because bufferingFlag is set, and this branch then clears seeking.
                if (bufferingFlag) {
                    if (!pausedTemporarily) {
                        videoViewManager.getQosHelper().setBuffering(false);
                    } else {
                        pausedTemporarily = false;
                        videoViewManager.getQosHelper().setSeeking(false);
                    }
                    videoViewManager.getPlayerHelper().setBuffering(false);
                    bufferingFlag = false;
                }
                break;
            // Opens a user seek; only setFlag sends this code, and only when fromUser is true.
            case 1800:
                pausedTemporarily = true;
                videoViewManager.getQosHelper().setSeeking(true);
                videoViewManager.getPlayerHelper().setSeeking(true);
                break;
            case 1900:
                // A seek ends here only if no buffering is pending; otherwise the next 1700 ends
                // it.
                if (pausedTemporarily && !bufferingFlag) {
                    pausedTemporarily = false;
                    videoViewManager.getQosHelper().setSeeking(false);
                    videoViewManager.getPlayerHelper().setSeeking(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPrepared() {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",onPrepared: mPlayState="+playState +", mSavePosition="+savePosition +", mForceSeekTo="+forceSeekTo);
        // A pause that came before preparation finished wins: the player is not started and the
        // state stays 8.
        if (playState == 8) {
            return;
        }

        // Proceeds only from states 0, 7, 701 or 702; a prepared callback in any other state, such
        // as after stop, is logged and ignored.
        if (playState == 0
                || playState == 7
                || playState == 701
                || playState == 702
                || playState == 8) {
            // Goes through super because the overridden setVolume drops the value while the state
            // is still 0.
            super.setVolume(videoViewManager.isMute ? 0 : pptvView.volume);// 准备完毕时设置音量
            // Without a DacHelper everything below is skipped, including the move to state 11 and
            // any automatic start.
            if(dacHelper == null) return;
            dacHelper.videoId = videoViewManager.videoId;
            dacHelper.sectionId = videoViewManager.sectionId;
            dacHelper.fileType = String.valueOf(videoViewManager.fileType);
            dacHelper.cataId = videoViewManager.cataId;
            dacHelper.cataName = videoViewManager.cataName;
            dacHelper.source = videoViewManager.source;
            dacHelper.keywords = videoViewManager.keywords;
            dacHelper.programId = videoViewManager.latitude;
            dacHelper.channelId = videoViewManager.longitude;
            dacHelper.sessionId = videoViewManager.accuracy;
            // The bitrate for statistics comes from the first item whose ft equals the current
            // file type, taken from the file list for VOD and from the stream list for live.
            if(boxPlay != null){
                dacHelper.bizType = boxPlay.channel.vt;
                if (videoViewManager.playType == PlayType.VOD) {
                    dacHelper.vipType = String.valueOf(boxPlay.channel.dur);
                    if (boxPlay.channel.file != null && boxPlay.channel.file.itemList != null) {
                        for(BoxPlay2.Channel.Item chItem : boxPlay.channel.file.itemList){
                            if(chItem.ft == videoViewManager.fileType){
                                dacHelper.screenType = chItem.bitrate;
                                break;
                            }
                        }
                    }
                }else if(videoViewManager.playType == PlayType.LIVE){
                    if(boxPlay.channel.stream != null && boxPlay.channel.stream.itemList != null){
                        for(BoxPlay2.Channel.Item chItem : boxPlay.channel.stream.itemList){
                            if(chItem.ft == videoViewManager.fileType){
                                dacHelper.screenType = chItem.bitrate;
                                break;
                            }
                        }
                    }
                }
                dacHelper.videoType = boxPlay.channel.nm;
            }
            // bwtype 取自 playlink 参数，没有时为 -1
            Uri videoUri = Uri.parse(videoData.refer);
            String playline = videoUri.getQueryParameter("playlink");
            // adId stays unchanged when playlink is absent. It becomes -1 when playlink has no
            // bwtype, and otherwise takes the single character after bwtype=; e.g. playlink
            // a=1&bwtype=3&b=2 gives 3.
            if(playline != null && !playline.isEmpty()) {
                dacHelper.adId="-1";
                int posi_bw = playline.indexOf("bwtype=");
                if (posi_bw >= 0) {
                    dacHelper.adId = playline.substring(posi_bw+7, posi_bw+8);
                }
            }

            dacHelper.onPlayerStatus(4);
            dacHelper.statusCode = 60;
            // 11 marks prepared but not started; resume or start can begin playback from it later.
            playState = 11;
            dispatchPlayerStatus(1200);
            // First-frame and seek timings are taken from the cost recorder's two phases, when a
            // recorder exists.
            if(videoViewManager.playCostRecorder != null ){
                dacHelper.setFirstFrameTime(videoViewManager.playCostRecorder.phaseOneDuration());
                dacHelper.setSeekFirstTime(videoViewManager.playCostRecorder.phaseTwoDuration());
                LogUtil.logError("StreamSdkCost =" + videoViewManager.playCostRecorder.phaseOneDuration() + ",RequestAdCost =" + videoViewManager.playCostRecorder.phaseTwoDuration()+",s_play_delay =" + videoViewManager.videoPlayCost);
            }

            // Listener callbacks are held back while an ad is showing.
            if (!pptvView.isAdShowing() && statusListener != null)
                statusListener.onPrepared();

            if (!pptvView.isAdShowing() && statusListener != null)
                statusListener.onStatus(playState);
            if(context == null) return;
            LogUtil.logError("isAppOnForeground :"+isAppOnForeground(context) + ", isScreenOn="+PlayerUtils.isScreenOn(context)+",isTopActivity ="+isTopActivity()+",isAdPlaying"+pptvView.isAdShowing());
            // Auto-start needs all of these: this activity on top, the screen on, the app in the
            // foreground, no ad showing and startPaused unset. Otherwise the state stays 11 until
            // resume or start is called.
            if (isTopActivity() && PlayerUtils.isScreenOn(context) && isAppOnForeground(context)
                    && !pptvView.isAdShowing() && !getmVideoViewManager().startPaused) {
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+" start");
                start();
            } else {
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+" not start");
            }

        } else {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",skip");
        }

    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (statusListener != null)
            statusListener.onBufferingUpdate(percent);
    }

    @Override
    public void onError(int what, int extra) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",onError: what=" + what + ", extra=" + extra);
        // Records the error as player_<what>; e.g. what 211 gives player_211.
        videoViewManager.controlFlag = "player_" + what;

        int whiteDecode = SdkHelper.getDecodeMode(context);
        // With stored decode mode 2 and error 211, the stored mode is switched to 1 and a
        // DelayedPlayTask is posted on the view's handler. The session is not stopped and the
        // listener gets no error.
        if (whiteDecode == 2 && what == 211) {
            if (dacHelper != null) {
                dacHelper.setStreamUrl("0");
            }
            whiteDecode = 1;
            SdkHelper.setDecodeMode(context, whiteDecode);
            Handler handler = pptvView.handler;
            Runnable replayTask = new DelayedPlayTask(this);
            handler.post(replayTask);
            return;
        }

        // Keeps the position for a later retry unless the player was paused.
        if (playState != 8) {
            savePosition = true;
        }
        if (dacHelper != null) {
            dacHelper.setCdnType("what=" + what + ", extra=" + extra);
        }
        // flag is first passed to stop as isComplete, then reused to report whether the network
        // was lost.
        boolean flag = false;
        videoViewManager.playStatus = 0;
        // stop keeps the position only when savePosition is set and the current position is above
        // 0.
        stop(savePosition, flag, getCurrentPosition());

        if (statusListener != null) {
            // Without a network, state 12 is reported before onError, and onError gets 1 as its
            // first argument instead of 0.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",Network is unavailable");
                playState = 12;
                statusListener.onStatus(playState);
                flag = true;
            }

            statusListener.onError(flag?1:0, what, extra);
        }

    }

    public void init(Context context, ImageView adImageView,
                     DacHelper dacHelper, String soLibPath) {
        LogUtil.logError("PPTVVideoView =" + getPlayerNum() + ",init: adImageView=" + adImageView + ", dacHelper=" + dacHelper + ", PlayerVersion=" + VersionInfo.getVersion());
        this.adImageView = adImageView;
        this.dacHelper = dacHelper;
        this.context = context;
        // A path that is not a directory is ignored without notice. An exception while checking
        // returns early and skips the click listener and the DacHelper setup below.
        if (!TextUtils.isEmpty(soLibPath)) {
            try {
                File f = new File(soLibPath);
                if (f.isDirectory()) {    // 判断目录是否存在
                    setExternalLibraryDirectory(soLibPath);
                }
            } catch (Exception e) {
                LogUtil.logError("PPTVVideoView =" + getPlayerNum() + ",set player so dir faild: " + soLibPath);
                return;
            }
        }

        if (pptvView.adImage != null)
            pptvView.adImage.setOnClickListener(new PauseClickListener(this));
        // dacHelper is not null-checked here, so init needs a non-null helper.
        dacHelper.setContext(context);
        // A video quality setting of 1 selects the ANDROID3 platform for shared data; any other
        // value selects ANDROID_PHONE.
        DataCommon.setPlatform(PlayConfig.getVideoQuality(context.getApplicationContext()) == 1
                ? DataCommon.PLATFORM.ANDROID3 : DataCommon.PLATFORM.ANDROID_PHONE);
    }

    public void requestVastAd(AdPlaybackListener vastCallback) {
        AdMedia media = null;
        String type = "";
        String channelId = "";
        // The ad type is always the AD_ID_300003 constant.
        type = AdConstants.AdTypeIds.AD_ID_300003;
        if (null != videoData && null != videoViewManager) {
            String breakOffTime = videoViewManager.vvid;
            String url = videoData.vid;
            Uri uri = Uri.parse(videoData.refer);
            channelId = videoViewManager.cataId;
            // 60 * 30 * 1000 = 1800000 ms, which is 30 minutes, passed as the AdMedia time.
            long sTime = 60l * 30 * 1000;
            media = new AdMedia(type, breakOffTime, url, channelId, sTime);
            media.setLocalPath(videoViewManager.sectionId);
            // The media is marked cached when the path part of the refer URI names an existing
            // local file.
            File videoFile = new File(uri.getPath());
            if (videoFile.exists()) {
                media.cached = true;
            }
        }

        // Nothing is requested when videoData or the manager is null.
        if (media == null) {
            return;
        }
        // The controller is created once and reused until stop clears it.
        if (vastManager == null) {
            vastManager = new VastAdController(context, this, videoViewManager);
            vastManager.setAdListener(statusListener);
        }

        vastManager.startAd(media, vastCallback);

    }

    /**
     * Keeps the value for getCurrentScaleType and also applies it to the player.
     */
    public void setScaleType(Integer scaleType) {
        this.scaleType= scaleType;
        super.setVideoScalingMode(scaleType);
    }

    public void postOnUi(Runnable ru) {
        pptvView.handler.post(ru);
    }

    public void setUrl(String url, boolean requestHead) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",setUrl: "+url+",BipHelper.s_seekTime:"+videoViewManager.seekTime);
        try {
            // seekTime is in seconds; e.g. 90 becomes a forced start at 90000 ms, but only for VOD
            // or for live with an end time (see setForceSeekTo).
            int seektime = ParseUtil.parseInt(videoViewManager.seekTime);
            if(seektime > 0){
                setForceSeekTo(seektime * 1000);
            }
        } catch (Exception e) {
            // A parse failure drops any pending start position.
            forceSeekTo = 0;
            savePosition = false;
            e.printStackTrace();
        }
        long cur = SystemClock.elapsedRealtime();
        LogUtil.debug("PPTVVideoView ="+getPlayerNum()+",dacHelper is null: " + (dacHelper == null));
        if (dacHelper != null) {
            LogUtil.debug("PPTVVideoView ="+getPlayerNum()+",dacHelper start: " + cur);
            // Timers are created on the first setUrl for a helper and kept across retries.
            dacHelper.playEndFlag = dacHelper.playEndFlag == null ? new DurationTimer(cur) : dacHelper.playEndFlag;
            dacHelper.startTimer = dacHelper.startTimer == null ? new DurationTimer(cur) : dacHelper.startTimer;
        }

        // Stops the play-end timer and records its duration as UI init time before the new session
        // begins.
        updateStatistics();
        playState = 0;
        reportPlayStatus(PPboxPlayStatus.PPBOX_PLAYING);
        if (statusListener != null)
            statusListener.onStatus(playState);

        if (dacHelper != null) {
            dacHelper.onPlayerStatus(0);
            dacHelper.statusCode = 10;
        }
        dispatchPlayerStatus(1100);
        // Phase three of the cost recorder restarts at each setUrl, with its end cleared.
        if(videoViewManager.playCostRecorder != null ) {
            videoViewManager.playCostRecorder.phaseThreeStart = System.currentTimeMillis();
            videoViewManager.playCostRecorder.phaseThreeEnd = 0;
        }

        // An empty URL only updates state and statistics; the player is not set up again.
        if (url != null && !TextUtils.isEmpty(url)) {
            // 直播设置middle监听
            if(videoViewManager.playType == PlayType.LIVE) {
                MediaSDK.setEventCallback(0, eventHandler);
            }

            if (context != null) {
                isCheckInDate = SdkHelper.isCheckInDate(context);
                decodeMode = SdkHelper.getDecodeMode(context);
            }
            LogUtil.logError("mCurrentDecodeMode=" + decodeMode + "isCheckIndate="+ isCheckInDate);
            // Authorization is checked when the SDK reports it is due, or when no decode mode has
            // been stored (-1); the result comes back through WhiteListInitListener.
            if(isCheckInDate || decodeMode == -1) {
                SdkHelper.checkAuthorization(
                        context,
                        MediaSdkConfig.platform,
                        VersionInfo.getVersion(),
                        Build.MODEL,
                        MediaSdkConfig.sdkVersion,
                        new WhiteListInitListener(this)
                );
            }

            // protocolMode is never reset, so after one call with requestHead true every later
            // call starts from base mode 3.
            if(requestHead){
                protocolMode = 0;
            }
            // The base protocol mode is 3 or 10, and playMode 0 forces 3. Later flags then
            // override it in order (looping 12, low delay 2, live back 11), so the last true flag
            // wins.
            int pMode  = protocolMode == 0 ? 3 : 10;
            if("0".equals(videoViewManager.playMode)){
                pMode = 3;
            }
            LogUtil.logError("whiteDecode=-10,protocolMode="+pMode);

            if (dacHelper != null) {
                dacHelper.sdkType ="2";
                // playerVersion comes from the base mode, before the looping, low-delay and
                // live-back overrides: 10 gives 3, anything else gives 2.
                dacHelper.playerVersion = pMode == 10 ? "3" : "2";
                if(videoViewManager != null) {
                    videoViewManager.playerType = dacHelper.sdkType;
                }
            }

            // Because decodeMode is set to -10 here, createPlayerConfig gets -10 and builds the
            // software-decode config.
            decodeMode = -10;

            //1、播放前先super.release()
            super.release();

            //2、设置解码模式
            int mMode = decodeMode;
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",setDecodeMode mode =" + mMode+",s_logPath ="+MediaSdkConfig.logPath);

            PlayerProxy.Config config = createPlayerConfig(mMode);
            //修改日志路径
            if (!TextUtils.isEmpty(MediaSdkConfig.logPath)) {
                // When a log path is configured, it replaces the config's dataSource.
                config.dataSource = MediaSdkConfig.logPath;
            }

            super.setDataSource(config);
            if (videoViewManager.isLooping) {
                super.setLooping(true);
                pMode = 12;
            }

            if (videoViewManager.isLowDelay) {
                pMode = 2;
            }

            if (videoViewManager.isLiveBack) {
                pMode = 11;
            }
            // From here on, this view receives every player callback.
            super.setListener(this);
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",s_player_p2ptype="+ videoViewManager.p2pType+",mVideoViewManager.s_isp2p_play="+videoViewManager.isFirstPlay);
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",protocolMode="+pMode);
            // For live, any mode other than low delay's 2 becomes 3; e.g. live with looping and
            // live back goes 12, then 11, then 3.
            if (videoViewManager.playType == PlayType.LIVE) {
                //add cache option
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",player live log path:" + PlayerUtils.createVideoCacheDir(MediaSdkConfig.cacheRootPath, videoViewManager));
                if (pMode != 2) {
                    pMode = 3;
                }
                if ( MediaSdkConfig.cacheRootPath != null ) {
                    // With a cache root set, live data goes to a per-session directory built from
                    // the manager; without one, the plain data source is used.
                    super.setDataSourceCached(url, pMode, PlayerUtils.createVideoCacheDir(MediaSdkConfig.cacheRootPath, videoViewManager), 10000);
                } else {
                    super.setDataSourceAt(url,pMode);
                }

            } else {
                super.setDataSourceAt(url,pMode);
            }

            // A saved start position is passed to setBufferSize once, only for VOD or for live
            // with an end time, then cleared so a later setUrl starts at 0 unless a new one is
            // saved. E.g. stop at 125000 ms with savePosition leads to setBufferSize(125000).
            if (savePosition && forceSeekTo > 0 && (videoViewManager.playType == PlayType.VOD || !TextUtils.isEmpty(videoViewManager.endTime))) {
                super.setBufferSize(forceSeekTo);
                forceSeekTo = 0;
                savePosition = false;
            } else {
                super.setBufferSize(0);
            }

            // isRunning stays true until stop clears it.
            if (videoViewManager != null) {
                videoViewManager.isRunning = true;
            }
        }
    }

    public void stop(boolean savePosition, boolean isComplete, int saveSeek) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",stop: savePosition=" + savePosition + ", isComplete="
                + isComplete + ", position=" + saveSeek + ", mPlayState="
                + playState);
        // Already completed or stopped, so nothing is reported twice.
        if (playState == 5
                || playState == 10) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",stop: skip");
            return;
        }
        // Before any setUrl there is no session to end, so only the state changes to 10.
        if (playState == -1) {
            playState = 10;
            return;
        }
        if (playState == 13) {
            playState = 10;
            return;
        }
        // Duration in whole seconds for the final progress update; e.g. 125900 ms gives 125.
        int duration = getDuration();
        duration /= 1000;
        // Passes false when the last frame is to be kept, and true otherwise.
        super.setPrepared(!keepLastFrame);
        if (dacHelper != null) {
            if (dacHelper.getViewTimer() != null)
                dacHelper.getViewTimer().pause();
            dacHelper.onPlayerStatus(5);
        }
        // The pending seek is cleared first, then restored only when saving is asked for and
        // saveSeek is above 0.
        this.savePosition = false;
        this.forceSeekTo = 0;
        if (savePosition && saveSeek > 0) {
            this.savePosition = true;
            this.forceSeekTo = saveSeek;
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",saveSeek: forceSeekTo=" + forceSeekTo);
        }

        // Removes any pending progress message 1.
        messageHandler.removeMessages(1);
        // Exceptions from listener callbacks are swallowed, so the ad cleanup, the running flag
        // and the status reports below still happen.
        try {
            if (isComplete) {
                playState = 5;
                if (statusListener != null) {
                    // A zero duration skips the final progress update.
                    if (duration != 0)
                        statusListener.onProgressUpdate(duration, duration);

                    statusListener.onCompletion();
                    statusListener.onStatus(playState);
                }
            } else {
                playState = 10;
                if (statusListener != null) {
                    statusListener.onStoped();
                    statusListener.onStatus(playState);
                }
            }
        } catch (Exception e) {
        }
        // Pending ads are dropped, and a later requestVastAd builds a new controller.
        if (vastManager != null) {
            vastManager.clearAdQueue();
            vastManager = null;
        }
        if (videoViewManager != null) {
            videoViewManager.isRunning = false;
        }
        reportPlayStatus(PPboxPlayStatus.PPBOX_CLOSED);
        dispatchPlayerStatus(1500);
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",super.stopPlayback");
    }

    /**
     * Status is stored in MediaSDK under the manager's remark; a null manager or null status does
     * nothing.
     */
    private void reportPlayStatus(PPboxPlayStatus playStatus) {
        if (videoViewManager == null || playStatus == null)
            return;
        MediaSDK.setPlayerStatus(videoViewManager.remark, playStatus.getValue());
    }

    /**
     * Hardware decoding (decodeMode 1, scaling 2) is chosen only for input 2 on API 16 or newer;
     * every other input gets software decoding with scaling 1.
     */
    public PlayerProxy.Config createPlayerConfig(int decodeMode) {
        PlayerProxy.Config config = new PlayerProxy.Config();
        config.playerType = 2;
        config.startPosition = 0;
        // A non-empty HTTP proxy from the manager goes into cachePath.
        if (!TextUtils.isEmpty(videoViewManager.httpProxy))
            config.cachePath = videoViewManager.httpProxy;
        String log;
        if (decodeMode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            config.videoScalingMode = 2;
            config.decodeMode = 1;
            log = "PRIVATE_MEDIAPLAYER_MODE VIDEO_HARDWARE_DECODE_MODE";
        } else {
            config.videoScalingMode = 1;
            config.decodeMode = 0;
            log = "PRIVATE_MEDIAPLAYER_MODE VIDEO_SOFTWARE_DECODE_MODE";
        }
        LogUtil.logError(log);
        return config;
    }

    public void pause(boolean vastCall) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",pause: mPlayState=" + playState);
        // Pause is ignored when completed, when stopped, in state 13, or before setUrl.
        if (playState == 5
                || playState == 10
                || playState == 13) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",skip");
            return;
        }

        if (playState == -1) {
            return;
        }
        super.pause();

        playState = 8;
        reportPlayStatus(PPboxPlayStatus.PPBOX_PAUSED);
        if (statusListener != null) {
            statusListener.onPaused();
            statusListener.onStatus(playState);

        }
        if (dacHelper != null) {
            if( dacHelper.getViewTimer() != null)
                dacHelper.getViewTimer().pause();
            dacHelper.onPlayerStatus(playState);
            // In the background, statistics are reported right away, and autoResume is cleared
            // further down.
            if(!isAppOnForeground(context)){
                dacHelper.reportDac();
            }

        }
        dispatchPlayerStatus(1400);
        if (!isAppOnForeground(context)) {
            autoResume = false;
        }
        // With vastCall set and ads wanted, an ad request follows the pause, using the
        // PrepareAdListener field as its callback.
        if (vastCall && videoViewManager.needPlayAd) {
            requestVastAd(vastCallback);
        }
    }

    @Override
    public void onSeekComplete() {
        // Positions are in ms and the listener gets whole seconds; e.g. 125000 gives 125 and is
        // logged as 2分5秒.
        int cur = getCurrentPosition();
        int duration = getDuration();
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",onSeekComplete: " + cur / 1000 / 60 + "分" + cur / 1000
                % 60 + "秒");
        if (dacHelper != null)
            dacHelper.onSeekEnd();
        if (statusListener != null) {
            statusListener.onSeekComplete(cur / 1000, duration / 1000);
        }
        // Ends a user seek unless buffering is still pending.
        dispatchPlayerStatus(1900);
    }

    @Override
    public void setVolume(float volume) {
        // Volume changes take effect only in states 7, 8, 701, 702 and 11; in any other state the
        // value is dropped.
        if (playState == 7
                || playState == 8
                || playState == 701
                || playState == 702
                ||playState == 11
        )
            super.setVolume(volume);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",onVideoSizeChanged: width=" + width + ", height=" + height);
        if (statusListener != null) {
            statusListener.onSizeChanged(width, height);
        }
    }

    public void retry() {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum());
        // Replays the same refer with requestHead false; setUrl applies any position that stop
        // saved.
        if (videoData != null) {
            if (TextUtils.isEmpty(videoData.refer)) {
                LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",url is null");
            } else
                this.setUrl(videoData.refer, false);
        } else {
            LogUtil.logError("mVideoData is null");
        }
    }


    public void setLoadingVisible(boolean visible) {
        if (statusListener != null)
            statusListener.onLoading(visible);
    }

    public void hideAdImage() {
        if (adImageView != null)
            adImageView.setVisibility(View.GONE);
    }


    public void release2() {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",unit");
        // Ends the session as completed before releasing the player, so the listener gets
        // onCompletion unless the state is already 5, 10, -1 or 13.
        stop(false,true,0);
        super.release();
        // The pending position is always dropped, and because savePosition was just set false,
        // lastSeekPosition is always reset too.
        savePosition = false;
        forceSeekTo = 0;
        if (!savePosition) {
            lastSeekPosition = 0;
        }
        if (null != dacHelper) {
            dacHelper.finishPlayback();
        }

        if (null != dacHelper) {
            dacHelper.release();
        }
        // Removing all messages stops every pending progress update.
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (pptvView.adImage != null){
            pptvView.adImage = null;
        }
        // After this, isAppOnForeground returns false and onPrepared stops before the auto-start
        // check, because context is null.
        context = null;
    }


    public void setKeepLastFrame(boolean keepLastFrame) {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",setKeepLastFrame ="+keepLastFrame);
        this.keepLastFrame = keepLastFrame;
    }

    public void updateStatistics() {
        // Stops the play-end timer and stores its duration as uiInitDuration; without a helper or
        // a timer nothing happens.
        if (dacHelper != null && dacHelper.playEndFlag != null) {
            dacHelper.playEndFlag.stop(true);
            dacHelper.uiInitDuration = dacHelper.playEndFlag.getDuration();
        }
    }


    /**
     * Handler for message 1, which onInfo sends at the first key frame and which stop and release2
     * remove.
     */
    Handler messageHandler = new ProgressHandler(this);

    public boolean isTopActivity() {
        // Having no host activity counts as not being on top.
        if (pptvView.activity == null) {
            return false;
        }
        LogUtil.logError("isTopActivity mPlayState:" + playState);
        ComponentName cName = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Matches the top task's activity class against the host activity's class name by
            // substring; any exception, such as an empty task list, counts as being on top.
            cName = am.getRunningTasks(1).get(0).topActivity;
            LogUtil.logError("isTopActivity:" + cName.getClassName());
            return cName.getClassName().contains(
                    pptvView.activity.getComponentName().getClassName());
        } catch (Exception e) {
            return true;
        }

    }

    public int getPlayState() {
        return playState;
    }

    public PlayerStatusListener getPlayStatusListener() {
        return statusListener;
    }

    public long getBoxplayTimeOffset() {
        if (boxPlay == null) return 0;
        // Milliseconds since the box play request, or 0 without box play data.
        return SystemClock.elapsedRealtime() - boxPlay.boxplayRequestTime;
    }

    /**
     * @描述 获取CDNIP
     */
    public String getCDNIP() {
        // No CDN address is returned without box play data, with file type -1, or when there is no
        // Dt for the file type.
        if (null == boxPlay) {
            return null;
        }

        if (videoViewManager.fileType == -1)
            return null;

        BoxPlay2.Dt dt = boxPlay.getDt(videoViewManager.fileType);
        if (dt != null)
            return dt.sh;
        else
            return null;
    }

    public Integer getCurrentScaleType() {
        // Adding 0 unboxes scaleType and returns a newly boxed value.
        return scaleType + 0;
    }

    public DacHelper getDacHelper() {
        return dacHelper;
    }


    public int getDownLoadSpeed() {
        // speed is set to 0 before the SDK query for this remark.
        MediaSDK.SpeedInfo info = new MediaSDK.SpeedInfo();
        info.speed = 0;
        MediaSDK.getDownloadInfo(videoViewManager.remark, info);
        return info.speed;
    }


    public int getPlayType() {
        return videoViewManager.playType.getValue();
    }

    public String getPlayerNum() {
        // hashCode tags every log line, so logs from several views can be told apart.
        return hashCode()+"";
    }

    public List<Integer> getScaleTypeList() {
        return scaleTypeList;
    }

    public PlayerStatusListener getStatusListener() {
        return statusListener;
    }

    public long getSvrTime() {
        long currentTime = 0;
        try {
            // Server time is the Dt start time plus the time since the box play request. Any
            // failure, including missing box play data, falls back to the device clock.
            BoxPlay2.Dt dt = boxPlay.getDt(videoViewManager.fileType);
            Date date = new Date(dt.st);
            long t =
                    date.getTime() + getBoxplayTimeOffset();
            currentTime = t;
        } catch (Exception ex) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",getSvrTime Exception: " + ex.toString());
            currentTime = System.currentTimeMillis();
            return currentTime;
        }

        return currentTime;
    }

    public int getmPlayState() {
        return playState;
    }

    public PPTVVideoViewManager getmVideoViewManager() {
        return videoViewManager;
    }

    public void resume() {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",resume: mPlayState=" + playState);
        // Only paused, prepared or buffering states are resumed; this is how playback begins from
        // state 11 after auto-start was refused.
        if (playState == 8
                || playState == 11
                || playState == 701
                || playState == 702) {
            if (!autoResume)
                autoResume = true;
            start();
        }
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setForceSeekTo(int position) {
        // Start positions apply only to VOD or to live with an end time; clearing seekTime keeps
        // setUrl from applying it a second time.
        if (videoViewManager.playType == PlayType.VOD || !TextUtils.isEmpty(videoViewManager.endTime)) {
            this.forceSeekTo = position;
            this.savePosition = true;
            videoViewManager.seekTime = "";
        }

    }

    @Override
    public void setFlag(int position, boolean fromUser) {
        String logTag = this.getPlayerNum();
        LogUtil.logError("PPTVVideoView ="+logTag+",seekTo: "+position / 1000 / 60+"分"+position / 1000% 60+"秒"+", fromUser="+fromUser+", mVideoViewManager.s_playType="+videoViewManager.playType);
        // Live without an end time cannot seek: the listener is told the seek completed at the
        // current position, and the player is not moved.
        if ((videoViewManager.playType == PlayType.LIVE) && TextUtils.isEmpty(videoViewManager.endTime) ) {// 直播跳转到当前，并且不回播
            if (statusListener != null) {
                statusListener.onSeekComplete(super.getCurrentPosition(),super.getDuration());
            }
            return;
        }
        if (statusListener != null) {
            statusListener.onSeekStartFromUser();
        }
        // Only user seeks are timed in statistics and open the seek window that 1900 or 1700
        // closes.
        if (fromUser) {
            if (dacHelper != null)
                dacHelper.onSeekStart();
            dispatchPlayerStatus(1800);
        }

        super.setSeekMode(position);
    }

    public void setStatusListener(PlayerStatusListener listener) {
        this.statusListener = listener;
    }

    public void setVideoData(PPTVPlayerItem videoData, boolean isNeedPlayAD, boolean autoPlay) {
        // A missing item or an empty refer is reported as error 4 and leaves the state unchanged.
        if (videoData == null || TextUtils.isEmpty(videoData.refer)) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",videoData is null");
            if (this.statusListener != null) {
                statusListener.onError(4, 0, 0);
            }
            return;
        }
        // -1 makes stop and pause ignore calls until setUrl runs.
        playState = -1;
        this.videoData = videoData;
        LogUtil.logError("PPTVVideoView ="+getPlayerNum() + ", mVideoViewManager.s_userType="
                + videoViewManager.userType + ",s_isneedplayad=" + videoViewManager.needPlayAd);

        try {
            videoViewManager.parseBoxPlay(context, videoData.refer);
        } catch (Exception e) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",getOnlineHelper fail");
        }
        // 是否显示广告
        if (videoViewManager.needPlayAd && isNeedPlayAD) {
            // When both the manager and the caller want ads, setUrl is not called here and the ad
            // controller takes over.
            playController.pleaseRequestAd();
            return;
        }
        // autoPlay is passed as requestHead, which fixes the base protocol mode at 3.
        setUrl(videoData.refer, autoPlay);
    }

    @Override
    public void start() {
        LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",start: mPlayState=" + playState);
        // Already started, so there is no second start and no duplicate reports.
        if (playState == 7) {
            LogUtil.logError("PPTVVideoView ="+getPlayerNum()+",skip for video");
            return;
        }
        // Starting from prepared (11), the listener first gets onGetFirstKeyFrame(2).
        if (playState == 11 && statusListener != null) {
            statusListener.onGetFirstKeyFrame(2);

        }
        super.start();
        reportPlayStatus(PPboxPlayStatus.PPBOX_PLAYING);
        playState = 7;
        // While an ad shows, the player still starts and the state becomes 7, but the listener,
        // statistics and QoS are not told.
        if (!pptvView.isAdShowing()) {
            if (statusListener != null)
                statusListener.onStarted();

            if (statusListener != null)
                statusListener.onStatus(playState);

            if (dacHelper != null) {
                // playTimeOffset is added on every reported start, so each repeated start adds it
                // again.
                dacHelper.prepareDuration += playTimeOffset;
                dacHelper.onPlayerStatus(playState);
                if (dacHelper.getViewTimer() != null) {
                    dacHelper.getViewTimer().start();
                }
            }
            dispatchPlayerStatus(1300);
        }
    }

    /**
     * Callback for ads requested from pause.
     */
    private AdPlaybackListener vastCallback = new PrepareAdListener(this);

    private Integer scaleType = 1;
    /**
     * The list returned by getScaleTypeList.
     */
    private List<Integer> scaleTypeList = new ScaleTypeList(this);

}
