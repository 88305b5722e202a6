/*
 * Session front end for speech synthesis that forwards each call to the shared TtsSolution
 * instance. Construction calls initService, which checks the context and resource directory and
 * then starts a thread running InitTask. That task calls TtsSolution.init when needed and reports
 * a success flag and code to the init listener, treating 21000 as success; 10106 marks missing
 * inputs. Every other method fetches the singleton first if the field is still null, so calls
 * reach the engine even before the init thread has run. Most methods are synchronized on the
 * session object, a different monitor from the lock InitTask holds.
 */
package com.tencent.ai.sdk.tts;

import android.content.Context;

import com.tencent.ai.sdk.SdkBase;
import com.tencent.ai.sdk.utils.LogUtils;

public class TtsSession extends SdkBase {

    private static final String TAG = "TtsSession";

    public static final int TYPE_TTS_PARAM = 2;

    public static final int TYPE_TTS_PLAYING = 10001;

    public static int TTS_NO_PLAYING = 0;

    public static int TTS_PLAYING = 1;

    private final Object lock = new Object();

    private final String mResDir;

    private TtsSolution mTtsSolution;

    private final Context mContext;

    private final ITtsInitListener iTtsInitListener;

    public static final int TTS_MODE_CLOUD = 0;
    public static final int TTS_MODE_LOCAL = 1;
    public static final int TTS_MODE_MIX = 2;


    public static String CONFIG_VALUE_TTS_TYPE_MP3 = "0";
    public static String CONFIG_VALUE_TTS_TYPE_WAV = "1";
    public static String CONFIG_VALUE_TTS_TYPE_AMR = "2";
    /**
     * Carries a preset outcome: when initRequired is false, the preset flag and code are reported
     * unchanged; otherwise the code returned by init replaces them.
     */
    private class InitTask implements Runnable {

        public boolean initRequired;
        public int resultCode;
        public boolean success;

        public InitTask (boolean needInit, boolean result, int code){
            initRequired = needInit;
            success = result;
            resultCode = code;
        }

        @Override
        public void run() {
            // Runs under lock, so init tasks started back to back execute one at a time, and the
            // listener is called on this worker thread, not the caller's.
            synchronized (lock) {

                // 稍作延迟后再进行初始化并回调结果
                try {
                    Thread.currentThread().sleep(5);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                if (initRequired&&mTtsSolution!=null) {
                    resultCode = mTtsSolution.init(mResDir);
                    // Any code other than 21000 counts as failure, and the code itself is passed
                    // on as it is.
                    if (resultCode != 21000) {
                        success = false;
                    }
                }
                castInitState(success, resultCode);
            }
        }


    }

    public TtsSession(Context context, ITtsInitListener ttsInitListener,
                      String resDir) {
        super();

        // Only the application context is kept, so the session does not hold on to an activity or
        // other short-lived context.
        this.mContext = context.getApplicationContext();

        this.iTtsInitListener = ttsInitListener;
        this.mResDir = resDir;
        this.initService();
    }

    public synchronized void  initService() {

        LogUtils.d(TAG, "initService");

        // A repeat call after setup reports success with 21000 again without running init a second
        // time.
        if (mTtsSolution != null) {
            LogUtils.d(TAG, "Already inited. jdoe test");
            new Thread(new InitTask(false,true,21000)).start();
            return;
        }

        if (mContext == null) {
            LogUtils.d(TAG, "initService: mContext == null.");
            new Thread(new InitTask(false,false,10106)).start();
            return;
        }

        if (mResDir == null) {
            LogUtils.d(TAG, "initService: mResDir == null.");
            new Thread(new InitTask(false,false,10106)).start();
            return;
        }
        // The field is set before the thread starts, so later calls use this instance even while
        // init is still pending.
        mTtsSolution =  TtsSolution.getInstance();
        new Thread(new InitTask(true,true,21000)).start();

    }

    public synchronized int sessionStart(int voice){
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setSpeaker(voice);
    }

    public synchronized int sessionStop() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.checkAvailable();
    }

    public synchronized int startSpeak(String text,ITtsListener iTtsListener){
        if (mTtsSolution == null) {
            mTtsSolution =  TtsSolution.getInstance();
        }
        // Null or empty text is rejected with 10106 before the engine is touched.
        if (text == null || text.length() == 0){
            return 10106;
        }
        // This overload always uses mixed mode; the overload below takes the mode from the caller.
        return mTtsSolution.startSpeak(TTS_MODE_MIX, text, iTtsListener);
    }
    
    public  void  setAudioFocusType(int audioFocusType){
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setStreamType(audioFocusType);
    }

    public void setStreamType(int streamType) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setFocusType(streamType);
    }

    public synchronized int startSpeak(int mode, String text, ITtsListener iTtsListener) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        if (text == null || text.length() == 0) {
            return 10106;
        }
        return mTtsSolution.startSpeak(mode, text, iTtsListener);
    }

    public synchronized int release() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.release();
    }

    public synchronized int stopSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.stop();
    }

    public synchronized int cancelSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.cancel();
    }

    public synchronized int pauseSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.pause();
    }

    public synchronized int resumeSpeak() {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.resume();
    }


    public synchronized int setParam(int index,int mode) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setIntConfig(index,mode);
    }

    public synchronized int setParamEx(int index,String value) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setStringConfig(index,value);
        // Returns 21000 whatever setStringConfig does.
        return 21000;
    }

    /**
     * Runs on the InitTask thread; nothing is reported when no listener was given.
     */
    private void castInitState(final boolean success, final int ec) {
        if (iTtsInitListener != null) {
            LogUtils.d(TAG, "castInitState(" + success + ", " + ec + ")");
            iTtsInitListener.onTtsInited(success, ec);
        }
    }

    /**
     * 设置开启声音播放
     */
    public synchronized int setTTSSynthesisEnv(boolean isPlay) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setPlaybackFlag(isPlay);
    }

    /**
     * 设置音量
     */
    public synchronized int setTTSPlayVolum(int volum) {
        if (mTtsSolution == null) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setEngineConfig(volum);
    }

}
