/*
 * Defines the config request for the smart-home base JSON task. It calls config/getConfigValue
 * under the smart-home base URL and sends one "keys" parameter that names the wanted entries.
 * Responses are logged and wrapped in HeadsetBasicNetResult. A success carries the JSON as text
 * and an error carries null, and InitialRemoteDateSource then parses or rejects the result.
 */
package com.mivaro.aiheadset.initial.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.aiheadset.biushop.initial.task.HeadsetBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetConfigTask extends SmartHomeBaseJsonTask {
    private static final String TAG = "GetConfigTask";

    @Override
    public String getUrl() {
        // Base URL comes from SmartHomeConfig (its setServer setting), which holds httpBaseNewSh.
        String url = SmartHomeConfig.getInstance().httpBaseNewSh + "config/getConfigValue";
        LogX.d(TAG, "getUrl():url=" + url);
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The keys are sent as one comma-separated value with no spaces. Each name matches a
        // HomeAdvData field, so Gson can fill that field from the reply.
        List<NameValuePair> nvPairs = new ArrayList<>();
        nvPairs.add(new BasicNameValuePair("keys", "SCENE_RECOMMEND_URL," +//推荐服务地址
                "HTTPS_INNER_FLAG," +//内部H5地址标志
                "HTTPS_OUTTER_FLAG," +//外部H5地址标志
                "HOMEPAGE_SMART_MALL_URL," +//首页智能商城地址
                "LOCAL_H5_RESOURCE," +//本地web加载资源版本
                "weex_available,weex_mall_url,weex_qz_url"));//weex配置
        return nvPairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // The whole JSON object is turned back into text because the caller parses it again with
        // Gson.
        String resp = jsonObject.toString();
        LogX.d(TAG, "onNetResponse():resp=" + resp);
        SuningNetResult netResult = new HeadsetBasicNetResult(true, resp);
        return netResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Only the status code and error type are logged. The result is marked unsuccessful with
        // null data, which the caller reports as "net error".
        LogX.d(TAG, "onNetErrorResponse():statusCode=" + suningNetError.statusCode +
                ";errorType=" + suningNetError.errorType);
        SuningNetResult netResult = new HeadsetBasicNetResult(false, null);
        return netResult;
    }

    @Override
    public int getTimeoutMs() {
        // The timeout and the retry count both come from constants in the base task.
        return REQUEST_TIME_OUT;
    }

    @Override
    protected int getRetryNum() {
        return RETRY_TIME;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
