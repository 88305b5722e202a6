/*
 * Sends a push subscription setting, a category code plus an on/off flag, to the server and
 * reports the outcome to a Handler. post stores the category code in a field before starting the
 * task, and notifyResult attaches that field to each message so the receiver knows which category
 * the answer is about. arg1 carries one of three status codes that separate success, network error
 * and a server-side refusal.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.ConfigPushTask;

/**
 * 订阅消息处理类
 */
public class ConfigPushProcessor {
    private static final String TAG = "ConfigPushProcessor";
    private static final int CONFIG_SUCCESS = 0;//推送设置成功
    private static final int CONFIG_NETWORK_ERROR = 1;//网络请求异常
    private static final int CONFIG_RETURN_ERROR = 2;//请求返回失败

    private Context context;
    private Handler handler;
    /**
     * Shared by all calls: if post runs again before an earlier answer arrives, that earlier
     * answer is reported with the newer category code.
     */
    private String categoryCode;//设置的推送类型
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null) {
                notifyResult(MessageConstant.MSG_CONFIG_PUSH_FAILED, CONFIG_NETWORK_ERROR);
                return;
            }
            // A failed result that still carries data counts as a server refusal
            // (CONFIG_RETURN_ERROR); a failed result with no data counts as a network error, the
            // same as a null result.
            if (!result.isSuccess()) {
                if (result.getData() != null) {
                    notifyResult(MessageConstant.MSG_CONFIG_PUSH_FAILED, CONFIG_RETURN_ERROR);
                } else {
                    notifyResult(MessageConstant.MSG_CONFIG_PUSH_FAILED, CONFIG_NETWORK_ERROR);
                }
                return;
            }
            notifyResult(MessageConstant.MSG_CONFIG_PUSH_SUCCESS, CONFIG_SUCCESS);
        }
    };

    public ConfigPushProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String categoryCode, int opennessFlag) {
        this.categoryCode = categoryCode;
        ConfigPushTask task = new ConfigPushTask(context);
        // The flag is sent as its decimal string, so 1 becomes "1" and 0 becomes "0".
        task.setParams(categoryCode, String.valueOf(opennessFlag));
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        // 执行数据请求
        task.execute();
    }

    private void notifyResult(int action, int obj) {
        if (null == handler) {
            return;
        }
        Message message = new Message();
        message.what = action;
        message.arg1 = obj;
        message.obj = categoryCode;
        handler.sendMessage(message);
    }
}
