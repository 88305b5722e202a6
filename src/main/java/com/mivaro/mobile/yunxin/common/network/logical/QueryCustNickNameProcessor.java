/*
 * Looks up a customer's nickname by customer number and posts it to a Handler. post runs a new
 * task on each call. The callback turns a null or failed result into the failure code. It turns a
 * success into the success code, carrying the result's data as a String. notifyResult attaches the
 * name only when it is not null.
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
import com.mivaro.mobile.yunxin.common.network.task.QueryCustNickNameTask;

public class QueryCustNickNameProcessor {
    private static final String TAG = QueryCustNickNameProcessor.class.getSimpleName();

    private Context context;
    private Handler handler;

    public QueryCustNickNameProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * custNum is passed to the task as given.
     */
    public void post(String custNum) {
        QueryCustNickNameTask task = new QueryCustNickNameTask(context);
        task.setParams(custNum);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener(){

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GET_CUST_NICK_NAME_FAILED, null);
                return;
            }
            // Relies on the task returning this result type.
            CommonNetResult custNickNameNetResult
                    = (CommonNetResult) result;
            // The cast throws if the data is some other type. Null data passes the cast and leads
            // to an empty success message.
            String custNickName = (String) custNickNameNetResult.getData();
            notifyResult(MessageConstant.MSG_GET_CUST_NICK_NAME_SUCCSS, custNickName);
        }
    };

    private void notifyResult(int resultCode, String custNickName) {
        if (handler != null){
            // A success with null data arrives as an empty message under the success code, so
            // receivers must handle a null obj under both codes.
            if (custNickName != null) {
                Message msg = new Message();
                msg.what = resultCode;
                msg.obj = custNickName;
                handler.sendMessage(msg);
            } else {
                // Sends a message with only what set, which is the failure code or, for a null
                // name, the success code.
                handler.sendEmptyMessage(resultCode);
            }
        }
    }
}
