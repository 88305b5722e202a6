/*
 * Fetches one group's management-page data and converts the reply into a GroupManagerInfoEntity
 * holding the group details and its member list. After setParams stores the session and group ids,
 * the overridden hooks supply the endpoint, the method code and a form body. onNetResponse then
 * parses a nested "body" JSON string whose returnCode must be "Y". That body holds a groupInfo
 * object, a userProperty object and a memberList array, each again stored as a JSON string. A
 * parse failure, a missing section or a non-Y code yields null instead of a result.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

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
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :获取群管理页面数据接口
 */

public class YXQueryGroupInfoTask extends SuningJsonTask {

    private static final String TAG = "YXQueryGroupInfoTask";
    private String sessionId;
    private String groupId;
    private Context context;

    public YXQueryGroupInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupManagerInfoUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> mPairList = new ArrayList<>();
        mPairList.add(new BasicNameValuePair("sessionId", sessionId));
        mPairList.add(new BasicNameValuePair("groupId", groupId));
        mPairList.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return mPairList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            // A null reply is recorded in statistics as empty success data before returning null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryinfo", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // optString gives an empty string for a missing key, and new JSONObject then throws,
            // so an absent body ends in the catch block.
            String body = response.optString("body");
            JSONObject bodyObject = new JSONObject(body);
            String code = bodyObject.optString("returnCode");
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                GroupManagerInfoEntity entity = new GroupManagerInfoEntity();
                // groupInfo, userProperty and memberList are each required. A missing or malformed
                // one throws and discards the whole result, even if the other parts parsed.
                String groupInfo = bodyObject.optString("groupInfo");
                JSONObject groupObject = new JSONObject(groupInfo);

                GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                groupInfoEntity.setGroupNickName(groupObject.optString("groupName"));
                groupInfoEntity.setGroupPortraitUrl(groupObject.optString("groupImage"));
                // optInt falls back to 0, so memberNum 12 becomes the string "12", and an absent
                // or non-numeric value becomes "0".
                groupInfoEntity.setGroupUserNum("" +groupObject.optInt("memberNum"));
                groupInfoEntity.setGroupNotice(groupObject.optString("groupNote"));
                groupInfoEntity.setGroupIntro(groupObject.optString("groupIntro"));
                groupInfoEntity.setGroupWelcome(groupObject.optString("groupWelcome"));
                groupInfoEntity.setIsForbiddenTalk(groupObject.optString("isForbiddenTalk"));
                //当前用户
                groupInfoEntity.setCurrentUserId(DataBaseManager.getLoginId(context));
                groupInfoEntity.setGroupId(groupObject.optString("groupId"));
                groupInfoEntity.setGroupWelcome(groupObject.optString("groupWelcome"));

                String userProperty = bodyObject.optString("userProperty");
                JSONObject property = new JSONObject(userProperty);
                // userProperty supplies the nickname and disturb values stored as this user's
                // group nickname and mute setting. disturb arrives as a string and is converted to
                // an int.
                groupInfoEntity.setGroupMyNickName(property.optString("nickname"));
                groupInfoEntity.setGroupMute(StringUtils.parseIntValue(property.optString("disturb")));


                String memberList = bodyObject.optString("memberList");
                JSONArray memberArray = new JSONArray(memberList);
                List<GroupMemberEntity> groupMemberEntities = new ArrayList<>();
                // An empty array leaves the member list empty rather than null.
                if (memberArray.length() > 0) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object. The
                        // following optString call then throws, which sends the whole reply to the
                        // catch block.
                        JSONObject obj = memberArray.optJSONObject(i);
                        GroupMemberEntity memberEntity = new GroupMemberEntity();
                        memberEntity.setName(obj.optString("nickName"));
                        memberEntity.setUserName(obj.optString("userName"));
                        memberEntity.setFriendId(obj.optString("userId"));
                        memberEntity.setGroupMemberPortraitUrl(obj.optString("userImage"));
                        memberEntity.setGroupMemberRole(obj.optString("userRole"));
                        memberEntity.setIsMemberForbidden(obj.optString("isForbiddenTalk"));
                        memberEntity.setMemberState(obj.optString("userState"));
                        memberEntity.setGroupId(obj.optString("groupId"));
                        //当前用户
                        memberEntity.setCurrentUserId(DataBaseManager.getLoginId(context));
                        memberEntity.setAppCode(obj.optString("appCode"));
                        groupMemberEntities.add(memberEntity);
                    }
                }
                // Both parts are attached only after every member has parsed, so a success result
                // carries group info and a complete list together.
                entity.setGroupInfoEntity(groupInfoEntity);
                entity.setGroupMemberEntities(groupMemberEntities);
                return new CommonNetResult<GroupManagerInfoEntity>(true, entity);
            } else {
                // A non-Y code records nothing in statistics and carries no returnMsg. It falls
                // through to return null, which the processor reports as failed(null).
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            }

        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryinfo", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * A null argument makes the call return without changing either field. Non-null values, empty
     * ones included, are stored as given.
     */
    public void setParams(String sessionId, String groupId) {
        if ((sessionId == null) || (groupId == null)) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
    }
}
