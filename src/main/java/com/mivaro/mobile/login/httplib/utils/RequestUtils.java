/*
 * Runs GetKeyTask, parses its JSON reply and reports the outcome to the caller's Handler. The
 * message's what is either the caller's code or 1033, and a successful parse also stores the key
 * through LoginUtil.setKey.
 */
package com.mivaro.mobile.login.httplib.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.bean.OpenGetKeyResponse;
import com.mivaro.mobile.login.httplib.task.GetKeyTask;

/**
 * 获取Key
 */
public class RequestUtils {

    private static final String TAG = "devx-" + RequestUtils.class.getSimpleName();

    public static final int SUCCESS = 0;

    public static final int ERROR = -1;

    /**
     * 刷新网络请求key
     *
     * @param handler
     * @param what

     */
    public static void getKey(final Handler handler, final int what) {
        GetKeyTask getKeyTask = new GetKeyTask();
        // Passes SUCCESS, which is 0, as the headers type and an empty parameter body, so
        // GetKeyTask posts an empty string.
        getKeyTask.setHeadersTypeAndParamBody(SUCCESS, "");
        getKeyTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // One message is taken up front, and exactly one branch below sends it.
                Message msg = handler.obtainMessage();
                if (result.isSuccess()) {
                    OpenGetKeyResponse openGetKeyResponse = null;
                    try {
                        // A parse exception is caught and leaves openGetKeyResponse null, which
                        // leads to 1033. The key is stored here whatever code the reply carries.
                        openGetKeyResponse = new Gson().fromJson((String) result.getData(), OpenGetKeyResponse.class);
                        LoginUtil.setKey(openGetKeyResponse.getData());
                    } catch (Exception e) {
                        LogX.e(TAG, "getKey:e=" + e);
                    }
                    // 1033: 获取key失败
                    if (openGetKeyResponse == null) {
                        msg.what = 1033;
                        handler.sendMessage(msg);
                        return;
                    }

                    // Code "0" sends the caller's what, so getKey(h, 5) yields what 5. Any other
                    // code, including null, yields 1033.
                    if ("0".equals(openGetKeyResponse.getCode())) {
                        LoginUtil.setKey(openGetKeyResponse.getData());
                        msg.what = what;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 1033;
                        handler.sendMessage(msg);
                    }
                } else {
                    msg.what = 1033;
                    handler.sendMessage(msg);
                }
            }
        });
        getKeyTask.execute();


    }


}
