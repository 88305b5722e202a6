/*
 * Submits a service evaluation to the server and tells a Handler whether it was accepted. post
 * stores the entity in a field before starting the task, so onResultListener can echo it back in
 * each message, success or failure. The server counts as accepting only when the result data is
 * the string "1".
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.EvaluationTask;

/**
 * 服务评价处理类
 */
public class EvaluationProcessor {
    private static final String TAG = "EvaluationProcessor";
    private Context context;
    private Handler handler;
    /**
     * Last submitted evaluation; if post runs twice before the first answer arrives, both answers
     * carry the second entity.
     */
    private EvaluationEntity entity;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                // Example: data "1" gives MSG_EVALUATION_SUCCESS, while "0", null or any other
                // string gives MSG_EVALUATION_FAILED; the cast assumes the data is a String.
                if ("1".equals((String) result.getData())) {
                    notifyResult(MessageConstant.MSG_EVALUATION_SUCCESS, entity);
                } else {
                    notifyResult(MessageConstant.MSG_EVALUATION_FAILED, entity);
                }
                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_EVALUATION_FAILED, entity);
        }
    };

    public EvaluationProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(EvaluationEntity entity) {
        // A null entity sends no request and no message, so the caller gets no callback at all.
        if (entity == null) {
            return;
        }
        this.entity = entity;
        EvaluationTask task = new EvaluationTask(context);
        task.setParams(entity);
        //设置返回结果的监听
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        //执行数据请求
        task.execute();
    }

    /**
     * Always sends a full Message with obj set to the entity; there is no empty-message branch
     * here.
     */
    public void notifyResult(int action, EvaluationEntity entity) {
        if (handler != null) {
            Message message = new Message();
            message.what = action;
            message.obj = entity;
            handler.sendMessage(message);
        }
    }
}
