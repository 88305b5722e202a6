/*
 * Posts updated profile fields to the update-user-info endpoint and reports the outcome through
 * DoNetInterFace. The URL and the caller's map reach UserInfoJsonTask through getReqUrl and
 * getReqBody. onNetResponse and onNetErrorResponse wrap the outcome in LoginBasicNetResult.
 * onResult, registered in the constructor, maps that result to getSuccess or getFail.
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

public class UpdateUserInfoTask extends UserInfoJsonTask implements SuningNetTask.OnResultListener {
    private static final String TAG = UpdateUserInfoTask.class.getSimpleName();
    private DoNetInterFace mDoNetInterFace;

    /**
     * 更新用户信息
     */
    private Map<String, Object> reqParams;
    private boolean isFullBack = false; //是否要完整的返回串，包含 code msg 等所有属性

    public UpdateUserInfoTask(Map<String, Object> params, DoNetInterFace doNetInterFace) {
        // Stored by reference, not copied, so later changes by the caller are visible to
        // getReqBody.
        reqParams = params;
        mDoNetInterFace = doNetInterFace;
        // Registers this task so that onResult receives its own result.
        setOnResultListener(this);
    }

    @Override
    public String getReqUrl() {
        return UserInfoConstants.URL_UPDATE_USER_INFO;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public Map<String, Object> getReqBody() {
        return reqParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        LogX.d(TAG, "onNetResponse:response=" + response);
        return new LoginBasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Only logs; the false flag makes onResult report a network failure.
        LogX.d(TAG, "onNetErrorResponse:errorType=" + error.errorType + ";statusCode=" + error.statusCode + ";message=" + error.getMessage());
        return new LoginBasicNetResult(false);
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        if (suningNetResult == null) {
            mDoNetInterFace.getFail("无数据返回");
            return;
        }
        Gson gson = new Gson();
        if (suningNetResult.isSuccess()) {
            // The data is parsed back from its string form, unless isFullBack asks for the raw
            // reply.
            String apiMsg = suningNetResult.getData().toString();
            if (isFullBack) {
                mDoNetInterFace.getSuccess(apiMsg);
                return;
            }
            HealthHttpBaseBean baseBean = null;
            try {
                // Parse errors are logged, and the null bean that remains is reported as no data.
                baseBean = gson.fromJson(apiMsg, HealthHttpBaseBean.class);
            } catch (Exception e) {
                LogX.e(TAG, "e = " + e);
            }
            if (baseBean == null) {
                mDoNetInterFace.getFail("无数据返回");
                return;
            }

            // Success here is decided by HealthHttpBaseBean.isSuccess, unlike the avatar upload,
            // which compares status and code strings; a failure passes the server's msg through.
            if (baseBean.isSuccess()) {
                mDoNetInterFace.getSuccess(null);
            } else {
                mDoNetInterFace.getFail(baseBean.getMsg());
            }
        } else {
            mDoNetInterFace.getFail("网络请求失败");
        }
    }
}
