/*
 * Wraps a OneShotSolution as a session: the constructor stores the context, TR parameters and
 * listener holder, then starts initialization on a worker thread whose outcome reaches
 * IOneShotListener.onOneShotInited. Start, audio feeding, stop, cancel and release are passed to
 * the solution and return its codes, or 10000 when no solution exists. Events from the solution
 * return through one OneShotCallback that looks up the matching listener in OneShotListeners at
 * each event, so a listener changed or cleared there applies from the next event on.
 */
package com.tencent.ai.sdk.oneshot;

import android.content.Context;

import com.tencent.ai.sdk.atw.WakeupError;
import com.tencent.ai.sdk.atw.WakeupRsp;
import com.tencent.ai.sdk.tr.TrParameters;
import com.tencent.ai.sdk.utils.LogUtils;

import java.io.Serializable;

public class OneShotSession implements Serializable {
    private final static String TAG = "OneShotSession";
    private final Context mContext;
    private TrParameters mTrParameters;
    private OneShotSolution mOneShotSolution;
    private final OneShotListeners mOneShotListeners;

    /**
     * Held by every InitTask run, so initializations and their reports happen one at a time. The
     * synchronized methods lock the session object instead, a different monitor.
     */
    private final Object lock = new Object();

    /**
     * mOneshotCallback is a field initializer and is already set before initService starts the
     * worker thread that passes it to init.
     */
    public OneShotSession(Context context, TrParameters param, OneShotListeners listeners) {
        this.mContext = context;
        this.mTrParameters = param;
        this.mOneShotListeners = listeners;
        initService();
    }

    /**
     * Three outcomes, each reported asynchronously: an existing solution gets a success report
     * without re-init, valid inputs create a solution and run init, and a null context or listener
     * holder reports failure with code 10106.
     */
    public void initService() {
        LogUtils.d(TAG, "initService");
        // Repeat calls take this branch, so init is never run twice on one solution.
        if (mOneShotSolution != null) {
            LogUtils.d(TAG, "Already inited.");
            new Thread(new InitTask(true, 0, false)).start();
            return;
        }
        if ((mContext != null) && (mOneShotListeners != null)) {
            mOneShotSolution = new OneShotSolution();
            // The solution is assigned before the thread starts, so start and the other calls
            // already find it non-null while init is still running.
            new Thread(new InitTask(true, 0, true)).start();
        } else {
            LogUtils.d(TAG, "Context or mvwListener is null");
            new Thread(new InitTask(false, 10106, false)).start();
        }
    }

    /**
     * Without a solution 10000 is returned as is, while a 10000 from the solution is turned into
     * 0.
     */
    public synchronized int start() {
        if (mOneShotSolution == null) {
            LogUtils.d(TAG, "start mIMVW is null");
            return 10000;
        }
        int i = mOneShotSolution.startOneShot();
        // 10000 from the solution is reported to the caller as success
        if (i == 10000) {
            i = 0;
        }
        LogUtils.d(TAG, "start return " + i);
        return i;
    }

    public synchronized int startOnlineVoice2Text() {
        if (mOneShotSolution == null) {
            LogUtils.d(TAG, "start mIMVW is null");
            return 10000;
        }
        int i = mOneShotSolution.startOnlineVoice2Text();
        // Same mapping as start: a 10000 from the solution is reported as 0.
        if (i == 10000) {
            i = 0;
        }
        LogUtils.d(TAG, "start return " + i);
        return i;
    }

    public synchronized int appendAudioData(byte[] audioBuffer, int size) {
        if (mOneShotSolution == null) {
            return 10000;
        }
        // A null buffer is accepted as a no-op and reported as 0 without reaching the solution.
        if (audioBuffer == null) {
            LogUtils.d(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
            return 0;
        }
        // size is passed through as given, with no check against the buffer length.
        return mOneShotSolution.feedAudio(audioBuffer, size);
    }

    public int cancelOnlineVoice2Text() {
        if (mOneShotSolution == null) {
            return 10000;
        }
        int i = mOneShotSolution.cancel();
        LogUtils.d(TAG, "cancelOnlineVoice2Text return " + i);
        return i;
    }

    public int stopOnlineVoice2Text() {
        if (mOneShotSolution == null) {
            return 10000;
        }
        int i = mOneShotSolution.stop();
        LogUtils.d(TAG, "cancelOnlineVoice2Text return " + i);
        return i;
    }

    /**
     * The solution's release code is returned after all four listener slots are emptied, so later
     * events reaching mOneshotCallback are dropped.
     */
    public int release() {
        if (mOneShotSolution == null) {
            return 10000;
        }
        int ir = mOneShotSolution.release();
        mOneShotListeners.setAtwListener(null);
        mOneShotListeners.setOneShotListener(null);
        mOneShotListeners.setTrListener(null);
        mOneShotListeners.setTtsListener(null);
        return ir;
    }


    /**
     * Runs on the InitTask thread, and the result is silently dropped when no one-shot listener is
     * set.
     */
    private void castInitState(boolean status, int errorCode) {
        if ((mOneShotListeners != null) && (mOneShotListeners.getOneShotListener() != null)) {
            mOneShotListeners.getOneShotListener().onOneShotInited(status, errorCode);
        }
    }

    /**
     * Runs the solution initialization on a worker thread when requested
     * and reports the resulting state to the one-shot listener.
     */
    private class InitTask implements Runnable {
        /**
         * Preset result, used as is when initRequested is false and replaced by the init outcome
         * otherwise.
         */
        public boolean succeeded;
        public int errorCode;
        /**
         * True only for a newly created solution, which must still be initialized.
         */
        public boolean initRequested;

        public InitTask(boolean succeeded, int errorCode, boolean initRequested) {
            this.succeeded = succeeded;
            this.errorCode = errorCode;
            this.initRequested = initRequested;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    // The 5 ms pause happens while lock is held, so queued tasks still run
                    // strictly one after another. Interruption is logged and the task continues.
                    Thread.currentThread().sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (initRequested) {
                    LogUtils.d(TAG, "oneshot init runn");
                    // init blocks this worker thread, and its return code decides success: 0 means
                    // succeeded, any other value is reported as the error.
                    errorCode = mOneShotSolution.init(mTrParameters, mOneshotCallback);
                    LogUtils.d(TAG, "initErrorCode=" + errorCode);
                    succeeded = (errorCode == 0);
                }
                castInitState(succeeded, errorCode);
            }
        }
    }

    /**
     * Routes each solution event to the listener in the matching OneShotListeners slot, read fresh
     * at every call. onPlayBegin, onProgressReturn, onPlayInterrupted and onPlayCompleted have
     * empty bodies, so those TTS events reach no listener.
     */
    private OneShotCallback mOneshotCallback = new OneShotCallback() {
        @Override
        public void onResult(WakeupRsp wakeupRsp) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getAtwListener() != null)) {
                mOneShotListeners.getAtwListener().onAtwWakeup(wakeupRsp);
            }
        }

        @Override
        public void onError(WakeupError error) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getAtwListener() != null)) {
                mOneShotListeners.getAtwListener().onAtwError(error);
            }
        }

        @Override
        public void onTrInited(boolean status, int errorCode) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTrListener() != null)) {
                mOneShotListeners.getTrListener().onTrInited(status, errorCode);
            }
        }

        @Override
        public void onTrVoiceMsgProc(long session, long requestId, String result, Object userData) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTrListener() != null)) {
                mOneShotListeners.getTrListener().onTrVoiceMsgProc(session, requestId, result, userData);
            }
        }

        @Override
        public void onTrSemanticMsgProc(long session, long requestId, int action, String result, Object userData) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTrListener() != null)) {
                mOneShotListeners.getTrListener().onTrSemanticMsgProc(session, requestId, action, result, userData);
            }
        }

        @Override
        public void onTrVoiceErrMsgProc(long session, long requestId, String error, Object userData) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTrListener() != null)) {
                mOneShotListeners.getTrListener().onTrVoiceErrMsgProc(session, requestId, error, userData);
            }
        }

        @Override
        public void onTrSemanticErrMsgProc(long session, long requestId, int action, String error, Object userData) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTrListener() != null)) {
                mOneShotListeners.getTrListener().onTrSemanticErrMsgProc(session, requestId, action, error, userData);
            }
        }

        @Override
        public void onPlayBegin() {
        }

        @Override
        public void onProgressRuturnData(byte[] data, boolean isCompleteTextPlay) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTtsListener() != null)) {
                mOneShotListeners.getTtsListener().onProgressRuturnData(data, isCompleteTextPlay);
            }
        }

        @Override
        public void onProgressReturn(int currentTime, int totalTime) {
        }

        @Override
        public void onPlayInterrupted() {
        }

        @Override
        public void onPlayCompleted() {
        }

        @Override
        public void onError(int errorCode, String message) {
            if ((mOneShotListeners != null) && (mOneShotListeners.getTtsListener() != null)) {
                mOneShotListeners.getTtsListener().onError(errorCode, message);
            }
        }
    };

}
