/*
 * Uploads a batch of behaviour events as one JSON POST to actReport.htm under the configured
 * report domain. The caller passes the events to the constructor, and the task framework then
 * calls getRequest. getRequest turns each BehaviorInfoBean into one object in an "events" array
 * and attaches the device headers from getHeaders. onNetResponse and onNetErrorResponse wrap the
 * outcome in a SmartBasicNetResult whose success flag the result listener reads. The URL is read
 * from SmartHomeConfig each time, so a change to the report domain applies to the next request.
 */
package com.mivaro.smarthome.http.behaviorreport;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.typed.JsonObjectRequest;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.http.behaviorreport.bean.BehaviorInfoBean;
import com.mivaro.smarthome.http.behaviorreport.util.StateInfoUtil;
import com.mivaro.smarthome.utils.LogX;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorReport extends SmartHomeBaseJsonTask {
    private static final String TAG = "zhsq";

    private List<BehaviorInfoBean> behaviorInfoBeens;
    /**
     * Holds whatever StateInfoUtil.mContext was when this instance was created.
     */
    public Context context = StateInfoUtil.mContext;
    public BehaviorReport(List<BehaviorInfoBean> behaviorInfoBeens ){
        this.behaviorInfoBeens = behaviorInfoBeens;
    }
     @Override
    public String getUrl() {
        return SmartHomeConfig.getInstance().mReportDomainUrl + "actReport.htm";
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call; getRequest calls this twice, once for the request and
        // once for the log line, so every StateInfoUtil value is read twice.
        Map<String,String> headMap = new HashMap<>();
        headMap.put("mobiletype",StateInfoUtil.getMobileType());// 手机型号
        headMap.put("mobileid",StateInfoUtil.getMobileId());// 手机标识码
        headMap.put("appversion",StateInfoUtil.getAppVersion());// app版本号
        headMap.put("appchannel",StateInfoUtil.getAppChannel()); // app渠道号
        headMap.put("sysversion",StateInfoUtil.getSysVersion());// 系统版本号
        // The system type is the fixed value "1" for every request, unlike the other headers,
        // which come from StateInfoUtil.
        headMap.put("systype","1");// 手机系统类型
        headMap.put("nettype",StateInfoUtil.getnetType());// 手机网络类型
        headMap.put("position",StateInfoUtil.getUTF8Position());// 地理位置信息
        headMap.put("mobileip",StateInfoUtil.getMobileIp());// 手机IP
        return headMap;
    }

    @Override
    public Request<JSONObject> getRequest() {
        int method = getMethod();
        String url = getUrl();
        // Returning null means no request is built for this task, and the events are not sent.
        if (TextUtils.isEmpty(url)) {
            LogX.e("getRequest", "url is empty.");
            return null;
        }
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The size is read once, so the list must be non-null and must not change while the
            // body is built. Two beans give {"events":[{...},{...}]}, and an empty list gives
            // {"events":[]}.
            for (int i = 0,size = behaviorInfoBeens.size(); i < size; i++) {
                JSONObject js = new JSONObject();
                BehaviorInfoBean bean = behaviorInfoBeens.get(i);
                js.put("logTime",bean.getLogTime());
                js.put("logType",bean.getLogType());
                js.put("elementId",bean.getElementId());
                js.put("modelId",bean.getModelId());
                js.put("loginId",bean.getLoginId());
                js.put("userId",bean.getUserId());
                array.put(js);
            }
            json.put("events",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = json.toString();
        JsonObjectRequest request = new JsonObjectRequest(method, url,
                body, getResponseListener(), getErrorListener());
        request.addHeaders(getHeaders());
        request.setBodyContentType(getBodyContentType());
        // 打印出地址：
        LogX.d(TAG, (method == Request.Method.GET ? "get" : "post") + " : " + url + "\n" + "request headers : " + getHeaders() + "\n" + "request body : " + body);
        return request;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject resp) {
        // Every response that reaches here counts as a success, whatever its own "code" field
        // says; callers must check "code" themselves, as BehaviorReportUtil does.
        LogX.d(TAG, "BehaviorReport onNetResponse():resp=" + resp);
        return new SmartBasicNetResult(true, resp);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d(TAG, "BehaviorReport onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
        // A failure result carries no data, so a listener that reads a response code from it finds
        // none.
        return new SmartBasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
