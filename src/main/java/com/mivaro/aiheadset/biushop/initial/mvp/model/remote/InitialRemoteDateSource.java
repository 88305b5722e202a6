/*
 * Runs GetConfigTask, parses its string result as HomeAdvQueryRes with Gson and reports to the
 * callback; each result reaches exactly one of onSuccess or onFailed.
 */
package com.mivaro.aiheadset.biushop.initial.mvp.model.remote;

import com.google.gson.Gson;
import com.mivaro.aiheadset.biushop.initial.bean.getconfig.HomeAdvData;
import com.mivaro.aiheadset.biushop.initial.bean.getconfig.HomeAdvQueryRes;
import com.mivaro.aiheadset.biushop.initial.task.GetConfigTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;

public class InitialRemoteDateSource implements IInitialRemoteModel {
    private String LOG_TAG = InitialRemoteDateSource.class.getSimpleName();

    @Override
    public void getConfig(OnGetConfigCallBack callBack) {
        GetConfigTask task = new GetConfigTask();
        task.setHeadersTypeAndParamBody(3,"");
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                HomeAdvQueryRes request = null;
                if (result != null && result.isSuccess()) {
                    Gson gson = new Gson();
                    // Any parse failure, including a result that is not a String, is only logged
                    // and leaves request null, which falls through to onFailed("net error").
                    try {
                        request = gson.fromJson((String) result.getData(), HomeAdvQueryRes.class);
                    } catch (Exception e) {
                        LogX.e(LOG_TAG, "getConfig():e=" + e);
                    }
                    // Success needs code "0" and non-null data; "0".equals also covers a null
                    // code. A code of "1" reports "net error", not the server's description, while
                    // code "0" with no data reports the description.
                    if (null != request && "0".equals(request.getCode())) {
                        HomeAdvData homeAdvData = request.getData();
                        if (null != homeAdvData) {
                            callBack.onSuccess(homeAdvData);
                        } else {
                            callBack.onFailed(request.getDesc());
                        }
                    } else {
                        callBack.onFailed("net error");
                    }
                } else {
                    callBack.onFailed("net error");
                }
            }
        });
        task.execute();
    }

}
