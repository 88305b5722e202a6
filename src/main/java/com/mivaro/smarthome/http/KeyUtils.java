/*
 * Fetches a key over the network and reports the outcome to the caller's Handler as exactly one
 * message. getKey sets up a GetKeyTask with header type 0 and an empty body, attaches a listener
 * and starts it. The listener parses the result data as JSON into OpenGetKeyResponse, stores its
 * data through LoginUtil.setKey when the code is "0", and then sends the caller's what value. A
 * network failure, unparseable data or any other code sends 1033 instead.
 */
package com.mivaro.smarthome.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.httplib.utils.LoginUtil;
import com.mivaro.smarthome.bean.suningopen.OpenGetKeyResponse;
import com.mivaro.smarthome.http.task.GetKeyTask;
import com.mivaro.smarthome.utils.LogX;

public class KeyUtils {
    private static final String LOG_TAG = "KeyUtils";

    // 函数说明：网络获取key
    // 参数，handler：接收结果的handler
    //      what：获取成功时发送的消息标识，失败时发送1033.
    public static void getKey(final Handler handler, final int what) {
        GetKeyTask getKeyTask = new GetKeyTask();
        getKeyTask.setHeadersTypeAndParamBody(0, "");
        getKeyTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // The message comes from the caller's handler, so it is delivered on that
                // handler's thread; every branch below sends it exactly once.
                Message message = handler.obtainMessage();
                if (result.isSuccess()) {
                    // 正确返回
                    OpenGetKeyResponse resp = null;
                    try {
                        Gson gson = new Gson();
                        // The cast assumes the task delivers a String; a failed cast or bad JSON
                        // is caught and leaves resp null, and Gson also returns null for null
                        // input, so all of these end in 1033.
                        String data = (String) result.getData();
                        resp = gson.fromJson(data, OpenGetKeyResponse.class);
                    } catch (Exception e) {
                        LogX.e(LOG_TAG, "getKey:" + "e=" + e);
                    }
                    if (resp == null) {
                        message.what = 1033;
                        handler.sendMessage(message);
                        return;
                    }
                    // Calling equals on the literal keeps a null code on the failure path instead
                    // of throwing.
                    if("0".equals(resp.getCode())){
                        // 设置key到全局变量中
                        LoginUtil.setKey(resp.getData());
                        message.what = what;
                        handler.sendMessage(message);
                    } else {
                        // 获取key失败
                        message.what = 1033;
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = 1033;
                    handler.sendMessage(message);
                }
            }
        });
        getKeyTask.execute();
    }
}
