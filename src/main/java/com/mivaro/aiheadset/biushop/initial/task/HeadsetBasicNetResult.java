/*
 * Wraps a network result and parses its text as JSON. When the code is "1101", it logs that the
 * login has expired and looks up the "user" service. Exceptions thrown inside the try, such as bad
 * JSON, are caught and ignored.
 */
package com.mivaro.aiheadset.biushop.initial.task;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.service.ServiceLifecycle;
import com.mivaro.mobile.login.commonlib.service.ServiceManager;

public class HeadsetBasicNetResult extends FailedNetResult {
    private static final String TAG = HeadsetBasicNetResult.class.getName();

    public HeadsetBasicNetResult(boolean isSuccess, Object result) {
        super(isSuccess, result);
        // A null result skips inspection, but the superclass still receives it.
        if (result == null) {
            return;
        }
        SuningLog.i(TAG, "MySmartHomeHttp--result:" + result.toString());
        try {
            Result newResult = new Gson().fromJson(result.toString(), Result.class);
            String code = newResult.getCode();
            // A missing code leaves it null, so equals throws and the catch absorbs it.
            if (code.equals("1101")) {
                SuningLog.i(TAG, "MySmartHomeHttp--result:登录失效：需要跳转到登录页面！！");
                ServiceLifecycle service = (ServiceLifecycle) ServiceManager.find("user");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the class and its field from shrinking so Gson can fill "code".
     */
    @Keep
    public static class Result {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

}
