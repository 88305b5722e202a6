/*
 * Process-wide entry point that forwards wake-word calls to a TvwSolution engine and passes its
 * callbacks on to the app. getInstance builds a single shared session; the form that takes a
 * listener starts initialisation at once, while the form without one leaves the engine unset until
 * init(listener) runs. Initialisation runs on a background thread that calls TvwSolution.init
 * under a private lock and then reports the result through onTvwInited. Until the engine is set,
 * most calls return 10000 and getSceneContent returns an empty string. Callbacks go to the
 * listener set by setTrvListener when there is one, otherwise to the main listener.
 */
package com.tencent.ai.sdk.tvw;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.ai.sdk.utils.LogUtils;

import java.util.List;

public class TvwSession {

    private static final String TAG = "TvwSession";
    private final Context mContext;
    /**
     * Main listener; each getInstance call that passes a listener replaces it, and so does init.
     */
    private ITvwListener mITvwListener;
    /**
     * When non-null, takes every callback in place of mITvwListener.
     */
    private ITvwListener mTrvListener;
    private TvwSolution mTvwSolution;
    /**
     * Serialises InitTask runs so that two initialisations never call the engine's init at the
     * same time.
     */
    private final Object lock = new Object();
    private final String voiceOfflineModePath;
    private final String vadPath;
    /**
     * Shared instance; release clears it only when the engine reports 0.
     */
    private static TvwSession sInstance;

    /**
     * The scene ids are distinct powers of two: 1, 2, 4 and 8.
     */
    public static final int ISS_TVW_SCENE_GLOBAL = 1;
    public static final int ISS_TVW_SCENE_CONFIRM = 2; // 确认场景
    public static final int ISS_TVW_SCENE_SELECT = 4; // 选择场景
    public static final int ISS_TVW_SCENE_ANSWER_CALL = 8; // 接听来电场景

    public static final int ISS_TVW_MSG_SetKeywordsSuccess = 20000;
    public static final int ISS_TVW_MSG_SetKeywordsFailed = 20001;

    private TvwSession(Context context, ITvwListener trvListener, String offlineModePath, String vadPath) {
        mContext = context;
        mITvwListener = trvListener;

        this.voiceOfflineModePath = offlineModePath;
        this.vadPath = vadPath;
        initService();
    }

    /**
     * Does not start initialisation and leaves the listener null; init(listener) creates the
     * engine later.
     */
    TvwSession(Context context, String offlineModePath, String vadPath) {
        mContext = context;
        voiceOfflineModePath = offlineModePath;
        this.vadPath = vadPath;
    }

    /**
     * When an instance already exists, only its listener is replaced and the other arguments are
     * ignored.
     */
    public static TvwSession getInstance(@NonNull Context context, @NonNull ITvwListener trvListener, String offlineModePath, String vadPath) {
        if (sInstance == null) {
            synchronized (TvwSession.class) {
                if (sInstance == null) {
                    sInstance = new TvwSession(context, trvListener, offlineModePath, vadPath);
                } else {
                    //update mlistener
                    sInstance.mITvwListener = trvListener;
                }
            }
        } else {
            //update mlistener
            sInstance.mITvwListener = trvListener;
        }
        return sInstance;
    }

    /**
     * Returns an existing instance unchanged, whichever constructor built it.
     */
    public static TvwSession getInstance(@NonNull Context context, String offlineModePath, String vadPath) {
        if (sInstance == null) {
            synchronized (TvwSession.class) {
                if (sInstance == null) {
                    sInstance = new TvwSession(context, offlineModePath, vadPath);
                }
            }
        }
        return sInstance;
    }

    public void setTrvListener(ITvwListener trvListener) {
        mTrvListener = trvListener;
    }

    public void init(ITvwListener listener) {
        mITvwListener = listener;
        initService();
    }

    /**
     * Each branch reports on a new TVW_INIT thread. An engine that is already set is reported as
     * success without running init again; with a context and a listener the engine is fetched and
     * initialised; otherwise a failure with code 10106 is reported.
     */
    public void initService() {

        LogUtils.d(TAG, "initService");
        if (mTvwSolution != null) {
            LogUtils.d(TAG, "Already inited.");
            InitTask task = new InitTask(true, 0, false);
            Thread thread = new Thread(task, "TVW_INIT");
            thread.start();
        } else {
            if (mContext != null && mITvwListener != null) {
                mTvwSolution = TvwSolution.getInstance();
                InitTask task = new InitTask(true, 0, true);
                Thread thread = new Thread(task, "TVW_INIT");
                thread.start();
            } else {
                LogUtils.d(TAG, "Context or mvwListener is null");
                InitTask task = new InitTask(false, 10106, false);
                Thread thread = new Thread(task, "TVW_INIT");
                thread.start();
            }
        }
    }

    /**
     * Because the engine's 10000 is mapped to 0, a returned 10000 can only mean the engine was
     * never created.
     */
    public synchronized int start(int index) {
        if (mTvwSolution == null) {
            LogUtils.d(TAG, "start mIMVW is null");
            return 10000;
        }
        int result = mTvwSolution.start(index);
        // 10000 from the engine is reported as success here
        if (result == 10000) {
            result = 0;
        }
        LogUtils.d(TAG, "start return " + result);
        return result;
    }

    public synchronized int appendAudioData(byte[] audioData, int length) {
        if (mTvwSolution == null) {
            return 10000;
        }
        // Null audio is treated as a no-op success and is not passed to the engine.
        if (audioData == null) {
            LogUtils.d(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }
        return mTvwSolution.appendAudioData(audioData, null, length);
    }

    public synchronized int appendAudioDataByAec(byte[] audioData, byte[] audioData2, int length) {
        if (mTvwSolution == null) {
            return 10000;
        }
        if (audioData == null) {
            LogUtils.d(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }
        // The second buffer is forwarded as it is, without a null check.
        return mTvwSolution.appendAudioData(audioData, audioData2, length);
    }

    public int setThreshold(int sliderValue, int keywordId, int scene) {
        if (mTvwSolution == null) {
            return 10000;
        }
        int ret = mTvwSolution.setThreshold(sliderValue, keywordId, scene);
        LogUtils.d(TAG, "setThreshold return " + ret);
        return ret;
    }

    public int stop() {
        if (mTvwSolution == null) {
            return 10000;
        }
        // Calls the engine's beginDecoding and keeps the engine, unlike release.
        int ret = mTvwSolution.beginDecoding();
        LogUtils.d(TAG, "stop return " + ret);
        return ret;
    }

    public String getSceneContent(int id) {
        if (mTvwSolution == null) {
            return "";
        }
        return mTvwSolution.getSceneContent(id);
    }

    /**
     * The shared instance is dropped only on a 0 result, so the next getInstance builds a fresh
     * session; this object keeps its engine reference.
     */
    public int release() {
        if (mTvwSolution == null) {
            return 10000;
        }
        int ret = mTvwSolution.release();
        if (ret == 0 && sInstance != null) {
            synchronized (TvwSession.class) {
                if (sInstance != null) {
                    sInstance = null;
                }
            }
        }
        return ret;
    }

    public int setTvwKeyWords(int scene, String words) {
        LogUtils.d(TAG, "setMvwKeyWords");
        if (mTvwSolution == null) {
            return 10000;
        }
        return mTvwSolution.setMvwKeyWords(scene, words);
    }

    public int setTvwCoverKeyWords(int scene, String words) {
        LogUtils.d(TAG, "setMvwKeyWords");
        if (mTvwSolution == null) {
            return 10000;
        }
        return mTvwSolution.setTvwCoverKeyWords(scene, words);
    }

    /**
     * Returns 0 once updateDictAsync returns; no result of the update is reported here.
     */
    public int uploadDict(List<String> dictList) {
        if (mTvwSolution == null) {
            return 10000;
        }
        mTvwSolution.updateDictAsync(dictList);
        return 0;
    }

    public int setTvwDefaultKeyWords(int scene) {
        if (mTvwSolution == null) {
            return 10000;
        }
        int result = mTvwSolution.setTvwDefaultKeyWords(scene);
        LogUtils.d(TAG, "setMvwDefaultKeyWords return " + result);
        return result;
    }

    public synchronized int setParam(String key, String value) {
        if (mTvwSolution == null) {
            return 10000;
        }
        int ret = mTvwSolution.setParam(key, value);
        LogUtils.d(TAG, "setParam return " + ret);
        return ret;
    }

    /**
     * When needInit is false, the preset success and code are reported as they are; otherwise the
     * engine's init result overwrites them, with 0 meaning success.
     */
    private class InitTask implements Runnable {
        public boolean success;
        public int code;
        public boolean needInit;

        public InitTask(boolean success, int code, boolean needInit) {
            this.success = success;
            this.code = code;
            this.needInit = needInit;
        }

        @Override
        public void run() {
            synchronized (lock) {
                if (needInit) {
                    // Passes mvwAidlListener so that engine events reach the app's listeners.
                    code = mTvwSolution.init(voiceOfflineModePath, vadPath, mvwAidlListener);
                    success = code == 0;
                }
                castInitState(success, code);
            }
        }
    }

    /**
     * Routes each engine event to mTrvListener alone when it is set, otherwise to mITvwListener,
     * and drops the event when neither is set.
     */
    private TvwCallback mvwAidlListener = new TvwCallback() {
        @Override
        public void onWakeup(int sceneId, int keyWordId, int index, String result) {
            if (mTrvListener != null) {
                mTrvListener.onTvwWakeup(sceneId, keyWordId, index, result);
                return;
            }
            if (mITvwListener != null) {
                LogUtils.d("MvwSession", "mvw listener is callback");
                mITvwListener.onTvwWakeup(sceneId, keyWordId, index, result);
            }
        }


        @Override
        public void onSetKeywordCallback(long errcode, String errdesc) {
            if (mTrvListener != null) {
                mTrvListener.onSetKeywordCallback(errcode, errdesc);
                return;
            }

            if (mITvwListener == null) {
                LogUtils.d("MvwSession", "mvw listener is null");
                return;
            }
            mITvwListener.onSetKeywordCallback(errcode, errdesc);

        }

    };

    /**
     * Uses the same priority as the callbacks, so only one listener hears about initialisation.
     */
    private void castInitState(boolean state, int error) {

        if (mTrvListener != null) {
            mTrvListener.onTvwInited(state, error);
            return;
        }
        if (mITvwListener != null) {
            mITvwListener.onTvwInited(state, error);
            return;
        }
    }
}
