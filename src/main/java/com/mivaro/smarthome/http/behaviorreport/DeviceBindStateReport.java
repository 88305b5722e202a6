/*
 * Uploads device-binding records as one JSON POST to logReport.htm under the configured report
 * domain. The caller passes a list of ErrorBean to the constructor. getRequest turns each bean
 * into an object with sixteen fields inside an "events" array and sends it with device headers
 * from getHeaders. onNetResponse and onNetErrorResponse wrap the outcome in a SmartBasicNetResult.
 * BehaviorReportUtil.devBindReportList uses that result's success flag and the response's "code"
 * to decide whether the stored records are cleared.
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
import com.mivaro.smarthome.http.behaviorreport.bean.ErrorBean;
import com.mivaro.smarthome.http.behaviorreport.util.StateInfoUtil;
import com.mivaro.smarthome.utils.LogX;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindStateReport extends SmartHomeBaseJsonTask {
    private static final String TAG = "zhsq";

    private List<ErrorBean> errorBeens;

    /**
     * Holds whatever StateInfoUtil.mContext was when this instance was created.
     */
    private Context context = StateInfoUtil.mContext;
    public DeviceBindStateReport(List<ErrorBean> errorBeens ){
        this.errorBeens = errorBeens;
    }

    @Override
    public String getUrl() {
        return SmartHomeConfig.getInstance().mReportDomainUrl + "logReport.htm";
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call; getRequest calls this twice, so every StateInfoUtil
        // value is read once for the request and once for the log line.
        Map<String,String> headMap = new HashMap<>();
        headMap.put("mobiletype",StateInfoUtil.getMobileType());// 手机型号
        headMap.put("mobileid",StateInfoUtil.getMobileId());// 手机标识码
        headMap.put("appversion",StateInfoUtil.getAppVersion());// app版本号
        headMap.put("appchannel",StateInfoUtil.getAppChannel()); // app渠道号
        headMap.put("sysversion",StateInfoUtil.getSysVersion());// 系统版本号
        // The system type is fixed at "1", while the other headers come from StateInfoUtil.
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
        if (TextUtils.isEmpty(url)) {
            // A null return means no request is built, so the records stay in the database.
            LogX.e("getRequest", "url is empty.");
            return null;
        }
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // The size is read once, so the list must be non-null and must not change while the body
        // is built.
        for (int i = 0, size = errorBeens.size(); i < size; i++) {
            JSONObject js = new JSONObject();
            ErrorBean bean = errorBeens.get(i);
            // Each bean has its own try, so a JSONException drops only the bean that failed before
            // array.put. If bean 2 of 3 fails, the array still ends up with beans 1 and 3.
            try {
                js.put("logTime",bean.getLogTime());
                js.put("operType",bean.getOperType());
                js.put("modelType",bean.getModelType());
                js.put("errCode",bean.getErrCode());
                js.put("errDesc",bean.getErrDesc());
                js.put("loginId",bean.getLoginId());
                js.put("userId",bean.getUserId());
                js.put("modelId",bean.getModelId());
                js.put("deviceId",bean.getDeviceId());
                js.put("protocol",bean.getProtocol());
                js.put("wifiSsid",bean.getWifiSsid());
                js.put("wifiSignal",bean.getWifiSignal());
                js.put("invokeTime",bean.getInvokeTime());
                js.put("bindTime",bean.getBindTime());
                js.put("logInfo",bean.getLogInfo());
                js.put("setNetwork",bean.getSetNetwork());
                array.put(js);
                // The same array is put again on each pass, so "events" always refers to the
                // growing array. With an empty list, this line never runs and the body is "{}".
                json.put("events",array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
        // Every response that reaches here counts as a success, whatever its "code" field says;
        // devBindReportList checks for "0" before clearing.
        LogX.d(TAG, "DeviceBindStateReport onNetResponse():resp=" + resp);
        return new SmartBasicNetResult(true, resp);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d(TAG, "DeviceBindStateReport onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
        // The failure result carries no data, so the listener's code stays "" and the stored
        // records are kept.
        return new SmartBasicNetResult(false);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
