/*
 * Turns a Weex WXRequest into a byte-array network task. setRequest must be called first, because
 * every override reads the stored request. A userId entry in paramMap is sent as a header. The
 * other entries, except user-agent, make up the POST body. Responses are wrapped as success or
 * failure results.
 */
package com.mivaro.aiheadset.biushop.weex.adapter;

import com.mivaro.aiheadset.biushop.initial.task.HeadsetBasicNetResult;
import com.mivaro.aiheadset.biushop.utils.HttpUtil;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningByteArrayTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.taobao.weex.common.WXRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXHttpTask extends SuningByteArrayTask {

    private static final String TAG = WXHttpTask.class.getSimpleName();
    private WXRequest request;


    public void setRequest(WXRequest request) {
        this.request = request;
    }

    @Override
    public int getMethod() {
        // Returns 1 for POST in any letter case and 0 for anything else, including a null method.
        // For example, "post" gives 1.
        return "POST".equalsIgnoreCase(request.method) ? 1 : 0;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> mHashMap = new HashMap<>();
        if (request.paramMap != null){
            for (Map.Entry<String, String> entry : request.paramMap.entrySet()){
                // Only a userId key, in any letter case, becomes a header. All other paramMap
                // entries are left for the body.
                if ("userId".equalsIgnoreCase(entry.getKey()))
                    mHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        LogX.e(TAG,"request.headList" + mHashMap);
        return mHashMap;
    }

    @Override
    public String getUrl() {
        String url = HttpUtil.convertHttp(request.url);
        LogX.e(TAG,"request.url" + url);
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        if ("POST".equalsIgnoreCase(request.method)){
            List<NameValuePair> list = new ArrayList<>();
            if (request.paramMap != null){
                for (Map.Entry<String, String> entry : request.paramMap.entrySet()){
                    // Skips user-agent and userId in any letter case, so userId goes only in the
                    // header and never in the body.
                    if ("user-agent".equalsIgnoreCase(entry.getKey()) || "userId".equalsIgnoreCase(entry.getKey()))
                        continue;
                    list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            LogX.e(TAG,"request.params" + list);
            return list;
        }
        // Non-POST requests get a null body, so this method sends none of their parameters.
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(byte[] bytes) {
        return new HeadsetBasicNetResult(true, bytes);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, "net error");
    }
}
