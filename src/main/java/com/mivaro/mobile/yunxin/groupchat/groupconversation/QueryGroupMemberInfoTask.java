/*
 * Network task that asks the server for the members of a group and converts the JSON reply into a
 * list of GroupMemberEntity. The framework builds the request from getUrl, getRequestBody and
 * getMethod and passes the reply to onNetResponse. That method parses the nested body string and
 * the members array inside it. setParams fills the three request fields and must run before the
 * task executes; failures and empty member lists both return null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryGroupMemberInfoTask extends SuningJsonTask {
    private String sessionId = "";
    private Context context;
    private static final String TAG = "QueryGroupMemberInfoTask";
    /**
     * groupId is sent in the request and is also stamped onto every parsed member.
     */
    private String groupId = "";
    private String groupMemberId = "";

    public QueryGroupMemberInfoTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupMemberInfoUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("sessionId", sessionId));
        parameters.add(new BasicNameValuePair("groupId", groupId));
        parameters.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        parameters.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return parameters;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            // A null reply is recorded as a failure statistic; unlike the conversation task, the
            // logged message carries no ids.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u901a\u9053\u9009\u62e9", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = jsonObject.optString("body");
            // An empty body returns null without recording a statistic.
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject content = new JSONObject(body);
            String returnCode = content.optString("returnCode");
            String result = content.optString("members");
            // Members are parsed only when returnCode is Y, in either letter case, and the members
            // string is non-empty; an empty array also falls through to return null.
            if ("Y".equalsIgnoreCase(returnCode) && !TextUtils.isEmpty(result)) {
                JSONArray groupMemberInfos = new JSONArray(result);
                if (groupMemberInfos.length() > 0) {
                    List<GroupMemberEntity> list= new ArrayList<GroupMemberEntity>();
                    for(int i = 0; i < groupMemberInfos.length(); i++){
                        // A non-object element yields null here, the next call throws, and the
                        // catch turns the whole reply into null.
                        JSONObject gmObject = groupMemberInfos.optJSONObject(i);
                        GroupMemberEntity gme = new GroupMemberEntity();
                        gme.setFriendId(gmObject.optString("userId"));
                        gme.setGroupId(groupId);
                        gme.setAppCode(gmObject.optString("appCode"));
                        gme.setName(gmObject.optString("nickName"));
                        // The pinyin key is derived from the nickName just stored, so this line
                        // must stay after setName.
                        gme.setHumpPinYin(PinYinUtils.getHumpPinyin(gme.getName()));
                        gme.setUserName(gmObject.optString("userName"));
                        gme.setGroupMemberPortraitUrl(gmObject.optString("userImage"));
                        gme.setGroupMemberRole(gmObject.optString("userRole"));
                        gme.setIsMemberForbidden(gmObject.optString("isForbiddenTalk"));
                        gme.setMemberState(gmObject.optString("userState"));
                        // Each member records the logged-in user id, which is read from the local
                        // database once for every member.
                        gme.setCurrentUserId(DataBaseManager.getLoginId(context));
                        gme.setIsRobot(gmObject.optString("isRobot"));
                        list.add(gme);
                    }
                    return new CommonNetResult(true, list);
                }
            }
        } catch (Exception e) {
            // A parse error records the same statistic as a null reply and then falls through to
            // return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u901a\u9053\u9009\u62e9", getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // An error response produces no result object, so the caller receives null.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    /**
     * Null or empty values become empty strings; the processor passes the ConnectionManager
     * session id as the first argument.
     */
    public void setParams(String sessionId,String groupId,String groupMemberId) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupMemberId = TextUtils.isEmpty(groupMemberId) ? "" : groupMemberId;
    }

    @Override
    public String toString() {
        return "QueryGroupMemberInfoTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupMemberId='" + groupMemberId + '\'' +
                '}';
    }
}
