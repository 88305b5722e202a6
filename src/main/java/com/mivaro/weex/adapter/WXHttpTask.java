/*
 * Turns a Weex WXRequest into the method, URL, headers and form body that a byte-array network
 * task reads. setRequest must be called before the task runs, because every getter reads the
 * stored request. The request's paramMap is split by key: a "userId" entry becomes a header, and
 * on POST every other entry except "user-agent" becomes a form field. Raw response bytes are
 * wrapped as a successful result, and any network error becomes a failed result with a fixed
 * message.
 */
package com.mivaro.weex.adapter;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningByteArrayTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.weex.httplib.HeadsetBasicNetResult;
import com.mivaro.weex.util.HttpUtil;
import com.taobao.weex.common.WXRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description weex框架使用此类发起所有的网络请求
 *
 */
public class WXHttpTask extends SuningByteArrayTask {
    private static final String TAG = "WXHttpTask";
    /**
     * Set by setRequest; the getters use it without a null check.
     */
    private WXRequest request;

    public void setRequest(WXRequest request) {
        this.request = request;
    }

    @Override
    public int getMethod() {
        // "POST" in any letter case gives 1; every other method, null included, gives 0.
        if ("POST".equalsIgnoreCase(request.method)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<String, String>();
        Map<String, String> headList = request.paramMap;
        if (headList != null) {
            for (Map.Entry<String, String> head : headList.entrySet()) {
                // Only the userId entry is copied, with its key as given; with no paramMap the
                // header map is empty.
                if ("userId".equalsIgnoreCase(head.getKey())) {
                    header.put(head.getKey(), head.getValue());
                }
            }
        }
        LogX.e(TAG, "request.headList" + header);
        return header;
    }

    @Override
    public String getUrl() {
        // The request URL is rewritten by HttpUtil.convertHttp before use.
        String url = HttpUtil.convertHttp(request.url);
        LogX.e(TAG, "request.url" + url);
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // GET and every other method send no body and return null.
        if ("POST".equalsIgnoreCase(request.method)) {
            List<NameValuePair> params = new ArrayList<>();
            Map<String, String> paramList = request.paramMap;
            if (paramList != null) {
                for (Map.Entry<String, String> param : paramList.entrySet()) {

                    // For {userId, user-agent, page=2} the body is [page=2], and userId goes out
                    // as a header instead.
                    if (!"user-agent".equalsIgnoreCase(param.getKey()) && !"userId".equalsIgnoreCase(param.getKey())) {
                        NameValuePair nameValuePair = new BasicNameValuePair(param.getKey(), param.getValue());
                        params.add(nameValuePair);
                    }
                }
            }
            LogX.e(TAG, "request.params" + params);
            return params;
        } else {
            return null;
        }
    }

    @Override
    public SuningNetResult onNetResponse(byte[] bytes) {
        // Any bytes that arrive count as success, whatever they contain.
        return new HeadsetBasicNetResult(true, bytes);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error's detail is not kept; WXHttpAdapter checks only isSuccess.
        return new BasicNetResult(false, "net error");
    }



}
