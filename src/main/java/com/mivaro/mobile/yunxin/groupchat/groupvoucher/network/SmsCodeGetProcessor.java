/*
 * Asks the server to send an SMS verification code and reports plain success or failure. It
 * extends SuningJsonTask directly, not BaseGroupJsonTask, so it parses the JSON reply itself in
 * onNetResponse. The parsed SmsCodeEntity is wrapped in a CommonNetResult, which the result
 * callback unwraps. The request body is empty, and post only attaches the callback and runs the
 * task.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.SmsCodeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmsCodeGetProcessor extends SuningJsonTask {

    protected static String TAG = SmsCodeGetProcessor.class.getSimpleName();
    /**
     * This nested listener is specific to this class. Its onSuccess carries no payload.
     */
    private GroupResultListener mListener;
    private Context context;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (mListener == null) return;
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult commonNetResult = (CommonNetResult) suningNetResult;
                final SmsCodeEntity entity = (SmsCodeEntity) commonNetResult.getData();
                if (entity == null) {
                    mListener.onFail(null);
                    return;
                }
                // When the server refuses, onFail gets a fixed retry message rather than the
                // server's own text.
                if (entity.isSuccess()) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail("获取验证码失败，请稍后重试");
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
            }
        }
    };

    public SmsCodeGetProcessor(Context context, GroupResultListener listener) {
        this.mListener = listener;
        this.context = context;
    }

    public void post() {
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getSmsCodeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Sends no parameters at all: no session id and no app code, unlike the coupon processors.
        return new ArrayList<NameValuePair>();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Logs the whole response body at info level before the null check.
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // Gson parses the response's string form. Any exception, such as malformed JSON or a
            // field type mismatch, is caught and gives null.
            SmsCodeEntity entity = new Gson().fromJson(response.toString(), SmsCodeEntity.class);
            // The result is always marked successful once parsing works. Whether the code was
            // actually sent is then decided by entity.isSuccess in the callback.
            return new CommonNetResult(true, entity);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public int getMethod() {
        // Returns the same request method code, 0, as CouponGetProcessor.
        return 0;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    public interface GroupResultListener {

        void onSuccess();

        void onFail(String result);
    }
}
