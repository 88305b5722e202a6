/*
 * Builds a signed request that asks the server for a chat session identity, then turns the JSON
 * reply into either a session result or an error result. Construction fixes the app code, the
 * timestamp and the random value. setParams must run before getRequestBody, because the signature
 * mixes the secret key into those fixed values. A reply with code 1000 and a data object becomes a
 * SessionInfoEntity in a success result when that entity reports itself effective. Every other
 * reply becomes a CommonNetErrorResult and is also reported to the failure statistics logger, and
 * transport failures are copied into an error result.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.MD5Utils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 获取客户身份信息任务
 *
 */
public class CustomerIdentityTask extends SuningJsonTask {

    private static final String TAG = CustomerIdentityTask.class.getSimpleName();

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 第三方唯一身份标识
     */
    private String thirdToken;

    /**
     * 秘钥字符串
     */
    private String secretKey;

    /**
     * 应用编码
     */
    private String appCode;

    /**
     * 设备类型
     */
    private String deviceType = "3";

    /**
     * 手机厂商
     */
    private String manuFacturer = "";

    /**
     * 时间戳
     */
    private String timeStamp = String.valueOf(System.currentTimeMillis());

    /**
     * 随机因子
     */
    private String randomNum = UUID.randomUUID().toString();

    /**
     * 签名
     */
    private String sign;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 客户身份获取
     *
     * @param context context
     */
    public CustomerIdentityTask(Context context) {
        // The app code is read once here, so a later change in the global config does not reach
        // this task; timeStamp and randomNum are likewise fixed when the field initializers run at
        // construction.
        this.context = context;
        appCode = YunXinConfig.getInstance().getAppCode();
    }

    /**
     * The URL is looked up on every call, and onNetResponse calls this again when reporting a
     * failure, so each lookup sees the config current at that moment.
     */
    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerIdentityUrl();
    }

    /**
     * Returns method code 0, whereas the evaluation and customer-manager tasks in this package
     * return 1.
     */
    @Override
    public int getMethod() {
        return 0;
    }

    /**
     * Sets sign to the MD5 of timeStamp, randomNum and secretKey joined with no separator, e.g.
     * 123, abc and k hash the text 123abck; because the first two never change per instance,
     * repeated calls give the same sign, and if setParams has not run the key joins as the text
     * null.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        // 客户身份获取接口需要的参数
        sign = MD5Utils.md5(timeStamp + randomNum + secretKey);

        List<NameValuePair> pairs = new ArrayList<>();
        // Ten pairs in a fixed order; deviceType is always 3 and manuFacturer and accountType are
        // always empty here, while userId, userName and thirdToken are null until setParams runs.
        pairs.add(new BasicNameValuePair("userId", userId));
        pairs.add(new BasicNameValuePair("userName", userName));
        pairs.add(new BasicNameValuePair("appCode", appCode));
        pairs.add(new BasicNameValuePair("thirdToken", thirdToken));
        pairs.add(new BasicNameValuePair("deviceType", deviceType));
        pairs.add(new BasicNameValuePair("manuFacturer", manuFacturer));
        pairs.add(new BasicNameValuePair("accountType", ""));
        pairs.add(new BasicNameValuePair("timeStamp", timeStamp));
        pairs.add(new BasicNameValuePair("randomNum", randomNum));
        pairs.add(new BasicNameValuePair("sign", sign));
        return pairs;
    }

    /**
     * A null reply returns null without any statistics entry; otherwise code is read with
     * optString, which yields an empty string when the key is absent.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        SuningNetResult result;
        // 先校验response
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        // 解析返回的数据为请求成功或者请求失败对象
        String resultCode = response.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
        // Only the code 1000 counts as success; any other value, including an empty one, falls to
        // the last branch.
        if ("1000".equals(resultCode)) {
            JSONObject dataJson = response.optJSONObject("data");
            if (dataJson != null) {
                String sessionId = dataJson.optString("sessionId");
                String userId = dataJson.optString("userId");
                String refreshToken = dataJson.optString("refreshToken");
                SuningLog.i(TAG, "_fun#onNetResponse:sessionId = "
                        + sessionId + " userId = " + userId);
                // isEffective alone decides whether the session is usable; an ineffective entity
                // yields an error whose message is the entity's text form.
                SessionInfoEntity data = new SessionInfoEntity(sessionId, userId, refreshToken);
                if (data.isEffective()) {
                    result = new CommonNetResult<>(Boolean.TRUE, data);
                } else {
                    SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
                    CommonNetErrorResult errorResult = new CommonNetErrorResult();
                    errorResult.setErrorMsg(data.toString());
                    result = errorResult;
                    // All three failure branches report under the same log code built from
                    // appyxlogin and 2101, differing only in the trailing description.
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录", getUrl(), LogStatisticsUtils.getLogCode(
                            "appyxlogin", "2101"), "Session无效");
                }
            } else {
                // This branch is reached only with code 1000 and no data object, so the error
                // message here is always 1000.
                SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
                CommonNetErrorResult errorResult = new CommonNetErrorResult();
                errorResult.setErrorMsg(resultCode);
                result = errorResult;
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录", getUrl(), LogStatisticsUtils.getLogCode(
                        "appyxlogin", "2101"), "Session无效:" + resultCode);
            }
        } else {
            // E.g. a reply with code 0 gives an error result with message 0 and a statistics entry
            // ending in Session无效:0.
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorMsg(resultCode);
            result = errorResult;
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信登录", getUrl(), LogStatisticsUtils.getLogCode(
                    "appyxlogin", "2101"), "Session无效:" + resultCode);
        }
        return result;
    }

    /**
     * A null error yields null; otherwise errorType, statusCode and the message are copied onto a
     * CommonNetErrorResult, and no statistics entry is written for transport failures.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + error);
        SuningNetResult result = null;
        // 网络请求失败对象
        if (error != null) {
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorType(error.errorType);
            errorResult.setStatusCode(error.statusCode);
            errorResult.setErrorMsg(error.getMessage());
            result = errorResult;
        }
        return result;
    }

    /**
     * 设置参数
     *
     * @param userId   用户id
     * @param userName 用户name
     * @param thirdToken 第三方身份标识
     * @param secretKey secretKey
     */
    public void setParams(String userId, String userName, String thirdToken, String secretKey) {
        // Only stores the values, with no checks or defaults, so null or empty arguments reach the
        // request body and the signature unchanged.
        this.userId = userId;
        this.userName = userName;
        this.thirdToken = thirdToken;
        this.secretKey = secretKey;
    }

    /**
     * Lists every request field except manuFacturer and the constant empty accountType, and leaves
     * out the context.
     */
    @Override
    public String toString() {
        return "CustomerIdentityTask{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", appCode='" + appCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", randomNum='" + randomNum + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
