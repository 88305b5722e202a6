/*
 * Posts night do-not-disturb start and end times for a customer number through a
 * SetNightDisturbTimeTask and reports only success or failure to a Handler. The shared callback
 * maps a null or unsuccessful result to MSG_ACTION_NIGHT_DISTURB_SET_TIME_FAILED and any other
 * result to the SUCCESS message. No data from the response is forwarded.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.SetNightDisturbTimeTask;

/**
 * 设置夜间勿扰时间
 */
public class SetNightDisturbTimeProcessor {
    private Context context;
    private Handler handler;
    private static final String TAG = "SetNightDisturbTimeProcessor";

    public SetNightDisturbTimeProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 设置夜间勿扰时间接口
     * @param startTime
     * @param endTime
     * @param customerNum 云信号
     */

    public void post(String startTime, String endTime ,String customerNum) {
        SetNightDisturbTimeTask task = new SetNightDisturbTimeTask(context);
        // The three strings go to the task as given; no format or null check is done here.
        task.setParams( startTime, endTime,customerNum);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                notifyResult(MessageConstant.MSG_ACTION_NIGHT_DISTURB_SET_TIME_FAILED);
                return;
            }

            notifyResult(MessageConstant.MSG_ACTION_NIGHT_DISTURB_SET_TIME_SUCCESS);
        }
    };

    /**
     * Sends a message with only what set and no obj. Nothing is sent when no Handler was supplied.
     */
    private void notifyResult(int msgType) {
        if (handler == null) {
            return;
        }

        Message msg = new Message();
        msg.what = msgType;
        handler.sendMessage(msg);
    }
}
