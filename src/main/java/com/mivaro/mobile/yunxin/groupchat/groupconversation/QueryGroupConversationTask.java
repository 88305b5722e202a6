/*
 * Network task that requests one group conversation by session id and conversation id and turns
 * the JSON reply into a GroupConversationInfoEntity. The framework reads getUrl, getRequestBody
 * and getMethod to send the request, then passes the reply to onNetResponse. That method parses
 * the nested body string, then the conversation object and its optional lastMessageInfo,
 * sessionProperty and specialUsers parts. Parsing also writes the current user's forbidden-talk
 * state into the local group database as a side effect. setParams must run before the task
 * executes, because the request body reads the fields it sets, and every failure path yields null
 * instead of a result.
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
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryGroupConversationTask extends SuningJsonTask {
    /**
     * Defaults to an empty string, so the request body carries an empty value rather than null
     * even if setParams is never called.
     */
    private String sessionId = "";
    private Context context;
    private static final String TAG = "QueryGroupConversationTask";
    private String conversationId = "";

    public QueryGroupConversationTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The URL comes from the chat config, which is looked up with the application context.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupConversationUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The request parameters are the two ids stored by setParams plus the app code taken from
        // YunXinConfig.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("sessionId", sessionId));
        parameters.add(new BasicNameValuePair("conversationId", conversationId));
        parameters.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return parameters;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply is recorded as a failure statistic together with the customer number and
        // both ids, and returning null makes the processor report a failure.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // body is itself a JSON string that must be parsed a second time; optString returns an
            // empty string when the key is missing, and that case is caught by the check below.
            String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                        "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e2d\u7684BODY\u4e3a\u7a7a(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, getClass());
                return null;
            }
            JSONObject content = new JSONObject(body);
            String returnCode = content.optString("returnCode");
            String result = content.optString("conversation");
            // The conversation is parsed only when returnCode is Y, in either letter case, and the
            // conversation string is non-empty; anything else skips to the final return null
            // without logging a statistic.
            if ("Y".equalsIgnoreCase(returnCode) && !TextUtils.isEmpty(result)) {
                JSONObject conversationObject = new JSONObject(result);
                GroupConversationInfoEntity infoEntity = new GroupConversationInfoEntity();
                String id = conversationObject.optString("conversationId");
                // Without a conversationId the entity is discarded; the id must also be non-null
                // for the replace call in the sessionProperty block.
                if (TextUtils.isEmpty(id)) {
                    return null;
                }
                infoEntity.setConversationId(id);
                // Scalar fields are copied as strings, and optString passes empty strings rather
                // than null to the setters when a key is absent.
                infoEntity.setLastModifyTime(conversationObject.optString("lastModifyTime"));
                infoEntity.setSessionName(conversationObject.optString("sessionName"));
                infoEntity.setSessionImage(conversationObject.optString("sessionImage"));
                infoEntity.setSessionUserNum(conversationObject.optString("sessionUserNum"));
                infoEntity.setUserReadSeq(conversationObject.optString("userReadSeq"));
                infoEntity.setCurrentMessageSeq(conversationObject.optString("currentMessageSeq"));
                infoEntity.setUnReadNum(conversationObject.optString("unReadNum"));
                infoEntity.setGroupNote(conversationObject.optString("groupNote"));
                String lastMessageInfo = conversationObject.optString("lastMessageInfo");
                // lastMessageInfo is optional. When it is present, its content is run through
                // GroupMessageUtils with the sender's userId and nickName before it is stored.
                if (!TextUtils.isEmpty(lastMessageInfo)) {
                    JSONObject lastMessageObject = new JSONObject(lastMessageInfo);
                    GroupConversationInfoEntity.MessageInfo msgGroupEntity = new GroupConversationInfoEntity.MessageInfo();
                    String userId = lastMessageObject.optString("userId");
                    msgGroupEntity.setUserId(userId);
                    msgGroupEntity.setSendTime(lastMessageObject.optString("sendTime"));
                    String nickName = lastMessageObject.optString("nickName");
                    msgGroupEntity.setNickName(nickName);
                    msgGroupEntity.setMessageSeq(lastMessageObject.optString("messageSeq"));
                    msgGroupEntity.setMsgType(lastMessageObject.optString("msgType"));
                    String content2 = lastMessageObject.optString("content");
                    msgGroupEntity.setContent(GroupMessageUtils.replaceContentHasSpecialStr(context, content2, userId, nickName));
                    infoEntity.setLastMessageInfo(msgGroupEntity);
                }

                String sessionProperty = conversationObject.optString("sessionProperty");
                // sessionProperty is optional; its flags are read as strings, and only role is
                // converted.
                if (!TextUtils.isEmpty(sessionProperty)) {
                    JSONObject sessionPropertyObject = new JSONObject(sessionProperty);
                    GroupConversationInfoEntity.SessionProperty sessionPropertyEntity = new GroupConversationInfoEntity.SessionProperty();
                    sessionPropertyEntity.setIsDismiss(sessionPropertyObject.optString("isDismiss"));
                    // The entity's forbidden-talk flag comes from isGroupForbiddenTalk, while the
                    // database update below uses the separate isForbiddenTalk key.
                    sessionPropertyEntity.setIsForbiddenTalk(sessionPropertyObject.optString("isGroupForbiddenTalk"));
                    // Writes isForbiddenTalk to the local database for the logged-in user, with
                    // every G character removed from the conversation id (G1234 becomes 1234).
                    // This happens during parsing, before the caller is notified.
                    YXGroupChatDataBaseManager.updateGroupMemberBannedState(context,
                            sessionPropertyObject.optString("isForbiddenTalk"),infoEntity.getConversationId().replace("G",""), DataBaseManager.getLoginId(context),null);
                    sessionPropertyEntity.setDisturb(sessionPropertyObject.optString("disturb"));
                    sessionPropertyEntity.setIsTop(sessionPropertyObject.optString("isTop"));
                    sessionPropertyEntity.setHasAt(sessionPropertyObject.optString("hasAt"));
                    sessionPropertyEntity.setIsQuit(sessionPropertyObject.optString("isQuit"));
                    sessionPropertyEntity.setMaxViewSeq(sessionPropertyObject.optString("maxViewSeq"));
                    sessionPropertyEntity.setMinViewSeq(sessionPropertyObject.optString("minViewSeq"));
                    // role is converted to an int through StringUtils.parseIntValue; every other
                    // property stays a string.
                    sessionPropertyEntity.setRole(StringUtils.parseIntValue(sessionPropertyObject.optString("role")));
                    infoEntity.setSessionProperty(sessionPropertyEntity);
                }

                String specialUsers = conversationObject.optString("specialUsers");
                if (!TextUtils.isEmpty(specialUsers)) {
                    // specialUsers must be a JSON array string. An empty array leaves the entity's
                    // list unset rather than setting an empty list.
                    JSONArray specialUsersArray = new JSONArray(specialUsers);
                    if (specialUsersArray.length() > 0) {
                        List<GroupConversationInfoEntity.UserRole> userRoles = new ArrayList<GroupConversationInfoEntity.UserRole>();
                        for (int j = 0; j < specialUsersArray.length(); j++) {
                            // optJSONObject returns null for an element that is not an object; the
                            // optString call that follows then throws, and the catch below turns
                            // the whole reply into null.
                            JSONObject specialUserObject = specialUsersArray.optJSONObject(j);
                            GroupConversationInfoEntity.UserRole userRoleEntity = new GroupConversationInfoEntity.UserRole();
                            userRoleEntity.setUserId(specialUserObject.optString("userId"));
                            userRoleEntity.setUserRole(specialUserObject.optString("userRole"));
                            userRoleEntity.setAppCode(specialUserObject.optString("appCode"));
                            userRoles.add(userRoleEntity);
                        }
                        infoEntity.setSpecialUsers(userRoles);
                    }
                }
                // The success flag lets the processor treat this as a success and cast getData
                // back to GroupConversationInfoEntity.
                return new CommonNetResult(true, infoEntity);
            }
        } catch (Exception e) {
            // Any JSON or runtime error during parsing is recorded as a failure statistic with the
            // customer number and both ids, and then falls through to return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3", getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u89e3\u6790\u5f02\u5e38(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a" + LogStatisticsUtils.getCustNum(context) + "," + sessionId + "," + conversationId, getClass());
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
     * Null or empty ids are stored as empty strings; this must be called before execute so that
     * getRequestBody sees the values.
     */
    public void setParams(String sessionId, String conversationId) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.conversationId = TextUtils.isEmpty(conversationId) ? "" : conversationId;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", conversationId='" + conversationId + '\'' +
                '}';
    }
}
