/*
 * Sends a subscription push on/off setting to the server and tells a Handler whether it worked.
 * post starts a new task per call with the session id and the switch command. The shared result
 * listener turns each outcome into one of two empty messages, so the handler learns only success
 * or failure and gets no data.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.PushSwitchTask;

/**
 * 订阅号消息接收Http设置类
 */
public class PushSwitchProcessor {
    private static final String TAG = "PushSwitchProcessor";
    private Context context;
    private Handler handler;

    public PushSwitchProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * A null result and an unsuccessful one both map to MSG_PUSH_SWITCH_FAILED.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_PUSH_SWITCH_FAILED);
            } else {
                notifyResult(MessageConstant.MSG_PUSH_SWITCH_SUCCESS);
            }
        }
    };

    /**
     * 服务器发送请求
     *
     * @param sessionId 用户id
     * @param switchCmd 接收/不接收
     */
    public void post(String sessionId, String switchCmd) {
        PushSwitchTask task = new PushSwitchTask(context);
        // switchCmd is forwarded as given; its accepted values are decided outside this class.
        task.setParams(sessionId, switchCmd);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    /**
     * With a null handler the outcome is dropped; otherwise only the what code is sent and obj
     * stays null.
     */
    private void notifyResult(int what) {
        if (null != handler) {
            handler.sendEmptyMessage(what);
        }
    }
}
