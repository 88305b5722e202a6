/*
 * Puts an online and an offline text-to-speech engine behind one shared instance. startSpeak,
 * pause, stop, cancel and resume only post message codes 0 to 4 to a dedicated send thread. There,
 * handleMessage routes each code to the engine that onlineMode names, and it also turns codes 11
 * and 13 to 15 into listener callbacks. The engine for a speak request depends on the requested
 * mode, on whether the offline library loaded, and on the cached network state, which a
 * connectivity receiver keeps current. Both engines share the current play item held in
 * onlineSolution.session, which createPlayItem replaces.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.mediaplayer.StreamTtsQueue;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.TtsConfig;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;

public class TtsSolution implements Handler.Callback {
    private final static String TAG_PREFIX = "TtsSolution";

    private boolean initialized = false;
    /**
     * Records the last listener notification sent: 12 after onPlayBegin, 13 after onPlayCompleted,
     * 14 after onPlayInterrupted. The starting value 10 matches none of them, so the first
     * notification of each kind goes through.
     */
    private int playState = 10;

    private static TtsSolution instance;

    private String voiceConfig = "0";
    private String ttsConfig = "1";
    private boolean onlineMode = true;
    /**
     * Starts true and changes only through setIntConfig with TYPE_TTS_PLAYING.
     */
    private boolean playing = true;

    /**
     * Holds the cached result of isNetworkAvailable, refreshed on each connectivity broadcast.
     * Together with initialized it gates the public calls, and it also steers TTS_MODE_MIX
     * requests.
     */
    private boolean networkAvailable = true;

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkAvailable = isNetworkAvailable();
        }
    };

    /**
     * Started in the constructor. Its looper backs responseHandler, which, like sendHandler,
     * delivers to this object's handleMessage on its own thread.
     */
    private HandlerThread responseThread = new HandlerThread("ai_rsp_tts");
    private Handler responseHandler;

    private HandlerThread sendThread;
    private Handler sendHandler;

    private OfflineTtsSolution offlineSolution;
    private OnlineTtsSolution onlineSolution;

    /**
     * Carries the text and listener of one speak request through the send queue as Message.obj.
     */
    class SpeakRequest {
        public String text;
        public ITtsListener listener;

        public SpeakRequest(String text, ITtsListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    public TtsSolution() {
        this.responseThread.start();
        this.responseHandler = new Handler(this.responseThread.getLooper(), this);

        this.sendThread = new HandlerThread("ai_send_tts");
        this.sendThread.start();
        this.sendHandler = new Handler(this.sendThread.getLooper(), this);

        this.offlineSolution = new OfflineTtsSolution(this);
        this.onlineSolution = new OnlineTtsSolution(this);
        // Must come after offlineSolution is created, because isNetworkAvailable calls
        // offlineSolution.isLoaded().
        this.networkAvailable = isNetworkAvailable();
        registerNetworkReceiver();
    }

    /**
     * Creates the shared instance lazily with a double-checked lock. release() sets it back to
     * null, so the next call builds a new instance with new threads and engines.
     */
    public static TtsSolution getInstance() {
        if(instance == null) {
            synchronized (TtsSolution.class) {
                if(instance == null) {
                    instance = new TtsSolution();
                }
            }
        }
        return instance;
    }

    // region Method
    public int init(final String path) {
        String location = path;
        LogUtils.d(TAG_PREFIX, "init tts");
        if(location != null) {
            // normalize the path to end with a single slash
            location = location.replaceFirst("/$", "");
            if(!location.endsWith("/")) {
                location = location + "/";
            }
        }

        int retCode;
        // Only the online engine's result decides the outcome. The offline engine's result inside
        // initOnline is not checked, so 21000 comes back even when offline creation fails.
        retCode = initOnline(location);
        if(0 != retCode) {
            initialized = false;
            LogUtils.e(TAG_PREFIX, "initEngine: Synthesizer.initialize error", null);
            return 20000;
        }

        initialized = true;
        return 21000;
    }

    /**
     * Returns 21005 if the online engine fails and 0 otherwise. The offline engine is created with
     * the normalized path only when its native library loaded.
     */
    private int initOnline(String path) {
        int ret = onlineSolution.init();
        LogUtils.d("initialize", "init online, " + ret);
        if (0 != ret) {
            return 21005;
        }

        if (this.offlineSolution.isLoaded()) {
            this.offlineSolution.initEngine(path);
        }
        return ret;
    }


    public StreamTtsQueue getCurrentPlayItem() {
        // The offline engine reads and replaces this same field through this getter and
        // createPlayItem, so both engines see one current item.
        return this.onlineSolution.session;
    }

    /**
     * Creates a new play item and makes it the current one.
     */
    public StreamTtsQueue createPlayItem() {
       this.onlineSolution.session = new StreamTtsQueue();
       return this.onlineSolution.session;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int startSpeak(final int engine, final String text, final ITtsListener listener) {
        // Refuses only when the engine is uninitialized and the network is down at the same time;
        // either condition alone lets the request through. The same gate guards the config calls,
        // setSpeaker, checkAvailable and stop.
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        // Null or empty text is rejected with 10106 before anything is queued.
        if (text == null || text.length() == 0) {
            return 10106;
        }

        LogUtils.i(TAG_PREFIX, "startSpeak text is " + text);
        LogUtils.i(TAG_PREFIX, "startSpeak replaceAll result is " + text);

        // Drops any speak request still waiting in the send queue, so of several quick calls only
        // the latest unprocessed one is spoken. Queued pause, stop, cancel and resume messages are
        // kept.
        sendHandler.removeMessages(0);

        // arg1 carries the engine mode. The 21000 returned below only means the request was
        // queued; the engine's own result from speakWithEngine is not passed back.
        Message message = sendHandler.obtainMessage(0, engine, 0, new SpeakRequest(text, listener));
        message.sendToTarget();
        return 21000;
    }

    public String getVoiceConfig() {
        return voiceConfig;
    }
    public String getTtsConfig() {
        return ttsConfig;
    }

    /**
     * onlineMode records which engine took the request, so later pause, cancel and resume
     * messages reach that engine.
     */
    private int speakWithEngine(final int engine, final String text, ITtsListener listener) {
        int ret;
        switch (engine) {
            case TtsSession.TTS_MODE_LOCAL:
                // Local mode falls back to the online engine when the offline library did not
                // load.
                if(!this.offlineSolution.isLoaded()) {
                    ret = this.onlineSolution.speak(text, listener);
                    onlineMode = true;
                    break;
                }

                ret = this.offlineSolution.startSpeak(text, listener);
                onlineMode = false;
                break;
            case TtsSession.TTS_MODE_MIX:
                // Mixed mode goes offline only when the network is down and the library loaded.
                // When the library is missing this condition is false, so the request goes online.
                if(!networkAvailable && this.offlineSolution.isLoaded()) {
                    ret = this.offlineSolution.startSpeak(text, listener);
                    onlineMode = false;
                    break;

                }

                ret = this.onlineSolution.speak(text, listener);
                onlineMode = true;
                break;
            // Any other mode value uses the online engine.
            default:
                ret = this.onlineSolution.speak(text, listener);
                onlineMode = true;
                break;
        }

        return ret;
    }


    public int setIntConfig(final int option, final int value) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }
        // Option 1280 goes to the offline engine's setSpeaker, which returns 20002 unless the
        // library loaded and initEngine succeeded. Example: setIntConfig(1280, 3) calls
        // offlineSolution.setSpeaker(3).
        if(1280 == option) {
            return this.offlineSolution.setSpeaker(value);
        } else if(CommonConfig.isAiConfig(option)) {
            String strVal = String.valueOf(value);
            return SpeechManager.getInstance().aisdkSetConfig(option, strVal);
        } else if(option == TtsSession.TYPE_TTS_PLAYING) {
            // update stream state
            if(value == TtsSession.TTS_NO_PLAYING) {
                playing = false;
            } else if(value == TtsSession.TTS_PLAYING) {
                playing = true;
            }
            // Values other than TTS_NO_PLAYING and TTS_PLAYING leave playing unchanged, and 21000
            // is returned in every case.
            return 21000;
        }
        // Options that match none of the branches are accepted without effect.
        return 21000;
    }


    public int setStringConfig(final int option, final String value) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        if (CommonConfig.isAiConfig(option) || TtsConfig.isTTSConfig(option)) {
            // Options 8 and 2 are also cached for getVoiceConfig and getTtsConfig before
            // forwarding; every other accepted option is only forwarded.
            if(8 == option) {
               voiceConfig = value;
            } else if(2 == option) {
               ttsConfig = value;
            }
            return SpeechManager.getInstance().aisdkSetConfig(option, value);
        }
        return 21000;
    }


    public int setSpeaker(final int speaker) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }


    public int checkAvailable() {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 21000;
    }


    public int stop() {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        // Only queues code 3; the engine is stopped later on the send thread.
        sendHandler.sendEmptyMessage(3);
        return 21000;
    }

    /**
     * Acts on the engine that took the last speak request, as recorded in onlineMode.
     */
    private void stopEngine() {
        if(onlineMode) {
            this.onlineSolution.stop();
        } else {
            this.offlineSolution.stopPlayer();
        }
    }


    public int pause() {
        // Unlike stop, pause, cancel and resume post their message without the initialized/network
        // gate.
        sendHandler.sendEmptyMessage(1);
        return 21000;
    }

    private void pauseEngine() {
        if(!onlineMode) {
            this.offlineSolution.pausePlayer();
        } else {
            this.onlineSolution.pause();
        }
    }


    public int cancel() {
        sendHandler.sendEmptyMessage(4);
        return 21000;
    }

    private void cancelEngine() {
        if(!onlineMode) {
            this.offlineSolution.cancelSynthesis();
        } else {
            this.onlineSolution.cancel();
        }
    }

    public void setStreamType(int streamType) {
        this.onlineSolution.setStreamType(streamType);
    }

    public void setFocusType(int focusType) {
        this.onlineSolution.setFocusType(focusType);
    }

    public int resume() {
        sendHandler.sendEmptyMessage(2);
        return 21000;
    }

    private void resumeEngine() {
        if(!onlineMode) {
            this.offlineSolution.resumePlayer();
        } else {
            this.onlineSolution.resume();
        }
    }


    public int release() {
        // Offline release must succeed first. When it fails (it returns 20002 if the library or
        // engine is not ready), the online engine is not released, the receiver stays registered
        // and the instance is kept.
        if(this.offlineSolution.release() != 21000) {
            return -1;
        }

        if(this.onlineSolution.release() != 21000) {
            return -1;
        }


        // Runs only after both engines released. It unregisters the receiver, drops the engines
        // and clears the shared instance.
        unregisterNetworkReceiver();
        this.offlineSolution = null;
        this.onlineSolution = null;

        instance = null;
        return 21000;
    }


    // endregion


    @Override
    public boolean handleMessage(Message msg) {
        // Codes 0 to 4 come from sendHandler. Every code runs on the thread of the handler that
        // delivered it and returns true, so nothing else handles the message afterwards.
        int what = msg.what;

        switch (what) {
            case 0:
                // A null obj is skipped, and the engine's return value is discarded.
                SpeakRequest request = (SpeakRequest) msg.obj;
                if (request != null) {
                    speakWithEngine(msg.arg1, request.text, request.listener);
                }
                break;

            case 1:
                pauseEngine();
                break;

            case 4:
                cancelEngine();
                break;

            case 3:
                stopEngine();
                break;

            case 2:
                resumeEngine();
                break;


            case 11:
                // For codes 11, 13, 14 and 15, obj is the listener to notify. Code 15 interrupts
                // without the repeat check.
                ITtsListener listener = (ITtsListener) msg.obj;
                notifyPlayBegin(listener);
                break;

            case 13:
                notifyPlayCompleted((ITtsListener) msg.obj);
                break;

            case 14:
                notifyPlayInterrupted((ITtsListener) msg.obj);
                break;

            case 15:
                notifyInterruptedAlways((ITtsListener) msg.obj);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Fires onPlayBegin only if the last notification was not already a begin. Example: two
     * code-11 messages in a row give one callback, while begin, complete, begin gives three. A
     * null listener leaves playState untouched.
     */
    private void notifyPlayBegin(ITtsListener listener) {
        if (playState != 12) {
            if (listener != null) {
                listener.onPlayBegin();
                playState = 12;
            }
        }
    }

    private void notifyPlayCompleted(ITtsListener listener) {
        if (playState != 13) {
            if (listener != null) {
                listener.onPlayCompleted();
                playState = 13;
            }
        }
    }

    private void notifyPlayInterrupted(ITtsListener listener) {
        if (playState != 14) {
            if (listener != null) {
                listener.onPlayInterrupted();
                playState = 14;
            }
        }
    }


    /**
     * Unlike notifyPlayInterrupted, this fires every time and never updates playState.
     */
    private void notifyInterruptedAlways(ITtsListener listener) {
        if (listener != null) {
            listener.onPlayInterrupted();
        }
    }

    // region network


    public boolean isNetworkAvailable() {
        // Without the offline library the device counts as online whatever the connectivity, so
        // the gates and mixed mode never see a missing network in that case.
        if(!this.offlineSolution.isLoaded()) {
            return true;
        }

        boolean ret = false;
        ConnectivityManager connectivity = (ConnectivityManager) SpeechManager.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network reports false.
        if (null == connectivity) {
            return ret;
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (null == info) {
            return ret;

        }

        ret = info.isAvailable();
        return ret;
    }
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            // Registered on the application context. Any exception is swallowed so construction
            // still finishes, and networkAvailable keeps its constructor value.
            SpeechManager.getApplication().registerReceiver(networkReceiver, filter);
        } catch (Exception ex) {

        }

    }

    private void unregisterNetworkReceiver() {
        try {
            // Exceptions, such as the receiver not being registered, are ignored.
            SpeechManager.getApplication().unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }
    }

    // endregion

    public int setPlaybackFlag(boolean playbackFlag) {
        // true becomes "1" and false "0", sent under option 4002.
        String val = playbackFlag ? "1" : "0";
        return SpeechManager.getInstance().aisdkSetConfig(4002, val);
    }

    public int setEngineConfig(int engine) {
        // The engine mode is sent as its decimal string under option 4001.
        String value = String.valueOf(engine);
        return SpeechManager.getInstance().aisdkSetConfig(4001, value);
    }
}
