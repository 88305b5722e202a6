/*
 * Routes playback requests from clients either to a local Player or to a remote QT controller
 * reached over AIDL. It also sends player events back out to registered MediaStatusListener
 * clients. Binder calls check remoteActive to pick a backend. playAudioList resets the old backend
 * and calls dispatchServices, which binds the service that fits the list's first item type. The
 * connection callback then starts currentList at currentIndex and startOffset. Both backends
 * report through listeners whose notify methods update shared state, record history and broadcast
 * to clients. The last saved playlist is restored at start without playing.
 */
package com.mivaro.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ServiceNotificationHelper;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.bean.LTListBean;
import com.mivaro.player.bean.ListBean;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.core.Player;
import com.mivaro.player.core.PlayModeControl;
import com.mivaro.player.core.PlayerEvents;
import com.mivaro.player.core.PlayerListener;
import com.mivaro.player.http.HttpCallback;
import com.mivaro.player.http.HttpClient2;
import com.mivaro.player.http.RequestUtils;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.player.impl.QTPlayerService;
import com.mivaro.player.util.AudioUrlFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class PlayerManagerService extends Service {

    /**
     * The local backend: either the Player binder of the bound audio service or the singleton
     * music controller. It is null until one is attached and again after the audio service
     * disconnects; binder calls use it only while remoteActive is false.
     */
    private Player player;

    /**
     * Every broadcast over this list is wrapped in synchronized (callbacks), because
     * RemoteCallbackList throws IllegalStateException if beginBroadcast is entered while another
     * broadcast is still open.
     */
    private final RemoteCallbackList<MediaStatusListener> callbacks = new RemoteCallbackList<>();

    /**
     * Set in the QT connection callback and cleared when that service disconnects, so every use
     * below checks it for null first.
     */
    private IQTController qtService;
    /**
     * Each connection is created lazily once and then reused, so the same object can later be
     * passed to unbindService.
     */
    private ServiceConnection audioConnection;
    private ServiceConnection qtConnection;

    /**
     * Holds the list last asked to play or last reported by a player through notifyListChanged.
     * Its first item's type decides whether the music or the other-audio loop mode applies.
     */
    private AudioList currentList;
    /**
     * Playlist read back from preferences at start, handed to whichever backend connects while
     * restoring is set.
     */
    private AudioList backupList;
    /**
     * Start index and start offset in milliseconds, read by the connection callbacks once the
     * chosen service is bound.
     */
    private int currentIndex;

    /**
     * Results of bindService, checked before unbindService so that only a bound connection is
     * unbound.
     */
    private boolean qtBound;
    private boolean audioBound;
    /**
     * True while the QT service is connected and owns playback; the binder methods branch on it.
     */
    private boolean remoteActive = false;
    /**
     * Set just before binding on the restore path, so the next onServiceConnected loads backupList
     * without starting playback and then clears it.
     */
    private boolean restoring;

    /**
     * Gate against rapid play requests. playAudioList clears it, and the delayed UNSET_READY
     * message, notifyPreparing or notifyError set it again. It is volatile because binder calls
     * and the main-thread handler both touch it.
     */
    private volatile boolean ready = true;

    /**
     * Music and other audio keep separate loop modes. These cached copies change only in onCreate
     * and notifyLoopModeChanged, while setLoopMode writes only the preferences.
     */
    private int musicLoopMode;
    private int audioLoopMode;
    /**
     * Cached speed label returned by getPlaySpeed; refreshed only when a player reports a speed
     * change.
     */
    private String playSpeed;
    private int startOffset = 0;

    /**
     * Last item sent by uploadPersonData, used to skip repeats of the same id.
     */
    private AudioItem lastItem;
    /**
     * Millisecond timestamp of the latest play start, persisted under statistics/play_duration.
     * Because it is reloaded in onCreate, the pause broadcast can still compute elapsed time after
     * the service restarts.
     */
    private long playStartTime;

    /**
     * Each bind returns a new PlayerBinder, but all of them act on this one service's state.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder();
    }

    /**
     * Loads loop modes, speed and the last play start from preferences before anything can play.
     * It then starts this service and both playback services, goes foreground and registers the
     * receivers. The restore is posted through the handler rather than run inline, so it executes
     * after onCreate has returned.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.debug("PlayerManagerService is create.");
        musicLoopMode = HeadsetPrefs.getInt2(getApplicationContext(), "preference_player_params", "music_curr_loop_mode", LoopMode.LIST.ordinal());
        audioLoopMode = HeadsetPrefs.getInt2(getApplicationContext(), "preference_player_params", "audio_curr_loop_mode", LoopMode.SEQUENTIAL.ordinal());
        playSpeed = HeadsetPrefs.getString2(getApplicationContext(), "preference_player_params", "preference_audio_speed", "X 1");
        playStartTime = HeadsetPrefs.getLong2(getApplicationContext(), "statistics", "play_duration", 0L);
        // Starting itself makes this a started service, so it keeps running when all clients
        // unbind; START_STICKY in onStartCommand asks the system to recreate it after a kill.
        startService(new Intent(this, PlayerManagerService.class));
        startService(new Intent(this, AudioPlayerService.class));
        startService(new Intent(this, QTPlayerService.class));
        ServiceNotificationHelper.startForegroundNotification(this, 10);
        startRecognitionService();
        // Both actions reach the same receiver, which acts only on LOGOUT.
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("com.mivaro.aiheadset.action.ALL_DEVICE_REMOVED");
        logoutFilter.addAction("com.mivaro.aiheadset.action.LOGOUT");
        registerReceiver(logoutReceiver, logoutFilter);
        registerReceiver(packageReceiver, new IntentFilter(createPackageFilter()));
        handler.sendEmptyMessageDelayed(RESTORE_BACKUP, 0);
    }

    private IntentFilter createPackageFilter() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme or no such
        // event matches it.
        packageFilter.addDataScheme("package");
        return packageFilter;
    }

    /**
     * Persists the list as JSON under player_audioList/audioList. A null list stores an empty
     * string, which restoreBackup treats as having no backup.
     */
    private void saveBackup(AudioList audioList) {
        String json = "";
        if (audioList == null) {
            json = "";
        } else {
            json = JsonUtils.toJson(audioList);
        }
        LogUtils.debug("save audioList for backup == " + json);
        HeadsetPrefs.putString(this, "player_audioList", "audioList", json);
    }

    /**
     * Reloads the saved list and prepares the backend that matches its first item's type, without
     * starting playback. For music the controller is fetched at once, and its onConnected callback
     * loads backupList because currentList is still null. QT types and all other types set
     * restoring and bind their service, whose connection callback loads the list. A backup that
     * parses to null or to an empty list leaves everything unbound.
     */
    private void restoreBackup() {
        LogUtils.debug("get audioList from backup");
        String json = HeadsetPrefs.getString2(this, "player_audioList", "audioList", "");
        if (!TextUtils.isEmpty(json)) {
            backupList = JsonUtils.fromJson2(json, AudioList.class);
            if (backupList == null || backupList.getList() == null || backupList.getList().isEmpty()) {
                return;
            }
            LogUtils.debug("backup type == " + backupList.get(0).getType().toString());
            if (AudioType.TYPE_MUSIC == backupList.get(0).getType()) {
                player = QQMusicPlayingController.getInstance(getApplicationContext(), createPlayerListener());
            } else if (AudioType.TYPE_QT_FM == backupList.get(0).getType()
                    || AudioType.TYPE_QT_RADIO == backupList.get(0).getType()) {
                restoring = true;
                bindQtService();
            } else {
                restoring = true;
                bindAudioService();
            }
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; playback itself starts only
     * in the connection callback.
     */
    private void bindAudioService() {
        if (audioConnection == null) {
            audioConnection = createAudioConnection();
        }
        Intent intent = new Intent(this, AudioPlayerService.class);
        audioBound = bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
    }

    private void bindQtService() {
        if (qtConnection == null) {
            qtConnection = createQtConnection();
        }
        Intent intent = new Intent(this, QTPlayerService.class);
        intent.setPackage(getPackageName());
        qtBound = bindService(intent, qtConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On API 26 and above this does nothing. Below it, CHECK_SERVICES starts the recognition
     * service now and again every five minutes.
     */
    private void startRecognitionService() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        handler.sendEmptyMessage(CHECK_SERVICES);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("PlayerManagerService is onStartCommand.");
        return Service.START_STICKY;
    }

    /**
     * On connect, the IBinder itself is used as the Player, so the audio service must run in this
     * process. An older, different local player is stopped only when QT was not in charge, because
     * the QT connection already stopped it when QT took over. After a fresh listener is attached,
     * remoteActive goes false. The restore path then loads backupList; otherwise the audio loop
     * mode is applied and playback starts from currentIndex at startOffset.
     */
    private ServiceConnection createAudioConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Player oldPlayer = player;
                player = (Player) service;
                if (!remoteActive && oldPlayer != null && oldPlayer != player) {
                    oldPlayer.stop();
                }
                // A new listener on every connect routes this player's events into the shared
                // notify methods.
                player.setListener(createPlayerListener());
                remoteActive = false;
                // The restore branch returns before the loop mode and playFrom, so a restored list
                // waits for an explicit play.
                if (restoring) {
                    currentList = backupList;
                    player.setPlaylist(currentList);
                    restoring = false;
                    return;
                }
                if (player instanceof PlayerEvents) {
                    ((PlayerEvents) player).onPlayModeChanged(audioLoopMode);
                }
                player.playFrom(currentList, currentIndex, startOffset);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is dropped; remoteActive keeps its value.
                player = null;
            }
        };
    }

    /**
     * On connect, the QT service takes over. remoteActive goes true, any local player is stopped,
     * and a new PlaybackCallback is registered so QT events reach the notify methods. On the
     * restore path restorePlaylist loads the saved list and nothing starts. Otherwise the loop
     * mode is set first, so setPlaylistAt starts currentList under it. A RemoteException is only
     * printed and leaves remoteActive true.
     */
    private ServiceConnection createQtConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    remoteActive = true;
                    qtService = IQTController.Stub.asInterface(service);
                    if (player != null) {
                        player.stop();
                    }
                    // A new callback object is registered on every connect; playAudioList
                    // unregisters the previous one before switching lists.
                    QTStatusListener.Stub playbackCallback = new PlaybackCallback();
                    qtService.registerCallback(playbackCallback);
                    if (restoring) {
                        currentList = backupList;
                        qtService.restorePlaylist(currentList);
                        restoring = false;
                        return;
                    }
                    qtService.setLoopMode(audioLoopMode);
                    qtService.setPlaylistAt(currentList, currentIndex, startOffset);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, binder calls take the local player path.
                remoteActive = false;
                qtService = null;
            }
        };
    }

    /**
     * Records history first, while a backend can still report the current position. It then
     * unbinds both services, disconnects a music controller and drops pending handler messages,
     * including the recognition loop and the ready reset. Finally it unregisters both receivers,
     * kills the listener list and resets every flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recordHistory();
        if (audioBound) {
            unbindService(audioConnection);
        }
        if (qtBound) {
            unbindService(qtConnection);
        }
        if (player != null) {
            if (player instanceof PlayModeControl) {
                ((PlayModeControl) player).disconnect();
            }
            player = null;
        }

        // Removing all messages stops the five-minute recognition loop and any pending
        // UNSET_READY.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(packageReceiver);
        // kill unregisters every client listener, so later broadcasts reach no one.
        callbacks.kill();

        currentList = null;
        backupList = null;
        audioBound = false;
        qtBound = false;
        restoring = false;
        ready = true;
        remoteActive = false;
        LogUtils.debug("PlayerManagerService is destroyed.");
    }

    /**
     * Client-facing AIDL binder. Each control call goes to qtService when remoteActive is true and
     * to player otherwise, and does nothing if that backend is null. Query calls return 0, false
     * or null in the same case.
     */
    private class PlayerBinder extends IMediaController.Stub {

        @Override
        public void play() throws RemoteException {
            if (remoteActive) {
                if (qtService != null) {
                    qtService.start();
                }
            } else {
                if (player != null) {
                    // Resetting playStartTime starts the span that pause later reports; remote
                    // playback does not touch it.
                    playStartTime = System.currentTimeMillis();
                    HeadsetPrefs.putLong(getApplicationContext(), "statistics", "play_duration", playStartTime);
                    player.play();
                }
            }
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            if (remoteActive) {
                if (qtService != null) {
                    // In remote mode a seek goes through the QT play(position) call, while
                    // setProgress uses the QT seekTo instead.
                    qtService.play(position);
                }
            } else {
                if (player != null) {
                    // A local seek also restarts the measured play span.
                    playStartTime = System.currentTimeMillis();
                    HeadsetPrefs.putLong(getApplicationContext(), "statistics", "play_duration", playStartTime);
                    player.seekTo(position);
                }
            }
        }

        @Override
        public void pause() throws RemoteException {
            if (remoteActive) {
                if (qtService != null) {
                    qtService.pause();
                }
            } else {
                if (player != null) {
                    // Elapsed milliseconds since the last play, seek or new list are sent as a
                    // string extra to in-app receivers before pausing. For example, a start at
                    // 1000 and a pause at 61000 send "60000".
                    String duration = String.valueOf(System.currentTimeMillis() - playStartTime);
                    sendBroadcast(new Intent("com.mivaro.aiheadset.action.PLAYER_DURATION")
                            .setPackage(getPackageName())
                            .putExtra("duration", duration));

                    player.pause();
                }
            }
        }

        @Override
        public void stop() throws RemoteException {
            if (remoteActive) {
                if (qtService != null) {
                    qtService.stop();
                }
            } else {
                if (player != null) {
                    player.stop();
                }
            }
        }

        @Override
        public void next() throws RemoteException {
            // History is saved before moving on, so the position in the item being left is kept;
            // previous does the same.
            recordHistory();
            if (remoteActive) {
                if (qtService != null) {
                    qtService.next();
                }
            } else {
                if (player != null) {
                    player.next();
                }
            }
        }

        @Override
        public void previous() throws RemoteException {
            recordHistory();
            if (remoteActive) {
                if (qtService != null) {
                    qtService.previous();
                }
            } else {
                if (player != null) {
                    player.previous();
                }
            }
        }

        @Override
        public void setState(int state) throws RemoteException {
            // Only a PlayerEvents player takes a state from clients; other backends, including QT,
            // ignore it.
            if (player instanceof PlayerEvents) {
                ((PlayerEvents) player).onStateChanged(state);
            }
        }

        @Override
        public void setProgress(int progress) throws RemoteException {
            // Remote mode seeks the QT player, while the local side only passes the value to a
            // PlayerEvents player's onProgressChanged.
            if (remoteActive) {
                if (qtService != null) {
                    qtService.seekTo(progress);
                }
            } else {
                if (player instanceof PlayerEvents) {
                    ((PlayerEvents) player).onProgressChanged(progress);
                }
            }
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            if (remoteActive) {
                return qtService != null && qtService.isPlaying();
            } else {
                return player != null && player.isPlaying();
            }
        }

        @Override
        public boolean isPrepared() throws RemoteException {
            if (remoteActive) {
                // In remote mode the readiness answer comes from the QT isBuffering call.
                return qtService != null && qtService.isBuffering();
            } else {
                return player != null && player.isPrepared();
            }
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            if (remoteActive) {
                return qtService == null ? 0 : qtService.getCurrentPosition();
            } else {
                return player == null ? 0 : player.getCurrentPosition();
            }
        }

        @Override
        public int getDuration() throws RemoteException {
            if (remoteActive) {
                return qtService == null ? 0 : qtService.getDuration();
            } else {
                return player == null ? 0 : player.getDuration();
            }
        }

        @Override
        public AudioList getPlaylist() throws RemoteException {
            if (remoteActive) {
                return qtService == null ? null : qtService.getPlaylist();
            } else {
                return player == null ? null : player.getPlaylist();
            }
        }

        @Override
        public void playAudioList(AudioList list, int startIndex) throws RemoteException {
            // The two-argument form starts the chosen item from its beginning, offset 0.
            playAudioList(list, startIndex, 0);
        }

        @Override
        public void playAudioList(AudioList list, int startIndex, int offset) throws RemoteException {
            // A null or empty list is dropped before the ready gate, so it neither clears ready
            // nor blocks later calls.
            if (list == null || list.getList().isEmpty()) {
                return;
            }

            LogUtils.debug("PlayerManagerService playAudioList start time == " + System.currentTimeMillis()
                    + " from position " + offset + "ms");
            // While an earlier request is still loading, the user gets a toast and this request is
            // dropped. ready returns when the new item starts preparing, when an error arrives, or
            // when the timer fires.
            if (!ready) {
                ToastUtils.showToast(getApplicationContext(), "内容加载中，请稍后再试");
                return;
            }
            ready = false;
            handler.sendEmptyMessageDelayed(UNSET_READY, 5000); // accept new play requests again after 5 seconds
            synchronized (this) {
                // History for the outgoing item is written before currentList changes.
                recordHistory();
                // The backup is rewritten only when the list id differs from the current list's.
                // Replaying another index of the same list therefore keeps the stored copy.
                if (currentList == null || !currentList.getId().equals(list.getId())) {
                    saveBackup(list);
                }
                playStartTime = System.currentTimeMillis();
                HeadsetPrefs.putLong(getApplicationContext(), "statistics", "play_duration", playStartTime);
                currentList = list;
                // These three values are read later, by a connection callback or by
                // dispatchServices, after the new backend connects.
                currentIndex = startIndex;
                startOffset = offset;
                // The old backend is detached before the switch: the QT side drops its callback,
                // and a local player is reset.
                if (remoteActive) {
                    if (qtService != null) {
                        qtService.unregisterCallback();
                    }
                } else {
                    if (player != null) {
                        player.reset();
                    }
                }
                // Only the first item's type picks the backend, whatever the types of the other
                // items.
                dispatchServices(list.get(0).getType());
            }
        }

        @Override
        public int getCurrentIndex() throws RemoteException {
            if (remoteActive) {
                return qtService == null ? 0 : qtService.getCurrentIndex();
            } else {
                return player == null ? 0 : player.getCurrentIndex();
            }
        }

        @Override
        public void registerListener(MediaStatusListener listener) throws RemoteException {
            if (listener != null) {
                callbacks.register(listener);
            }
        }

        @Override
        public void unregisterListener(MediaStatusListener listener) throws RemoteException {
            if (listener != null) {
                callbacks.unregister(listener);
            }
        }

        @Override
        public void setLoopMode(int loopMode) throws RemoteException {
            // Music versus other audio is decided by the current list's first item. With no list,
            // it depends on whether the local player is a PlayModeControl. The mode is saved to
            // preferences and passed to the backend. The cached field read by getLoopMode changes
            // only when the player reports back through notifyLoopModeChanged.
            synchronized (this) {
                AudioList audioList = currentList;
                boolean music = audioList == null ? player instanceof PlayModeControl
                        : audioList.get(0).getType() == AudioType.TYPE_MUSIC;
                if (music) {
                    HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params", "music_curr_loop_mode", loopMode);
                    if (player != null) {
                        ((PlayModeControl) player).setMode(loopMode);
                    }
                } else {
                    HeadsetPrefs.putInt(getApplicationContext(), "preference_player_params", "audio_curr_loop_mode", loopMode);
                    if (remoteActive) {
                        if (qtService != null) {
                            qtService.setLoopMode(loopMode);
                        }
                    } else {
                        if (player instanceof PlayerEvents) {
                            ((PlayerEvents) player).onPlayModeChanged(loopMode);
                        }
                    }
                }
            }
        }

        @Override
        public int getLoopMode() throws RemoteException {
            // With no list, or an empty one, the answer is 0.
            if (currentList == null || currentList.getList().isEmpty()) {
                return 0;
            }
            if (currentList.get(0).getType() == AudioType.TYPE_MUSIC) {
                return musicLoopMode;
            } else {
                return audioLoopMode;
            }
        }

        @Override
        public void setPlaySpeed(String speed) throws RemoteException {
            synchronized (this) {
                // The speed is saved at once, but getPlaySpeed returns the old value until a
                // player reports onPlaySpeedChanged.
                HeadsetPrefs.putString(getApplicationContext(), "preference_player_params", "preference_audio_speed", speed);
                if (remoteActive) {
                    if (qtService != null) {
                        qtService.setSpeed(speed);
                    }
                } else {
                    if (player instanceof PlayerEvents) {
                        ((PlayerEvents) player).setPlaySpeed(speed);
                    }
                }
            }
        }

        @Override
        public String getPlaySpeed() throws RemoteException {
            return playSpeed;
        }

        @Override
        public void loadMore(AudioItem item, boolean back) throws RemoteException {
            // back is passed on as the append flag: true fetches the next page, false the previous
            // one.
            loadMoreList(item, back);
        }

    }

    /**
     * Only LOGOUT is handled; ALL_DEVICE_REMOVED arrives here and does nothing. A fresh
     * PlayerBinder is used only to reuse its routing between backends. When something is playing
     * and the list's first item is one of the four types in the check, a spoken hint is requested
     * and playback pauses. Music and other types keep playing.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if ("com.mivaro.aiheadset.action.LOGOUT".equals(intent.getAction())) {
                try {
                    IMediaController.Stub binder = new PlayerBinder();
                    if (!binder.isPlaying())
                        return;
                    AudioList list = binder.getPlaylist();
                    if (list == null || list.size() <= 0)
                        return;
                    AudioType type = list.get(0).getType();
                    if (type == AudioType.TYPE_QT_FM || type == AudioType.TYPE_QT_RADIO || type == AudioType.TYPE_LT_URL || type == AudioType.TYPE_THIRD_URL) {
                        Intent ttsIntent = new Intent("com.mivaro.aiheadset.action.PLAY_TTS");
                        ttsIntent.setPackage(context.getPackageName());
                        ttsIntent.putExtra("tts_text", context.getString(R.string.play_logout_hint));
                        context.startService(ttsIntent);
                        binder.pause();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reacts to an install of the package named in the check, and only while the local player is a
     * PlayModeControl. If AppUtils reports the installed version as unsupported, the controller is
     * disconnected. Otherwise the controller is fetched again with a fresh listener.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getData() == null) {
                return;
            }
            if ("com.tencent.qqmusic".equals(intent.getData().getSchemeSpecificPart())) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    if (!(player instanceof PlayModeControl)) {
                        return;
                    }
                    if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                        ((PlayModeControl) player).disconnect();
                        return;
                    }
                    player = QQMusicPlayingController.getInstance(PlayerManagerService.this, createPlayerListener());
                }
            }
        }
    };

    /**
     * Message codes handled by the handler below.
     */
    private static final int CHECK_SERVICES = 0;
    private static final int RESTORE_BACKUP = 1;
    private static final int UNSET_READY = 2;
    /**
     * The handler is created on the thread that builds the service, the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SERVICES:
                    LogUtils.debug("start RecognitionService");
                    Intent recognitionIntent = new Intent();
                    recognitionIntent.setAction("com.mivaro.aiheadset.action.RECOGNITION");
                    recognitionIntent.setPackage(getPackageName());
                    startService(recognitionIntent);
                    // The message re-posts itself every 300000 ms (5 × 60 × 1000), so the check
                    // repeats until onDestroy clears the queue.
                    handler.sendEmptyMessageDelayed(CHECK_SERVICES, 5 * 60 * 1000);
                    break;
                case RESTORE_BACKUP:
                    restoreBackup();
                    break;
                case UNSET_READY:
                    // The timed reset reopens the play gate even if no preparing or error event
                    // arrived.
                    ready = true;
                    break;
            }
            return true;
        }
    });

    /**
     * Fetches the neighbouring page of the list the item belongs to, with pages of 21 entries. The
     * page number is decoded from the item's id and moved by one: from page 2, append gives 3 and
     * otherwise 1. Obdelia items use the program-list endpoint, while QT_FM and THIRD_URL items
     * use the series endpoint with their own id decoders. A non-empty result goes to appendLtItems
     * or appendSeriesItems. An empty result or a failure re-broadcasts currentList, so clients
     * still get a list update.
     */
    private void loadMoreList(final AudioItem item, final boolean append) {
        if (item.getType() == AudioType.TYPE_LT_URL) {
            // Obdelia program list
            int page = AudioUrlFactory.getPage(item.getId());
            if (append){
                page++;
            } else {
                page--;
            }
            String pageStr = String.valueOf(page);
            String programType = String.valueOf(AudioUrlFactory.getProgramId(item.getId()));
            String album = item.getAlbum();
            Map<String, String> params = new HashMap<>();
            params.put("version" , "1.0");
            params.put("programType" , programType);
            params.put("appplt" , "sea");
            params.put("pageSize" , String.valueOf(21));
            params.put("pageNo" , pageStr);
            params.put("output" , "5006");
            params.put("orderFlag" , String.valueOf(AudioUrlFactory.getSort(item.getId())));
            params.put("appversion" , AppUtils.getAppVersionName(this));
            // subType is sent only when the album differs from the literal in the check.
            if (!album.equals("热门")) {
                params.put("subType", album);
            }
            params.put("orderByType" , "0");
            params.put("format" , "json");

            Request request = RequestUtils.buildGetRequest(ApiUrls.PROGRAM_LIST_URL, params);
            HttpClient2.getInstance().enqueue(request, new HttpCallback<LTListBean>() {
                @Override
                public void onSuccess(LTListBean sListBean) {
                    // A response without programs is not appended; clients just receive
                    // currentList again.
                    if (sListBean != null && sListBean.getData().getList_program() != null
                            && sListBean.getData().getList_program().size() > 0) {
                        appendLtItems(sListBean, append);
                        currentList.setTotalSize(sListBean.getData().getTotal_datas());
                    } else {
                        notifyListChanged(currentList);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    notifyListChanged(currentList);
                }
            });
        } else {
            // Types other than QT_FM and THIRD_URL get no programId, sort or page here, only the
            // common parameters below.
            Map<String, String> params = new HashMap<>();
            if (item.getType() == AudioType.TYPE_QT_FM) {
                params.put("programId", String.valueOf(AudioUrlFactory.getQtProgramId(item.getId())));
                params.put("sort", String.valueOf(AudioUrlFactory.getQtSort(item.getId())));
                int page = AudioUrlFactory.getQtPage(item.getId());
                if (append) {
                    page++;
                } else {
                    page--;
                }
                params.put("pageNo", String.valueOf(page));
            } else if (item.getType() == AudioType.TYPE_THIRD_URL) {
                params.put("programId", String.valueOf(AudioUrlFactory.getProgramId(item.getId())));
                params.put("sort", String.valueOf(AudioUrlFactory.getSort(item.getId())));
                int page = AudioUrlFactory.getPage(item.getId());
                if (append) {
                    page++;
                } else {
                    page--;
                }
                params.put("pageNo", String.valueOf(page));
            }
            params.put("output", "5006");
            params.put("pageSize", String.valueOf(21));
            params.put("appversion", AppUtils.getAppVersionName(this));
            Request request = RequestUtils.buildGetRequest(ApiUrls.PAGE_SERIES_LIST_URL, params);
            HttpClient2.getInstance().enqueue(request, new HttpCallback<ListBean>() {
                @Override
                public void onSuccess(ListBean listBean) {
                    if (listBean != null && listBean.getData() != null
                            && listBean.getData().getList_series() != null
                            && !listBean.getData().getList_series().isEmpty()) {
                        appendSeriesItems(listBean, append);
                        currentList.setTotalSize(listBean.getData().getTotal_datas());
                    } else {
                        notifyListChanged(currentList);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    notifyListChanged(currentList);
                }
            });
        }
    }

    /**
     * Turns one Obdelia page into AudioItems. Each copies artist, album, type and content from the
     * list's first item. Its id is built from that item's id parts plus the bean's ids, the
     * response page and the total. Beans whose source code differs from the one in the check are
     * skipped, as are items already in currentList. The page reaches only a local PlayerEvents
     * player; with QT active, nothing is forwarded.
     */
    private void appendLtItems(LTListBean s, boolean next) {
        LogUtils.info("on load more obdelia " + s.getData().getCurrent_page());
        // If the list was emptied while the request was in flight, the page is dropped.
        if (currentList.size() == 0) {
            LogUtils.warn("Old list is already cleared");
            return;
        }
        // The list's first item is the template for every new item's shared fields and for the id
        // parts decoded below.
        AudioItem oldItem = currentList.get(0);
        List<LTListBean.DataBean.ListProgramBean> seriesBeans = s.getData().getList_program();
        AudioList seriesList = new AudioList();
        seriesList.setTotalSize(s.getData().getTotal_datas());
        for (LTListBean.DataBean.ListProgramBean bean : seriesBeans) {
            if (!bean.getSource_code().equals("10004")) {
                continue;
            }
            AudioItem newItem = new AudioItem();
            newItem.setTitle(bean.getTitle());
            newItem.setArtist(oldItem.getArtist());
            newItem.setAlbum(oldItem.getAlbum());
            newItem.setType(oldItem.getType());
            newItem.setContent(oldItem.getContent());
            newItem.setSubtitle(bean.getTitle());
            newItem.setImageUrl(bean.getImg());
            newItem.setId(AudioUrlFactory.buildId(AudioUrlFactory.getProgramId(oldItem.getId()),
                    AudioUrlFactory.getSeriesId(oldItem.getId()), bean.getId(),
                    bean.getThird_id(), AudioUrlFactory.getSort(oldItem.getId()),
                    s.getData().getCurrent_page(), s.getData().getTotal_datas(),
                    AudioUrlFactory.getAlbumType(oldItem.getId()), AudioUrlFactory.getSourceType(oldItem.getId())));
            // Duplicates are found with AudioList.contains, so the outcome follows how AudioItem
            // equality is defined.
            if (currentList.contains(newItem)) {
                continue;
            }
            seriesList.add(newItem);
        }
        if (!remoteActive) {
            if (player instanceof PlayerEvents) {
                ((PlayerEvents) player).onListLoaded(seriesList, next);
            } else {
                LogUtils.warn("obdelia data,but no third player");
            }
        }
    }

    /**
     * Works like appendLtItems, but every bean is kept and subtitle and image come from the first
     * item. The page goes to the QT service through appendPlaylist, or to a local PlayerEvents
     * player; next is the append flag from loadMoreList.
     */
    private void appendSeriesItems(ListBean listBean, boolean next) {
        LogUtils.info("on load more s == " + listBean.toString());
        if (currentList.size() == 0) {
            LogUtils.warn("Old list is already cleared");
            return;
        }
        AudioItem oldItem = currentList.get(0);
        AudioList seriesList = new AudioList();
        ListBean.DataBean dataBean = listBean.getData();
        List<ListBean.DataBean.ListSeriesBean> seriesBeans = dataBean.getList_series();
        for (int i = 0; i < seriesBeans.size(); i++) {
            ListBean.DataBean.ListSeriesBean bean = seriesBeans.get(i);
            AudioItem newItem = new AudioItem();
            newItem.setTitle(bean.getTitle());
            newItem.setArtist(oldItem.getArtist());
            newItem.setAlbum(oldItem.getAlbum());
            newItem.setType(oldItem.getType());
            newItem.setContent(oldItem.getContent());
            newItem.setSubtitle(oldItem.getSubtitle());
            newItem.setImageUrl(oldItem.getImageUrl());
            // QT_FM ids are built with buildQtId, and Integer.parseInt throws
            // NumberFormatException if a bean's tid is not numeric. THIRD_URL and LT_URL ids use
            // buildId with the channel id from the old item.
            if (oldItem.getType() == AudioType.TYPE_QT_FM) {
                newItem.setId(AudioUrlFactory.buildQtId(bean.getProgramId(),
                        AudioUrlFactory.getQtSeriesId(oldItem.getId()), Integer.parseInt(bean.getTid()),
                        AudioUrlFactory.getQtSort(oldItem.getId()),
                        dataBean.getCurrent_page(), dataBean.getTotal_datas(),
                        AudioUrlFactory.getRecordCount(oldItem.getId()),
                        AudioUrlFactory.getCategory(oldItem.getId())));
            } else if (oldItem.getType() == AudioType.TYPE_THIRD_URL
                    || oldItem.getType() == AudioType.TYPE_LT_URL) {
                newItem.setId(AudioUrlFactory.buildId(bean.getProgramId(), AudioUrlFactory.getSeriesId(oldItem.getId()),
                        AudioUrlFactory.getChannelId(oldItem.getId()), bean.getTid(),
                        AudioUrlFactory.getSort(oldItem.getId()), dataBean.getCurrent_page(),
                        dataBean.getTotal_datas(), AudioUrlFactory.getAlbumType(oldItem.getId()), AudioUrlFactory.getSourceType(oldItem.getId())));
            }
            seriesList.add(newItem);
        }
        // With QT active the page is appended on the remote side; a RemoteException there is only
        // printed.
        if (remoteActive) {
            if (qtService != null) {
                try {
                    qtService.appendPlaylist(seriesList, next);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (player instanceof PlayerEvents) {
                ((PlayerEvents) player).onListLoaded(seriesList, next);
            }
        }
    }

    /**
     * Saves the current item's position as an unfinished play.
     */
    private void recordHistory() {
        insertPlayHistory(false);
    }

    /**
     * Reads list, index, position and duration from whichever backend is active, then broadcasts a
     * history entry for the current item. Only music, QT_FM, THIRD_URL and LT_URL items are
     * recorded.
     */
    private void insertPlayHistory(boolean complete) {
        AudioList list = null;
        int currIndex = 0;
        int duration = 0;
        int position = 0;
        AudioItem item = null;
        if (remoteActive) {
            try {
                list = qtService == null ? null : qtService.getPlaylist();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            list = player == null ? null : player.getPlaylist();
        }
        // Nothing is sent when the active backend is missing or has no items.
        if (list == null || list.getList().isEmpty()) {
            return;
        }
        if (remoteActive && qtService != null) {
            try {
                currIndex = qtService.getCurrentIndex();
                position = qtService.getCurrentPosition();
                duration = qtService.getDuration();
                // An index past the end of the list yields no item and so no history entry.
                item = currIndex < list.size() ? list.get(currIndex) : null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (!remoteActive && player != null) {
            currIndex = player.getCurrentIndex();
            position = player.getCurrentPosition();
            duration = player.getDuration();
            item = currIndex < list.size() ? list.get(currIndex) : null;
        }

        if (item == null) {
            return;
        }
        AudioType type = item.getType();
        if (type == AudioType.TYPE_MUSIC || type == AudioType.TYPE_QT_FM
                || type == AudioType.TYPE_THIRD_URL || type == AudioType.TYPE_LT_URL) {
            // a finished item is stored with Integer.MAX_VALUE as its position
            int currPosition;
            // Position 30000 of 180000 stays 30000. Position 180000 of 180000, or complete set to
            // true, becomes Integer.MAX_VALUE. A duration of 0 or 1 keeps the raw position, so an
            // item without a known length is never marked finished by its position.
            if (!complete && (duration <= 1 || position < duration)) {
                currPosition = position;
            } else {
                currPosition = Integer.MAX_VALUE;
            }
            Intent histroyInsert = new Intent("com.mivaro.aiheadset.action.ACTION_INSERT_PLAY_HISTORY");
            histroyInsert.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("AudioItem", item);
            bundle.putInt("currPosition", currPosition);
            if (type == AudioType.TYPE_QT_FM) {
                int page = AudioUrlFactory.getQtPage(item.getId());
                // programIndex places the item in the whole series using the id's page and the
                // index within a 21-item page. For example, page 3 with currIndex 25 gives 2 × 21
                // + 4 = 46.
                bundle.putInt("programIndex", (page - 1) * 21 + (currIndex % 21));
            } else if (type == AudioType.TYPE_THIRD_URL || type == AudioType.TYPE_LT_URL) {
                int page = AudioUrlFactory.getPage(item.getId());
                bundle.putInt("programIndex", (page - 1) * 21 + (currIndex % 21));
            }
            histroyInsert.putExtra("bundle", bundle);
            sendBroadcast(histroyInsert);
        }
    }

    /**
     * Moves playback to the backend for the type. For QT types the local player is released and
     * the QT service is rebound, so its connection callback starts the new list. For music, the QT
     * side is stopped and cleared, or an older local player is stopped and released. The singleton
     * music controller then plays from currentIndex at offset 0, so startOffset does not apply to
     * music. The remaining types stop the QT side or release the local player, then rebind the
     * audio service.
     */
    private void dispatchServices(AudioType type) throws RemoteException {
        LogUtils.debug("dispatchServices type == " + type);
        switch (type) {
            case TYPE_QT_FM:
            case TYPE_QT_RADIO:
                if (player != null) {
                    player.release();
                }
                // Unbinding before binding makes the connection callback run again, which is where
                // the new list starts playing.
                if (qtBound) {
                    unbindService(qtConnection);
                }
                bindQtService();
                break;
            case TYPE_MUSIC:
                if (remoteActive) {
                    if (qtService != null) {
                        qtService.stop();
                        qtService.clearPlaylist();
                    }
                    // The QT side is stopped and emptied before the controller starts, so only one
                    // backend plays.
                    player = QQMusicPlayingController.getInstance(getApplicationContext(), createPlayerListener());
                    player.playFrom(currentList, currentIndex, 0);
                } else {
                    Player oldPlayer = player;
                    player = QQMusicPlayingController.getInstance(getApplicationContext(), createPlayerListener());
                    // The older player is stopped and released only when it is a different object
                    // from the controller, so the controller is never released right before it is
                    // used.
                    if (oldPlayer != null && oldPlayer != player) {
                        oldPlayer.stop();
                        oldPlayer.release();
                    }
                    player.playFrom(currentList, currentIndex, 0);
                }
                // From here on, binder calls go to the local controller.
                remoteActive = false;
                break;
            case TYPE_LT_URL: // not through qt
            case TYPE_THIRD_URL: // not through qt
            case TYPE_NEWS:
            case TYPE_NET_FM:
            case TYPE_JOKE:
            case TYPE_STORY:
            case TYPE_SOUND:
            case TYPE_RADIO:
            case TYPE_NONE:
                if (remoteActive) {
                    if (qtService != null) {
                        qtService.stop();
                        qtService.clearPlaylist();
                    }
                } else {
                    if (player != null) {
                        player.release();
                    }
                }
                // Same unbind-then-bind pattern as the QT branch, so the audio connection callback
                // runs again for the new list.
                if (audioBound) {
                    unbindService(audioConnection);
                }
                bindAudioService();
                break;
        }
    }

    /**
     * An IllegalStateException from finishBroadcast is logged rather than thrown, so a notify call
     * does not fail on an unbalanced broadcast.
     */
    private void finishCallbacks() {
        try {
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
            LogUtils.error("finishBroadcast error mBroadcastCount < 0");
        }
    }

    /**
     * The reported list replaces currentList before clients hear of it, so later binder calls and
     * loaded pages use it. A failing client is logged, and the loop continues with the next one.
     */
    private void notifyListChanged(AudioList list) {
        synchronized (callbacks) {
            try {
                currentList = list;
                // beginBroadcast returns the number of live listeners; the finally block always
                // pairs it with finishCallbacks.
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onAudioListChanged(list);
                        } catch (RemoteException e) {
                            LogUtils.error("onAudioListChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    /**
     * Sends one broadcast per new item id, with a type code chosen by item type: music 1, QT_FM
     * and THIRD_URL 2, LT_URL 6, and radio 4 without the item. Other types send nothing but still
     * become lastItem. An item with a null id is never treated as a repeat.
     */
    private void uploadPersonData(AudioItem audioItem) {
        if (lastItem != null
                && audioItem.getId() != null
                && lastItem.getId() != null
                && audioItem.getId().equals(lastItem.getId())) {
            return;
        }
        lastItem = audioItem;
        Intent intent;
        // 上传人物画像数据
        if (audioItem.getType() == AudioType.TYPE_MUSIC) {
            intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            intent.putExtra("type", 1);
            intent.putExtra("data", audioItem);
            sendBroadcast(intent);
        } else if (audioItem.getType() == AudioType.TYPE_QT_FM
                || audioItem.getType() == AudioType.TYPE_LT_URL
                || audioItem.getType() == AudioType.TYPE_THIRD_URL) {
            intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            if (audioItem.getType() == AudioType.TYPE_QT_FM || audioItem.getType() == AudioType.TYPE_THIRD_URL) {
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("type", 6);
            }
            intent.putExtra("data", audioItem);
            sendBroadcast(intent);
        } else if (audioItem.getType() == AudioType.TYPE_RADIO) { // 选台
            intent = new Intent("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
            intent.setPackage(getPackageName());
            intent.putExtra("type", 4);
            sendBroadcast(intent);
        }
    }

    private void recordCompleteHistory() {
        insertPlayHistory(true);
    }

    /**
     * When a paged item that is the last entry of currentList becomes current, the next page is
     * requested. History and the profile upload run before clients are told.
     */
    private void notifyItemChanged(final AudioItem audioItem) {
        synchronized (callbacks) {
            if (audioItem.getType() == AudioType.TYPE_QT_FM
                    || audioItem.getType() == AudioType.TYPE_THIRD_URL
                    || audioItem.getType() == AudioType.TYPE_LT_URL) {
                // Example: in a 21-item list, an item whose id equals that of entry 20 triggers
                // loadMoreList(item, true); any other entry does not.
                if (currentList.size() > 0 && audioItem.getId() != null
                        && currentList.get(currentList.size() - 1).getId() != null
                        && currentList.get(currentList.size() - 1).getId().equals(audioItem.getId())) {
                    loadMoreList(audioItem, true);
                }
            }
            recordHistory();
            uploadPersonData(audioItem);
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onAudioItemChanged(audioItem);
                        } catch (RemoteException e) {
                            LogUtils.error("onPreparing Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyPreparing() {
        // Preparation of the new item reopens the play gate earlier than the 5-second timer.
        if (!ready) {
            ready = true;
        }
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onPreparing();
                        } catch (RemoteException e) {
                            LogUtils.error("onPreparing Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyStarted() {
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onStarted();
                        } catch (RemoteException e) {
                            LogUtils.error("onStarted Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyPaused() {
        synchronized (callbacks) {
            // Every pause reported by a backend saves the position in history.
            recordHistory();
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onPause();
                        } catch (RemoteException e) {
                            LogUtils.error("onPause Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyStopped() {
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onStopped();
                        } catch (RemoteException e) {
                            LogUtils.error("onStopped Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyComplete(final int position) {
        // The item is stored as finished, with Integer.MAX_VALUE as its position, before clients
        // hear of the completion.
        recordCompleteHistory();
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onComplete(position);
                        } catch (RemoteException e) {
                            LogUtils.error("onComplete Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyBufferUpdated(final int time) {
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onBufferUpdated(time);
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferUpdated Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyBufferStart() {
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onBufferStart();
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferStart Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyBufferEnd() {
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onBufferEnd();
                        } catch (RemoteException e) {
                            LogUtils.error("onBufferEnd Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    private void notifyError(final int error) {
        // An error also reopens the play gate, so a new request can be made at once.
        if (!ready) {
            ready = true;
        }
        synchronized (callbacks) {
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onError(error);
                        } catch (RemoteException e) {
                            LogUtils.error("onError Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    /**
     * Updates the cached music or other-audio mode according to currentList's first item.
     * currentList must be non-null and non-empty here, because get(0) runs without a check.
     */
    private void notifyLoopModeChanged(final int mode) {
        synchronized (callbacks) {
            LogUtils.debug("LoopMode changed to " + mode);
            AudioList list = currentList;
            if (list.get(0).getType() == AudioType.TYPE_MUSIC) {
                musicLoopMode = mode;
            } else {
                audioLoopMode = mode;
            }
            try {
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onLoopModeChanged(mode);
                        } catch (RemoteException e) {
                            LogUtils.error("onLoopModeChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }

    /**
     * Registered with the QT service on connect. It passes each QT event to the matching notify
     * method, so QT and local playback look the same to clients.
     */
    private class PlaybackCallback extends QTStatusListener.Stub {

        @Override
        public void onAudioListChanged(AudioList list) throws RemoteException {
            notifyListChanged(list);
        }

        @Override
        public void onAudioItemChanged(AudioItem audioItem) throws RemoteException {
            notifyItemChanged(audioItem);
        }

        @Override
        public void onPreparing() throws RemoteException {
            notifyPreparing();
        }

        @Override
        public void onStarted() throws RemoteException {
            notifyStarted();
        }

        @Override
        public void onPause() throws RemoteException {
            notifyPaused();
        }

        @Override
        public void onStopped() throws RemoteException {
            notifyStopped();
        }

        @Override
        public void onComplete(int position) throws RemoteException {
            notifyComplete(position);
        }

        @Override
        public void onBufferUpdated(int time) throws RemoteException {
            notifyBufferUpdated(time);
        }

        @Override
        public void onBufferStart() throws RemoteException {
            notifyBufferStart();
        }

        @Override
        public void onBufferEnd() throws RemoteException {
            notifyBufferEnd();
        }

        @Override
        public void onError(int error) throws RemoteException {
            notifyError(error);
        }

        @Override
        public void onLoopModeChanged(int mode) throws RemoteException {
            notifyLoopModeChanged(mode);
        }

        @Override
        public void onPlaySpeedChanged(String speed) throws RemoteException {
            notifyPlaySpeedChanged(speed);
        }

    }

    /**
     * Provides the same forwarding for local players; a fresh instance is made for every attach.
     * onConnected acts only for PlayModeControl players.
     */
    private PlayerListener createPlayerListener() {
        return new PlayerListener() {
            @Override
            public void onAudioListChanged(AudioList list) {
                notifyListChanged(list);
            }

            @Override
            public void onAudioItemChanged(AudioItem audioItem) {
                notifyItemChanged(audioItem);
            }

            @Override
            public void onPreparing() {
                notifyPreparing();
            }

            @Override
            public void onStarted() {
                notifyStarted();
            }

            @Override
            public void onPause() {
                notifyPaused();
            }

            @Override
            public void onStopped() {
                notifyStopped();
            }

            @Override
            public void onComplete(int position) {
                notifyComplete(position);
            }

            @Override
            public void onBufferUpdated(int time) {
                notifyBufferUpdated(time);
            }

            @Override
            public void onBufferStart() {
                notifyBufferStart();
            }

            @Override
            public void onBufferEnd() {
                notifyBufferEnd();
            }

            @Override
            public void onError(int error) {
                notifyError(error);
            }

            @Override
            public void onLoopModeChanged(int mode) {
                notifyLoopModeChanged(mode);
            }

            @Override
            public void onConnected() {
                // A null currentList means the service is restoring, so the backup list is loaded
                // without starting. Otherwise the pending list plays from currentIndex at offset
                // 0.
                if (player instanceof PlayModeControl) {
                    if (currentList == null) {
                        currentList = backupList;
                        player.setPlaylist(currentList);
                    } else {
                        player.playFrom(currentList, currentIndex, 0);
                    }
                }
            }

            @Override
            public void onPlaySpeedChanged(String speed) {
                notifyPlaySpeedChanged(speed);
            }
        };
    }

    /**
     * The reported speed is cached first, so getPlaySpeed returns it from now on.
     */
    private void notifyPlaySpeedChanged(String speed) {
        synchronized (callbacks) {
            try {
                playSpeed = speed;
                final int N = callbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    MediaStatusListener l = callbacks.getBroadcastItem(i);
                    if (l != null) {
                        try {
                            l.onPlaySpeedChanged(speed);
                        } catch (RemoteException e) {
                            LogUtils.error("onPlaySpeedChanged Method has happen RemoteException");
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishCallbacks();
            }
        }
    }
}
