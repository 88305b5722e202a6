/*
 * Runs a background audio player as a foreground Android service. Bound clients call PlayerBinder,
 * whose methods post command messages to PlayerHandler on a dedicated HandlerThread, and that
 * thread runs the synchronized playback methods against one shared MediaPlayer. Outcomes flow back
 * as messages to CallbackHandler, created on the service's main thread, which forwards them to the
 * single PlayerListener. Audio focus changes, media-button broadcasts and headphone or Bluetooth
 * output changes become the same pause and resume messages. Play index, position, duration, speed
 * and loop mode are kept in HeadsetPrefs so they can be restored later, and items without a URL
 * get one resolved over the network before preparing.
 */
package com.mivaro.player.impl;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ServiceNotificationHelper;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.player.R;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.bean.ThirdUrlBean;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.core.PlayerEvents;
import com.mivaro.player.core.PlayerListener;
import com.mivaro.player.http.HttpCallback;
import com.mivaro.player.http.HttpClient2;
import com.mivaro.player.http.RequestUtils;
import com.mivaro.player.manager.PlayManager;
import com.mivaro.player.receiver.MediaButtonReceiver;
import com.mivaro.player.util.AudioUrlFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

/**
 * 功能描述：音频播放服务类，提供音频播放管理功能。
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
{
    
    /**
     * The list being played. It is null until a list is set and again after PlayerBinder.release,
     * and most commands return early while it is null or empty. appendList and startPlaylist may
     * replace the object itself, and the URL fetch callbacks compare it by identity to discard
     * stale results.
     */
    private AudioList playList = null;
    /**
     * Items of the current playList whose playback failed. onError adds to it, and playNext skips
     * its entries while some item is still outside it. It is emptied when a new list starts, when
     * every item has failed, or after three failed prepares in a row.
     */
    private AudioList errorList = new AudioList();
    private MediaPlayer mediaPlayer;
    /**
     * True only between a successful prepare() in prepareAndPlay and the next stop, reset or
     * error. MediaPlayer queries are guarded by it because many calls throw IllegalStateException
     * outside the prepared states. It is volatile because binder threads read it.
     */
    private volatile boolean playerReady = false;
    /**
     * Set when focus is lost while nothing is prepared or the stream is buffering. prepareAndPlay
     * clears it before preparing and skips the automatic resume if it was set again meanwhile; a
     * later focus gain resumes instead.
     */
    private volatile boolean focusPaused = false;
    /**
     * Index into playList of the current item. It is volatile because PlayerBinder.getCurrentIndex
     * reads it from binder threads while the player thread changes it.
     */
    private volatile int currentIndex = 0;
    /**
     * Position in milliseconds to resume from. The progress loop writes it every second,
     * recoverFromBackup restores it, and prepareAndPlay seeks to it after each prepare when it is
     * greater than zero.
     */
    private int savedPosition = 0;
    /**
     * Duration last stored by ON_PREPARED or restored from preferences; it is reported while no
     * media is prepared.
     */
    private int savedDuration = 0;
    /**
     * True from the start of a prepare, or from a buffering-start info, until prepared or until
     * buffering ends. Focus loss inside this window only sets focusPaused.
     */
    private boolean buffering = false;
    /**
     * Marks a pause caused by focus loss, so that focus gain may resume. pausePlayback with reason
     * 0 clears it, so a user pause is not undone by regaining focus.
     */
    private boolean resumeOnFocus = false;
    /**
     * Set when playback reached the end without advancing; the next resume request with no index
     * then starts again from item 0.
     */
    private boolean completed = false;
    private LoopMode loopMode;
    private AudioManager audioManager;
    private CallbackHandler callbackHandler;
    private PlayerHandler playerHandler;
    private PlayerListener listener;
    /**
     * Speed label in the form "X <number>", for example the default "X 1"; changeSpeed parses
     * everything after the first two characters.
     */
    private String playSpeed;
    /**
     * Turns audio focus changes into player-thread messages; apart from reading the playing state,
     * it never drives the player directly.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:

                    // Resumes only if prepared and paused, and only if the pause came from focus
                    // loss (resumeOnFocus) or focus was lost during preparation (focusPaused).
                    // arg1 -1 resumes the current item.
                    if (playerReady && (resumeOnFocus || focusPaused) && !mediaPlayer.isPlaying())
                    {
                        resumeOnFocus = false;
                        // Items that need a signed-in user are not resumed. resumeOnFocus is
                        // already cleared, so later focus gains will not retry.
                        if (requiresLogin())
                        {
                            return;
                        }
                        Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, -1, 0).sendToTarget();
                    }
                    focusPaused = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // While preparing or buffering there is nothing to pause yet, so the flag
                    // stops prepareAndPlay from starting playback once prepare() returns.
                    if (!playerReady || buffering)
                    {
                        focusPaused = true;
                    }
                    else
                    {
                        if (playerReady && mediaPlayer.isPlaying())
                        {
                            // arg1 -1 is not 0, so pausePlayback keeps resumeOnFocus, which is set
                            // right after so the next focus gain restarts playback.
                            Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE, -1, 0).sendToTarget();
                            resumeOnFocus = true;
                        }
                    }
                    break;
            }
        }
    };
    
    /**
     * Handles the app's media-button broadcast, whose "keycode" extra holds a KeyEvent key code.
     * Nothing happens until a track has been prepared.
     */
    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the app's own media-button action is handled; the intent carries a plain key
            // code rather than a KeyEvent.
            if (intent == null || !"com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK".equals(intent.getAction()))
            {
                return;
            }
            if (!playerReady)
            {
                return;
            }
            int keyCode = intent.getIntExtra("keycode", 272);
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    LogUtils.warn("KEYCODE_MEDIA_PLAY_PAUSE!");
                    // Play/pause toggles on the player's current state. Resuming is refused with a
                    // spoken hint when the list needs a login.
                    if (mediaPlayer.isPlaying())
                    {
                        Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
                    }
                    else
                    {
                        if (requiresLogin())
                        {
                            playLoginHint();
                            return;
                        }
                        Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, -1, 0).sendToTarget();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    LogUtils.warn("KEYCODE_MEDIA_PREVIOUS!");
                    if (requiresLogin())
                    {
                        playLoginHint();
                        return;
                    }
                    Message.obtain(playerHandler, AUDIO_PREVIOUS).sendToTarget();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    LogUtils.warn("KEYCODE_MEDIA_NEXT!");
                    if (requiresLogin())
                    {
                        playLoginHint();
                        return;
                    }
                    // obj true marks a forced skip: in playNext it wraps past the end in
                    // SEQUENTIAL mode and still moves on in SINGLE mode.
                    Message.obtain(playerHandler, AUDIO_NEXT, true).sendToTarget();
                    break;
                // Pausing never needs the login check because it only stops sound.
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    LogUtils.warn("KEYCODE_MEDIA_PAUSE!");
                    if (mediaPlayer.isPlaying())
                    {
                        Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    LogUtils.warn("KEYCODE_MEDIA_PLAY!");
                    if (requiresLogin())
                    {
                        playLoginHint();
                        return;
                    }
                    if (!mediaPlayer.isPlaying())
                    {
                        Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, -1, 0).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Pauses when audio output would fall back to the speaker: an A2DP disconnect, a wired headset
     * unplug (state 0), or Bluetooth turning off while A2DP is routed.
     */
    private BroadcastReceiver audioOutputReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent becomes an empty action, and the branches below check for null before
            // reading extras.
            final String action = intent != null ? intent.getAction() : "";
            
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action))
            {
                if (intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_DISCONNECTED)
                {
                    LogUtils.error("audioOutputReceiver BluetoothA2dp disConnected");
                    // The message carries arg1 0, so pausePlayback clears resumeOnFocus and a
                    // later focus gain will not restart playback.
                    Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
                }
                
            }
            else if (intent != null && intent.hasExtra("state"))
            {
                // Wired plug broadcasts carry "state" 0 for unplugged and 1 for plugged; only
                // unplugging pauses.
                if (0 == intent.getIntExtra("state", 0))
                {
                    LogUtils.debug("耳机拔出");
                    Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
                }
                else if (1 == intent.getIntExtra("state", 0))
                {
                    LogUtils.debug("耳机插入");
                }
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF)
                {
                    LogUtils.error("audioOutputReceiver Bluetooth STATE_OFF or STATE_TURNING_OFF");
                    // Pauses only if audio is currently routed over A2DP, so Bluetooth switching
                    // off while the speaker or a wired headset is in use keeps playing.
                    if (audioManager != null && audioManager.isBluetoothA2dpOn())
                    {
                        LogUtils.error("audioOutputReceiver Bluetooth off and audioManager.isBluetoothA2dpOn()");
                        Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
                    }
                    
                }
            }
        }
    };
    
    /**
     * Command codes for PlayerHandler, judged by what the handler does with them.
     * AUDIO_STATE_CHANGED deletes the item at arg1, AUDIO_PLAY_ERROR applies the speed label in
     * obj, AUDIO_PLAYER_MODE reports a loop mode change, and AUDIO_SET_LIST restores a list
     * without playing it.
     */
    private static final int AUDIO_PLAYER_RESET = 256;
    private static final int AUDIO_PLAYER_RESUME = 257;
    private static final int AUDIO_PLAYER_PAUSE = 258;
    private static final int AUDIO_PLAYER_STOP = 259;
    private static final int AUDIO_PREVIOUS = 260;
    private static final int AUDIO_NEXT = 261;
    private static final int AUDIO_PLAYER_SEEK = 262;
    private static final int AUDIO_PLAYER_ERROR = 263;
    private static final int AUDIO_PLAYER_MODE = 264;
    private static final int AUDIO_STATE_CHANGED = 265;
    private static final int AUDIO_PLAY_ERROR = 266;
    private static final int AUDIO_SET_LIST = 267;
    private static final int AUDIO_PLAYER_PROGRESS = 268;
    private static final int AUDIO_APPEND_LIST = 269;
    
    private int unusedCounter = 0;
    /**
     * Consecutive prepare failures. prepareAndPlay resets it on success and empties the whole list
     * once it has reached 3.
     */
    private int errorCount = 0;
    /**
     * Hosts PlayerHandler's looper so that blocking prepare() calls stay off the main thread. It
     * is created here, started in onCreate and quit in onDestroy.
     */
    private HandlerThread playerThread;
    
    public AudioPlayerService()
    {
        // The thread object exists from construction, but it has no looper until it is started in
        // onCreate.
        playerThread = new HandlerThread("com.mivaro.thread.AUDIO_PLAYER");
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtils.debug("AudioPlayerService is bound.");
        return new PlayerBinder();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored.
        return START_STICKY;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.debug("AudioPlayerService is created.");


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restores the last speed and loop mode. The loop mode is stored as an enum ordinal, so
        // reordering LoopMode changes what saved values mean.
        playSpeed = HeadsetPrefs.getString2(getApplicationContext(),
                "preference_player_params", "preference_audio_speed", "X 1");
        int loopOrdinal = HeadsetPrefs.getInt2(getApplicationContext(),
                "preference_player_params", "audio_curr_loop_mode",
                LoopMode.SEQUENTIAL.ordinal());
        loopMode = LoopMode.values()[loopOrdinal];
        
        mediaPlayer = new MediaPlayer();
        // A partial wake lock, held by MediaPlayer while playing, keeps the CPU running with the
        // screen off.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        
        // Created on the thread that runs onCreate, which for a Service is the main thread, so
        // listener callbacks arrive there.
        callbackHandler = new CallbackHandler(this);
        // The thread must be started before getLooper, which waits until the looper exists.
        playerThread.start();
        playerHandler = new PlayerHandler(this, playerThread.getLooper());
        ServiceNotificationHelper.startForegroundNotification(this, 11);
        IntentFilter builtReceiverFilter = new IntentFilter();
        builtReceiverFilter.addAction("com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK");
        registerReceiver(mediaButtonReceiver, builtReceiverFilter);
        // 注册监听耳机的广播
        IntentFilter audioOutputFilter = new IntentFilter();
        audioOutputFilter.addAction(Intent.ACTION_HEADSET_PLUG);//连线耳机
        audioOutputFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);//蓝牙音频输出设备
        audioOutputFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙开关状态
        registerReceiver(audioOutputReceiver, audioOutputFilter);
        PlayManager.getInstance().init(this);
    }
    
    @Override
    public void onDestroy()
    {
        // Releases the player before clearing the queues, then drops queued messages so no command
        // runs against the released player; quitSafely then ends the thread.
        super.onDestroy();
        PlayManager.getInstance().release();
        releasePlayer();
        unregisterReceiver(mediaButtonReceiver);
        unregisterReceiver(audioOutputReceiver);
        playerHandler.removeCallbacksAndMessages(null);
        callbackHandler.removeCallbacksAndMessages(null);
        playerThread.quitSafely();
        LogUtils.debug("AudioPlayerService is destroyed.");
    }
    
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        
    }
    
    /**
     * Called by MediaPlayer, and also directly with a null player by the URL fetch callbacks.
     * Returning true tells MediaPlayer the error is handled, so it does not also call
     * onCompletion. The method either reports a failure or skips to the next playable item.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        synchronized (this)
        {
            // Every error clears the resume position in memory and in preferences, so the failed
            // item is not resumed partway through.
            savedPosition = 0;
            HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                    "preference_audio_position", 0);
            // After an error the MediaPlayer is in its Error state, so playerReady must drop and
            // the guards stop calling into it.
            playerReady = false;
            buffering = false;
            if (playList == null || playList.getList().isEmpty())
            {
                // With nothing to play, code 2306 is relayed through AUDIO_PLAYER_ERROR to the
                // listener.
                Message.obtain(playerHandler, AUDIO_PLAYER_ERROR, 2306, 0).sendToTarget();
                return true;
            }
            
            LogUtils.warn("AudioPlayerService error(" + what + ", " + extra
                    + ") occurred when playing " + (currentIndex + 1) + ". "
                    + playList.get(currentIndex).getTitle());
            
            // Without a network, skipping would only fail again, so the player is reset, code 2305
            // is reported, and a broadcast tells other components.
            if (!NetworkUtils.isNetworkConnected(this))
            {
                mediaPlayer.reset();
                Message.obtain(playerHandler, AUDIO_PLAYER_ERROR, 2305, 0).sendToTarget();
                getApplicationContext().sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET"));
                return true;
            }
            
            // if this.errorList has not play item
            AudioItem item = playList.get(currentIndex);
            if (!errorList.contains(item))
            {
                errorList.add(item);
            }
            // if this.errorList has no audio can be play
            if (errorList.size() >= playList.size())
            {
                LogUtils.warn("AudioPlayerService have no playable audio any more, stop player.");
                mediaPlayer.reset();
                playList.clear();
                errorList.clear();
                Message.obtain(playerHandler, AUDIO_PLAYER_ERROR, 2306, 0).sendToTarget();
                return true;
            }
            
            // play next audio item
            Message.obtain(playerHandler, AUDIO_NEXT, true).sendToTarget();
            return true;
        }
    }
    
    /**
     * Clears the saved position first so that a restored session does not resume the finished item
     * at its end, then decides whether to stop or to advance.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        savedPosition = 0;
        HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                "preference_audio_position", 0);
        // Finishing while offline is treated like onError's offline case: the player is reset and
        // code 2305 is reported.
        if (!NetworkUtils.isNetworkConnected(this))
        {
            playerReady = false;
            mediaPlayer.reset();
            Message.obtain(playerHandler, AUDIO_PLAYER_ERROR, 2305, 0).sendToTarget();
            getApplicationContext().sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }
        
        LogUtils.debug("AudioPlayerService Mediaplayer is playing complete.");
        
        if (playList != null && !playList.getList().isEmpty())
        {
            // Stops here for joke lists (judged by item 0) or at the last item in SEQUENTIAL mode.
            // start() after completion restarts from the beginning and pause() holds it there, so
            // the player stays prepared. completed sends the next resume to index 0, and focus is
            // abandoned.
            if (playList.get(0).getType() == AudioType.TYPE_JOKE || ((loopMode == LoopMode.SEQUENTIAL) && (currentIndex == playList.size() - 1))) {
                mediaPlayer.start();
                mediaPlayer.pause();
                resumeOnFocus = false;
                completed = true;
                audioManager.abandonAudioFocus(focusListener);
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_COMPLETION, currentIndex, 1).sendToTarget();
            } else
            {
                // Otherwise the listener learns which index finished, and playNext runs with
                // autoNext false, which repeats the same item in SINGLE mode.
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_COMPLETION, currentIndex, 0).sendToTarget();
                Message.obtain(playerHandler, AUDIO_NEXT, false).sendToTarget();
            }
        }
        else
        {
            Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_COMPLETION, currentIndex, 1).sendToTarget();
        }
    }
    
    /**
     * Tracks buffering so that focus handling and the progress loop know when the stream is
     * stalled; it returns false except for the offline stop.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        switch (what)
        {
            case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                LogUtils.warn("AudioPlayerService Mediaplayer can't playing audio");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering with no network cannot recover, so playback is stopped rather than
                // left waiting.
                if (!NetworkUtils.isNetworkConnected(this))
                {
                    Message.obtain(playerHandler, AUDIO_PLAYER_STOP).sendToTarget();
                    return true;
                }
                buffering = true;
                // ON_BUFFERING removes the progress loop, so the saved position stays at the last
                // point actually played.
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_BUFFERING).sendToTarget();
                LogUtils.debug("AudioPlayerService Mediaplayer buffer is started.");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                buffering = false;
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_RESUME).sendToTarget();
                LogUtils.debug("AudioPlayerService Mediaplayer buffer is end.");
                break;
            default:
                break;
        }
        return false;
    }
    
    /**
     * Replaces the list and starts item pos, or item 0 when pos is out of range. stopPlayback
     * zeroes savedPosition, so the position is copied and put back. For example, playFrom(list, 3,
     * 42000) survives the stop and prepareAndPlay seeks item 3 to 42000 ms. A null or empty list
     * leaves current playback untouched.
     */
    private void startPlaylist(AudioList list, int pos)
    {
        synchronized (this)
        {
            if (list == null || list.size() == 0)
            {
                return;
            }
            int startPosition = savedPosition;
            stopPlayback();
            savedPosition = startPosition;
            playList = list;
            // Failures from the previous list no longer apply.
            errorList.clear();
            
            if (pos >= 0 && pos < playList.size())
            {
                currentIndex = pos;
            }
            else
            {
                currentIndex = 0;
            }
            
            // 更新播放列表
            Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_LIST_UPDATE, playList).sendToTarget();
            
            // 播放url
            playUrl(playList.get(currentIndex).getPlayUrl());
        }
    }
    
    /**
     * Applies a speed label such as "X 1.5" to the current item. It skips null lists, radio lists
     * (judged by the first item) and API levels below M. When playerHandlerSendMessage is true the
     * listener is told the new speed. playIndex also calls it with false on each in-place resume
     * to reapply playSpeed.
     */
    private void changeSpeed(String speed, boolean playerHandlerSendMessage)
    {
        synchronized (this)
        {
            if (playList == null || (!playList.getList().isEmpty() && playList.get(0).getType() == AudioType.TYPE_RADIO))
            {
                return;
            }
            
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                return;
            }
            
            // When nothing is prepared, the current item is prepared in rebuild mode (no
            // item-changed or prepared callbacks, no auto-start) and sought to the saved position.
            // It is then started, this method recurses with the player ready to set the speed, and
            // it is paused again. If the prepare fails, only the earlier listener update remains.
            if (!playerReady)
            {
                if (playerHandlerSendMessage)
                {
                    Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_MESSAGE, speed).sendToTarget();
                }
                prepareAndPlay(playList.get(currentIndex).getPlayUrl(), true);
                if (!playerReady)
                {
                    return;
                }
                if (savedPosition > 0)
                {
                    mediaPlayer.seekTo(savedPosition);
                }
                mediaPlayer.start();
                changeSpeed(speed, false);
                mediaPlayer.pause();
                return;
            }
            
            // "X 1.5".substring(2) is "1.5", giving 1.5f. A parsed 2.0 becomes 1.99f before it is
            // compared and applied.
            float curPlaySpeed = Float.parseFloat(speed.substring(2));
            if (curPlaySpeed == 2.0f)
            {
                curPlaySpeed = 1.99f;
            }
            // When the speed matches the current one there is nothing to do and no listener update
            // is sent.
            if (curPlaySpeed == mediaPlayer.getPlaybackParams().getSpeed())
            {
                return;
            }
            boolean isPlayingBack = mediaPlayer.isPlaying();
            boolean isChangeTone = false;
            
            try
            {
                LogUtils.debug("changePlaySpeed . speed == " + speed + " || sendMessage == " + playerHandlerSendMessage + " || isPlayingBack == " + isPlayingBack);
                // On devices whose Build.BRAND equals either listed string, at API 26 or above,
                // the speed is never set on the running player; the reset-and-prepare path below
                // is used instead.
                if (("HUAWEI".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.BRAND)) && Build.VERSION.SDK_INT >= 26)
                {
                    isChangeTone = true;
                }
                else
                {
                    // Setting a non-zero speed may start a paused player. If playback was paused
                    // before and is running now, pausing restores the earlier state.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(curPlaySpeed));
                    if (!isPlayingBack && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                }
            }
            catch (IllegalStateException e)
            {
                LogUtils.error("changePlaySpeed failed: " + e.getMessage());
                e.printStackTrace();
                // An IllegalStateException from setting the speed falls back to rebuilding the
                // player.
                isChangeTone = true;
            }
            
            // The rebuild path records the position, resets and re-prepares in rebuild mode, then
            // sets the speed, seeks back and restores the earlier playing or paused state. If
            // re-preparing fails it returns without the listener update.
            if (isChangeTone)
            {
                int curPlayPosition = mediaPlayer.getCurrentPosition();
                if (playerReady)
                {
                    try
                    {
                        mediaPlayer.reset();
                    }
                    catch (IllegalStateException e)
                    {
                        LogUtils.error("reset failed: " + e.getMessage());
                    }
                }
                playerReady = false;
                
                prepareAndPlay(playList.get(currentIndex).getPlayUrl(), true);
                if (!playerReady)
                {
                    return;
                }
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(curPlaySpeed));
                mediaPlayer.seekTo(curPlayPosition);
                if (isPlayingBack)
                {
                    mediaPlayer.start();
                }
                else
                {
                    if (mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                }
            }
            
            // 更新播放倍速
            if (playerHandlerSendMessage)
            {
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_MESSAGE, speed).sendToTarget();
            }
        }
    }
    
    /**
     * Registers MediaButtonReceiver with AudioManager so hardware media keys reach the app. It is
     * called on resume and on restore, and undone in stopPlayback.
     */
    private void registerMediaButton()
    {
        ComponentName name = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(name);
    }
    
    private void unregisterMediaButton()
    {
        ComponentName name = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(name);
    }
    
    /**
     * Handles both resuming and jumping. Prepared and paused: it requests focus, then plays a
     * different index afresh or restarts the current one in place with the speed reapplied.
     * Prepared and playing: only a different index has any effect. Not prepared: a different index
     * is played afresh, and the same index is prepared again, which after recoverFromBackup seeks
     * to the restored position.
     */
    private void playIndex(int index)
    {
        
        synchronized (this)
        {
            final AudioList tempList = playList;
            if (tempList == null || tempList.size() == 0
                    || index < 0 || index >= tempList.size())
            {
                return;
            }
            
            if (playerReady && !mediaPlayer.isPlaying())
            {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // resume()操作
                if (currentIndex != index)
                {
                    playItemAt(index);
                }
                else
                {
                    buffering = false;
                    mediaPlayer.start();
                    registerMediaButton();
                    changeSpeed(playSpeed, false);
                    // ON_START starts the once-a-second progress loop on the player thread.
                    Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_START).sendToTarget();
                    LogUtils.debug("Start play " + (currentIndex + 1) + ". " + tempList.get(currentIndex).getTitle() + " | type == " + tempList.get(currentIndex).getType());
                }
            }
            else if (playerReady && mediaPlayer.isPlaying())
            {
                // switch to index
                if (currentIndex != index)
                {
                    playItemAt(index);
                }
            }
            else if (!playerReady)
            {
                // play index
                if (tempList != null && currentIndex != index)
                {
                    playItemAt(index);
                }
                else if (tempList != null && tempList.size() > currentIndex)
                {
                    // Same index but nothing prepared, as after an error or a restore: the item is
                    // prepared again.
                    playUrl(tempList.get(currentIndex).getPlayUrl());
                }
            }
        }
    }
    
    /**
     * Switches to index. stopPlayback also zeroes savedPosition, so the new item starts from the
     * beginning.
     */
    private void playItemAt(int index)
    {
        currentIndex = index;
        stopPlayback();
        playUrl(playList.get(index).getPlayUrl());
    }
    
    private void playUrl(String url)
    {
        prepareAndPlay(url, false);
    }
    
    /**
     * Prepares url synchronously on the calling thread. Unless changeSpeedRebuild is set, it seeks
     * to savedPosition, reports ON_PREPARED and queues a resume, which playIndex turns into actual
     * playback. It is synchronized on the service like the other commands, so fetch callbacks that
     * call it cannot interleave with player-thread commands.
     */
    private synchronized void prepareAndPlay(String url, boolean changeSpeedRebuild)
    {
        final AudioList tempList = playList;
        if (tempList == null || tempList.size() <= currentIndex)
        {
            return;
        }
        try
        {
            // With an empty URL, only TYPE_THIRD_URL and TYPE_LT_URL items get one fetched: the
            // state is marked as buffering and the method returns, and fetchPlayUrl's callback
            // calls back here with the resolved URL. Items of other types with no URL are left
            // unplayed.
            if (TextUtils.isEmpty(url))
            {
                if (tempList.get(currentIndex).getType() == AudioType.TYPE_THIRD_URL ||
                        tempList.get(currentIndex).getType() == AudioType.TYPE_LT_URL)
                {
                    focusPaused = false;
                    playerReady = false;
                    buffering = true;
                    if (!changeSpeedRebuild)
                    {
                        Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_ITEM_CHANGED, tempList.get(currentIndex)).sendToTarget();
                    }
                    LogUtils.debug("AudioPlayerService Mediaplayer is prepareding by third url.");
                    fetchPlayUrl(changeSpeedRebuild);
                }
                return;
            }
            focusPaused = false;
            playerReady = false;
            buffering = true;
            if (!changeSpeedRebuild)
            {
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_ITEM_CHANGED, tempList.get(currentIndex)).sendToTarget();
            }
            LogUtils.debug("AudioPlayerService Mediaplayer is prepareding.");
            try
            {
                // reset() returns the player to Idle from whatever state it is in, which
                // setDataSource requires; a failure here is only logged.
                mediaPlayer.reset();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Plain http and file URLs use the path overload; anything else, including https and
            // content URIs, is parsed and opened through the context.
            if (url.startsWith("http://") || url.startsWith("file://"))
            {
                mediaPlayer.setDataSource(url);
            }
            else
            {
                mediaPlayer.setDataSource(this, Uri.parse(url));
            }
            // prepare() blocks until the source is ready, so no other player-thread command runs
            // meanwhile. Focus changes can still arrive on the main thread and set focusPaused.
            mediaPlayer.prepare();
            playerReady = true;
            buffering = false;
            // A fresh prepare means an earlier end-of-list state no longer applies.
            completed = false;
            errorCount = 0;
            LogUtils.debug("AudioPlayerService Mediaplayer prepared complete.");

            if (changeSpeedRebuild)
            {
                return;
            }
            
            if (savedPosition > 0)
            {
                mediaPlayer.seekTo(savedPosition);
            }
            Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_PREPARED, tempList.get(currentIndex)).sendToTarget();
            if (!focusPaused)
            {
                // A resume is queued instead of calling start() so that playIndex does the focus
                // request, media-button registration, speed and ON_START. It is skipped when focus
                // was lost during prepare().
                Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, -1, 0).sendToTarget();
            }
        }
        catch (IOException | IllegalStateException e)
        {
            e.printStackTrace();
            // Trace: at errorCount 0, 1 and 2 the count is incremented and playback skips to the
            // next item. The fourth consecutive failure, at errorCount 3, empties the list and
            // reports 2306. Any successful prepare resets the count.
            if (errorCount >= 3)
            {
                LogUtils.warn("player has occurred exception over 3 times, so clear play list");
                tempList.clear();
                errorList.clear();
                Message.obtain(playerHandler, AUDIO_PLAYER_ERROR, 2306, 0).sendToTarget();
            }
            else
            {
                errorCount++;
                LogUtils.warn("player has occurred exception, skip to next");
                Message.obtain(playerHandler, AUDIO_NEXT, true).sendToTarget();
            }
        }
    }
    
    /**
     * Resolves a URL for the current item asynchronously. Each callback captures the list object
     * and the index at request time and drops its result if either has changed, so a late response
     * never plays over a newer selection. On success the URL is stored on the item, so replaying
     * it skips the fetch. Failures go through onError with a null player.
     */
    private void fetchPlayUrl(boolean changeSpeedRebuild)
    {
        final AudioItem item = playList.get(currentIndex);
        if (item.getType() == AudioType.TYPE_LT_URL)
        {
            LogUtils.debug("### obdelia program");
            PlayManager.getInstance().requestUrl(AudioUrlFactory.getThirdId(item.getId()),
                    new PlayManager.PlayUrlCallback()
                    {
                        // Field initializers run when the callback is created, capturing the state
                        // at request time.
                        private AudioList requestList = playList;
                        private int requestIndex = currentIndex;
                        
                        @Override
                        public void onSuccess(String thirdId, String playUrl)
                        {
                            if (requestList != playList || currentIndex != requestIndex)
                            {
                                LogUtils.warn("Target playing item already changed");
                                return;
                            }
                            // An empty URL counts as failure: an unsuccessful result is broadcast,
                            // and onError skips to another item or stops.
                            if (playUrl == null || TextUtils.isEmpty(playUrl))
                            {
                                Intent intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
                                intent.putExtra("type",5);
                                intent.putExtra("isSuccess",false);
                                sendBroadcast(intent);
                                AudioPlayerService.this.onError(null, 10087, 10087);
                            }
                            else
                            {
                                LogUtils.debug("***obdelia " + thirdId + "     " + playUrl);
                                // The identity checks passed, so this is the same item that was
                                // requested; storing the URL lets later plays of it go straight to
                                // prepare.
                                playList.get(currentIndex).setPlayUrl(playUrl);
                                prepareAndPlay(playUrl, changeSpeedRebuild);

                                Intent intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
                                intent.putExtra("type",5);
                                intent.putExtra("isSuccess",true);
                                sendBroadcast(intent);
                            }
                        }
                        
                        @Override
                        public void onError(String thirdId, int errorCode)
                        {
                            // The failure broadcast is sent even for stale requests, because it
                            // comes before the staleness check.
                            LogUtils.debug("*** lt error " + errorCode);
                            Intent intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
                            intent.putExtra("type",5);
                            intent.putExtra("isSuccess",false);
                            sendBroadcast(intent);
                            if (requestList != playList || currentIndex != requestIndex)
                            {
                                LogUtils.warn("Target playing item already changed");
                                return;
                            }
                            AudioPlayerService.this.onError(null, 10086, 10086);
                        }
                    });
        }
        else
        {
            // For other third-party items, AudioUrlFactory splits the item id into program id,
            // third id and source code, which are sent as query parameters to the play-path
            // endpoint.
            Map<String, String> form = new HashMap<>();
            form.put("programId", String.valueOf(AudioUrlFactory.getProgramId(item.getId())));
            form.put("thirdId", AudioUrlFactory.getThirdId(item.getId()));
            form.put("sourceCode", String.valueOf(AudioUrlFactory.getSourceCode(item.getId())));
            final Request request = RequestUtils.buildGetRequest(ApiUrls.PLAY_PATH_URL, form);
            HttpClient2.getInstance().enqueue(request, new HttpCallback<ThirdUrlBean>()
            {
                private AudioList requestList = playList;
                private int requestIndex = currentIndex;
                
                @Override
                public void onSuccess(ThirdUrlBean thirdUrlBean)
                {
                    if (requestList != playList || currentIndex != requestIndex)
                    {
                        LogUtils.warn("Target playing item already changed");
                        return;
                    }
                    
                    if (thirdUrlBean == null || thirdUrlBean.getData() == null
                            || TextUtils.isEmpty(thirdUrlBean.getData().getFilePath()))
                    {
                        AudioPlayerService.this.onError(null, 10087, 10087);
                    }
                    else
                    {
                        playList.get(currentIndex).setPlayUrl(thirdUrlBean.getData().getFilePath());
                        prepareAndPlay(thirdUrlBean.getData().getFilePath(), changeSpeedRebuild);
                    }
                }
                
                @Override
                public void onFailure(Exception e)
                {
                    super.onFailure(e);
                    if (requestList != playList || currentIndex != requestIndex)
                    {
                        LogUtils.warn("Target playing item already changed");
                        return;
                    }
                    AudioPlayerService.this.onError(null, 10086, 10086);
                }
            });
        }
    }
    
    /**
     * reason 0, sent by pauses with no arguments, clears resumeOnFocus; the focus listener passes
     * -1 to keep it. ON_PAUSE also stops the progress loop.
     */
    private void pausePlayback(int reason)
    {
        synchronized (this)
        {
            LogUtils.debug("pause player.");
            if (reason == 0)
            {
                resumeOnFocus = false;
            }
            if (playerReady && mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_PAUSE).sendToTarget();
            }
        }
    }
    
    /**
     * Pausing first lets the listener see ON_PAUSE before ON_STOP. The position is cleared in
     * memory and in preferences even when nothing was prepared, and reset() returns the player to
     * Idle for the next setDataSource. Callers that need the position, like startPlaylist, save it
     * beforehand.
     */
    private void stopPlayback()
    {
        synchronized (this)
        {
            if (playerReady)
            {
                if (mediaPlayer.isPlaying())
                {
                    pausePlayback(0);
                }
                playerReady = false;
                mediaPlayer.stop();
                unregisterMediaButton();
                LogUtils.debug("stop player.");
                Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_STOP).sendToTarget();
            }
            savedPosition = 0;
            HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                    "preference_audio_position", 0);
            try
            {
                mediaPlayer.reset();
            }
            catch (IllegalStateException e)
            {
                LogUtils.warn("reset player failed: " + e.getMessage());
            }
        }
    }
    
    /**
     * Detaches all four listeners and abandons focus; the player is released and set to null only
     * when playerReady is true.
     */
    private void releasePlayer()
    {
        LogUtils.debug("Release player.");
        audioManager.abandonAudioFocus(focusListener);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
        if (playerReady)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    private boolean isPlayable(AudioItem item)
    {
        return !errorList.contains(item);
    }
    
    /**
     * autoNext is true for user skips, errors and deletions, and false for natural completion.
     * Trace with 4 items at index 3: LIST goes to 0; SEQUENTIAL goes to 0 when forced, but stays
     * at 3 and returns without stopping when natural; SINGLE stays at 3 when natural, replaying
     * the item. Failed items are then stepped over.
     */
    private void playNext(boolean autoNext)
    {
        synchronized (this)
        {
            LogUtils.debug("AudioPlayerService play next audio"
                    + (autoNext ? " forced." : "."));
            if (playList == null || playList.size() == 0)
            {
                return;
            }
            switch (loopMode)
            {
                case SINGLE:
                    if (autoNext)
                    {
                        currentIndex++;
                        if (currentIndex >= playList.size())
                        {
                            currentIndex = 0;
                        }
                    }
                    break;
                case LIST:
                    currentIndex++;
                    if (currentIndex >= playList.size())
                    {
                        currentIndex = 0;
                    }
                    break;
                case SEQUENTIAL:
                    currentIndex++;
                    if (currentIndex >= playList.size())
                    {
                        if (autoNext)
                        {
                            currentIndex = 0;
                        }
                        else
                        {
                            --currentIndex;
                            return;
                        }
                    }
                    break;
                case RANDOM:
                    // RANDOM draws until the index differs from the current one. A one-item list
                    // keeps max(currentIndex, 0), so the -1 left by deleteItem becomes 0.
                    int randomIndex = Math.max(currentIndex, 0);
                    while (playList.size() > 1)
                    {
                        randomIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % playList.size();
                        if (randomIndex != currentIndex)
                        {
                            break;
                        }
                    }
                    currentIndex = randomIndex;
                    break;
            }
            // Steps forward, wrapping, past items in errorList. The size check ends the search
            // once errorList has as many entries as the list. Example: 5 items, errorList holding
            // items 2 and 3, landing on 2 moves to 3 and then 4.
            while (playList.size() != errorList.size() && !isPlayable(playList.get(currentIndex)))
            {
                currentIndex++;
                if (currentIndex >= playList.size())
                {
                    currentIndex = 0;
                }
            }
            // For natural advances, clearing playerReady makes stopPlayback skip stop() and
            // ON_STOP and only reset, so listeners see no stop between tracks.
            if (!autoNext)
            {
                playerReady = false;
            }
            stopPlayback();
            playUrl(playList.get(currentIndex).getPlayUrl());
        }
    }
    
    /**
     * Steps back, wrapping index 0 to the last item, in every non-random mode; RANDOM picks any
     * other index. Failed items are not skipped here.
     */
    private void playPrevious()
    {
        
        synchronized (this)
        {
            LogUtils.debug("AudioPlayerService play previous audio.");
            if (playList == null || playList.size() == 0)
            {
                return;
            }
            switch (loopMode)
            {
                case SINGLE:
                case LIST:
                case SEQUENTIAL:
                    currentIndex--;
                    if (currentIndex < 0)
                    {
                        currentIndex = playList.size() - 1;
                    }
                    break;
                case RANDOM:
                    int randomIndex = currentIndex;
                    while (playList.size() > 1)
                    {
                        randomIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % playList.size();
                        if (randomIndex != currentIndex)
                        {
                            break;
                        }
                    }
                    currentIndex = randomIndex;
                    break;
            }
            stopPlayback();
            playUrl(playList.get(currentIndex).getPlayUrl());
        }
    }
    
    /**
     * Removes the item at index while keeping currentIndex on the same item. Deleting before the
     * current item shifts the index down: current 3, delete 1, giving 2. Deleting the current item
     * of a longer list backs the index up so playNext(true) lands on the following item: [A,B,C]
     * playing B becomes [A,C] at index 0, and LIST advances to C. Deleting the only item stops and
     * empties the list.
     */
    private void deleteItem(int index)
    {
        LogUtils.debug("AudioPlayerService play delete music index == " + index);
        synchronized (this)
        {
            if (playList == null || playList.size() == 0)
            {
                return;
            }
            if (index < 0 || index >= playList.size())
            {
                return;
            }
            // check if this.errorList contains this item
            if (errorList.contains(playList.get(index)))
            {
                // Removing it from errorList too keeps the counts comparable in playNext's
                // all-failed check.
                errorList.remove(playList.get(index));
            }
            
            if (currentIndex != index)
            {
                playList.remove(index);
                if (currentIndex > index)
                {
                    --currentIndex;
                }
            }
            else
            {
                if (playList.size() > 1)
                {
                    playList.remove(index);
                    --currentIndex;
                    playNext(true);
                }
                else
                {
                    stopPlayback();
                    currentIndex = 0;
                    playList.clear();
                }
            }
            Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_LIST_UPDATE, playList).sendToTarget();
        }
    }
    
    /**
     * Clamps the target into the media: a position past the duration becomes the duration minus 3
     * ms (200000 on a 180000 ms track gives 179997), and a negative one becomes 0. It is ignored
     * when nothing is prepared.
     */
    private void seekToPosition(int position)
    {
        synchronized (this)
        {
            if (playerReady)
            {
                LogUtils.debug("seekTo position == " + position);
                if (position > mediaPlayer.getDuration())
                {
                    position = mediaPlayer.getDuration() - 3;
                }
                if (position < 0)
                {
                    position = 0;
                }
                mediaPlayer.seekTo(position);
            }
        }
    }
    
    /**
     * Restores list, index, position and duration from preferences without preparing anything. The
     * first resume then finds playerReady false and the same index, so it prepares the item and
     * seeks to savedPosition. Media buttons are registered so hardware keys are routed to the app.
     */
    private void recoverFromBackup(AudioList list)
    {
        this.playList = list;
        this.currentIndex = HeadsetPrefs.getInt2(getApplicationContext(),
                "preference_player_params", "preference_play_index", 0);
        this.savedPosition = HeadsetPrefs.getInt2(getApplicationContext(),
                "preference_player_params", "preference_audio_position", 0);
        this.savedDuration = HeadsetPrefs.getInt2(getApplicationContext(),
                "preference_player_params", "preference_play_duration", 0);
        registerMediaButton();
        LogUtils.debug("recoveryFromBackup listId == " + list.getId() + " || index == "
                + currentIndex + " || position == " + savedPosition + " || duration == " + savedDuration);
    }
    
    /**
     * Decides by the first item's type only: QT, LT and third-url items need the global
     * "isLoginSuccess" flag. An empty or null list never needs a login.
     */
    private boolean requiresLogin()
    {
        if (playList == null || playList.size() <= 0)
        {
            return false;
        }
        AudioItem item = playList.get(0);
        if ((item.getType() == AudioType.TYPE_QT_FM
                || item.getType() == AudioType.TYPE_QT_RADIO
                || item.getType() == AudioType.TYPE_LT_URL
                || item.getType() == AudioType.TYPE_THIRD_URL)
                && !GlobalDataStore.getInstance().getBoolean("isLoginSuccess"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Speaks the not-logged-in hint by starting the app's own TTS service with the text in
     * "tts_text".
     */
    private void playLoginHint()
    {
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAY_TTS");
        intent.setPackage(getPackageName());
        intent.putExtra("tts_text", getString(R.string.play_no_login_hint));
        startService(intent);
    }
    
    /**
     * With play true the new items are appended after the current list. With play false they are
     * prepended, and currentIndex shifts by their count so the same item stays current: index 2
     * plus 5 prepended items gives 7. The new list object then replaces playList, which makes
     * pending URL fetches discard their results. An empty list shows a toast before being merged.
     */
    private void appendList(AudioList list, boolean play)
    {
        if (list.size() == 0)
        {
            ToastUtils.showToast(getApplicationContext(), "内容加载失败");
        }
        
        synchronized (this)
        {
            if (play)
            {
                playList.addAll(list.getList());
            }
            else
            {
                currentIndex += list.size();
                list.addAll(playList.getList());
                playList = list;
            }
            // 拼接播放列表
            Message.obtain(callbackHandler, AudioPlayerService.CallbackHandler.ON_LIST_UPDATE, playList).sendToTarget();
        }
    }
    
    /**
     * Runs on the main thread and turns each ON_* code into one PlayerListener call. It also
     * starts or stops the progress loop on the player thread and persists duration and index. It
     * holds the service weakly and drops messages when the service or the listener is gone.
     */
    private static class CallbackHandler extends Handler
    {
        private WeakReference<AudioPlayerService> serviceRef;
        private static final int ON_LIST_UPDATE = 0;
        private static final int ON_START = 1;
        private static final int ON_PREPARED = 2;
        private static final int ON_PAUSE = 3;
        private static final int ON_STOP = 4;
        private static final int ON_COMPLETION = 5;
        private static final int ON_BUFFER_UPDATE = 6;
        private static final int ON_BUFFERING = 7;
        private static final int ON_RESUME = 8;
        private static final int ON_ERROR = 9;
        private static final int ON_SEEK = 10;
        private static final int ON_MESSAGE = 11;
        private static final int ON_ITEM_CHANGED = 12;
        
        public CallbackHandler(AudioPlayerService service)
        {
            serviceRef = new WeakReference<>(service);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            AudioPlayerService service = serviceRef.get();
            // Messages that arrive with no listener are dropped, not kept for the next listener.
            if (service == null || service.listener == null)
            {
                return;
            }
            switch (msg.what)
            {
                case ON_LIST_UPDATE:
                    service.listener.onAudioListChanged((AudioList) msg.obj);
                    break;
                case ON_START:
                    service.listener.onStarted();
                    // Starting and buffer end restart the progress loop; pause, stop, completion,
                    // buffering and error remove it, so the position is saved only while audio
                    // advances.
                    service.playerHandler.sendEmptyMessage(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_PREPARED:
                    service.listener.onPreparing();
                    // The duration is read here, after prepare, and persisted so getDuration has a
                    // value after a restart.
                    service.savedDuration = service.mediaPlayer.getDuration();
                    HeadsetPrefs.putInt(service.getApplicationContext(),
                            "preference_player_params", "preference_play_duration", service.savedDuration);
                    break;
                case ON_PAUSE:
                    service.listener.onPause();
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_STOP:
                    service.listener.onStopped();
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_COMPLETION:
                    service.listener.onComplete(msg.arg1);
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_BUFFER_UPDATE:
                    service.listener.onBufferUpdated(msg.arg1);
                    break;
                case ON_BUFFERING:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    service.listener.onBufferStart();
                    break;
                case ON_RESUME:
                    service.listener.onBufferEnd();
                    service.playerHandler.sendEmptyMessage(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_ERROR:
                    service.listener.onError(msg.arg1);
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    break;
                case ON_SEEK:
                    // ON_SEEK carries the loop mode from onPlayModeChanged.
                    service.listener.onLoopModeChanged(msg.arg1);
                    break;
                case ON_MESSAGE:
                    service.listener.onPlaySpeedChanged((String) msg.obj);
                    break;
                case ON_ITEM_CHANGED:
                    service.listener.onAudioItemChanged((AudioItem) msg.obj);
                    // Saves whatever currentIndex is when this runs, which can be newer than the
                    // item in obj if more commands followed quickly.
                    HeadsetPrefs.putInt(service.getApplicationContext(),
                            "preference_player_params", "preference_play_index", service.currentIndex);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Runs on playerThread and maps each command code to one service method. Before handling a
     * message it removes other queued messages with the same code, so a burst of identical
     * commands collapses to the one being handled. For example, three next() calls queued together
     * advance only once.
     */
    private static class PlayerHandler extends Handler
    {
        private WeakReference<AudioPlayerService> serviceRef;
        
        
        public PlayerHandler(AudioPlayerService service, Looper looper)
        {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            AudioPlayerService service = serviceRef.get();
            if (service == null)
            {
                return;
            }
            switch (msg.what)
            {
                case AUDIO_PLAYER_RESET:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_RESET);
                    // arg2 carries the start position from playFrom; startPlaylist keeps it across
                    // its stopPlayback.
                    service.savedPosition = msg.arg2;
                    service.startPlaylist((AudioList) msg.obj, msg.arg1);
                    break;
                case AUDIO_PLAYER_RESUME:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_RESUME);
                    // arg1 -1 resumes the current item, or item 0 after the list finished; a
                    // non-negative arg1 is taken as the index to play.
                    if (msg.arg1 < 0)
                    {
                        if (service.completed)
                        {
                            service.playIndex(0);
                        }
                        else
                        {
                            service.playIndex(service.currentIndex);
                        }
                    }
                    else
                    {
                        service.playIndex(msg.arg1);
                    }
                    break;
                case AUDIO_PLAYER_PAUSE:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PAUSE);
                    service.pausePlayback(msg.arg1);
                    break;
                case AUDIO_PLAYER_STOP:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_STOP);
                    service.stopPlayback();
                    break;
                case AUDIO_PREVIOUS:
                    service.playerHandler.removeMessages(AUDIO_PREVIOUS);
                    service.playPrevious();
                    break;
                case AUDIO_NEXT:
                    service.playerHandler.removeMessages(AUDIO_NEXT);
                    // obj is the boxed autoNext flag, and every sender supplies one.
                    service.playNext((boolean) msg.obj);
                    break;
                case AUDIO_PLAYER_SEEK:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_SEEK);
                    service.seekToPosition(msg.arg1);
                    break;
                case AUDIO_PLAYER_ERROR:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_ERROR);
                    // Error codes are passed unchanged as arg1 to the main-thread listener.
                    Message.obtain(service.callbackHandler, AudioPlayerService.CallbackHandler.ON_ERROR, msg.arg1, 0).sendToTarget();
                    break;
                case AUDIO_PLAYER_MODE:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_MODE);
                    Message.obtain(service.callbackHandler, AudioPlayerService.CallbackHandler.ON_SEEK, msg.arg1, 0).sendToTarget();
                    break;
                case AUDIO_STATE_CHANGED:
                    service.playerHandler.removeMessages(AUDIO_STATE_CHANGED);
                    service.deleteItem(msg.arg1);
                    break;
                case AUDIO_PLAY_ERROR:
                    service.playerHandler.removeMessages(AUDIO_PLAY_ERROR);
                    service.changeSpeed((String) msg.obj, true);
                    break;
                case AUDIO_SET_LIST:
                    service.playerHandler.removeMessages(AUDIO_SET_LIST);
                    service.recoverFromBackup((AudioList) msg.obj);
                    break;
                case AUDIO_PLAYER_PROGRESS:
                    service.playerHandler.removeMessages(AUDIO_PLAYER_PROGRESS);
                    // A self-rescheduling loop that persists the position every 1000 ms. While
                    // nothing is prepared, the last savedPosition is written again.
                    if (service.playerReady) {
                        service.savedPosition = service.mediaPlayer.getCurrentPosition();
                    }
                    HeadsetPrefs.putInt(service.getApplicationContext(),
                            "preference_player_params", "preference_audio_position", service.savedPosition);
                    // Rescheduling on this handler keeps the loop on the player thread until a
                    // callback removes it.
                    sendEmptyMessageDelayed(AUDIO_PLAYER_PROGRESS, 1000);
                    break;
                case AUDIO_APPEND_LIST:
                    service.playerHandler.removeMessages(AUDIO_APPEND_LIST);
                    // arg1 0 comes from onListLoaded with cover true and means append; 1 means
                    // prepend.
                    service.appendList((AudioList) msg.obj, msg.arg1 == 0);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Handed to bound clients. Command methods only post messages and return, so their effects
     * happen later on the player thread, while getters read service fields directly on the
     * caller's thread.
     */
    private class PlayerBinder extends Binder implements PlayerEvents
    {
        @Override
        public void play()
        {
            Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, -1, 0).sendToTarget();
        }
        
        @Override
        public void seekTo(int msec)
        {
            Message.obtain(playerHandler, AUDIO_PLAYER_RESUME, msec, 0).sendToTarget();
        }
        
        @Override
        public void pause()
        {
            Message.obtain(playerHandler, AUDIO_PLAYER_PAUSE).sendToTarget();
        }
        
        @Override
        public void stop()
        {
            Message.obtain(playerHandler, AUDIO_PLAYER_STOP).sendToTarget();
        }
        
        @Override
        public void previous()
        {
            Message.obtain(playerHandler, AUDIO_PREVIOUS).sendToTarget();
        }
        
        @Override
        public void next()
        {
            Message.obtain(playerHandler, AUDIO_NEXT, true).sendToTarget();
        }
        
        @Override
        public void reset()
        {
            // Drops undelivered callbacks and detaches the listener; playback itself continues.
            callbackHandler.removeCallbacksAndMessages(null);
            listener = null;
        }
        
        @Override
        public void release()
        {
            // Later commands return early once the list is null; the prepared player is left as it
            // is.
            playList = null;
        }
        
        @Override
        public void onStateChanged(int state)
        {
            // state is used as the index of the item to delete.
            Message.obtain(playerHandler, AUDIO_STATE_CHANGED, state, 0).sendToTarget();
        }
        
        @Override
        public void onProgressChanged(int progress)
        {
            Message.obtain(playerHandler, AUDIO_PLAYER_SEEK, progress, 0).sendToTarget();
        }
        
        @Override
        public void onPlayModeChanged(int mode)
        {
            // Set here on the caller's thread so the next playNext uses it at once; it is not
            // written to preferences here. A mode outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            loopMode = LoopMode.values()[mode];
            Message.obtain(playerHandler, AUDIO_PLAYER_MODE, mode, 0).sendToTarget();
        }
        
        @Override
        public void setPlaySpeed(String speed)
        {
            // Stored first, so every later in-place resume reapplies this speed through playIndex
            // even if the message is coalesced away.
            playSpeed = speed;
            Message.obtain(playerHandler, AUDIO_PLAY_ERROR, speed).sendToTarget();
        }
        
        @Override
        public void setPlaylist(AudioList list)
        {
            Message.obtain(playerHandler, AUDIO_SET_LIST, list).sendToTarget();
        }
        
        @Override
        public void onListLoaded(final AudioList list, final boolean cover)
        {
            Message.obtain(playerHandler, AUDIO_APPEND_LIST, cover ? 0 : 1, 0, list)
                    .sendToTarget();
        }
        
        @Override
        public boolean isPlaying()
        {
            // playerReady guards the isPlaying call.
            return playerReady && mediaPlayer.isPlaying();
        }
        
        @Override
        public boolean isPrepared()
        {
            return buffering;
        }
        
        @Override
        public int getCurrentPosition()
        {
            if (playerReady)
            {
                int curPos = mediaPlayer.getCurrentPosition();
                int totalDur = mediaPlayer.getDuration();
                // Never reports more than the duration.
                return curPos > totalDur ? totalDur : curPos;
            }
            // Without a prepared item, the saved values let a restored session show its last
            // position.
            return savedPosition;
        }
        
        @Override
        public int getDuration()
        {
            if (playerReady)
            {
                return mediaPlayer.getDuration();
            }
            return savedDuration;
        }
        
        @Override
        public void playFrom(AudioList list, int index, int position)
        {
            // The index goes in arg1, the start position in milliseconds in arg2, and the list in
            // obj.
            Message.obtain(playerHandler, AUDIO_PLAYER_RESET, index, position, list)
                    .sendToTarget();
        }
        
        @Override
        public AudioList getPlaylist()
        {
            // Returns the live list object, so changes made by the caller reach playback.
            return playList;
        }
        
        @Override
        public int getCurrentIndex()
        {
            return currentIndex;
        }
        
        @Override
        public void setListener(PlayerListener listener)
        {
            AudioPlayerService.this.listener = listener;
        }
    }
}
