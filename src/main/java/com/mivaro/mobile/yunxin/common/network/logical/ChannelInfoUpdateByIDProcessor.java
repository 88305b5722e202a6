/*
 * Fetches channel info for one channel ID, writes any returned channel entity into stored
 * conversations through DataBaseManager, and reports the outcome to the caller's Handler. post
 * builds and starts a task whose result arrives later in onResultListener, which picks a success
 * or failed code and hands it to notifyResult. The Handler may be null, in which case the database
 * update still runs but nothing is reported.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoUpdateByIDTask;

/**
 * 渠道信息更新处理类
 */
public class ChannelInfoUpdateByIDProcessor {
    private static final String TAG = "ChannelInfoUpdateByIDProcessor";
    private Context context;
    private Handler handler;

    public ChannelInfoUpdateByIDProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Each call builds a new task, so calls share no request state; the outcome comes back later
     * through onResultListener, not as a return value.
     */
    public void post(String channelId) {
        ChannelInfoUpdateByIDTask task = new ChannelInfoUpdateByIDTask(context);
        task.setParams(channelId);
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
            // A success with a null channel entity still counts as success: the database step is
            // skipped, but MSG_CHANNELINFO_UPDATE_SUCCESS is still sent, with no object.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The cast assumes a successful result is always a
                // ChannelAndCustomerNetInfoResult; any other result type would throw
                // ClassCastException here.
                ChannelAndCustomerNetInfoResult result = (ChannelAndCustomerNetInfoResult) suningNetResult;
                ChannelInfoEntity entity = result.getChannelInfo();
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + entity);
                if (entity != null) {
                    DataBaseManager.updateConversationByChannelInfo(context, entity);
                }
                notifyResult(MessageConstant.MSG_CHANNELINFO_UPDATE_SUCCESS, result.getChannelInfo());
                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_CHANNELINFO_UPDATE_FAILED, null);
        }
    };

    /**
     * A non-null entity goes out as message.obj; otherwise only the what code is sent, so
     * receivers must accept a null obj for both success and failure.
     */
    private void notifyResult(int what, ChannelInfoEntity entity) {
        if (handler == null) {
            return;
        }
        if (entity != null) {
            Message message = new Message();
            message.what = what;
            message.obj = entity;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(what);
        }
    }
}
