/*
 * Queries the channel navigation for a session and type id. The result is posted to a Handler as
 * MSG_CHANNEL_NAVI_QUERY_SUCCESS with the entity in obj, or as MSG_CHANNEL_NAVI_QUERY_FAILED.
 * Before posting, the tip chosen at construction is written into the entity, so the prompt comes
 * from this processor rather than from the response.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetNewNavChannelTask;

public class GetNewNavChannelProcessor {
    private static final String TAG = "GetNewNavChannelProcessor";

    private Context context;
    private Handler handler;

    /**
     * Prompt text copied into each non-null returned navigation entity; the two-argument
     * constructor supplies a fixed default.
     */
    private String tip;

    public GetNewNavChannelProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.tip = "请选择您要咨询的业务，您也可以直接输入内容发起咨询";
    }

    /**
     * A null tip is stored as is and will overwrite the entity's tip with null.
     */
    public GetNewNavChannelProcessor(Context context, Handler handler, String tip) {
        this.context = context;
        this.handler = handler;
        this.tip = tip;
    }

    public void get(String sessionId, String typeId) {
        GetNewNavChannelTask task = new GetNewNavChannelTask(context);
        task.setParams(sessionId, typeId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG , "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The cast requires the task to produce a CommonNetResult; the data is read
                // through that subtype.
                CommonNetResult result = (CommonNetResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                ChannelNavEntity channelNav = (ChannelNavEntity) result.getData();
                // A successful response without data skips setTip and is still sent with the
                // success code, but as an empty message with no entity.
                if(channelNav != null){
                    channelNav.setTip(tip);
                }
                notifyResult(MessageConstant.MSG_CHANNEL_NAVI_QUERY_SUCCESS, channelNav);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_CHANNEL_NAVI_QUERY_FAILED, null);
            }
        }
    };

    private void notifyResult(int error, ChannelNavEntity channelNav) {
        if (handler != null) {
            if (channelNav != null) {
                // obtainMessage ties the message to this handler and may reuse a pooled message
                // instead of allocating one.
                Message message = handler.obtainMessage();
                message.what = error;
                message.obj = channelNav;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(error);
            }
        }
    }

}
