/*
 * Wraps a network result, logs any non-null payload and parses it as JSON to read a code. Code
 * 1101 is logged as an expired login and triggers isAvailable on the service registered as "user".
 */
package com.mivaro.mobile.login.httplib;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.commonlib.service.ServiceLifecycle;
import com.mivaro.mobile.login.commonlib.service.ServiceManager;

public class LoginBasicNetResult extends FailedNetResult {

    private static final String TAG = LoginBasicNetResult.class.getName();

    public LoginBasicNetResult(boolean isSuccess) {
        super(isSuccess);
    }

    public LoginBasicNetResult(boolean isSuccess, Object result) {
        super(isSuccess, result);
        if (result != null) {
            SuningLog.i(TAG, "MySmartHomeHttp--result:" + result.toString());
            try {
                LoginBasicNetResult.Result netResult = new Gson().fromJson(result.toString(), LoginBasicNetResult.Result.class);
                // A payload that is not JSON, or JSON without a code so that getCode returns null,
                // throws here. The empty catch swallows it and leaves the result unchanged.
                if(netResult.getCode().equals("1101")) {
                    SuningLog.i(TAG, "MySmartHomeHttp--result:登录失效：需要跳转到登录页面！！");
                    ((ServiceLifecycle) ServiceManager.find("user")).isAvailable();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keep stops shrinking from renaming this class, since Gson matches JSON keys to field names.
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
