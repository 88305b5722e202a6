/*
 * Runs a streaming audio player as a bound, foreground Android service and turns client calls,
 * media keys, audio-focus changes and headset or Bluetooth events into numbered command messages
 * on playerHandler. commandCallback runs those commands on the handler's thread. Until the player
 * SDK connects, it holds them in pendingMessages, and it replays them when obtainPlayer posts 271.
 * Player state changes arrive through playerListener into onPlaybackStateChanged, which posts
 * numbered events to notifyHandler. notifyCallback forwards those events to the registered client
 * listener and saves the index, duration and position in HeadsetPrefs so that recoverFromBackup
 * can restore them later. playlist, currentIndex, playbackState, seekPosition and loopMode are
 * shared across binder, receiver and handler code, and most mutating methods lock on the service
 * instance.
 */
package com.mivaro.player.impl;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ServiceNotificationHelper;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.player.R;
import com.mivaro.player.IQTController;
import com.mivaro.player.QTStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.player.receiver.MediaButtonReceiver;

import fm.qingting.player.controller.PlaybackState;
import fm.qingting.player.exception.PlaybackException;
import fm.qingting.qtsdk.QTException;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Stack;

public class QTPlayerService extends Service {
    /**
     * Holds the items whose playback failed, filled only by playNextAfterError; playNext skips
     * these, and once the set covers the whole playlist the service gives up with an error.
     */
    private AudioList playedItems;
    /**
     * Set only when a focus loss pauses active playback, so a later focus gain resumes only what
     * the service itself paused; an explicit pause or a stop clears it.
     */
    private boolean resumeOnFocus = false;
    private volatile int lastDuration;
    /**
     * Start offset in ms for the next track that reaches PLAYING; it is consumed once in
     * onPlaybackStateChanged and is also the position reported while the player is idle.
     */
    private volatile int seekPosition;
    private QTStatusListener clientCallback;
    private String playbackSpeed;
    private volatile int currentIndex;
    private AudioList playlist;
    private WeakHandler playerHandler;
    private WeakHandler notifyHandler;
    /**
     * Commands that arrive before the player connects wait here, at most 11; the 271 message
     * replays them.
     */
    private Stack<Message> pendingMessages = new Stack<>();
    private fm.qingting.qtsdk.player.Player player;
    private AudioManager audioManager;
    private LoopMode loopMode;

    private BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK"
                    .equals(intent.getAction())) {
                if (player == null) {
                    return;
                }
                // When the intent has no keycode extra, 272 matches none of the cases below, so
                // the intent is ignored.
                int keycode = intent.getIntExtra("keycode", 272);
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PAUSE!");
                        if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.BUFFERING) {
                            // Built without arg1, so pausePlayer receives 0 and clears
                            // resumeOnFocus, and regaining focus will not restart this user pause.
                            Message.obtain(playerHandler, 258).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY!");
                        if (!GlobalDataStore.getInstance().getBoolean("isLoginSuccess")) {
                            showLoginHint();
                            return;
                        }
                        if (playbackState == PlaybackState.PAUSE) {
                            // arg1 of -1 means resume the current index rather than jump to a
                            // given one.
                            Message.obtain(playerHandler, 257, -1, 0).sendToTarget();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        LogUtils.warn("KEYCODE_MEDIA_NEXT!");
                        if (!GlobalDataStore.getInstance().getBoolean("isLoginSuccess")) {
                            showLoginHint();
                            return;
                        }
                        // The Boolean true marks a forced skip, so SINGLE and SEQUENTIAL modes
                        // advance instead of repeating or stopping at the end.
                        Message.obtain(playerHandler, 261, Boolean.valueOf(true)).sendToTarget();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        LogUtils.warn("KEYCODE_MEDIA_PREVIOUS!");
                        if (!GlobalDataStore.getInstance().getBoolean("isLoginSuccess")) {
                            showLoginHint();
                            return;
                        }
                        Message.obtain(playerHandler, 260).sendToTarget();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        LogUtils.warn("KEYCODE_MEDIA_PLAY_PAUSE!");
                        if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.BUFFERING) {
                            Message.obtain(playerHandler, 258).sendToTarget();
                        } else if (playbackState == PlaybackState.PAUSE) {
                            if (!GlobalDataStore.getInstance().getBoolean("isLoginSuccess")) {
                                showLoginHint();
                                return;
                            }
                            Message.obtain(playerHandler, 257, -1,
                                    0).sendToTarget();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private PlaybackState playbackState = PlaybackState.IDLE;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (player == null) {
                                return;
                            }

                            if (resumeOnFocus && playbackState != PlaybackState.PLAYING) {
                                // Playback was paused by a focus loss, resume it now.
                                resumeOnFocus = false;
                                if (GlobalDataStore.getInstance().getBoolean("isLoginSuccess")) {
                                    Message.obtain(playerHandler, 257, -1, 0)
                                            .sendToTarget();
                                }
                            }
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            if (player != null) {
                                // BUFFERING counts as playing so that a focus loss during a stall
                                // still flags a later resume.
                                boolean wasPlaying = (playbackState == PlaybackState.BUFFERING || playbackState == PlaybackState.PLAYING);
                                if (wasPlaying) {
                                    resumeOnFocus = true;
                                    // arg1 of -1 is not 0, so pausePlayer keeps resumeOnFocus set
                                    // for the AUDIOFOCUS_GAIN branch above.
                                    Message.obtain(playerHandler, 258, -1, 0)
                                            .sendToTarget();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    private BroadcastReceiver outputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : "";
            // The A2DP check comes first; any other intent that carries a "state" extra, such as
            // ACTION_HEADSET_PLUG, falls to the wired-headset branch.
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED) == BluetoothA2dp.STATE_DISCONNECTED) {
                    LogUtils.error("audioOutputReceiver BluetoothA2dp disConnected");
                    Message.obtain(playerHandler, 258).sendToTarget();
                }
            } else if (intent != null && intent.hasExtra("state")) {
                // A state of 0 means the wired headset was unplugged, so playback pauses instead
                // of switching to the speaker; plugging it in does not resume.
                if (intent.getIntExtra("state", 0) == 0) {
                    LogUtils.debug("耳机拔出");
                    Message.obtain(playerHandler, 258).sendToTarget();
                } else if (1 == intent.getIntExtra("state", 0)) {
                    LogUtils.debug("耳机插入");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtils.error("audioOutputReceiver Bluetooth STATE_OFF or STATE_TURNING_OFF");
                        // Pauses only if audio was routed over Bluetooth A2DP when the adapter
                        // began to shut down.
                        if (audioManager != null && audioManager.isBluetoothA2dpOn()) {
                            LogUtils.error("audioOutputReceiver Bluetooth off and audioManager.isBluetoothA2dpOn()");
                            Message.obtain(playerHandler, 258).sendToTarget();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // Forwards player events (codes 0-12) to the registered client listener.
    private WeakHandler.MessageCallback notifyCallback = new WeakHandler.MessageCallback() {

        @Override
        public void onMessage(Message msg) {
            try {

                switch (msg.what) {
                    case 0:
                        if (clientCallback != null) {
                            clientCallback.onAudioListChanged((AudioList) msg.obj);
                        }
                        break;
                    case 2:
                        if (clientCallback != null) {
                            clientCallback.onPreparing();
                        }
                        break;
                    case 4:
                        if (clientCallback != null) {
                            clientCallback.onStopped();
                        }
                        playerHandler.removeMessages(268);
                        break;
                    case 1:
                        if (clientCallback != null) {
                            clientCallback.onStarted();
                        }
                        // On start, the duration is saved so that getDuration can report it after
                        // a restore while idle.
                        lastDuration = (int) player.getDuration();
                        HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                                "preference_play_duration", lastDuration);
                        // Starts the once-a-second position-saving loop (268); the pause, stop,
                        // complete, buffer-start and error events cancel it.
                        playerHandler.sendEmptyMessage(268);
                        break;
                    case 3:
                        if (clientCallback != null) {
                            clientCallback.onPause();
                        }
                        playerHandler.removeMessages(268);
                        break;
                    case 5:
                        if (clientCallback != null) {
                            clientCallback.onComplete(msg.arg1);
                        }
                        playerHandler.removeMessages(268);
                        break;
                    case 6:
                        if (clientCallback != null) {
                            clientCallback.onBufferUpdated(msg.arg1);
                        }
                        break;
                    case 7:
                        playerHandler.removeMessages(268);
                        if (clientCallback != null) {
                            clientCallback.onBufferStart();
                        }
                        break;
                    case 8:
                        if (clientCallback != null) {
                            clientCallback.onBufferEnd();
                        }
                        playerHandler.sendEmptyMessage(268);
                        break;
                    case 9:
                        if (clientCallback != null) {
                            clientCallback.onError(msg.arg1);
                        }
                        playerHandler.removeMessages(268);
                        break;
                    case 12:
                        if (clientCallback != null) {
                            clientCallback.onAudioItemChanged((AudioItem) msg.obj);
                        }
                        // Saves the index of the item now loading so that recoverFromBackup can
                        // reopen it.
                        HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                                "preference_play_index",
                                currentIndex);
                        break;
                    case 10:
                        if (clientCallback != null) {
                            clientCallback.onLoopModeChanged(msg.arg1);
                        }
                        break;
                    case 11:
                        if (clientCallback != null) {
                            clientCallback.onPlaySpeedChanged((String) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            } catch (RemoteException e) {
                // Calls on the client listener can throw RemoteException; the event is logged and
                // dropped, and the side effects below it in the same case are skipped.
                e.printStackTrace();
            }
        }

    };

    // Player commands (codes 256-270); 271 signals that the player is ready and replays queued commands.
    private WeakHandler.MessageCallback commandCallback = new WeakHandler.MessageCallback() {

        @Override
        public void onMessage(Message msg) {
            if (msg.what == 271) {
                while (pendingMessages.size() > 0) {
                    // remove(0) takes the bottom of the Stack, so queued commands replay oldest
                    // first.
                    dispatchMessage(pendingMessages.remove(0));
                }
            } else if (player == null) {
                LogUtils.debug("Not obtain player yet.");
                // At capacity, pop drops the most recently queued command so the incoming one
                // takes its place.
                if (pendingMessages.size() > 10) {
                    pendingMessages.pop();
                }
                // Stores a copy because the handler reuses the original Message once this callback
                // returns.
                pendingMessages.push(Message.obtain(msg));
            } else {
                dispatchMessage(msg);
            }
        }

        private void dispatchMessage(Message msg) {
            if (AppUtils.isDebugBuild()
                    || ConfigManager.getInstance().getBoolean("debug_mode")) {
                LogUtils.verbose("handle massage " + ReflectUtils
                        .findFieldNameByValue(QTPlayerService.class, msg.what,
                                (field, name) -> isMessageField(field, name)));
            }
            switch (msg.what) {
                case 257:
                    // Each case first removes later copies of its own code from the queue, so a
                    // burst of identical commands (for example two quick "next" presses) runs only
                    // once.
                    playerHandler.removeMessages(257);
                    if (msg.arg1 < 0) {
                        // After a sequential list played to its end, a plain start begins again
                        // from the first item.
                        if (reachedEnd) {
                            currentIndex = 0;
                        }
                        playIndex(currentIndex);
                    } else {
                        playIndex(msg.arg1);
                    }
                    break;
                case 258:
                    playerHandler.removeMessages(258);
                    pausePlayer(msg.arg1);
                    break;
                case 259:
                    playerHandler.removeMessages(259);
                    stopPlayer();
                    break;
                case 261:
                    playerHandler.removeMessages(261);
                    playNext((boolean) msg.obj);
                    break;
                case 260:
                    playerHandler.removeMessages(260);
                    playPrevious();
                    break;
                case 263:
                    playerHandler.removeMessages(263);
                    Message.obtain(notifyHandler, 9, msg.arg1, 0)
                            .sendToTarget();
                    break;
                case 265:
                    playerHandler.removeMessages(265);
                    deleteItem(msg.arg1);
                    break;
                case 262:
                    playerHandler.removeMessages(262);
                    seekTo(msg.arg1);
                    break;
                case 264:
                    playerHandler.removeMessages(264);
                    Message.obtain(notifyHandler, 10, msg.arg1, 0)
                            .sendToTarget();
                    break;
                case 266:
                    playerHandler.removeMessages(266);
                    setPlaybackSpeed((String) msg.obj, true);
                    break;
                case 267:
                    playerHandler.removeMessages(267);
                    recoverFromBackup((AudioList) msg.obj);
                    break;
                case 268:
                    playerHandler.removeMessages(268);
                    // The saved position is read from the player, or from the pending seek offset
                    // when there is no player.
                    int position = player != null ? (int) player.getPosition() : seekPosition;
                    HeadsetPrefs
                            .putInt(getApplicationContext(), "preference_player_params",
                                    "preference_audio_position",
                                    position);
                    // Re-posts itself every 1000 ms; the removeMessages above keeps only one loop
                    // alive.
                    playerHandler.sendEmptyMessageDelayed(268,
                            1000L);
                    break;
                case 269:
                    playerHandler.removeMessages(269);
                    // arg1 is 0 when the client asked to append, so needInsert is true for append
                    // and false for prepend.
                    appendToPlaylist(((AudioList) msg.obj), msg.arg1 == 0);
                    break;
                case 256:
                    playerHandler.removeMessages(256);
                    // The requested start offset is stored before the list is opened, so the first
                    // PLAYING transition seeks there.
                    seekPosition = msg.arg2;
                    playList((AudioList) msg.obj, msg.arg1);
                    break;
                case 270:
                    playerHandler.removeMessages(270);
                    releasePlayer();
                    break;
                default:
                    break;
            }
        }

        private boolean isMessageField(Field field, String name) {
            return name.startsWith("MESSAGE_");
        }
    };

    public QTPlayerService() {
        super();
        // play list data
        this.playlist = null;
        this.playedItems = new AudioList();
        this.currentIndex = 0;
        this.seekPosition = 0;
        this.lastDuration = 0;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // QTService lifecycle methods START
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it kills it.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug("QTPlayerService is bound.");
        return new PlayerBinder();
    }

    /**
     * Each call runs on a binder thread and only posts a command to playerHandler, apart from the
     * getters and the few setters that write fields directly.
     */
    private class PlayerBinder extends IQTController.Stub {

        @Override
        public void start() {
            Message.obtain(playerHandler, 257, -1, 0)
                    .sendToTarget();
        }

        @Override
        public void play(int index) {
            Message.obtain(playerHandler, 257, index, 0)
                    .sendToTarget();
        }

        @Override
        public void pause() {
            Message.obtain(playerHandler, 258)
                    .sendToTarget();
        }

        @Override
        public void stop() {
            Message.obtain(playerHandler, 259)
                    .sendToTarget();
        }

        @Override
        public void previous() {
            Message.obtain(playerHandler, 260).sendToTarget();
        }

        @Override
        public void next() {
            Message.obtain(playerHandler, 261, Boolean.valueOf(true))
                    .sendToTarget();
        }

        @Override
        public void seekTo(int position) {
            Message.obtain(playerHandler, 262, position, 0)
                    .sendToTarget();
        }

        @Override
        public void setSpeed(String speed) {
            // The speed is stored at once so it is reapplied on the next PLAYING state even when
            // the command itself returns early.
            playbackSpeed = speed;
            Message.obtain(playerHandler, 266, speed)
                    .sendToTarget();
        }

        @Override
        public void restorePlaylist(AudioList list) {
            LogUtils.debug("Recovery from backup " + list.getId());
            Message.obtain(playerHandler, 267, list)
                    .sendToTarget();
        }

        @Override
        public void appendPlaylist(AudioList list, boolean append) {
            // Inverts the flag into arg1, for example append=true gives 0, which dispatchMessage
            // turns back into needInsert=true.
            Message.obtain(playerHandler, 269, !append ? 1 : 0,
                    0, list).sendToTarget();
        }

        @Override
        public void destroy() throws RemoteException {
            Message.obtain(playerHandler, 270).sendToTarget();
        }

        @Override
        public boolean isPlaying() {
            return player != null && (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.BUFFERING);
        }

        @Override
        public boolean isBuffering() {
            return player != null && playbackState == PlaybackState.BUFFERING;
        }

        @Override
        public int getCurrentPosition() {
            // While idle, the position reported is the pending start offset, for example the one
            // restored from preferences.
            if (player == null || playbackState == PlaybackState.IDLE) {
                return seekPosition;
            }
            long position = player.getPosition();
            long duration = player.getDuration();
            // Clamped so a position reported past the end never exceeds the duration.
            position = position > duration ? duration : position;
            return (int) position;
        }

        @Override
        public int getDuration() {
            if (player == null || playbackState == PlaybackState.IDLE) {
                return lastDuration;
            }
            return (int) player.getDuration();
        }

        @Override
        public AudioList getPlaylist() {
            return playlist;
        }

        @Override
        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public void registerCallback(QTStatusListener callback) throws RemoteException {
            clientCallback = callback;
        }

        @Override
        public void unregisterCallback() {
            // Clears queued events as well, which also drops their side effects such as saving the
            // index or stopping the position loop.
            notifyHandler.removeCallbacksAndMessages(null);
            clientCallback = null;
        }

        @Override
        public void setLoopMode(int mode) throws RemoteException {
            // mode must be a valid LoopMode ordinal; the field changes at once, and message 264
            // only notifies the client.
            loopMode = LoopMode.values()[mode];
            Message.obtain(playerHandler, 264, mode, 0)
                    .sendToTarget();
        }

        @Override
        public void setVolume(int volume) throws RemoteException {

        }

        /**
         * 设置当前的播放列表
         * @param endIndex 播放列表中的索引位置
         * @param seekTo 播放列表中指定的音频的播放开始位置，单位为毫秒。
         */
        @Override
        public void setPlaylistAt(AudioList list, int endIndex, int seekTo) throws RemoteException {
            LogUtils.debug("Play " + list.getId() + " from [" + endIndex + "]-" + seekTo + "ms");
            Message.obtain(playerHandler, 256, endIndex, seekTo,
                    list).sendToTarget();
        }

        @Override
        public void clearPlaylist() throws RemoteException {
            // Only drops the reference; the player is not stopped here, and later next or previous
            // calls return early.
            playlist = null;
        }
    }

    private void showLoginHint() {
        // Asks a service in this package to speak the login hint from resources.
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAY_TTS");
        intent.setPackage(getPackageName());
        intent.putExtra("tts_text", getString(R.string.play_no_login_hint));
        startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("QTPlayerService is created.");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speed strings carry a two-character prefix before the number, with "X 1" as the default.
        playbackSpeed = HeadsetPrefs
                .getString2(getApplicationContext(), "preference_player_params",
                        "preference_audio_speed", "X 1");
        int loop = HeadsetPrefs
                .getInt2(getApplicationContext(), "preference_player_params", "audio_curr_loop_mode",
                        LoopMode.SEQUENTIAL.ordinal());
        loopMode = LoopMode.values()[loop];
        // Both handlers are created before the receivers are registered and before obtainPlayer,
        // because all of them post to playerHandler.
        notifyHandler = new WeakHandler<>(notifyCallback);
        playerHandler = new WeakHandler<>(commandCallback);
        ServiceNotificationHelper
                .startForegroundNotification(this, 15);
        registerReceiver(mediaButtonReceiver, new IntentFilter() {
            {
                addAction("com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK");
            }
        });
        registerReceiver(outputReceiver, new IntentFilter() {
            {
                addAction(AudioManager.ACTION_HEADSET_PLUG);
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            }
        });
        // The SDK connects asynchronously; commands sent before onConnected are queued in
        // pendingMessages.
        obtainPlayer();
    }

    private void obtainPlayer() {
        fm.qingting.qtsdk.player.QTPlayerManager.bind(new fm.qingting.qtsdk.player.QTPlayerManager.PlayerCallback() {
            @Override
            public void onError(QTException e) {
                LogUtils.debug("qtPlayer obtainPlayer onFair");
                e.printStackTrace();
                // Clearing player makes later commands queue again until a new connection posts
                // 271.
                player = null;
            }

            @Override
            public void onConnected(fm.qingting.qtsdk.player.Player player) {
                LogUtils.debug("qtPlayer obtainPlayer onConnected");
                QTPlayerService.this.player = player;
                QTPlayerService.this.player.setErrorCallback(playerListener);
                // Flushes the commands that were queued while there was no player.
                playerHandler.sendEmptyMessage(271);
            }

            @Override
            public void onDisconnected() {
                LogUtils.debug("qtPlayer obtainPlayer onDisconnected");
                player = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        LogUtils.debug("QTPlayerService is destroyed.");
    }

    // ////////////////////////////////////////////////////////////////////////////
    // QTService lifecycle methods END
    // ////////////////////////////////////////////////////////////////////////////

    private void releasePlayer() {
        // Can run twice, from destroy() (270) and from onDestroy.
        audioManager.abandonAudioFocus(audioFocusListener);
        if (player != null) {
            // The callback is detached before unbinding and releasing, so the teardown raises no
            // state changes.
            player.removeErrorCallback(playerListener); // 移除事件监听
        }
        fm.qingting.qtsdk.player.QTPlayerManager.unbind(); // 取消绑定
        if (player != null) {
            player.release();
            player = null;
        }

        // A second call reaches this point with the receivers already removed, and
        // unregisterReceiver then throws IllegalArgumentException.
        try {
            unregisterReceiver(mediaButtonReceiver);
            unregisterReceiver(outputReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.debug("Receivers already unregistered.");
        }
        // Removing all messages also ends the 268 position-saving loop.
        playerHandler.removeCallbacksAndMessages(null);
        notifyHandler.removeCallbacksAndMessages(null);
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
    }

    private fm.qingting.qtsdk.player.callback.ErrorCallback playerListener = new fm.qingting.qtsdk.player.callback.ErrorCallback() {

        @Override
        public void onStateChanged(PlaybackState state) {
            super.onStateChanged(state);
            onPlaybackStateChanged(state);
        }

        @Override
        public void onError(QTException e) {
            LogUtils
                    .warn(
                            "QTPlayerService error( onPrepareUrlFail ) occurred when playing " + (
                                    currentIndex + 1) + ". " + playlist.get(currentIndex)
                                    .getTitle());
            // Both error paths share one recovery: try the next item or report failure.
            playNextAfterError();
        }

        @Override
        public void onError(PlaybackException e) {
            super.onError(e);
            LogUtils.warn("QTPlayerService error( onPlayerError " + e
                    .getMessage() + " ) occurred when playing " + (currentIndex + 1) + ". " + playlist
                    .get(currentIndex).getTitle());
            playNextAfterError();
        }


    };

    private void playNextAfterError() {
        // The failed item's saved position is reset so that a restore does not seek into it.
        seekPosition = 0;
        HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                "preference_audio_position", 0);
        // Without a network, error 2305 is reported via 263, which forwards it to the client as
        // event 9, and nothing is skipped.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            Message.obtain(playerHandler, 263,
                    2305, 0).sendToTarget();
            getApplicationContext().sendBroadcast(
                    new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }
        AudioItem item = playlist.get(currentIndex);
        if (!playedItems.contains(item)) {
            playedItems.add(item);
        }
        // For example, with 4 items, the 4th distinct failure clears the list and reports error
        // 2306 instead of skipping.
        if (playedItems.size() >= playlist.size()) {
            LogUtils.warn("QTPlayerService have no playable audio any more, stop player.");
            playlist.clear();
            playedItems.clear();
            Message.obtain(playerHandler, 263,
                    2306, 0)
                    .sendToTarget();
        } else {
            Message.obtain(playerHandler, 261, Boolean.valueOf(true))
                    .sendToTarget();
        }
    }

    /**
     * Set when a sequential list finishes its last item; prepareCurrent clears it.
     */
    private boolean reachedEnd;

    private void onPlaybackComplete() {
        seekPosition = 0;
        HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                "preference_audio_position", 0);
        if (!NetworkUtils.isNetworkConnected(this)) {
            Message.obtain(playerHandler, 263,
                    2305, 0).sendToTarget();
            getApplicationContext().sendBroadcast(
                    new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            return;
        }
        LogUtils.debug("QTPlayerService Mediaplayer is playing complete.");
        if (playlist == null || playlist.getList().isEmpty()) {
            // arg1 carries the finished index; only arg1 reaches the client.
            Message.obtain(notifyHandler, 5, currentIndex, 1)
                    .sendToTarget();
        } else {
            Message.obtain(notifyHandler, 5, currentIndex, 0)
                    .sendToTarget();
            // For example, on a 5-item SEQUENTIAL list, finishing index 4 stops playback instead
            // of advancing.
            if (currentIndex == playlist.size() - 1 && loopMode == LoopMode.SEQUENTIAL) {
                stopPlayer();
                reachedEnd = true;
            } else {
                // false marks an automatic advance, so SINGLE replays the same item and SEQUENTIAL
                // does not wrap.
                Message.obtain(playerHandler, 261, Boolean.valueOf(false))
                        .sendToTarget();
            }
        }
    }

    private void playList(AudioList list, int endIndex) {
        synchronized (this) {
            // An empty or null list is ignored, and the current playlist keeps playing.
            if (list == null || list.size() == 0) {
                return;
            }

            stopPlayer();
            playlist = list;
            playedItems.clear();

            // An out-of-range start index falls back to 0; for example, endIndex 5 on 3 items
            // starts at 0.
            if (endIndex >= 0 && endIndex < playlist.size()) {
                currentIndex = endIndex;
            } else {
                currentIndex = 0;
            }
            Message.obtain(notifyHandler, 0, playlist)
                    .sendToTarget();
            prepareCurrent();
        }
    }

    private void setPlaybackSpeed(String speed, boolean needNotify) {
        synchronized (this) {
            if (playlist == null || player == null) {
                return;
            }

            // Drops the two-character prefix, for example "X 1.5" becomes 1.5f.
            float floatSpeed = Float.parseFloat(speed.substring(2));
            // Skips the SDK call when the speed is unchanged.
            if (floatSpeed == player.getSpeed()) {
                return;
            }
            player.setSpeed(floatSpeed);
            if (needNotify) {
                Message.obtain(notifyHandler, 11,
                        speed).sendToTarget();
            }
        }
    }

    private void registerMediaButton() {
        ComponentName controller = new ComponentName(getPackageName(),
                MediaButtonReceiver.class.getName());
        // Routes hardware media keys to MediaButtonReceiver; the registration is made on resume
        // from pause and on restore, and removed in stopPlayer.
        audioManager.registerMediaButtonEventReceiver(controller);
    }

    private void unregisterMediaButton() {
        ComponentName controller = new ComponentName(getPackageName(),
                MediaButtonReceiver.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(controller);
    }

    private void playIndex(int index) {
        synchronized (this) {
            // Out-of-range indexes and an empty list are ignored.
            if (playlist == null || playlist.size() == 0 || index < 0 || index >= playlist.size()) {
                return;
            }
            if (player == null) {
                return;
            }
            // From PAUSE, the same index resumes in place, while another index reopens the stream.
            if (playbackState == PlaybackState.PAUSE) {
                if (currentIndex != index) {
                    switchToIndex(index);
                } else {
                    player.start();
                    registerMediaButton();
                    Message.obtain(notifyHandler, 1)
                            .sendToTarget();
                    LogUtils.debug("Start play " + (currentIndex + 1) + ". " + playlist
                            .get(currentIndex)
                            .getTitle()
                            + " | type == " + playlist.get(currentIndex).getType());
                }
            } else if (playbackState == PlaybackState.PLAYING
                    || playbackState == PlaybackState.BUFFERING) {
                // While playing or buffering, a request for the current index changes nothing.
                if (currentIndex != index) {
                    switchToIndex(index);
                }
            } else if (playbackState == PlaybackState.IDLE || playbackState == PlaybackState.ENDED) {
                // From IDLE or ENDED, the item at currentIndex is opened.
                prepareCurrent();
            }
        }
    }

    private void switchToIndex(int index) {
        currentIndex = index;
        // The current stream is released before the new index is opened.
        player.release();
        prepareCurrent();
    }

    /**
     * 暂停播放
     *
     * @param needRequestFocus
     * 0 重新获得音频焦点时不恢复播放
     */
    private void pausePlayer(int needRequestFocus) {
        synchronized (this) {
            LogUtils.debug("pause player.");
            // 0 means a user-initiated pause, so regaining audio focus will not restart playback.
            if (needRequestFocus == 0) {
                resumeOnFocus = false;
            }
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        synchronized (this) {
            resumeOnFocus = false;
            // Focus is given up here and asked for again only when the next stream reaches
            // PLAYING.
            audioManager.abandonAudioFocus(audioFocusListener);
            if (player != null) {
                if (playbackState == PlaybackState.PLAYING
                        || playbackState == PlaybackState.BUFFERING) {
                    // A playing stream is paused first with 0, so the stop cannot be undone by a
                    // later focus gain.
                    pausePlayer(0);
                }
                player.release();
                unregisterMediaButton();
                LogUtils.debug("stop player.");
                Message.obtain(notifyHandler, 4)
                        .sendToTarget();
            }
            // Resets the saved position so a restore starts the next item from the beginning.
            HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params",
                    "preference_audio_position", 0);
        }
    }

    private boolean isNotPlayed(AudioItem currentAudio) {
        return !playedItems.contains(currentAudio);
    }

    /**
     * 播放下一首
     */
    private void playNext(boolean needPlayNext) {
        synchronized (this) {
            LogUtils.debug(
                    "QTPlayerService play next audio" + (needPlayNext ? " forced." : "."));
            if (playlist == null || playlist.size() == 0) {
                return;
            }
            switch (loopMode) {
                // SINGLE repeats the current item on automatic advance and moves on with
                // wrap-around only when forced.
                case SINGLE:
                    if (needPlayNext) {
                        currentIndex++;
                        if (currentIndex >= playlist.size()) {
                            currentIndex = 0;
                        }
                    }
                    break;
                case LIST:
                    currentIndex++;
                    if (currentIndex >= playlist.size()) {
                        currentIndex = 0;
                    }
                    break;
                case RANDOM:
                    // Math.max covers the -1 index that deleteItem can leave.
                    int tempIndex = Math.max(currentIndex, 0);
                    // With a single item the loop never runs, so that item is chosen again;
                    // otherwise it draws until it gets an index different from the current one.
                    while (playlist.size() > 1) {
                        tempIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % playlist
                                .size();
                        if (tempIndex != currentIndex) {
                            break;
                        }
                    }
                    currentIndex = tempIndex;
                    break;
                case SEQUENTIAL:
                    currentIndex++;
                    if (currentIndex >= playlist.size()) {
                        if (needPlayNext) {
                            currentIndex = 0;
                        } else {
                            // For example, with 3 items at index 2 an unforced advance reaches 3,
                            // steps back to 2 and returns, so nothing more plays.
                            currentIndex--;
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Skips items that already failed, wrapping around; for example, at index 0 with index
            // 1 failed, LIST mode lands on 2. The size check keeps the loop from running when
            // every item has failed.
            while (playlist.size() != playedItems.size() && !isNotPlayed(
                    playlist.get(currentIndex))) {
                currentIndex++;
                if (currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
            }
            stopPlayer();
            prepareCurrent();
        }
    }

    private void prepareCurrent() {
        reachedEnd = false;
        fm.qingting.qtsdk.entity.StreamConfig streamConfig = new fm.qingting.qtsdk.entity.StreamConfig();
        // Precondition: playlist holds currentIndex and player is set; the callers on the dispatch
        // path guarantee both.
        AudioItem audioItem = playlist.get(currentIndex);
        // Both stream settings are taken from the item id through AudioUrlFactory.
        streamConfig.setBitrate(AudioUrlFactory.extractPrimaryId(audioItem.getId()));
        streamConfig.setMaxBitrate(AudioUrlFactory.extractSecondaryId(audioItem.getId()));
        //通知客户端当前正在加载的播放单元
        Message.obtain(notifyHandler, 12,
                playlist.get(currentIndex)).sendToTarget();

        // Opening is asynchronous; the state change that follows reaches onPlaybackStateChanged
        // through playerListener.
        player.open(streamConfig, QTPlayerService.this::onPrepared);
    }

    private void onPrepared(boolean prepared) {
        // Posts event 2, which the client receives as onPreparing.
        Message.obtain(notifyHandler, 2).sendToTarget();
    }

    /**
     * 播放前一首
     */
    private void playPrevious() {
        synchronized (this) {
            LogUtils.debug("QTPlayerService play previous audio.");
            if (playlist == null || playlist.size() == 0) {
                return;
            }
            switch (loopMode) {
                case SINGLE:
                case LIST:
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = playlist.size() - 1;
                    }
                    break;
                case RANDOM:
                    // Unlike playNext, this step does not skip items that already failed.
                    int tempIndex = currentIndex;
                    while (playlist.size() > 1) {
                        tempIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % playlist
                                .size();
                        if (tempIndex != currentIndex) {
                            break;
                        }
                    }
                    currentIndex = tempIndex;
                    break;
                case SEQUENTIAL:
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = playlist.size() - 1;
                    }
                    break;
                default:
                    break;
            }
            stopPlayer();
            prepareCurrent();
        }
    }

    private void deleteItem(int index) {
        LogUtils.debug("QTPlayerService play delete music index == " + index);
        synchronized (this) {
            if (playlist == null || playlist.size() == 0 || index < 0
                    || index >= playlist.size()) {
                return;
            }
            // Removes the item from the failed set so the size comparison in playNext stays
            // consistent.
            if (playedItems.contains(playlist.get(index))) {
                playedItems.remove(playlist.get(index));
            }
            if (currentIndex != index) {
                playlist.remove(index);
                // Deleting an item before the current one shifts the index back; for example,
                // current 3 with index 1 deleted becomes 2.
                if (currentIndex > index) {
                    currentIndex--;
                }
            } else if (playlist.size() > 1) {
                playlist.remove(index);
                // Stepping back before a forced next lands on the item that followed the deleted
                // one; for example, with [a,b,c,d] at 2, deleting c leaves [a,b,d], the index goes
                // 1 and then 2, which is d.
                currentIndex--;
                playNext(true);
            } else {
                // Deleting the only item stops playback and leaves an empty list.
                stopPlayer();
                currentIndex = 0;
                playlist.clear();
            }
            Message.obtain(notifyHandler, 0, playlist)
                    .sendToTarget();
        }
    }

    /*
     * 使媒体跳转到指定时间
     */
    private void seekTo(int position) {
        synchronized (this) {
            if (player != null) {
                LogUtils.debug("seekTo position == " + position);
                // A position beyond the duration falls back to 3 ms before the end, never below 0.
                if (position > (int) this.player.getDuration()) {
                    // For example, with a duration of 180000 ms, a request for 200000 seeks to
                    // 179997.
                    position = (int) this.player.getDuration() - 3;
                }
                if (position < 0) {
                    position = 0;
                }
                this.player.seekTo(position);
            }
        }
    }

    private void recoverFromBackup(AudioList list) {
        // Restores the list, index, offset and duration without opening a stream; the next start
        // command opens currentIndex, and PLAYING seeks to the restored offset.
        this.playlist = list;
        this.currentIndex = HeadsetPrefs.getInt2(this.getApplicationContext(),
                "preference_player_params", "preference_play_index", 0);
        this.seekPosition = HeadsetPrefs.getInt2(this.getApplicationContext(),
                "preference_player_params", "preference_audio_position", 0);
        this.lastDuration = HeadsetPrefs.getInt2(this.getApplicationContext(),
                "preference_player_params", "preference_play_duration", 0);
        registerMediaButton();
        LogUtils.debug(
                "recoveryFromBackup listId == " + list.getId() + " || index == " + currentIndex
                        + " || position == " + seekPosition + " || duration == " + lastDuration);
        Message.obtain(notifyHandler, 0, playlist)
                .sendToTarget();
    }

    private void appendToPlaylist(AudioList audioListItems, boolean needInsert) {
        synchronized (this) {
            if (needInsert) {
                // Append requires an existing playlist, and new items go after the current ones.
                this.playlist.addAll(audioListItems.getList());
            } else {
                // Prepending shifts the index by the number of new items so it still points at the
                // same track; for example, index 2 plus 3 new items becomes 5. The incoming list
                // becomes the playlist.
                currentIndex += audioListItems.size();
                audioListItems.addAll(playlist.getList());
                playlist = audioListItems;
            }
            Message.obtain(notifyHandler, 0,
                    playlist).sendToTarget();
        }
    }

    private void onPlaybackStateChanged(PlaybackState state) {
        // Repeated reports of the same state are ignored, so no event is sent twice.
        if (playbackState == state) {
            return;
        }
        // Leaving BUFFERING for any state sends buffer-end, which also restarts the
        // position-saving loop.
        if (playbackState == PlaybackState.BUFFERING) {
            Message.obtain(notifyHandler, 8)
                    .sendToTarget();
        }
        playbackState = state;
        LogUtils.debug("qq on play state changed API_EVENT_PLAY_STATE_CHANGED == " + playbackState);

        switch (playbackState) {
            case PLAYING:
                // Focus is requested on every transition into PLAYING, and stopPlayer or
                // releasePlayer gives it up.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                if (seekPosition > 0) {
                    int seekTo = seekPosition;
                    // seekPosition is cleared before seeking, so later pause and resume cycles do
                    // not jump back.
                    seekPosition = 0;
                    lastDuration = (int) player.getDuration();
                    // A restored offset at or beyond the track length skips to the next item; for
                    // example, an offset of 200000 ms on a 180000 ms track.
                    if (seekTo >= lastDuration) {
                        LogUtils.debug("Need seek to position " + seekTo
                                + "ms after player started, but it beyond the duration "
                                + lastDuration + "ms. Auto play the next.");
                        playNext(true);
                    } else {
                        LogUtils.debug("Need seek to position " + seekTo + "ms after player started.");
                        player.seekTo(seekTo);
                    }
                } else {
                    LogUtils.debug("Not need seek after prepare.");
                }
                // Applies the stored speed to each new stream without telling the client again.
                setPlaybackSpeed(playbackSpeed, false);
                Message.obtain(notifyHandler, 1)
                        .sendToTarget();
                break;
            case PAUSE:
                Message.obtain(notifyHandler, 3)
                        .sendToTarget();
                break;
            case BUFFERING:
                Message.obtain(notifyHandler, 7)
                        .sendToTarget();
                break;
            case ENDED:
                onPlaybackComplete();
                break;
            default:
                break;
        }
    }
}
