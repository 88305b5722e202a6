/*
 * Sends a POST whose form parameters come from a string map and reports the outcome through
 * DoNetInterFace as strings. The network layer calls onNetResponse or onNetErrorResponse, wraps
 * the outcome in a SmartBasicNetResult, and hands it to onResult, because the task registers
 * itself as its own result listener. onResult either passes the raw JSON through or unwraps a
 * MyHttpBaseBean envelope, keeping only its data when the code is "0".
 */
package com.mivaro.smarthome.commonlib.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.utils.LogX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MyNetWorkTask extends SmartHomeBaseJsonTask implements
        SuningNetTask.OnResultListener {
    /**
     * Returned unchanged by getUrl as the request target.
     */
    private String url;

    /**
     * Becomes the form body in getRequestBody; a null map sends no parameters.
     */
    private Map<String, String> map;


    /**
     * Receives every outcome, and it must not be null, because onResult calls it without checking.
     */
    private DoNetInterFace mDoNetInterFace;
    /**
     * When true, onResult skips the envelope check and passes the raw JSON to getSuccess.
     */
    private boolean isFullBack = false;

    /**
     * Passes type and jsonString on to the base class header setup, then registers this task to
     * receive its own results.
     */
    public MyNetWorkTask(String urlString, Map<String, String> requestMap, int type, String jsonString, boolean fullBack, DoNetInterFace myDoInterFace) {
        this.url = urlString;
        this.map = requestMap;
        this.isFullBack = fullBack;
        this.mDoNetInterFace = myDoInterFace;
        this.setHeadersTypeAndParamBody(type, jsonString);
        setOnResultListener(this);
    }
    /**
     * Leaves isFullBack false, so responses are unwrapped and checked.
     */
    public MyNetWorkTask(String urlString, Map<String, String> requestMap, int type, String jsonString, DoNetInterFace myDoInterFace) {
        this.url = urlString;
        this.map = requestMap;
        this.mDoNetInterFace = myDoInterFace;
        this.setHeadersTypeAndParamBody(type, jsonString);
        setOnResultListener(this);
    }



    /**
     * Uses type 3 with an empty JSON string, the same as calling the five-argument constructor
     * with those values.
     */
    public MyNetWorkTask(String urlString, Map<String, String> requestMap, DoNetInterFace myDoInterFace) {
        this.url = urlString;
        this.map = requestMap;
        this.mDoNetInterFace = myDoInterFace;
        this.setHeadersTypeAndParamBody(3, "");
        setOnResultListener(this);
    }



    @Override
    public List<NameValuePair> getRequestBody() {
        // Returns null rather than an empty list when no map was given.
        if (this.map == null)
            return null;
        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        Set<String> keys = this.map.keySet();

        // Adds one pair per key, in the iteration order of the map's keySet.
        for (String key : keys) {
            String value = map.get(key);
            requestParams.add(new BasicNameValuePair(key, value));
        }
        return requestParams;
    }

    /**
     * Both task classes return 1 here, noted as POST.
     */
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Marks any parsed JSON response as a success; the envelope code is checked later, in
     * onResult.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        LogX.d("MyNetWorkTask", "onNetResponse:response=" + response);
        return new SmartBasicNetResult(true, response);
    }

    /**
     * Builds a failed result without data, which onResult turns into the fixed network failure
     * message.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d("MyNetWorkTask", "onNetErrorResponse:errorType=" + error.errorType + ";statusCode=" + error.statusCode + ";message=" + error.getMessage());
        return new SmartBasicNetResult(false);
    }

    /**
     * Turns a result into one callback: null gives the fixed no-data message, a failed result
     * gives the network failure message, and a success goes through the envelope check unless
     * isFullBack is set.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult mResult) {
        if (mResult == null) {
            mDoNetInterFace.getFail("无数据返回");
            return;
        }
        boolean success = mResult.isSuccess();
        if (success) {
            String response = mResult.getData().toString();
            if (isFullBack) {
                mDoNetInterFace.getSuccess(response);
            } else {
                Gson myGson = new Gson();
                MyHttpBaseBean baseBean = null;
                try {
                    // A parse error is logged and leaves baseBean null, which the next check then
                    // reports as a failure with a null message.
                    baseBean = myGson.fromJson(response, MyHttpBaseBean.class);
                } catch (Exception e) {
                    LogX.e("MyNetWorkTask", "MyNetWorkTask:e=" + e);
                }
                // Example: an envelope with code "1" calls getFail with its desc, and a missing
                // code calls getFail with that desc too; only the exact string "0" passes.
                if (baseBean == null || baseBean.getCode() == null || !baseBean.getCode().equals("0")) {
                    mDoNetInterFace.getFail(baseBean != null ? baseBean.getDesc() : null);
                    return;
                }
                // Serializes only the envelope's data field back to JSON, so callers parse the
                // payload without the wrapper.
                String mNewResponse = myGson.toJson(baseBean.getData());
                mDoNetInterFace.getSuccess(mNewResponse);
            }
        } else {
            mDoNetInterFace.getFail("网络请求失败");
        }
    }

    private static final String TAG = "MyNetWorkTask";


}
