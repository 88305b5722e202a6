/*
 * Sends a request to change a group's note and reports the outcome to one receiver chosen at
 * construction: a Handler or a CallBackListener, with the other left null. get builds a
 * ModifyGroupNoteTask, attaches the shared onResultListener and runs it. When the task finishes,
 * onResultListener maps its result to a success or failure message code and hands it to
 * notifyResult, which delivers it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;

/**
 * 功能 修改群备注
 */
public class ModifyGroupNoteProcessor {

    private static final String TAG = "ModifyGroupNoteProcessor";
    private Context context;
    private Handler handler;
    private CallBackListener listener;

    /**
     * Handler mode: listener stays null, so notifyResult only posts messages.
     */
    public ModifyGroupNoteProcessor(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
        this.listener = null;
    }

    public ModifyGroupNoteProcessor(Context context, CallBackListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.handler = null;
    }

    /**
     * Each call creates its own task, so overlapping calls don't share parameters, but all of them
     * report to the same handler or listener.
     */
    public void get(String sessionId, String groupId, String groupNote) {
        ModifyGroupNoteTask task = new ModifyGroupNoteTask(context);
        task.setParams(sessionId, groupId, groupNote);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A null result stands for every non-success path of the task: a null response, an
            // empty body, a returnCode other than Y, a parse error or a network error.
            if (result != null && result.isSuccess()) {
                notifyResult(MessageConstant.MSG_GROUP_MODIFY_NOTE_SUCCESS, true);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GROUP_MODIFY_NOTE_FAILED, false);
            }
        }
    };

    public interface CallBackListener{
        void onResult(boolean result);
    }


    /**
     * On success the handler gets a message whose obj is Boolean true; on failure only the what
     * code is sent, so receivers must not read obj for the failure code.
     */
    private void notifyResult(int resultCode , boolean  result) {
        if (handler != null) {
            if (result) {
                Message msg = handler.obtainMessage();
                msg.what = resultCode;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(resultCode);
            }
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
