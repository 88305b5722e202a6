/*
 * Queries channel and customer information for a customer number and manager code, and returns
 * both through a callback interface instead of a Handler. post starts a new task with the shared
 * result listener and the chat fragment page name. The listener casts a successful result to
 * ChannelAndCustomerNetInfoResult and hands its channel and customer entities to onSuccess. A null
 * or unsuccessful result calls onFailed instead.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelAndCustomerInfoQueryTask;

public class ChannelAndCustomerInfoQueryProcessor {
    private static final String TAG = "ChannelAndCustomerInfoQueryProcessor";

    private Context context;
    private OnChannelAndCustomerInfoQueryListener listener;
    /**
     * The caller's listener is invoked directly from this callback, with no Handler in between, so
     * thread handling is up to the listener's implementation. A null listener means the result is
     * only logged.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    // Failure always reports the fixed status 39321; this class produces no other
                    // failure code.
                    listener.onFailed(39321);
                }
            } else {
                ChannelAndCustomerNetInfoResult netResult = (ChannelAndCustomerNetInfoResult) result;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + netResult.getChannelInfo());
                SuningLog.i(TAG, "_fun#onResult:result success , customerInfo " + netResult.getCustomerInfo());
                if (listener != null) {
                    // Both getters are passed through exactly as returned, with no null checks, so
                    // onSuccess may receive null entities.
                    listener.onSuccess(netResult.getChannelInfo(), netResult.getCustomerInfo());
                }
            }
        }
    };

    public ChannelAndCustomerInfoQueryProcessor(Context context, OnChannelAndCustomerInfoQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String customerNumber, String managerCode) {
        ChannelAndCustomerInfoQueryTask channelAndCustomerInfoQueryTask = new ChannelAndCustomerInfoQueryTask(context);
        channelAndCustomerInfoQueryTask.setParams(customerNumber, managerCode);
        channelAndCustomerInfoQueryTask.setOnResultListener(onResultListener);
        channelAndCustomerInfoQueryTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#post task = " + channelAndCustomerInfoQueryTask);
        channelAndCustomerInfoQueryTask.execute();
    }

    /**
     * Implemented by callers. When a listener is set, exactly one of these two methods runs for
     * each completed request.
     */
    public interface OnChannelAndCustomerInfoQueryListener {
        void onSuccess(ChannelInfoEntity channel, CustomerInfoEntity customer);

        void onFailed(int status);
    }

}
