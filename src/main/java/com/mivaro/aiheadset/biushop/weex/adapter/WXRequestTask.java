/*
 * Adapts one WXRequest to the byte-array network task. The getters derive the method, URL, headers
 * and form body from the stored request. The response hooks wrap the raw bytes or a failure into a
 * SuningNetResult for the listener that WXHttpAdapter sets. setRequest must be called before the
 * task runs, because every getter reads request.
 */
package com.mivaro.aiheadset.biushop.weex.adapter;

import com.mivaro.aiheadset.biushop.helper.UrlUtils;
import com.mivaro.aiheadset.biushop.initial.task.HeadsetBasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningByteArrayTask;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.taobao.weex.common.WXRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXRequestTask extends SuningByteArrayTask {
    private static final String TAG = "b";
    private WXRequest request;

    /**
     * Every HTTP response body is reported as a successful result holding the bytes unchanged;
     * buildResult chooses the result type.
     */
    @Override
    public SuningNetResult onNetResponse(byte[] httpResponse) {
        byte[] customerOut = httpResponse;
        SuningNetResult result = buildResult(customerOut);
        return result;
    }

    /**
     * Any network error becomes a failed result, which WXHttpAdapter turns into a response with
     * status and error code "-1".
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError throwable) {
        return new FailedNetResult(false, "net error");
    }

    public void setRequest(WXRequest request) {
        this.request = request;
    }

    /**
     * Only a case-insensitive "POST" maps to 1; any other method, including a null one, maps to 0.
     */
    @Override
    public int getMethod() {
        // 1: POST, 0: GET
        if ("POST".equalsIgnoreCase(request.method)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Only the userId entry of paramMap becomes a header, with its key kept in its original case;
     * no other param is sent as a header.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headList = new HashMap<>();
        if (request.paramMap != null) {
            for (Map.Entry<String,String> entry : request.paramMap.entrySet()){
                if ("userId".equalsIgnoreCase(entry.getKey())) {
                    headList.put(entry.getKey(), entry.getValue());
                }
            }
        }
        DebugLog.error(TAG, "request.headList" + headList);
        return headList;
    }

    @Override
    public String getUrl() {
        String url = UrlUtils.normalizeUrl(request.url);
        DebugLog.error(TAG, "request.url" + url);
        return url;
    }

    /**
     * For POST, every paramMap entry becomes a form pair except user-agent and userId, matched
     * case-insensitively; userId is sent as a header instead. Any other method gets null.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        if ("POST".equalsIgnoreCase(request.method)) {
            List<NameValuePair> postParams = new ArrayList<>();
            if (request.paramMap != null) {
                for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                    if ("user-agent".equalsIgnoreCase(entry.getKey())
                            || "userId".equalsIgnoreCase(entry.getKey())) {
                        continue;
                    } else {
                        postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
            DebugLog.error(TAG, "request.params" + postParams);
            return postParams;
        } else {
            return null;
        }
    }

    /**
     * Wraps the bytes in a HeadsetBasicNetResult marked successful, with no parsing or checks.
     */
    public SuningNetResult buildResult(byte[] obj) {
        return new HeadsetBasicNetResult(true, obj);
    }
}
