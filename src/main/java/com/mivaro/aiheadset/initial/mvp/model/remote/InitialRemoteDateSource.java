/*
 * Sends a GetConfigTask and turns its result into a callback. The string data of a successful
 * network result is parsed with Gson into HomeAdvQueryRes. Only a reply whose code is "0" and
 * whose data object is non-null reaches onSuccess, and each other path calls onFailed once.
 */
package com.mivaro.aiheadset.initial.mvp.model.remote;

import com.google.gson.Gson;
import com.mivaro.aiheadset.bean.getconfig.HomeAdvData;
import com.mivaro.aiheadset.bean.getconfig.HomeAdvQueryRes;
import com.mivaro.aiheadset.initial.task.GetConfigTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;

public class InitialRemoteDateSource implements IInitialRemoteModel {

    private String LOG_TAG = InitialRemoteDateSource.class.getSimpleName();

    @Override
    public void getConfig(final OnGetConfigCallBack callBack) {
        GetConfigTask task = new GetConfigTask();
        task.setHeadersTypeAndParamBody(3, "");
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult netResult) {
                if (netResult != null && netResult.isSuccess()) {
                    // GetConfigTask builds its success result from the response JSON's text, so
                    // the data is cast to String.
                    String data = (String) netResult.getData();
                    HomeAdvQueryRes res = null;
                    Gson gson = new Gson();
                    // A malformed body is only logged: res stays null and falls through to the
                    // "net error" branch.
                    try {
                        res = gson.fromJson(data, HomeAdvQueryRes.class);
                    } catch (Exception e) {
                        LogX.e(LOG_TAG, "getConfig():e=" + e);
                    }
                    // The constant comes first in the comparison, so a null code counts as failure
                    // instead of throwing.
                    if (res != null && ("0").equals(res.getCode())) {
                        HomeAdvData resData = res.getData();
                        if (resData != null) {
                            callBack.onSuccess(resData);
                        } else {
                            // The code is "0" but there is no data object, so the server's desc is
                            // passed on as the message, and it may be null.
                            callBack.onFailed(res.getDesc());
                        }
                    }else {
                        callBack.onFailed("net error");
                    }
                }else {
                    callBack.onFailed("net error");
                }
            }
        });
        task.execute();
    }
}
