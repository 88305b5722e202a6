/*
 * Fetches channel business info for a customer, sales organisation, store, product and several
 * search parameters, and reports it both to a Handler and to an optional listener. get builds a
 * new task, attaches the shared result listener and the chat fragment page name, and executes it.
 * notifyResult treats a null entity as failure: the Handler gets an empty message with the status
 * and the listener's onFailed gets that same status. A non-null entity goes out as msg.obj and to
 * onSuccess.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelBizInfoQueryTask;

public class ChannelBizInfoQueryProcessor {
    private static final String TAG = "ChannelBizInfoQueryProcessor";

    private Handler handler;
    private Context context;
    private OnChannelInfoQueryListener listener;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_FAILED, null);
            } else {
                // A successful response whose data is null takes the null path of notifyResult
                // while still carrying the success code. For example,
                // notifyResult(MSG_CHANNELINFO_QUERY_SUCCESS, null) sends an empty message with
                // that code and calls onFailed(MSG_CHANNELINFO_QUERY_SUCCESS).
                CommonNetResult netResult = (CommonNetResult) result;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + netResult.getData());
                notifyResult(MessageConstant.MSG_CHANNELINFO_QUERY_SUCCESS, (ChannelBizInfoEntity)netResult.getData());
            }
        }
    };

    public ChannelBizInfoQueryProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Optional. It may be set before or after get, because it is only read when the result
     * arrives; setting null stops the callbacks.
     */
    public void setListener(OnChannelInfoQueryListener listener) {
        this.listener = listener;
    }

    /**
     * The parameters are passed to the task in the same order, with no checks here.
     */
    public void get(String customerNo, String salesOrg, String erpStore, ProductsInfoEntity infoEntity, String isFrom, String fst, String ste, String big, String keyWord, String tp) {
        ChannelBizInfoQueryTask channelBizInfoQueryTask = new ChannelBizInfoQueryTask(context);
        channelBizInfoQueryTask.setParams(customerNo, salesOrg, erpStore, infoEntity, isFrom, fst, ste, big, keyWord, tp);
        channelBizInfoQueryTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + channelBizInfoQueryTask);
        channelBizInfoQueryTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        channelBizInfoQueryTask.execute();
    }

    private void notifyResult(int status, ChannelBizInfoEntity channelInfoEntity) {
        if (handler != null) {
            if (channelInfoEntity != null) {
                // obtainMessage takes a pooled message already targeted at this handler, which
                // sendMessage then queues.
                Message msg = handler.obtainMessage();
                msg.what = status;
                msg.obj = channelInfoEntity;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(status);
            }
        }

        // Runs after the Handler branch and independently of it, so a single result can reach both
        // the Handler and the listener.
        if (listener != null) {
            if (channelInfoEntity != null) {
                listener.onSuccess( channelInfoEntity);
            } else {
                listener.onFailed(status);
            }
        }
    }

    public interface OnChannelInfoQueryListener {
        void onSuccess(ChannelBizInfoEntity channelInfo);
        void onFailed(int status);
    }

}
