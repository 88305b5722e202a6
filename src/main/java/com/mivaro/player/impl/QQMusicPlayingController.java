/*
 * Plays music through a bound remote music-service API rather than a local player. It pushes the
 * app's AudioList to the service as a list of song ids, then keeps playState, currentIndex and
 * loopMode in step with the events and results that come back. A single shared instance comes from
 * getInstance, which binds when not yet bound. A successful bind registers the event listener,
 * compares the remote playlist, reads the playback state and posts MSG_RESUME. Events and async
 * results arrive on binder threads and are turned into PlayHandler messages, which reach the
 * PlayerListener on the main thread. isQQPlayingSameList decides whether a command goes straight
 * to the service or the whole list is pushed again through playFrom.
 */
package com.mivaro.player.impl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.aiheadset.tostring.ToStringUtils;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.LruMap;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ReflectUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.player.constant.PlayerConstants;
import com.mivaro.player.core.PlayModeControl;
import com.mivaro.player.core.PlayerListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.crypto.RequestSigner;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.ErrorCodes;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;
import com.tencent.qqmusic.third.api.contract.PlayState;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 通过QQ音乐API控制播放的控制器
 */
public class QQMusicPlayingController implements PlayModeControl {
    /**
     * App id passed with every caller-identity verification started from handleErrorCode.
     */
    private static final String QQ_MUSIC_APP_ID = "YOUR_QQ_MUSIC_APP_ID";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile QQMusicPlayingController instance;
    /**
     * The list the app wants played. setPlaylist and the playSongIdAtIndex callback replace it,
     * and release sets it to null.
     */
    private AudioList audioList;
    private PlayerListener playerListener;
    /**
     * Binder proxy for the remote service. It is null until onServiceConnected and again after a
     * disconnect from the service side.
     */
    private IQQMusicApi qqMusicApi;
    /**
     * Set only in onServiceConnected, and cleared on disconnect. invokeMethod, checkPlayList and
     * playFrom make no remote call while it is false.
     */
    private boolean isBound;
    /**
     * Set true by any successful call or by the result broadcast. Set false by a no-permission
     * error and by disconnect. It gates stop(), setMode and the query methods.
     */
    private boolean isApiReady;
    private boolean isReceiverRegistered;
    /**
     * Null until setMode or applyPlayMode runs. previous and next only test it against RANDOM, so
     * null behaves as sequential order.
     */
    private LoopMode loopMode;
    //播放失败的下标
    private SparseIntArray errorIndexes = new SparseIntArray();
    /**
     * -1 means the state is unknown. isPlaying and isPrepared then fetch it from the service, and
     * disconnect resets it to -1.
     */
    private int playState = -1;
    /**
     * Restored from preferences in setPlaylist and updated on SONG_CHANGED. It is used as the
     * local position while the service plays another list.
     */
    private int currentIndex = 0;
    /**
     * Cached duration from preferences. getDuration returns it only while the service is not
     * playing this list.
     */
    private int duration = -1;
    /**
     * QQ音乐是否正在播放与当前AudioList相同的列表
     */
    private boolean isQQPlayingSameList = false;
    /**
     * Event names passed to both registerEventListener and unregisterEventListener. They must
     * match the case labels in onEvent.
     */
    private String[] eventNames = {
            "API_EVENT_PLAY_STATE_CHANGED",
            "API_EVENT_PLAY_MODE_CHANGED",
            "API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_PLAY_SONG_CHANGED"
    };

    private Context appContext;
    private PlayHandler handler;
    private int bindRetryCount;
    /**
     * Calls refused for lack of permission, keyed by method name so only one call per method is
     * kept. They are replayed by resultReceiver once the result broadcast arrives.
     */
    private LruMap<String, Bundle> pendingCallbacks = new LruMap<>(10);
    /**
     * State and mode events are acted on only while the service plays this list, so changes made
     * to another list are not reported. List-size events always trigger a playlist check.
     */
    private IQQMusicApiEventListener.Stub eventListener = new IQQMusicApiEventListener.Stub() {
        @Override
        public void onEvent(String event, Bundle bundle) throws RemoteException {
            LogUtils.debug("qq onEvent event == " + event + ", isQQMusicPlayingSameList = " + isQQPlayingSameList);
            // With no listener, every event is dropped, including playlist checks.
            if (playerListener == null) {
                return;
            }
            switch (event) {
                case "API_EVENT_PLAY_STATE_CHANGED": {
                    int playState = bundle.getInt("playState");
                    LogUtils.verbose("[QQ Music Event] play state changed to " + ReflectUtils.findFieldNameByValue(PlayState.class, playState, null));
                    if (isQQPlayingSameList) {
                        dispatchStateChanged(playState);
                    }
                    break;
                }
                case "API_EVENT_PLAY_MODE_CHANGED":
                    int playMode = bundle.getInt("playMode");
                    LogUtils.verbose("[QQ Music Event] play mode changed to " + ReflectUtils.findFieldNameByValue(Data.PlayMode.class, playMode, null));
                    if (isQQPlayingSameList) {
                        applyPlayMode(playMode);
                    }
                    break;
                case "API_EVENT_PLAY_SONG_CHANGED":
                    // Only logged. Index tracking happens in the SONG_CHANGED branch of
                    // dispatchStateChanged.
                    String playSong = bundle.getString("playSong");
                    LogUtils.verbose("[QQ Music Event] current song changed to " + playSong);
                    break;
                case "API_EVENT_PLAY_LIST_CHANGED": {
                    int playListSize = bundle.getInt("playListSize", 0);
                    LogUtils.verbose("[QQ Music Event] playlist size changed to " + playListSize);
                    // A positive size that differs from audioList's size marks the lists as
                    // different without any remote call.
                    checkPlayList(playListSize);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Receives the result broadcast that ends a caller-identity verification. It marks the API
     * ready, registers for events again and replays every parked call in pendingCallbacks.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.mivaro.aiheadset.action.ACTION_QQ_MUSIC_RESULT".equals(intent.getAction())) {
                String method = intent.getStringExtra("method");
                isApiReady = true;
                registerEventListener();
                LogUtils.debug("back from qq music service success and method == " + method);
                //回调方法统一处理
                //为了避免ConcurrentModificationException这里拷贝一份进行操作
                for (Map.Entry<String, Bundle> entry : new ArrayList<>(pendingCallbacks.entrySet())) {
                    // Each entry is replayed before it is removed. A replay that is refused again
                    // goes back through handleErrorCode.
                    handleBlockedMethod(entry.getKey(), entry.getValue());
                    pendingCallbacks.remove(entry.getKey());
                }
            }
        }
    };
    /**
     * Drives the connection lifecycle: state sync on connect, teardown or release notification on
     * disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.error("QQMusicPlayingController bind qq Success");
            // Reset so that a later bind failure gets the full five retries in bindQQMusicService.
            bindRetryCount = 0;
            isBound = true;
            qqMusicApi = IQQMusicApi.Stub.asInterface(iBinder);
            registerEventListener();
            // Size 0 forces a full item-by-item comparison with the remote list.
            checkPlayList(0);
            // Fetches the current state synchronously so the listener matches the service right
            // after binding.
            Bundle bundle = invokeMethod("getPlaybackState", null);
            if (bundle != null) {
                int playbackState = bundle.getInt("data");
                dispatchStateChanged(playbackState);
            }
            // MSG_RESUME reaches the listener as onConnected.
            Message.obtain(handler, PlayHandler.MSG_RESUME).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isBound = false;
            qqMusicApi = null;
            isQQPlayingSameList = false;
            // Without a listener, tear down at once. Otherwise MSG_QQ_RELEASE first reports an
            // empty list and a completion on the main thread, then disconnects.
            if (playerListener == null) {
                disconnect();
            } else {
                handler.sendEmptyMessage(PlayHandler.MSG_QQ_RELEASE);
            }
            LogUtils.error("QQMusicPlayingController qq Service Disconnected");
        }
    };
    //播放重试次数
    private int retryCount = 0;

    /**
     * Keeps only the application context. The handler runs on the main looper whatever thread
     * builds the instance.
     */
    private QQMusicPlayingController(Context appContext, PlayerListener listener) {
        this.appContext = appContext.getApplicationContext();
        handler = new PlayHandler(this);
        setListener(listener);
    }

    /**
     * 分发QQ音乐播放状态变化
     */
    private void dispatchStateChanged(int newState) {
        LogUtils.debug("disPatchStateChanged " + ReflectUtils.findFieldNameByValue(PlayState.class, newState, null));
        if (playState == newState) {
            return;
        }
        // isPrepared reads the old playState, so leaving PLAYING sends onBufferEnd before the new
        // state is handled.
        if (playState != -1 && isPrepared()) {
            Message.obtain(handler, PlayHandler.MSG_PREPARING_END).sendToTarget();
        }
        if (playState == PlayState.PAUSING && newState == PlayState.PAUSED) {
            return;
        }
        if (playState == PlayState.COMPLETED && newState == PlayState.STOPPED) {
            return;
        }
        // playState is stored before branching, so every case below sees the new value.
        switch (playState = newState) {
            case PlayState.LIST_CHANGED:
                checkPlayList(0);
                break;
            case PlayState.STARTED:
                Message.obtain(handler, PlayHandler.MSG_PLAY).sendToTarget();
                break;
            case PlayState.SONG_CHANGED: {
                // Maps the service's current song to our list. A song that is not found means the
                // service switched lists. A found song updates currentIndex and saves it for
                // setPlaylist to restore.
                int indexBound = indexOfSong(audioList, getCurrentSong());
                if (indexBound < 0) {
                    markPlayListDifferent();
                } else {
                    currentIndex = indexBound;
                    Message.obtain(handler, PlayHandler.MSG_ITEM_CHANGED).sendToTarget();
                    HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                            "preference_play_index", currentIndex);
                }
                break;
            }
            case PlayState.STOPPING:
                Message.obtain(handler, PlayHandler.MSG_STOP).sendToTarget();
                break;
            case PlayState.PAUSED:
            case PlayState.PAUSING:
                Message.obtain(handler, PlayHandler.MSG_PAUSE).sendToTarget();
                break;
            case PlayState.STOPPED:
            case PlayState.COMPLETED:
                Message.obtain(handler, PlayHandler.MSG_COMPLETED).sendToTarget();
                break;
            case PlayState.PREPARING:
                Message.obtain(handler, PlayHandler.MSG_PREPARE).sendToTarget();
                break;
            case PlayState.ERROR:
                // With no network, checkNetwork has already stopped playback and sent error 2305,
                // so 2308 is not sent as well.
                if (checkNetwork()) return;
                Message.obtain(handler, PlayHandler.MSG_ERROR, 2308, 0).sendToTarget();
                break;
            case PlayState.PLAYING:
                Message.obtain(handler, PlayHandler.MSG_PREPARING).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * 检查网络，无网络时停止播放并通知错误
     *
     * @return 无网络时返回true
     */
    private boolean checkNetwork() {
        // Order matters: stop the remote playback, broadcast the no-network action, then report
        // 2305 to the listener.
        if (!NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            LogUtils.debug("is no net == " + true);
            stop();
            appContext.getApplicationContext().sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_NET"));
            Message.obtain(handler, PlayHandler.MSG_ERROR, 2305, 0).sendToTarget();
            return true;
        }
        return false;
    }

    /**
     * 执行QQ音乐授权回调前被挂起的调用
     *
     * @param method 方法名
     * @param extras 参数
     */
    private void handleBlockedMethod(String method, Bundle extras) {
        LogUtils.debug("handle blocked method == " + method);
        switch (method) {
            // The bundle saved by playSongsFrom holds the list and index. Replay restarts that
            // song from position 0.
            case "playSongIdAtIndex": {
                AudioList list = extras.getParcelable("audioList");
                int index = extras.getInt("index", 0);
                playFrom(list, index, 0);
                break;
            }
            case "getPlayList":
                checkPlayList(0);
                break;
            default:
                invokeMethod(method, extras);
        }
    }

    /**
     * 检查QQ音乐正在播放的列表是否与当前列表相同
     *
     * @param size QQ音乐播放列表大小，小于等于0时不比较大小
     */
    private void checkPlayList(int size) {
        LogUtils.debug("Checking play list...");
        synchronized (this) {
            if (size <= 0 || (audioList != null && audioList.size() == size)) {
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                if (isBound) {
                    try {
                        qqMusicApi.executeAsync("getPlayList", bundle, new IQQMusicApiCallback.Stub() {
                            @Override
                            public void onReturn(Bundle extras) throws RemoteException {
                                int code = extras.getInt("code");
                                if (code == ErrorCodes.ERROR_OK) {
                                    isApiReady = true;
                                    // Song data comes back as a JSON array in "data" and is parsed
                                    // with Gson into Data.Song objects.
                                    List<Data.Song> songs = new Gson().fromJson(extras.getString("data"), new TypeToken<List<Data.Song>>() {}.getType());
                                    if (AppUtils.isDebugBuild()) {
                                        LogUtils.verbose("checkPlayList this == " + audioList);
                                        List<String> songStrings = new ArrayList<>();
                                        for (Data.Song song : songs) {
                                            songStrings.add(ToStringUtils.describe(song));
                                        }
                                        LogUtils.verbose("checkPlayList qq == [" + songs.size() + " items]" + songStrings);
                                    }
                                    // A null side or any size difference counts as a different
                                    // list, for example 5 local items against 6 remote.
                                    if (audioList == null || songs == null || audioList.size() != songs.size()) {
                                        LogUtils.debug("Check play list failed, qq music is playing different list. " +
                                                "List size is different. my = " + describeAudioList(audioList)
                                                + ", qqmusic = " + describeList(songs));
                                        markPlayListDifferent();
                                        return;
                                    }
                                    for (int i = 0; i < audioList.size(); i++) {
                                        // Prefix test with the separator: local "123" matches
                                        // remote "123|0" but not "1234|0". Order must match
                                        // position by position.
                                        if (!songs.get(i).getId().startsWith(audioList.get(i).getId() + "|")) {
                                            LogUtils.debug("Check play list failed, qq music is playing different list. " +
                                                    "Item is different.");
                                            markPlayListDifferent();
                                            return;
                                        }
                                    }
                                    isQQPlayingSameList = true;
                                    LogUtils.debug("Check play list success, qq music is playing same list");
                                } else {
                                    LogUtils.error(String.format(Locale.getDefault(),
                                            "failed to getPlayList! code: %d, error: %s", code, extras.getString("error")));
                                    // No params are saved here, so a parked getPlayList is
                                    // replayed as a fresh checkPlayList(0).
                                    handleErrorCode(code, "getPlayList", null);
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        // A failed remote call is reported as 2304, and the lists are treated as
                        // different.
                        sendErrorMessage(2304);
                        e.printStackTrace();
                        markPlayListDifferent();
                    }
                } else {
                    Message.obtain(handler, PlayHandler.MSG_QQ_BIND_SERVICE).sendToTarget();
                }
            } else {
                LogUtils.debug("Check play list failed, qq music is playing different list. " +
                        "my = " + describeAudioList(audioList) + ", qqmusic = " + size);
                markPlayListDifferent();
            }
        }
    }

    private String describeList(List<Data.Song> songs) {
        if (songs == null) {
            return "null";
        } else {
            return songs.size() + "";
        }
    }

    private String describeAudioList(AudioList audioList) {
        if (audioList == null) {
            return "null";
        } else {
            return audioList.size() + "";
        }
    }

    /**
     * 标记QQ音乐播放的列表与当前AudioList不同
     */
    private void markPlayListDifferent() {
        isQQPlayingSameList = false;
        dispatchStateChanged(6);
    }

    /**
     * 注册API事件回调，方便同步播放状态
     */
    private void registerEventListener() {
        try {
            LogUtils.debug("register qq event listener");
            if (qqMusicApi != null) {
                qqMusicApi.registerEventListener(Arrays.asList(eventNames), eventListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册API事件回调
     */
    private void unregisterEventListener() {
        try {
            LogUtils.debug("unregister qq event listener");
            if (qqMusicApi != null) {
                qqMusicApi.unregisterEventListener(Arrays.asList(eventNames), eventListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化QQ Music Api
     */
    private void bindQQMusicService() {
        if (!AppUtils.isPackageVersionSupported(appContext.getApplicationContext(), "com.tencent.qqmusic")) {
            return;
        }
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        // The result receiver is registered once and stays registered until disconnect.
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            appContext.getApplicationContext().registerReceiver(resultReceiver,
                    new IntentFilter("com.mivaro.aiheadset.action.ACTION_QQ_MUSIC_RESULT"));
        }
        boolean isSuccess = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.debug("bindService isSuccess ? " + isSuccess);
        if (!isSuccess) {
            if (++bindRetryCount > 5) {
                bindRetryCount = 0;
                handler.removeMessages(PlayHandler.MSG_QQ_BIND_SERVICE);
                Message.obtain(handler, PlayHandler.MSG_ERROR, 2307, 0).sendToTarget();
            } else {
                CommonCmd.startQQMusicProcess(appContext, appContext.getPackageName());
                handler.sendEmptyMessageDelayed(PlayHandler.MSG_QQ_BIND_SERVICE, 100);
            }
        }
    }

    /**
     * 获取QQPlayingController处理类的单例模式
     */
    public static PlayModeControl getInstance(Context context, PlayerListener listener) {
        if (instance == null) {
            synchronized (QQMusicPlayingController.class) {
                if (instance == null) {
                    instance = new QQMusicPlayingController(context, listener);
                }
            }
        }
        instance.setListener(listener);
        if (!instance.isBound) {
            instance.bindQQMusicService();
        }
        return instance;
    }

    /**
     * Synchronous remote call. It returns null when unbound, when the call throws (after posting
     * 2304), or when the result code is not OK (after handleErrorCode). Callers must treat null as
     * failure. Success marks the API ready.
     */
    private Bundle invokeMethod(String method, Bundle bundle) {
        Bundle bundleInvoke = null;
        try {
            if (!isBound) {
                return null;
            }
            bundleInvoke = qqMusicApi.execute(method, bundle);
        } catch (RemoteException e) {
            sendErrorMessage(2304);
            return null;
        }
        int code = bundleInvoke.getInt("code");
        if (code != ErrorCodes.ERROR_OK) {
            LogUtils.error(String.format(Locale.getDefault(),
                    "failed to " + method + "! code: %d, error: %s",
                    code, bundleInvoke.getString("error")));
            handleErrorCode(code, method, bundle);
            return null;
        }
        isApiReady = true;
        return bundleInvoke;
    }

    /**
     * 错误信息统一处理
     *
     * @param code 错误码
     */
    private void handleErrorCode(int code, String method, Bundle params) {
        LogUtils.debug("dispatch QQ music ErrorCodes." + ReflectUtils.findFieldNameByValue(PlayerConstants.class, code,
                (Field f, String name) -> name.startsWith("ERROR_")));
        // No permission: drop parked calls that this one supersedes, park this call and start
        // caller-identity verification. playSongIdAtIndex clears everything; a transport command
        // clears the other three; a skip clears the other skip.
        if (code == ErrorCodes.ERROR_API_NO_PERMISSION) {
            isApiReady = false;
            int type = -1;
            switch (method) {
                case "playSongIdAtIndex":
                    type = 0;
                    break;
                case "playMusic":
                case "pauseMusic":
                case "resumeMusic":
                case "stopMusic":
                    type = 1;
                    break;
                case "skipToPrevious":
                case "skipToNext":
                    type = 2;
                    break;
            }
            switch (type) {
                case 0:
                    pendingCallbacks.clear();
                    break;
                case 1:
                    pendingCallbacks.remove("playMusic");
                    pendingCallbacks.remove("pauseMusic");
                    pendingCallbacks.remove("resumeMusic");
                    pendingCallbacks.remove("stopMusic");
                    break;
                case 2:
                    pendingCallbacks.remove("skipToPrevious");
                    pendingCallbacks.remove("skipToNext");
                    break;
                default:
                    pendingCallbacks.remove(method);
            }
            // Parked under the method name with its params, so the replay in resultReceiver can
            // run it again.
            pendingCallbacks.put(method, params);
            verifyCallerIdentity("qqmusicresult://" + method);
        } else if (code == ErrorCodes.ERROR_API_UNKNOWN) {
            if ("playSongIdAtIndex".equals(method)
                    || "playMusic".equals(method)
                    || "pauseMusic".equals(method)
                    || "resumeMusic".equals(method)
                    || "stopMusic".equals(method)
                    || "skipToPrevious".equals(method)
                    || "skipToNext".equals(method)
                    || "setPlayMode".equals(method)) {
                //播放控制类操作出错，立即反馈给用户
                appContext.getApplicationContext().sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
            }
        } else if (code == ErrorCodes.ERROR_PLAY_NO_PERMISSION) {
            if (params != null) {
                int index = params.getInt("index");
                AudioList list = params.getParcelable("audioList");
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    if (audioList != null && audioList.getId().equals(list.getId())) {
                        index = index >= list.size() ? 0 : index;
                        errorIndexes.put(index, index);
                        if (errorIndexes.size() >= list.size()) {
                            LogUtils.warn("All songs in list is playing error.");
                        } else if (list.size() > 0) {
                            //等待半秒后播放下一首
                            try {
                                // Blocks the calling thread for half a second before starting the
                                // next song.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            index += 1;
                            playFrom(list, index >= audioList.size() ? 0 : index, 0);
                        }
                    } else {
                        LogUtils.warn("Not same list in bundle");
                        return;
                    }
                }
            }
        }
        // Codes with no mapped text produce no toast, but are still sent to the listener.
        String errorMessage = getErrorMessage(code);
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(appContext.getApplicationContext(), errorMessage);
        }
        sendErrorMessage(code);
    }

    /**
     * 错误消息回调
     *
     * @param code 错误码
     */
    private void sendErrorMessage(int code) {
        handler.removeCallbacksAndMessages(PlayHandler.MSG_ERROR);
        Message.obtain(handler, PlayHandler.MSG_ERROR, code, 0).sendToTarget();
    }

    /**
     * Sends the app id, the package name, a signed form of the callback URI and the plain URI. The
     * parked calls then wait for resultReceiver.
     */
    private void verifyCallerIdentity(String url) {
        LogUtils.debug("verifyCallerIdentity QQ callbackUri ==  " + url);
        CommonCmd.verifyCallerIdentity(appContext, QQ_MUSIC_APP_ID,
                appContext.getPackageName(), encryptCallbackUri(url), url);
    }

    /**
     * The nonce is the current time in milliseconds as a decimal string. The signed body is built
     * from it and the URI by RequestSigner.
     */
    private String encryptCallbackUri(String url) {
        String nonce = String.valueOf(System.currentTimeMillis());
        LogUtils.debug("nonce == " + nonce);
        String encryptString = RequestSigner.buildSignedBody(nonce, url);
        LogUtils.debug("encryptString created");
        return encryptString;
    }

    /**
     * 播放当前的播放列表
     */
    @Override
    public void play() {
        synchronized (this) {
            if (!isQQPlayingSameList) {
                playFrom(audioList, currentIndex, 0);
            } else {
                if (getCurrentPosition() > 0 && (playState == PlayState.PAUSED
                        || playState == PlayState.PAUSING)) {
                    invokeMethod("resumeMusic", null);
                } else {
                    invokeMethod("playMusic", null);
                }
            }
        }
    }

    @Override
    public void seekTo(int index) {
        if (index < 0 || index >= audioList.size()) {
            return;
        }
        if (isQQPlayingSameList && (index == getCurrentIndex())) {
            play();
        } else {
            playFrom(audioList, index, 0);
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // Sent to the service even when it is playing a different list.
        synchronized (this) {
            invokeMethod("pauseMusic", null);
        }
    }

    /**
     * 停止QQ音乐当前播放
     */
    @Override
    public void stop() {
        // Skipped until the API has been ready once, so no stopMusic goes out before the first
        // successful call.
        synchronized (this) {
            if (isApiReady) {
                invokeMethod("stopMusic", null);
            }
        }
    }

    /**
     * 播放上一首
     */
    @Override
    public void previous() {
        synchronized (this) {
            if (!isQQPlayingSameList) {
                if (audioList != null && audioList.size() != 0) {
                    if (loopMode == LoopMode.RANDOM) {
                        playFrom(audioList, new Random().nextInt(audioList.size()), 0);
                    } else {
                        int index = currentIndex - 1;
                        index = index < 0 ? audioList.size() - 1 : index;
                        playFrom(audioList, index, 0);
                    }
                }
            } else {
                invokeMethod("skipToPrevious", null);
            }
        }
    }

    /**
     * 播放下一首
     */
    @Override
    public void next() {
        synchronized (this) {
            // Done locally as in previous(); the last index wraps to 0.
            if (!isQQPlayingSameList) {
                if (audioList == null || audioList.size() == 0) {
                    return;
                }
                if (loopMode == LoopMode.RANDOM) {
                    playFrom(audioList, new Random().nextInt(audioList.size()), 0);
                } else {
                    int index = currentIndex + 1;
                    index = index >= audioList.size() ? 0 : index;
                    playFrom(audioList, index, 0);
                }
            } else {
                invokeMethod("skipToNext", null);
            }
        }
    }

    /**
     * 判断是否正在播放
     *
     * @return 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        if (isBound && isApiReady && audioList != null && !audioList.getList().isEmpty()) {
            if (playState == -1) {
                Bundle bundle = invokeMethod("getPlaybackState", null);
                if (bundle != null) {
                    playState = bundle.getInt("data");
                }
            }
            return playState == PlayState.STOPPING
                    || playState == PlayState.LIST_CHANGED
                    || playState == PlayState.STARTED
                    || playState == PlayState.SONG_CHANGED
                    || playState == PlayState.PLAYING;
        }
        return false;
    }

    /**
     * 播放器是否处于准备状态
     *
     * @return 是否处于准备状态
     */
    @Override
    public boolean isPrepared() {
        if (isBound && isApiReady && audioList != null && !audioList.getList().isEmpty()) {
            if (playState == -1) {
                Bundle bundle = invokeMethod("getPlaybackState", null);
                if (bundle != null) {
                    playState = bundle.getInt("data");
                }
            }
            return playState == PlayState.PLAYING;
        }
        return false;
    }

    /**
     * 获取当前播放进度
     *
     * @return 当前播放时间
     */
    @Override
    public int getCurrentPosition() {
        if (isBound && isApiReady && audioList != null && !audioList.getList().isEmpty()) {
            Bundle bundle = invokeMethod("getCurrTime", null);
            return bundle != null ? (int) bundle.getLong("data") : 0;
        }
        return 0;
    }

    /**
     * 获取当前音频的时长
     *
     * @return 当前音频的时长
     */
    @Override
    public int getDuration() {
        if (!isQQPlayingSameList) {
            return duration;
        }
        if (isBound && isApiReady && audioList != null && !audioList.getList().isEmpty()) {
            Bundle bundle = invokeMethod("getTotalTime", null);
            if (bundle != null) {
                final int totalTime = (int) bundle.getLong("data");
                HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                        "preference_play_duration", totalTime);
                return totalTime;
            } else {
                HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                        "preference_play_duration", 0);
            }
        }
        return 0;
    }

    /**
     * 播放指定的播放列表的指定位置和进度
     */
    @Override
    public void playFrom(AudioList list, int atIndex, int curPosition) {
        synchronized (this) {
            boolean isSameListButNotSameOrder = isSameListDifferentOrder(audioList, list);
            LogUtils.debug("on playAudioList old == " + audioList);
            LogUtils.debug("on playAudioList list == " + list);
            LogUtils.debug("on playAudioList isSameListButNotSameOrder == " + isSameListButNotSameOrder);
            LogUtils.debug("on playAudioList index == " + atIndex);
            LogUtils.debug("on playAudioList curPosition == " + curPosition);
            LogUtils.debug("on playAudioList isBindSuccess == " + isBound);
            if (isBound) {
                try {
                    // QQ playback is stopped first; stop() sends stopMusic when the API is
                    // ready.
                    stop();
                    // A missing proxy is turned into a RemoteException so it takes the same 2304
                    // error path.
                    if (qqMusicApi == null) {
                        throw new RemoteException();
                    }
                    if (isSameListButNotSameOrder) {
                        LogUtils.warn("Same list items but not same order, change qq music list first.");
                        Bundle bundle = new Bundle();
                        ArrayList<String> songs = new ArrayList<>();
                        songs.add(list.get(atIndex).getId() + "|0");
                        bundle.putStringArrayList("songIdList", songs);
                        bundle.putInt("index", 0);
                        qqMusicApi.executeAsync("playSongIdAtIndex", bundle, new IQQMusicApiCallback.Stub() {
                            @Override
                            public void onReturn(Bundle extras) throws RemoteException {
                                stop();
                                playSongsFrom(list, atIndex);
                            }
                        });
                    } else {
                        playSongsFrom(list, atIndex);
                    }
                } catch (RemoteException e) {
                    sendErrorMessage(2304);
                    e.printStackTrace();
                }
            } else {
                handler.sendEmptyMessage(PlayHandler.MSG_QQ_BIND_SERVICE);
            }
        }
    }

    /**
     * Every id gets the suffix "|0", and atIndex selects the starting song. The callback adopts
     * the list and sets the same-list flag whatever the result code. Success resets retries,
     * restores the saved loop mode and syncs the state after one second.
     */
    private void playSongsFrom(AudioList list, int atIndex) throws RemoteException {
        ArrayList<String> songs = new ArrayList<>();
        for (AudioItem item : list.getList()) {
            songs.add(item.getId() + "|0");
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("songIdList", songs);
        bundle.putInt("index", atIndex);
        LogUtils.debug("index = " + atIndex + ",  songs ids = " + songs.toString()
                + " || playAudioList start time == " + System.currentTimeMillis());
        qqMusicApi.executeAsync("playSongIdAtIndex", bundle, new IQQMusicApiCallback.Stub() {
            @Override
            public void onReturn(Bundle extras) throws RemoteException {
                int code = extras.getInt("code");
                LogUtils.debug("playSongIdAtIndex -------> code " + code);
                // The list counts as changed when there was none or its id differs. Only then are
                // failure marks cleared and MSG_LIST_CHANGED posted.
                boolean changed = audioList == null || !audioList.getId().equals(list.getId());
                audioList = list;
                isQQPlayingSameList = true;
                if (changed) {
                    LogUtils.debug("Audio list change to " + audioList.getId());
                    errorIndexes.clear();
                    Message.obtain(handler, PlayHandler.MSG_LIST_CHANGED, list).sendToTarget();
                }
                if (code == ErrorCodes.ERROR_OK) {
                    retryCount = 0;
                    isApiReady = true;
                    int index = HeadsetPrefs.getInt2(appContext.getApplicationContext(), "preference_player_params",
                            "music_curr_loop_mode", LoopMode.LIST.ordinal());
                    setMode(index);
                    handler.postDelayed(this::syncPlaybackState, 1000);
                } else {
                    LogUtils.error(String.format(Locale.getDefault(),
                            "failed to playSongIdAtIndex! code: %d, error: %s", code,
                            extras.getString("error")));
                    // A play-too-often code is retried up to 3 times, one second apart. retryCount
                    // is shared and reset only on success.
                    if (code == ErrorCodes.ERROR_PLAY_TOO_OFTEN
                            && retryCount < 3) {
                        retryCount++;
                        handler.postDelayed(() -> retryPlay(list, atIndex), 1000);
                    } else {
                        // The list and index are saved so a no-permission error can skip ahead or
                        // be replayed later.
                        Bundle extra = new Bundle();
                        extra.putParcelable("audioList", list);
                        extra.putInt("index", atIndex);
                        handleErrorCode(code, "playSongIdAtIndex", extra);
                    }
                }
            }

            private void retryPlay(AudioList list, int atIndex) {
                try {
                    playSongsFrom(list, atIndex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            private void syncPlaybackState() {
                Bundle bundle = invokeMethod("getPlaybackState", null);
                if (bundle != null) {
                    int playbackState = bundle.getInt("data");
                    dispatchStateChanged(playbackState);
                }
            }
        });
    }

    /**
     * 判断是否相同列表不同顺序
     */
    private boolean isSameListDifferentOrder(AudioList old, AudioList newList) {
        if (old == null || newList == null) {
            return false;
        }
        if (old.size() != newList.size()) {
            return false;
        }
        Map<String, Integer> map = new HashMap<>();
        boolean isSameListButNotSameOrder = false;
        for (int i = 0; i < old.getList().size(); i++) {
            AudioItem item = old.getList().get(i);
            map.put(item.getId(), i);
            if (!item.getId().equals(newList.getList().get(i).getId())) {
                isSameListButNotSameOrder = true;
            }
        }
        if (!isSameListButNotSameOrder) {
            return false;
        }
        for (int i = 0; i < newList.getList().size(); i++) {
            if (!map.containsKey(newList.getList().get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前播放列表
     *
     * @return 当前播放列表
     */
    @Override
    public AudioList getPlaylist() {
        if (!isBound) {
            return null;
        }
        return audioList;
    }

    /**
     * 获取当前播放的音频在播放列表的下标
     *
     * @return 当前播放的音频在播放列表的下标
     */
    @Override
    public int getCurrentIndex() {
        LogUtils.debug("getCurrentIndex mCurrentIndex = " + currentIndex);
        if (!isQQPlayingSameList) {
            return currentIndex;
        }
        if (isBound && isApiReady) {
            int index = 0;
            Data.Song song = getCurrentSong();
            if (song != null) {
                index = indexOfSong(audioList, song);
            }
            if (index < 0) {
                markPlayListDifferent();
            }
            HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                    "preference_play_index", index == -1 ? 0 : index);
            return index == -1 ? 0 : index;
        }
        return 0;
    }

    /**
     * The current song arrives as JSON in "data". Null means the call failed or the text did not
     * parse.
     */
    private Data.Song getCurrentSong() {
        Bundle bundle = invokeMethod("getCurrentSong", null);
        if (bundle != null) {
            Data.Song song = JsonUtils.fromJson2(bundle.getString("data"), Data.Song.class);
            if (song != null) {
                return song;
            }
        }
        return null;
    }

    /**
     * Compares our id with the QQ id up to its first "|". Returns the first match, or -1 for a
     * null or empty list or a null or missing song.
     */
    private int indexOfSong(AudioList audioList, Data.Song song) {
        if (audioList == null || song == null || audioList.getList().isEmpty()) {
            return -1;
        }
        for (AudioItem item : audioList.getList()) {
            if (item.getId().equals(song.getId().split("\\|")[0])) {
                return audioList.getList().indexOf(item);
            }
        }
        return -1;
    }

    /**
     * 设置播放事件监听
     */
    @Override
    public void setListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        playerListener = null;
    }

    /**
     * 设置播放列表
     */
    @Override
    public void setPlaylist(AudioList list) {
        audioList = list;
        errorIndexes.clear();
        currentIndex = HeadsetPrefs.getInt2(appContext.getApplicationContext(), "preference_player_params",
                "preference_play_index", 0);
        duration = HeadsetPrefs.getInt2(appContext.getApplicationContext(), "preference_player_params",
                "preference_play_duration", 0);
        isQQPlayingSameList = false;
        registerEventListener();
        LogUtils.debug("recoveryFromBackup listId == " + audioList.getId() + " || index == " + currentIndex
                + " || duration == " + duration);
        checkPlayList(0);
    }

    /**
     * 清空播放列表
     */
    @Override
    public void release() {
        audioList = null;
        errorIndexes.clear();
    }

    /**
     * Maps a service play mode to a LoopMode, with unknown modes falling back to LIST. The ordinal
     * is saved, and the listener is notified.
     */
    private void applyPlayMode(int type) {
        switch (type) {
            case Data.PlayMode.LIST_REPEAT:
                loopMode = LoopMode.LIST;
                break;
            case Data.PlayMode.SINGLE_REPEAT:
                loopMode = LoopMode.SINGLE;
                break;
            case Data.PlayMode.SHUFFLE:
                loopMode = LoopMode.RANDOM;
                break;
            default:
                loopMode = LoopMode.LIST;
        }
        int index = loopMode.ordinal();
        HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                "music_curr_loop_mode", index);
        Message.obtain(handler, PlayHandler.MSG_LOOPMODE, index, 0).sendToTarget();
    }

    /**
     * 设置播放模式
     *
     * @param index LoopMode的序号
     */
    @Override
    public void setMode(int index) {
        synchronized (this) {
            if (!isBound || !isApiReady) {
                return;
            }
            loopMode = LoopMode.values()[index];
            if (!isQQPlayingSameList) {
                HeadsetPrefs.putInt(appContext.getApplicationContext(), "preference_player_params",
                        "music_curr_loop_mode", index);
                Message.obtain(handler, PlayHandler.MSG_LOOPMODE, index, 0).sendToTarget();
                return;
            }
            Bundle bundleInvoke = null;
            switch (loopMode) {
                case LIST: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playMode", Data.PlayMode.LIST_REPEAT);
                    bundleInvoke = invokeMethod("setPlayMode", bundle);
                    break;
                }
                case SINGLE: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playMode", Data.PlayMode.SINGLE_REPEAT);
                    bundleInvoke = invokeMethod("setPlayMode", bundle);
                    break;
                }
                case RANDOM: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("playMode", Data.PlayMode.SHUFFLE);
                    bundleInvoke = invokeMethod("setPlayMode", bundle);
                    break;
                }
                default:
                    break;
            }
            if (bundleInvoke != null) {
                Message.obtain(handler, PlayHandler.MSG_LOOPMODE, index, 0).sendToTarget();
            }
        }
    }

    @Override
    public void disconnect() {
        unregisterEventListener();
        reset();
        if (audioList != null) {
            audioList.clear();
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        playState = -1;
        isApiReady = false;
        handler.removeCallbacksAndMessages(null);
        if (isReceiverRegistered) {
            appContext.unregisterReceiver(resultReceiver);
        }
        isReceiverRegistered = false;
        if (isBound) {
            appContext.unbindService(serviceConnection);
        }
        isBound = false;
        bindRetryCount = 0;
    }

    /**
     * 错误码转换提示语
     *
     * @param code 错误码
     * @return 错误码转换提示语
     */
    private String getErrorMessage(int code) {
        switch (code) {
            case ErrorCodes.ERROR_API_UNKNOWN:
                return "QQ音乐出现未知错误，请稍后再试";
            case ErrorCodes.ERROR_API_NOT_INITIALIZED:
                return "QQ音乐接口初始化失败，请重试";
            case ErrorCodes.ERROR_API_UNSUPPORTED_ACTION:
                return "抱歉，QQ音乐暂不支持该操作";
            case ErrorCodes.ERROR_API_ILLEGAL_ARGUMENT:
                return "QQ音乐请求参数错误";
            case ErrorCodes.ERROR_PLAY_NO_NETWORK:
            case ErrorCodes.ERROR_GET_DATA_NETWORK:
                return "网络不可用，请检查网络设置";
            case ErrorCodes.ERROR_FAILED_TO_QUERY_FROM_MID:
            case ErrorCodes.ERROR_FAILED_TO_QUERY_FROM_SONG_ID:
            case ErrorCodes.ERROR_GET_DATA_ARGUMENT:
            case ErrorCodes.ERROR_GET_DATA_INNER:
                return "QQ音乐内容获取失败，请稍后再试";
            case ErrorCodes.ERROR_NEED_USER_AUTHENTICATION:
                return "请打开QQ音乐APP并登录账号后再试";
            case ErrorCodes.ERROR_AUTH_FAILED:
            case ErrorCodes.ERROR_INVALID_APP:
                return "QQ音乐授权失败，请稍后再试";
            case ErrorCodes.ERROR_INVOKE_API:
                return "QQ音乐API调用异常";
            case ErrorCodes.ERROR_SERVICE_INITIATING_TIMEOUT:
                return "QQ音乐服务启动超时，请稍后再试";
            case ErrorCodes.ERROR_SERVICE_NOT_READY:
                return "QQ音乐服务未就绪，请稍后再试";
            case ErrorCodes.ERROR_API_INTERRUPTED:
                return "QQ音乐程中断，请重试";
            case ErrorCodes.ERROR_PLAY_GREEN_NO_PERMISSION:
                return "播放失败，请开通QQ音乐会员后再试";
            case ErrorCodes.ERROR_PLAY_PAY_SONG_NO_PERMISSION:
                return "播放失败，请通过QQ音乐购买后收听";
            case ErrorCodes.ERROR_PLAY_NO_PERMISSION:
            case ErrorCodes.ERROR_PLAY_RIGHT_NO_PERMISSION:
                return "播放失败，该资源已下线";
            case ErrorCodes.ERROR_PLAY_NO_STORAGE:
                return "存储空间不足，请释放后再试";
            case ErrorCodes.ERROR_PLAY_OVER_SEA_FORBIDDEN:
                return "抱歉，海外地区暂不支持播放该内容";
            case ErrorCodes.ERROR_PLAY_NO_MEDIA:
                return "播放失败";
            case ErrorCodes.ERROR_PLAY_PLAYER_ERROR:
                return "播放失败，请稍后再试";
            case ErrorCodes.ERROR_PLAY_TOO_OFTEN:
                return "内容加载中，请稍后再试";
            case ErrorCodes.ERROR_PLAY_OPERATOR_NETWORK:
                return "运营商网络异常，请稍后再试";
            default:
                break;
        }
        return null;
    }

    /**
     * 在主线程把播放事件转发给监听器，只持有控制器的弱引用
     */
    private static class PlayHandler extends Handler {
        private static final int MSG_STOP = 1;
        private static final int MSG_PLAY = 2;
        private static final int MSG_PAUSE = 3;
        private static final int MSG_COMPLETED = 4;
        private static final int MSG_PREPARE = 5;
        private static final int MSG_PROGRESS = 6;
        private static final int MSG_ERROR = 7;
        private static final int MSG_LOOPMODE = 8;
        private static final int MSG_RESUME = 9;
        private static final int MSG_QQ_BIND_SERVICE = 10;
        private static final int MSG_PREPARING = 11;
        private static final int MSG_PREPARING_END = 12;
        private static final int MSG_QQ_RELEASE = 13;
        private static final int MSG_LIST_CHANGED = 15;
        private static final int MSG_ITEM_CHANGED = 17;
        private WeakReference<QQMusicPlayingController> controllerRef;
        /**
         * Holds MSG_PLAY back until MSG_ITEM_CHANGED has seen a non-empty list, so onStarted
         * follows onAudioItemChanged.
         */
        private boolean isReady;

        PlayHandler(QQMusicPlayingController controller) {
            super(Looper.getMainLooper());
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            QQMusicPlayingController controller = controllerRef.get();
            if (controller == null || controller.playerListener == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PAUSE:
                    removeMessages(MSG_PAUSE);
                    controller.playerListener.onPause();
                    break;
                case MSG_STOP:
                    removeMessages(MSG_STOP);
                    controller.playerListener.onStopped();
                    break;
                case MSG_RESUME:
                    removeMessages(MSG_RESUME);
                    controller.playerListener.onConnected();
                    break;
                case MSG_PLAY:
                    removeMessages(MSG_PLAY);
                    //等待当前歌曲信息同步后再通知开始播放
                    if (!isReady) {
                        // A copy is needed because the handler recycles the original message after
                        // handleMessage returns.
                        sendMessageDelayed(Message.obtain(msg), 100);
                        break;
                    }
                    controller.playerListener.onStarted();
                    break;
                case MSG_ERROR:
                    removeMessages(MSG_ERROR);
                    controller.playerListener.onError(msg.arg1);
                    break;
                case MSG_COMPLETED:
                    removeMessages(MSG_COMPLETED);
                    controller.playerListener.onComplete(controller.currentIndex);
                    break;
                case MSG_LOOPMODE:
                    // When newer loop-mode messages are still queued, this one is skipped, so only
                    // the last mode is delivered.
                    if (controller.handler.hasMessages(MSG_LOOPMODE)) {
                        return;
                    }
                    controller.playerListener.onLoopModeChanged(msg.arg1);
                    break;
                case MSG_PROGRESS:
                    removeMessages(MSG_PROGRESS);
                    controller.playerListener.onBufferUpdated(msg.arg1);
                    break;
                case MSG_PREPARING:
                    removeMessages(MSG_PREPARING);
                    controller.playerListener.onBufferStart();
                    break;
                case MSG_PREPARING_END:
                    removeMessages(MSG_PREPARING_END);
                    controller.playerListener.onBufferEnd();
                    break;
                case MSG_QQ_RELEASE:
                    removeMessages(MSG_QQ_RELEASE);
                    // Reports an empty list and a completion before tearing down the connection.
                    controller.playerListener.onAudioListChanged(new AudioList());
                    controller.playerListener.onComplete(controller.currentIndex);
                    controller.disconnect();
                    break;
                case MSG_QQ_BIND_SERVICE:
                    removeMessages(MSG_QQ_BIND_SERVICE);
                    controller.bindQQMusicService();
                    break;
                case MSG_PREPARE:
                    removeMessages(MSG_PREPARE);
                    controller.playerListener.onPreparing();
                    break;
                case MSG_ITEM_CHANGED:
                    removeMessages(MSG_ITEM_CHANGED);
                    AudioList audioList = controller.audioList;
                    if (audioList != null && !audioList.getList().isEmpty()) {
                        isReady = true;
                        // The index is resolved again through getCurrentIndex, which may call the
                        // service, instead of reading currentIndex directly.
                        int currIndex = controller.getCurrentIndex();
                        controller.playerListener.onAudioItemChanged(audioList.get(currIndex));
                    } else {
                        isReady = false;
                        // Retries every 100 ms until a non-empty list is set.
                        sendMessageDelayed(Message.obtain(msg), 100);
                    }
                    break;
                case MSG_LIST_CHANGED:
                    removeMessages(MSG_LIST_CHANGED);
                    controller.playerListener.onAudioListChanged((AudioList) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
