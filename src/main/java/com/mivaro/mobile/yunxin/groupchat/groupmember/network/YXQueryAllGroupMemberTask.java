/*
 * Runs the query that returns a group's members together with its version and member count, and
 * turns the reply into a CommonNetResult. setParams must run before execution so that
 * getRequestBody can send the session id, group id, version and app code to the configured URL.
 * onNetResponse unwraps the JSON held as a string in the body field and checks returnCode. On
 * success it builds a GroupManagerInfoEntity with one GroupMemberEntity per memberList item; any
 * other code carries returnMsg instead. A null response, any parse exception and any network error
 * all give a null result.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询全部群成员+获取群管理信息合并
 */
public class YXQueryAllGroupMemberTask extends SuningJsonTask {

    private static final String TAG = "YXQueryAllGroupMemberTask";
    private Context context;
    /**
     * Set only by setParams; if it returns early, these keep their earlier values (null on a fresh
     * task), and those values are what getRequestBody adds.
     */
    private String sessionId;
    private String groupId;
    private String version;

    @Override
    public int getMethod() {
        return 1;
    }

    public YXQueryAllGroupMemberTask(Context ctx) {
        context = ctx;

    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQueryGroupMembersUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        //当前会话id
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        //我的群id
        nvps.add(new BasicNameValuePair("groupId", groupId));
        //版本
        nvps.add(new BasicNameValuePair("version", version));
        //app来源
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryallmember", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The reply nests its payload as a JSON string under body, so it is parsed a second
            // time. A missing body reads as an empty string, which makes the JSONObject
            // constructor throw and ends in the catch below with a null result.
            String body = response.optString("body");
            JSONObject json = new JSONObject(body);
            String code = json.optString("returnCode");
            GroupManagerInfoEntity groupManagerInfoEntity;
            // Only the exact code Y counts as success; a missing returnCode reads as an empty
            // string and takes the failure branch.
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                //版本号
                groupManagerInfoEntity = new GroupManagerInfoEntity();
                String version = json.optString("version");
                // The member count is kept as the raw string and is not compared with the list
                // size.
                String groupMemberNum = json.optString("groupMemberNum");
                groupManagerInfoEntity.setGroupVersion(version);
                groupManagerInfoEntity.setGroupMemberNum(groupMemberNum);

                //群成员
                String memberList = json.optString("memberList");
                // memberList is also a JSON string. If it is absent, parsing the empty string
                // throws, so the whole result becomes null rather than an empty member list.
                JSONArray groupMemLsAy = new JSONArray(memberList);
                List<GroupMemberEntity> groupMemLs = new ArrayList<>();
                if (groupMemLsAy.length() > 0) {
                    for (int i = 0; i < groupMemLsAy.length(); i++) {
                        JSONObject object1 = groupMemLsAy.optJSONObject(i);
                        GroupMemberEntity groupMember = new GroupMemberEntity();
                        // 用戶昵称
                        groupMember.setName(object1.optString("nickName"));
                        //用户名
                        groupMember.setUserName(object1.optString("userName"));
                        //好友用户id
                        groupMember.setFriendId(object1.optString("userId"));
                        //群成员头像
                        groupMember.setGroupMemberPortraitUrl(object1.optString("userImage"));
                        //群/房间成员角色
                        groupMember.setGroupMemberRole(object1.optString("userRole"));
                        //群成员是否禁言
                        groupMember.setIsMemberForbidden(object1.optString("isForbiddenTalk"));
                        //群成员状态
                        groupMember.setMemberState(object1.optString("userState"));
                        //app来源
                        groupMember.setAppCode(object1.optString("appCode"));
                        //群Id
                        groupMember.setGroupId(object1.optString("groupId"));
                        //登录人id
                        groupMember.setCurrentUserId(DataBaseManager.getLoginId(context));
                        groupMemLs.add(groupMember);
                    }

                }
                // An empty array still yields a success with an empty list.
                groupManagerInfoEntity.setGroupMemberEntities(groupMemLs);
                return new CommonNetResult<>(true, groupManagerInfoEntity);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String msg = json.optString("returnMsg");
                // The failure result carries returnMsg as its data (an empty string when absent),
                // and the processor passes it to failed.
                return new CommonNetResult<>(false, msg);
            }
        } catch (Exception e) {
            // Parse errors are logged with the same statistics code and message as a null
            // response, so those logs do not tell the two apart.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupqueryallmember", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Returning null makes the processor report failed(null), the same as for an unusable
        // response.
        return null;
    }

    //参数校验
    public void setParams(String sessionId, String groupId, String version) {
        // A null session id or group id leaves the fields untouched. A null version becomes an
        // empty string; for example, setParams("s1", "g1", null) sends version as "".
        if (null == sessionId || null == groupId) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.version = TextUtils.isEmpty(version) ? "" : version;
    }
}
