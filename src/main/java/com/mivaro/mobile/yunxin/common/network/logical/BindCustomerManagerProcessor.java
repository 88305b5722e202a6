/*
 * Binds a customer number to a manager code on the server and turns the JSON reply into a Handler
 * message. The listener expects a CommonNetResult whose data is a JSONObject with a nested
 * "message" object. Inside it, "flag" decides success, while the "template" and "sawpTemplate"
 * strings are passed on in a map. notifyResult always sends a full message with obj set, so a
 * failure arrives either with a null obj, when the reply couldn't be read, or with the template
 * map, when the server returned a non-zero flag.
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
import com.mivaro.mobile.yunxin.common.network.task.BindCustomerManagerTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindCustomerManagerProcessor {
    private static final String TAG = "BindCustomerManagerProcessor";

    private Context context;
    private Handler handler;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_BIND_CUSTOMER_MANAGER_FAILED, null);
            } else {
                CommonNetResult commonNetResult = (CommonNetResult) result;
                SuningLog.i(TAG, "_fun#onResult:result success , BindCustomerManagerProcessor " + commonNetResult.getData());

                // The cast assumes the task parsed the body into a JSONObject. Data of another
                // type would throw ClassCastException here instead of taking the null branch
                // below.
                JSONObject data = (JSONObject) commonNetResult.getData();
                if (data == null) {
                    notifyResult(MessageConstant.MSG_BIND_CUSTOMER_MANAGER_FAILED, null);
                    return;
                }
                JSONObject message = data.optJSONObject("message");
                String code = data.optString("code");
                if (message == null) {
                    notifyResult(MessageConstant.MSG_BIND_CUSTOMER_MANAGER_FAILED, null);
                } else {
                    // optString returns "" for a missing key. A reply without a flag therefore
                    // counts as failure, and the map holds "" for any absent template.
                    String flag = message.optString("flag");
                    String bindManagerTemplate = message.optString("template");
                    String sawpTemplate = message.optString("sawpTemplate");
                    Map map = new HashMap();
                    map.put("template", bindManagerTemplate);
                    map.put("sawpTemplate", sawpTemplate);
                    // Only the exact string "0" counts as success. For example, flag "1" or ""
                    // sends MSG_BIND_CUSTOMER_MANAGER_FAILED, still with the map of both templates
                    // as msg.obj.
                    if ("0".equals(flag)) {
                        notifyResult(MessageConstant.MSG_BIND_CUSTOMER_MANAGER_SUCCESS, map);
                    } else {
                        notifyResult(MessageConstant.MSG_BIND_CUSTOMER_MANAGER_FAILED, map);
                    }
                }
            }
        }
    };

    public BindCustomerManagerProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String customerNumber, String managerCode) {
        BindCustomerManagerTask bindCustomerManagerTask = new BindCustomerManagerTask(context);
        bindCustomerManagerTask.setParams(customerNumber, managerCode);
        bindCustomerManagerTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + bindCustomerManagerTask);
        bindCustomerManagerTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        bindCustomerManagerTask.execute();
    }

    /**
     * Uses obtainMessage, so the message comes from the pool already targeted at this handler. obj
     * is either null or a raw Map holding two String entries.
     */
    public void notifyResult(int status, Map map) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = status;
            msg.obj = map;
            handler.sendMessage(msg);
        }
    }
}
