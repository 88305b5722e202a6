/*
 * Sends a customer number and nickname to the server and reports the outcome to a Handler as a
 * message code, with the reply text attached when there is one. Each post call builds a fresh
 * task, gives it the instance's shared result listener and starts it. The listener turns a null or
 * unsuccessful result into the failure code, and any other result into the success code plus the
 * response data read as a String. notifyResult decides between a full message and an empty one
 * based on that string.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.AddCustNickNameTask;

public class AddCustNickNameProcessor {
    private static final String TAG = "AddCustNickNameProcessor";

    private Context context;
    private Handler handler;
    /**
     * Shared by every task this instance starts. On success it casts the result to CommonNetResult
     * and its data to String, so a payload of any other type throws ClassCastException here rather
     * than reaching the Handler.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_ADD_CUST_NICK_NAME_FAILED, null);
            } else {
                CommonNetResult commonNetResult = (CommonNetResult) result;
                String data = (String) commonNetResult.getData();
                notifyResult(MessageConstant.MSG_ADD_CUST_NICK_NAME_SUCCSS, data);
            }
        }
    };

    public AddCustNickNameProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String customerNo, String nickName) {
        AddCustNickNameTask addCustNickNameTask = new AddCustNickNameTask(context);
        addCustNickNameTask.setParams(customerNo, nickName);
        addCustNickNameTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + addCustNickNameTask);
        addCustNickNameTask.execute();
    }

    /**
     * Nothing is sent when handler is null. A success whose data is null or "" goes out as an
     * empty message with only the code, so receivers find msg.obj null in that case as well as on
     * failure.
     */
    private void notifyResult(int status, String channelInfoEntity) {
        if (handler != null) {
            if (!TextUtils.isEmpty(channelInfoEntity)) {
                Message msg = new Message();
                msg.what = status;
                msg.obj = channelInfoEntity;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(status);
            }
        }

    }

}
