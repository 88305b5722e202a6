/*
 * Sends a JSON string supplied by the caller to the device start-up endpoint and returns a token
 * from the reply. The same jsonData feeds two derived values: getPostBody sends its Base64
 * encoding, and getHeaders sends its MD5 hex digest as the auth header. Both must therefore be
 * computed from identical text. onNetResponse reports failures through LogStatisticsUtils and
 * yields a CommonNetResult that holds the token only when the code is 0.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.util.Base64;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求方式 Post请求 请求数据体采用Base64编码 header auth 为数据体MD5
 */
public class StartUpNewTask extends FormJsonBaseTask {
    private static final String TAG = "StartUpNewTask";
    private Context context;
    /**
     * Fixed at construction and has no setter, so each payload needs a new task.
     */
    private String jsonData;

    public StartUpNewTask(Context context, String jsonData) {
        this.context = context;
        this.jsonData = jsonData;
        SuningLog.i(TAG, "_fun#StartUpNewTask jsonData = " + jsonData);
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatDeviceInfoStartUpUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPostBody() {
        String encodeStr = encodeBase64(jsonData);
        SuningLog.i(TAG, "_fun#getPostBody jsonData encodeBase64 = " + encodeStr);
        return encodeStr;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String encodeStr = encodeMD5(jsonData);
        SuningLog.i(TAG, "_fun#getHeaders jsonData encodeMD5 = " + encodeStr);
        headers.put("auth", encodeStr);
        return headers;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            int result = jsonObject.optInt("code");
            String suningToken;
            JSONObject datajson = jsonObject.optJSONObject("data");
            // optInt gives 0 when code is missing, so a reply without a code takes this branch. If
            // data is then absent, the resulting NullPointerException is caught and logged as
            // empty data (2102). suningToken becomes an empty string when data lacks that key.
            if (result == 0) {
                suningToken = datajson.optString("suningToken");
                return new CommonNetResult<String>(true, suningToken);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                        getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2101"), "接口成功返回异常,code=" + result, getClass());
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空", getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * A null input yields an empty body rather than an exception. NO_WRAP keeps the Base64 text on
     * one line, with no trailing newline.
     */
    private String encodeBase64(String jsonData) {
        String encodeStr = "";

        if (jsonData != null) {
            try {
                byte[] jsonBytes = jsonData.getBytes("utf-8");
                byte[] encodeBytes = Base64.encode(jsonBytes, Base64.NO_WRAP);
                encodeStr = new String(encodeBytes, "utf-8");
            } catch (Exception e) {
                SuningLog.e(TAG, "[encodeBase64] 报文内容加密发生错误：" + e);
            }
        }

        return encodeStr;
    }

    private String encodeMD5(String jsonData) {
        try {
            // A null jsonData throws here, and the catch returns an empty auth value.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(jsonData.getBytes("UTF-8"));
            StringBuilder buffer = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns the signed byte into 0–255, so -1 becomes 255 and prints "ff"
                // instead of a sign-extended value.
                int value = b & 0xff;
                // Pads single hex digits, so 10 prints "0a", which keeps the digest at 32
                // lowercase characters.
                if (value < 0x10) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(value));
            }
            return buffer.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "[encodeMD5] 报文内容加密发生错误：" + e);
            return "";
        }
    }

    @Override
    public String toString() {
        // Returns the raw payload, which is null if the task was built with null.
        return jsonData;
    }
}
