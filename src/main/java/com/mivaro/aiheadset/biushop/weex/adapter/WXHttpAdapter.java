/*
 * Bridges Weex HTTP requests onto the app's network task framework. sendRequest wraps each
 * WXRequest in a WXRequestTask and runs it, then turns the SuningNetResult the task reports back
 * into a WXResponse for the Weex listener.
 */
package com.mivaro.aiheadset.biushop.weex.adapter;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

/**
 * 自定义网络调用方式
 */
public class WXHttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        WXRequestTask taskRequest = new WXRequestTask();
        taskRequest.setRequest(request);
        // Id 0 is the value the result switch matches; with any other id no response is built and
        // the listener is never called.
        taskRequest.setId(0);
        taskRequest.setLoadingType(0);
        taskRequest.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                int taskId = task.getId();
                switch (taskId) {
                    case 0:
                        WXResponse response = new WXResponse();
                        // Starts as "200" and is overwritten with "-1" when the result is not
                        // successful; on success the raw bytes come straight from the result data.
                        response.statusCode = "200";
                        if (result.isSuccess()) {
                            response.originalData = (byte[]) result.getData();
                        } else {
                            response.statusCode = "-1";
                            response.errorCode = "-1";
                            response.errorMsg = "error";
                        }
                        // Exceptions thrown by the Weex listener are logged here instead of
                        // propagating into the network task's callback.
                        try {
                            if (listener != null){
                                listener.onHttpFinish(response);
                            }
                        } catch (Exception e) {
                            SuningLog.e(e.toString());
                        }
                }
            }
        });
        taskRequest.execute();
    }
}
