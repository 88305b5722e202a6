/*
 * Fetches a customer's category directory for a session. setParams supplies the customer number
 * and session id and picks up the current push token, and getPostBody sends these with the app
 * code as one JSON object. onNetResponse turns a successful reply into a CategoryDirEntity. The
 * reply may carry a night-disturb setting, stored as a JSON string under FC0001, and a dirs array
 * of category switches; either can be absent and the entity is still returned. Every failure path,
 * including network errors, yields null rather than a failed result.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategoryDirEntity;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryDirTask extends FormJsonBaseTask {

    private static final String TAG = "GetCategoryDirTask";
    private Context context;
    /**
     * The app code is read once when the task is built, while the token is read in setParams, so
     * the token reflects the config at the time parameters are set.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * Fields default to empty strings, so a body built before setParams still has every key, just
     * with empty values.
     */
    private String sessionId = "";
    private String token = "";
    private String custNo = "";

    public GetCategoryDirTask(Context context) {
        this.context = context;
    }

    public void setParams(String custNo, String sessionId) {
        this.sessionId = sessionId;
        this.custNo = custNo;
        this.token = YunXinConfig.getInstance().getPushToken();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetCategoryDirUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the error is only logged and whatever keys were added so far are still
        // serialized and sent.
        try {
            jsonObject.put("appCode", appCode);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("custNo", custNo);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }

        return jsonObject.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG,"_fun#onNetResponse jsonObject = "+jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // Success is the string "0"; any other code, or a missing data object, falls through
            // to the final return null.
            String resultFlag = jsonObject.optString("code");
            if ("0".equals(resultFlag)) {
                JSONObject dataBodyObject = jsonObject.optJSONObject("data");
                if (dataBodyObject != null) {
                    CategoryDirEntity categoryDirEntity = new CategoryDirEntity();
                    String fc001 = dataBodyObject.optString("FC0001");
                    if (!TextUtils.isEmpty(fc001)) {
                        // FC0001 holds JSON text rather than a nested object, so it is parsed a
                        // second time here; malformed text throws, and the catch below turns the
                        // whole reply into null.
                        JSONObject fc001Object = new JSONObject(fc001);

                        NightDisturbEntity nightDisturbEntity = new NightDisturbEntity();
                        String status = fc001Object.optString("status");
                        String startTime = fc001Object.optString("startTime");
                        String endTime = fc001Object.optString("endTime");
                        //状态为 2,开始时间,结束时间为空,开启失败
                        if ("2".equals(status) && (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))){
                            // A status of "2" missing either time is reported as "4" and the times
                            // are left unset; e.g. status "2", startTime "22:00", endTime "" gives
                            // status "4" with no times.
                            nightDisturbEntity.setStatus("4");
                        }else {
                            nightDisturbEntity.setStatus(status);
                            nightDisturbEntity.setStartTime(startTime);
                            nightDisturbEntity.setEndTime(endTime);
                        }
                        categoryDirEntity.setNightDisturbEntity(nightDisturbEntity);
                    }

                    JSONArray dirArray = dataBodyObject.optJSONArray("dirs");
                    if (dirArray != null && dirArray.length() > 0) {
                        List<CategorySwitchEntity> categorySwitchEntityList = new ArrayList<>();
                        for (int i = 0; i < dirArray.length(); i++) {
                            // optJSONObject gives null for a non-object entry; the optString call
                            // on it then throws, and the catch below discards the whole reply.
                            JSONObject dirObject = dirArray.optJSONObject(i);
                            CategorySwitchEntity categorySwitchEntity = new CategorySwitchEntity();
                            categorySwitchEntity.setCategoryCode(dirObject.optString("categoryCode"));
                            // The display name is taken from the catalogName key.
                            categorySwitchEntity.setCategoryName(dirObject.optString("catalogName"));
                            categorySwitchEntity.setCatalogDesc(dirObject.optString("catalogDesc"));
                            categorySwitchEntityList.add(categorySwitchEntity);
                        }
                        categoryDirEntity.setCategorySwitchEntityList(categorySwitchEntityList);
                    }
                    // Returned once a data object exists, even if neither FC0001 nor dirs was
                    // present, in which case both parts of the entity stay unset.
                    return new CommonNetResult<>(true, categoryDirEntity);
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse ");
        // Network errors are only logged; callers receive null just as for unparseable replies.
        return null;
    }
}
