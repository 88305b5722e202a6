/*
 * Asks the server for the on/off state of message categories and writes the answer back onto the
 * CategorySwitchEntity list passed to setParams. setParams must run first, because it fills token
 * and custNo and supplies the list that both getPostBody and onNetResponse read. The reply marks a
 * category as on only when its status is "4", and the same list object is returned, changed in
 * place.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询各消息类别(categoryCode)的开关状态
 */
public class GetCategoryDirSwitchTask extends FormJsonBaseTask {

    private static final String TAG = "GetCategoryDirSwitchTask";

    private String sessionId = "";
    private String token = "";
    private String custNo = "";
    /**
     * Read once when the task is constructed, not each time the body is built.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();

    private List<CategorySwitchEntity> categoryDatas;
    private Context context;

    public GetCategoryDirSwitchTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetCategoryDirSwitchUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject request = new JSONObject();
        try {
            request.put("appCode", appCode);
            request.put("sessionId", sessionId);
            request.put("token", token);
            request.put("custNo", custNo);
            request.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());
            // The "categoryCode" array is left out of the request when the list is null or empty.
            if (categoryDatas != null && !categoryDatas.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (CategorySwitchEntity categorySwitchEntity : categoryDatas) {
                    jsonArray.put(categorySwitchEntity.getCategoryCode().toString());
                }
                request.put("categoryCode", jsonArray);
            }
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return request.toString();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // A result comes back only for code "0" with a non-empty data array; every other reply
            // returns null.
            if ("0".equals(jsonObject.optString("code"))) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.optJSONObject(i);
                        String categoryCode = itemObject.optString("categoryCode");
                        // Each reply item updates every entity whose code matches it: true for
                        // status "4", false for any other status. Entities whose code never
                        // appears keep their earlier value, and when a code appears twice the
                        // later item wins.
                        for (CategorySwitchEntity entity : categoryDatas) {
                            if (entity != null && !TextUtils.isEmpty(entity.getCategoryCode())
                                    && entity.getCategoryCode().equals(categoryCode)) {
                                entity.setCategorySwitch("4".equals(itemObject.optString("status")));
                            }
                        }
                    }
                    // Returns the same list given to setParams, with its entities updated in
                    // place.
                    return new CommonNetResult<>(true, categoryDatas);
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse ");
        return null;
    }

    /**
     * 设置Push请求参数
     *
     * @param sessionId
     * @param categoryDatas
     */
    public void setParams(String sessionId, List<CategorySwitchEntity> categoryDatas) {
        this.sessionId = sessionId;
        this.categoryDatas = categoryDatas;
        //设置token和custNo
        token = YunXinConfig.getInstance().getPushToken();
        token = TextUtils.isEmpty(token) ? "" : token;
        custNo = DataBaseManager.getLoginId(context);
        custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }
}
