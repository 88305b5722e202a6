/*
 * Posts the initial profile map to the user-info save endpoint and reports the outcome through
 * DoNetInterFace. onNetResponse and onNetErrorResponse wrap the reply in a LoginBasicNetResult
 * marked success or failure, and onResult, registered as this task's own listener in the
 * constructor, turns that into one getSuccess or getFail call.
 */
package com.mivaro.mobile.login.userinfo.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.DoNetInterFace;
import com.mivaro.mobile.login.httplib.LoginBasicNetResult;
import com.mivaro.mobile.login.userinfo.UserInfoConstants;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.HealthHttpBaseBean;

import java.util.Map;

import org.json.JSONObject;

public class InitBaseUserInfoTask extends UserInfoJsonTask implements SuningNetTask.OnResultListener {
    private static final String TAG = "InitBaseUserInfoTask";
    private Map<String, Object> reqParams;
    /**
     * Never set to true in this class, so onResult always parses the reply and getSuccess receives
     * null.
     */
    private boolean isFullBack = false;
    private DoNetInterFace mDoNetInterFace;

    public InitBaseUserInfoTask(Map<String, Object> reqParams, DoNetInterFace doNetInterFace) {
        this.reqParams = reqParams;
        mDoNetInterFace = doNetInterFace;
        setOnResultListener(this);
    }

    @Override
    public String getReqUrl() {
        return UserInfoConstants.URL_SAVE_USER_INFO;
    }

    @Override
    public Map<String, Object> getReqBody() {
        // The caller's map is sent as the request body as given.
        return reqParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        LogX.d(TAG, "onNetResponse:response="+response);
        SuningNetResult result = new LoginBasicNetResult(true, response);
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d(TAG, "onNetErrorResponse:errorType="+error.errorType+";statusCode="+error.statusCode+";message="+error.getMessage());
        SuningNetResult result = new LoginBasicNetResult(false);
        return result;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        if (suningNetResult == null) {
            mDoNetInterFace.getFail("无数据返回");
            return;
        }
        // A transport failure arrives here as a result marked unsuccessful and is reported with
        // the fixed network-failure message.
        if (suningNetResult.isSuccess()) {
            String jsonString = suningNetResult.getData().toString();
            if(isFullBack) {
                mDoNetInterFace.getSuccess(jsonString);
            } else {
                Gson gson = new Gson();
                HealthHttpBaseBean baseBean = null;
                try {
                    // A reply that does not parse is logged and then handled like a missing body,
                    // giving the fixed no-data message.
                    baseBean = gson.fromJson(jsonString, HealthHttpBaseBean.class);
                } catch (Exception e) {
                    LogX.e(TAG, "e = " + e);
                }
                // Success needs both a parsed body and that body's own success flag; a parsed
                // failure forwards the server's msg.
                if (baseBean != null && baseBean.isSuccess()) {
                    mDoNetInterFace.getSuccess(null);
                } else {
                    mDoNetInterFace.getFail(baseBean != null ? baseBean.getMsg() : "无数据返回");
                }
            }
        } else {
            mDoNetInterFace.getFail("网络请求失败");
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }
}
