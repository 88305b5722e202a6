/*
 * Base for the group QR code requests: each subclass supplies the URL, the form fields and the
 * entity class, and this class turns the server's JSON into that entity. The response's "body"
 * string is parsed with Gson into getModuleClass() and wrapped in a CommonNetResult. A missing,
 * empty or unparsable response yields null, and so does every network error.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

import org.json.JSONObject;

public abstract class BaseGroupJsonTask<T extends BaseGroupEntity> extends SuningJsonTask {
    /**
     * Static, so it is shared by all subclasses and holds the simple name of the task constructed
     * last.
     */
    protected static String TAG = "BaseGroupJsonTask";

    public BaseGroupJsonTask() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            Gson gson = new Gson();
            // A parse failure lands in the catch below and gives a null result, which the subclass
            // listeners report as a failure.
            BaseGroupEntity moduleEntity = gson.fromJson(body, getModuleClass());
            CommonNetResult<BaseGroupEntity> result = new CommonNetResult<>(true, moduleEntity);
            return result;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    protected abstract Class<T> getModuleClass();
}
