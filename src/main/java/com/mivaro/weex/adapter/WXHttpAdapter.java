/*
 * Carries the Weex engine's network requests out through this package's WXHttpTask. Each WXRequest
 * is wrapped in a task and executed, and the task's result is turned into a WXResponse for the
 * engine's listener. A successful result passes on the response data with status "200"; a failed
 * one sets status and error code to "-1" with a fixed message.
 */
package com.mivaro.weex.adapter;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

/**
 *
 * @Description weex http请求适配器
 *
 */
public class WXHttpAdapter implements IWXHttpAdapter {
    /**
     * Stamped on every task and checked in the callback, so only results from these tasks are
     * converted.
     */
    public static final int HTTP_TASK_ID = 0;


    /**
     * 通过 weex 引擎发起的网络请求
     * */
    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        WXHttpTask httpTask = new WXHttpTask();
        httpTask.setRequest(request);
        httpTask.setId(HTTP_TASK_ID);
        httpTask.setLoadingType(0);
        httpTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (task.getId() == HTTP_TASK_ID) {
                    WXResponse response = new WXResponse();
                    // Status starts as "200" and is replaced only on failure.
                    response.statusCode = "200";
                    if (result.isSuccess()) {
                        // The cast expects the result data to be a byte array.
                        response.originalData = (byte[]) result.getData();
                    } else {
                        response.statusCode = "-1";
                        response.errorCode = "-1";
                        response.errorMsg = "error";
                    }
                    // Exceptions from the engine's listener are logged and do not escape the
                    // network callback.
                    try {
                        if (listener != null) {
                        	listener.onHttpFinish(response);
                        }
                    } catch (Exception e) {
                        SuningLog.e(e.toString());
                    }
                }
            }
        });
        // The response reaches the engine only through the result listener set above.
        httpTask.execute();
    }
}
