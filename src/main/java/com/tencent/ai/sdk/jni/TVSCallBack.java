/*
 * Receives recognition, wakeup, TTS and account events through the onCallBack overloads and hands
 * each one to listeners registered under integer keys. Relation-report results are consumed at
 * once. Every other event is wrapped in a MsgData and posted to one of two handler threads, online
 * or offline, chosen by the interface that owns its command. Both handlers call back into this
 * object, so handleCallback runs on whichever thread got the message. It looks up listeners in the
 * shared, lock-guarded map by the hash of a solution class name. Events keep their order within
 * one thread, but nothing orders the online thread against the offline one.
 */
package com.tencent.ai.sdk.jni;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.atw.WakeupSolution;
import com.tencent.ai.sdk.oneshot.OneShotSolution;
import com.tencent.ai.sdk.tr.OfflineVoiceManager;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.tts.offline.OfflineTtsSolution;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;

public class TVSCallBack implements Callback {
    public static final String TAG = "TVSCallBack";

    /**
     * Listeners keyed by the int given to addCallback. handleCallback only reads keys equal to a
     * class name's hashCode, or a class's own hashCode for offline TTS, so registrants must use
     * the matching key. Access is synchronized on the map itself because registration can happen
     * while the handler threads read it.
     */
    private final SparseArray<Callback> mListener = new SparseArray<Callback>();
    private Handler mONHandler = null;
    private Handler mOFFHandler = null;

    /**
     * Each instance starts two looper threads, one behind each handler, and both handlers route
     * their messages to handleMessage here.
     */
    public TVSCallBack() {
        HandlerThread h = new HandlerThread("online_callback");
        h.start();
        mONHandler = new Handler(h.getLooper(), this);

        HandlerThread h2 = new HandlerThread("offline_callback");
        h2.start();
        mOFFHandler = new Handler(h2.getLooper(), this);
    }

    /**
     * Overload for events with no extra payload; it passes null and 0 through.
     */
    int onCallBack(int __cmd, String __result, String __key) {
        return onCallBack(__cmd, __result, __key, null, 0);
    }

    /**
     * Converts an integer key to its decimal string, so 42 becomes "42", and listeners always see
     * a String key.
     */
    int onCallBack(int __cmd, String __result, int __key, byte[] extra, int extraLen) {
        return onCallBack(__cmd, __result, String.valueOf(__key), extra, extraLen);
    }

    int onCallBack(int __cmd, String __result, String __key, byte[] extra, int extraLen) {
        LogUtils.d(TAG, "onCallBack, cmd is extraLen:" + (extra == null ? 0 : extra.length) + "_" + extraLen + " cmd:"
                + __cmd + ",__key is " + __key + ",__result is " + __result);
        // Account relation report results stop here and reach no listener.
        if (onReportGuid(__cmd)) {
            return 0;
        }

        // Commands owned by wakeup, online voice, online semantics, online TTS or one-shot go to
        // the online thread. All others, including offline voice, offline semantics, offline TTS
        // and account commands, go to the offline thread, so a slow listener on one side does not
        // delay the other.
        boolean online = WakeupInterface.cmd(__cmd) || VoiceOnlineInterface.cmd(__cmd)
                || SemanticOnlineInterface.cmd(__cmd) || TtsOnlineInterface.cmd(__cmd) || OneShotInterface.cmd(__cmd);
        if (online) {
            LogUtils.d("NATIVE_RETURN", "onCallBack, online is true" + "__result is " + __result);
            mONHandler.obtainMessage(0, new MsgData(__cmd, __result, __key, extra)).sendToTarget();
        } else {
            LogUtils.d("NATIVE_RETURN", "onCallBack, online is false" + "__result is " + __result);
            mOFFHandler.obtainMessage(0, new MsgData(__cmd, __result, __key, extra)).sendToTarget();
        }
        // Always returns 0, whether the event was consumed, posted, or later matches no listener.
        return 0;
    }

    /**
     * Replaces any listener already stored under the same key.
     */
    public void addCallback(int key, Callback callback) {
        synchronized (mListener) {
            mListener.put(key, callback);
        }
    }

    public void removeCallback(int key) {
        synchronized (mListener) {
            mListener.remove(key);
        }
    }

    /**
     * Picks one primary listener by the command's owner. For wakeup, online voice, online or
     * offline semantic and online TTS commands, the one-shot listener, if registered, first gets
     * its own Message carrying the same MsgData. A null payload, or a command that matches no
     * owner, is dropped without a sign.
     */
    private void handleCallback(MsgData data) {
        Callback listener = null;
        if (null != data) {
            if (WakeupInterface.cmd(data.cmd)
            ) {
                // The one-shot listener runs while the map lock is held, so it finishes before the
                // primary listener and blocks addCallback and removeCallback until it returns.
                synchronized (mListener) {
                    Callback listener_oneshot = mListener.get(OneShotSolution.class.getName().hashCode());
                    if (null != listener_oneshot) {
                        Message msg = new Message();
                        msg.what = -999;
                        msg.obj = data;
                        listener_oneshot.handleMessage(msg);
                    }

                listener = mListener.get(WakeupSolution.class.getName().hashCode());
                }
            } else if (VoiceOfflineInterface.cmd(data.cmd)) {
                LogUtils.d("JNI_CALLBACK", "cmd = " + data.cmd);
                synchronized (mListener) {
                listener = mListener.get(OfflineVoiceManager.class.getName().hashCode());
                }
            } else if (VoiceOnlineInterface.cmd(data.cmd) || SemanticOnlineInterface.cmd(data.cmd)
                    || SemanticOfflineInterface.cmd(data.cmd)) {
                synchronized (mListener) {

                Callback listener_oneshot = mListener.get(OneShotSolution.class.getName().hashCode());
                if (null != listener_oneshot) {
                    Message msg = new Message();
                    msg.what = -999;
                    msg.obj = data;
                    listener_oneshot.handleMessage(msg);
                }
                listener = mListener.get(TrSolution.class.getName().hashCode());
                }
            } else if (TtsOnlineInterface.cmd(data.cmd)) {
                synchronized (mListener) {

                Callback listener_oneshot = mListener.get(OneShotSolution.class.getName().hashCode());
                if (null != listener_oneshot) {
                    Message msg = new Message();
                    msg.what = -999;
                    msg.obj = data;
                    listener_oneshot.handleMessage(msg);
                }
                listener = mListener.get(OnlineTtsSolution.class.getName().hashCode());
                }
            } else if (TTSOfflineInterface.cmd(data.cmd)) {
                synchronized (mListener) {
                listener = mListener.get(OfflineTtsSolution.class.hashCode());
                }
            } else if (OneShotInterface.cmd(data.cmd)) {
                synchronized (mListener) {
                listener = mListener.get(OneShotSolution.class.getName().hashCode());
                }
            } else if (AccountInterface.cmd(data.cmd)) {
                synchronized (mListener) {
                listener = mListener.get(AccountManager.class.getName().hashCode());
                }
            }
            // The primary listener is called outside the lock; every delivered Message has what
            // set to -999 and obj set to the MsgData.
            if (listener != null) {
                Message msg = new Message();
                msg.what = -999;
                msg.obj = data;
                listener.handleMessage(msg);
            }

        }

    }

    // GUID report results are handled here and not dispatched to listeners
    private boolean onReportGuid(int __cmd) {
        if (__cmd == AccountInterface.AISDK_CMD_ACCOUNT_REPORT_RELATION_SUCCESS) {
            AccountManager.getInstance().onReportSuccess();
            return true;
        } else if (__cmd == AccountInterface.AISDK_CMD_ACCOUNT_REPORT_RELATION_FAIL) {
            AccountManager.getInstance().onReportFailed();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true tells the Handler the message is fully handled.
        handleCallback((MsgData) msg.obj);
        return true;
    }

    /**
     * Carries one event between threads. cmd, result and key are fixed, but extra stays mutable
     * and is the very array passed to onCallBack, shared by every listener that receives this
     * object.
     */
    public static class MsgData {
        public final int cmd;
        public final String result;
        public final String key;
        public byte[] extra;

        public MsgData(int cmd, String result, String key, byte[] extra) {
            super();
            this.cmd = cmd;
            this.result = result;
            this.key = key;
            this.extra = extra;
        }
    }
}
