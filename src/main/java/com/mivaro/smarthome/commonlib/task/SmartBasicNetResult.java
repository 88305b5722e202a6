package com.mivaro.smarthome.commonlib.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.smarthome.utils.LogX;

/**
 * 智能家居接口的返回结果，返回码1101表示登录失效
 */
public class SmartBasicNetResult extends FailedNetResult {

    private static final String TAG = "SmartBasicNetResult";

    /** 登录失效 */
    public static final String CODE_LOGIN_EXPIRED = "1101";

    public SmartBasicNetResult(boolean isSuccess) {
        super(isSuccess);
    }

    /**
     * Only logs when code is 1101; the result itself is passed on unchanged.
     */
    public SmartBasicNetResult(boolean isSuccess, Object result) {
        super(isSuccess, result);
        if (result != null) {
            try {
                // A result that is not JSON throws here and is only logged at debug level, so
                // construction still succeeds.
                MyHttpBaseBean bean = new Gson().fromJson(result.toString(), MyHttpBaseBean.class);
                if (bean != null && CODE_LOGIN_EXPIRED.equals(bean.getCode())) {
                    LogX.i(TAG, "MySmartHomeHttp--result:登录失效：需要跳转到登录页面！！");
                }
            } catch (Exception e) {
                LogX.d(TAG, "result is not json:" + e);
            }
        }
    }
}
