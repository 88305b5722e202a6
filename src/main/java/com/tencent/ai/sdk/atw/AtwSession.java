/*
 * Wraps a WakeupSolution for wakeup-word detection and reports its progress to an IAtwListener.
 * Setting a listener through the public constructor or init calls initService, which creates the
 * solution if needed and starts a thread running InitTask. That task registers a loading callback
 * whose onLoadFinished calls the solution's init with the resource directory and an internal
 * WakeupCallback, then reports the outcome through onAtwInited. Callers then drive start,
 * appendAudioData, setParam, stop, stopScene and release; these int-returning methods return 10000
 * when no solution exists. getInstance keeps one shared instance in a static field.
 */
package com.tencent.ai.sdk.atw;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.Serializable;

/**
 * Implements wakeup word detection.
 */
public class AtwSession implements Serializable {

    private static final String TAG = "TwSession";

    /**
     * Set only by getInstance; the public constructor leaves it untouched.
     */
    private static AtwSession sInstance;
    private final Context mContext;
    private WakeupSolution mWvwSolution;
    private IAtwListener mIMvwListener;
    private String mResDir;
    /**
     * Makes InitTask bodies run one at a time, so overlapping initService calls register their
     * loading callbacks in turn.
     */
    private final Object lock = new Object();
    /**
     * Passed to the solution's init. The public constructor forces true, while the package
     * constructor takes the caller's value.
     */
    private boolean mWithModelDir = false;

    /**
     * Activate wakeup solution.
     *
     * @param dir     the model dir passed to the solution
     */
    public AtwSession(Context context, String dir, IAtwListener listener) {
        mContext = context;
        mResDir = dir;
        mIMvwListener = listener;
        mWithModelDir = true;
        // The listener is already known here, so initialization starts at once.
        initService();
    }


    /**
     * Does not start initialization; a listener must be supplied through init afterwards, as the
     * three-argument getInstance does.
     */
    AtwSession(Context context, String dir, boolean withModelDir) {
        mContext = context;
        mResDir = dir;
        mWithModelDir = withModelDir;
    }

    /**
     * Initializes wakeup solution.
     */
    public void init(@NonNull IAtwListener listener) {
        mIMvwListener = listener;
        initService();
    }


    public static AtwSession getInstance(Context context, String modeDir, IAtwListener listener) {
        // An existing instance is reused, so context and modeDir are ignored after the first call.
        // The listener is still replaced and initialization runs again on every call.
        sInstance = getInstance(context, modeDir, true);
        sInstance.init(listener);
        return sInstance;
    }

    public static AtwSession getInstance(@NonNull Context context, @NonNull String modeDir, boolean withModelDir) {
        if (null == sInstance) {
            synchronized (AtwSession.class) {
                // Checked again inside the lock so two racing first calls create only one
                // instance.
                if (null == sInstance) {
                    sInstance = new AtwSession(context, modeDir, withModelDir);
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes wakeup solution.
     */
    public void initService() {
        LogUtils.d(TAG, "initService");
        // An existing solution is loaded again rather than recreated.
        if (null != mWvwSolution) {
            new Thread(new InitTask(true, 0, true)).start();
            return;
        }
        // Without a context or listener no solution is made. The task still runs to report
        // failure, but with a null listener castInitState has no one to notify.
        if (mContext == null || mIMvwListener == null) {
            LogUtils.d(TAG, "Context or mvwListener is null");
            // 10106: invalid argument
            new Thread(new InitTask(false, 10106, false)).start();
            return;
        }

        this.mWvwSolution = new WakeupSolution();
        new Thread(new InitTask(true, 0, true)).start();

    }

    /**
     * Starts the wakeup session.
     */
    public synchronized int start() {
        if (null == mWvwSolution) {
            LogUtils.d(TAG, "start mIMVW is null");
            // Here 10000 means there is no solution. The same value coming from the solution is
            // turned into 0 below, so callers see 10000 only in this case.
            return 10000;
        }
        int res = mWvwSolution.start();
        // 10000 from the solution is reported as success
        if (res == 10000) {
            res = 0;
        }
        LogUtils.d(TAG, "start return " + res);
        return res;
    }

    /**
     * append audio data to wakeup session.
     */
    public synchronized int appendAudioData(@NonNull byte[] audioBuffer, int iLength) {
        if (null == mWvwSolution) {
            return 10000;
        }
        // A null buffer counts as nothing to feed and returns success (0) without reaching the
        // solution.
        if (null == audioBuffer) {
            LogUtils.d(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }
        return mWvwSolution.appendAudio(audioBuffer, iLength);
    }

    /**
     * Stops the current session.
     */
    public int stop() {
        if (null == mWvwSolution) {
            return 10000;
        }
        int iRet = mWvwSolution.stopSession();
        LogUtils.d(TAG, "stop return " + iRet);
        return iRet;
    }

    /**
     * Stops the current scene.
     */
    public int stopScene() {
        if (null == mWvwSolution) {
            return 10000;
        }
        int iRet = mWvwSolution.stopScene();
        LogUtils.d(TAG, "stopScene return " + iRet);
        return iRet;
    }

    /**
     * Releases the wakeup solution.
     */
    public int release() {
        if (null == mWvwSolution) {
            return 10000;
        }
        int iRet = mWvwSolution.release();
        // Cleared so later calls return 10000 and the next initService builds a new solution.
        mWvwSolution = null;
        return iRet;
    }

    /**
     * Sets a wakeup parameter.
     */
    public synchronized int setParam(String key, String value) {
        if (null == mWvwSolution) {
            return 10000;
        }
        int iRet = mWvwSolution.setParam(key, value);
        LogUtils.d(TAG, "setParam return " + iRet);
        return iRet;
    }

    /**
     * 设置唤醒词灵敏度
     */
    public void setSensitive(float fSensitive) {
        // Ignored when no solution exists.
        if (null != mWvwSolution) {
            mWvwSolution.setSensitive(fSensitive);
        }
    }

    /**
     * 获取当前灵敏度
     */
    public float getSensitive() {
        // Returns 0 when no solution exists.
        if (null != mWvwSolution) {
            return mWvwSolution.getSensitive();
        } else {
            return 0;
        }
    }

    /**
     * 获取唤醒得分
     */
    public float getScore() {
        // Returns 0 when no solution exists.
        if (null != mWvwSolution) {
            return mWvwSolution.getScore();
        } else {
            return 0;
        }
    }

    /**
     * Runs on the InitTask thread and does nothing when no listener is set.
     */
    private void castInitState(boolean success, int errorCode) {
        if (mIMvwListener != null) {
            mIMvwListener.onAtwInited(success, errorCode);
        }
    }

    /**
     * Carries a precomputed result. When needLoad is set, the loading callback overwrites that
     * result before it is reported.
     */
    private class InitTask implements Runnable {
        public boolean success;
        public int errorCode;
        public boolean needLoad;

        public InitTask(boolean success, int errorCode, boolean needLoad) {
            this.success = success;
            this.errorCode = errorCode;
            this.needLoad = needLoad;
        }

        @Override
        public void run() {
            synchronized (lock) {
                if (needLoad) {
                    // The solution's init runs only after a successful load. errorCode then comes
                    // from init, and success means init returned 0. A failed load keeps the
                    // original errorCode, which is 0 from initService, and reports failure.
                    LoadingCallback loadingCallback = new LoadingCallback() {
                        @Override
                        public void onLoadFinished(boolean result) {
                            if (result) {
                                if (null != mWvwSolution) {
                                    errorCode = mWvwSolution.init(mResDir, mvwAidlListener, mWithModelDir);
                                }
                                success = errorCode == 0;

                            } else {
                                success = false;
                            }
                            castInitState(success, errorCode);
                        }
                    };
                    // If the solution was released before the task ran, no callback is registered
                    // and the listener hears nothing.
                    if (null != mWvwSolution) {
                        mWvwSolution.setLoadingCallback(loadingCallback);
                    }
                } else {
                    castInitState(success, errorCode);
                }
            }
        }
    }

    /**
     * Reads mIMvwListener when each event arrives, so replacing the listener through init
     * redirects later results and errors.
     */
    private WakeupCallback mvwAidlListener = new WakeupCallback() {
        @Override
        public void onResult(WakeupRsp wakeupRsp) {
            if (mIMvwListener == null) {
                LogUtils.d("MvwSession", "mvw listener is null");
            } else {
                mIMvwListener.onAtwWakeup(wakeupRsp);
            }
        }

        @Override
        public void onError(WakeupError wakeupError) {
            if (mIMvwListener != null) {
                mIMvwListener.onAtwError(wakeupError);
            }
        }
    };

}
