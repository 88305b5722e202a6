/*
 * Asks whether a customer has a customer manager in a channel and, if so, passes the display
 * template to a Handler. post starts the task; onResultListener reads flag and template from the
 * returned JSON object, and notifyResult delivers the template. Only a flag of "1" produces a
 * message; failures, a null object and other flags send nothing.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ExistsCustomerManagerTask;

import org.json.JSONObject;

/**
 * 查询是否存在客户经理处理类
 */

public class ExistsCustomerManagerProcessor {
    private static final String TAG = "ExistsCustomerManagerProcessor";
    private Context context;
    private Handler handler;

    public ExistsCustomerManagerProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String customerId, String channelId) {
        ExistsCustomerManagerTask task = new ExistsCustomerManagerTask(context);
        task.setParams(customerId, channelId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , ExistsCustomerManagerProcessor " + result.getData());
                //flag为1时通知template模版内容
                JSONObject object = (JSONObject) result.getData();
                // The data was cast to JSONObject just above; a null object falls through to
                // return without a message.
                if (object != null) {
                    // optString returns an empty string for a missing key, so a missing template
                    // is sent as "" rather than null, and a missing flag never equals "1".
                    String flag = object.optString("flag");
                    String template = object.optString("template");
                    if ("1".equals(flag)) {
                        notifyResult(MessageConstant.MSG_SHOW_CUSTOMER_MANAGER, template);
                    }
                }
                return;
            }
            // Failure is only logged; the Handler gets no message.
            SuningLog.w(TAG, "_fun#onResult:result is empty");
        }
    };

    private void notifyResult(int action, String obj) {
        if (null == handler) {
            return;
        }
        // Non-null strings go out as obj in a pooled Message; null would send only the what code.
        if (obj != null) {
            Message message = handler.obtainMessage();
            message.what = action;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(action);
        }

    }


}
