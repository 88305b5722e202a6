/*
 * Downloads the groups for a session and turns them into a list of GroupInfoEntity. The reply
 * nests JSON as text: the "body" field and the "groups" field inside it are both strings that are
 * parsed again. The caller sets the session id through setParams before the base task builds the
 * request. A "Y" return code gives a successful CommonNetResult holding the list, which may be
 * empty. Any other return code, a missing body, a parse error or a network error gives null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取群列表
 */
public class GroupContactTask extends SuningJsonTask {

    private static final String TAG = "GroupContactTask";
    /**
     * The session id defaults to "" and setParams keeps it non-null, so the request never carries
     * a null session id.
     */
    private String sessionId = "";
    private String groupId = "";
    private String groupNote = "";
    private Context context;

    public GroupContactTask(Context context) {
        this.context = context;
    }


    @Override
    public String getUrl() {
        // The Context passed to the constructor must be non-null here, since its application
        // context is fetched on every call.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGroupContactUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        // Unlike GetSubscriptionInfoTask, the app code is read fresh each time the body is built.
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // "body" is expected as JSON text, not an object. An empty or missing value returns
            // null before any parsing happens.
            String bodyStr = jsonObject.optString("body");
            if (TextUtils.isEmpty(bodyStr)) {
                return null;
            }
            JSONObject body = new JSONObject(bodyStr);
            String returnCode = body.optString("returnCode");
            // "Y" is matched ignoring case, so "y" also passes; any other code falls through to
            // the final return null.
            if ("Y".equalsIgnoreCase(returnCode)) {
                String resultList = body.optString("groups");
                // If "groups" is missing, optString gives "" and new JSONArray("") throws a
                // JSONException, which is caught below and ends in null.
                JSONArray jsonArray = new JSONArray(resultList);
                int len = jsonArray.length();
                List<GroupInfoEntity> list = new ArrayList<>();
                // An empty array still counts as success and returns an empty list, which differs
                // from the null used for failures.
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // An element that is not an object gives a null groupBody. The next call
                        // then throws, and the whole list is lost and null is returned.
                        JSONObject groupBody = jsonArray.optJSONObject(i);
                        GroupInfoEntity entity = new GroupInfoEntity();
                        entity.setGroupId(groupBody.optString("groupId"));
                        entity.setGroupNickName(groupBody.optString("groupName"));
                        // The pinyin field is derived from the same "groupName" through
                        // PinYinUtils.
                        entity.setHumpPinYin(PinYinUtils.getHumpPinyin(groupBody.optString("groupName")));
                        entity.setGroupPortraitUrl(groupBody.optString("groupImage"));
                        entity.setGroupType(groupBody.optInt("groupType"));
                        list.add(entity);
                    }
                }
                return new CommonNetResult<>(true, list);
            }
        } catch (Exception e) {
            // The exception itself is not logged, only the fact that parsing failed.
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * A null or empty session id is stored as "".
     */
    public void setParams(String sessionId) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
    }
}
