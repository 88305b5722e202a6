/*
 * Asks the server whether a new chat should start for a customer in a channel, and turns the
 * answer into an open or close switch message for the caller's Handler. post starts the task,
 * onResultListener reads the reset switch from the returned ChannelBizInfoEntity, and notifyResult
 * delivers the code. Only a reset switch of "0" yields the close message; network failure, missing
 * data and every other value yield the open message.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.CheckChattingTask;

/**
 * 渠道新会话检查处理类
 */
public class CheckChattingProcessor {
    private static final String TAG = "CheckChattingProcessor";

    private Context context;
    private Handler handler;

    public CheckChattingProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String customerId, String channelId) {
        CheckChattingTask task = new CheckChattingTask(context);
        task.setParams(customerId, channelId);
        //设置返回结果的监听
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        //执行数据请求
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // Every failure path falls back to the open message with no data, so an unreachable
            // server looks the same to the receiver as an open switch without details.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                ChannelBizInfoEntity bizInfo = (ChannelBizInfoEntity) suningNetResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , ChannelBizInfo" + bizInfo);
                if (bizInfo == null) {
                    notifyResult(MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_OPEN, null);
                    return;
                }
                ChannelInfoEntity channelInfoEntity = bizInfo.getChannelInfoEntity();
                if (channelInfoEntity == null) {
                    notifyResult(MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_OPEN, null);
                    return;
                }
                // Example: resetSwitch "0" sends MSG_CHANNEL_CHATTING_SWITCH_CLOSE with no object,
                // while "1", null or any other string sends MSG_CHANNEL_CHATTING_SWITCH_OPEN
                // carrying the whole bizInfo as obj.
                String resetSwitch = channelInfoEntity.getResetSwitch();
                if ("0".equals(resetSwitch)) {
                    notifyResult(MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_CLOSE, null);
                } else {
                    notifyResult(MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_OPEN, bizInfo);
                }
                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_OPEN, null);
        }
    };

    /**
     * obtainMessage takes a pooled Message already targeted at this Handler; a null entity instead
     * sends an empty message with only the what code.
     */
    private void notifyResult(int what, ChannelBizInfoEntity entity) {
        if (null == handler) {
            return;
        }
        if (entity != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = entity;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(what);
        }

    }
}
