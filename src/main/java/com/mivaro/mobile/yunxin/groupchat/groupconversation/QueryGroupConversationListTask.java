/*
 * Fetches the group conversations that changed since a given time. It parses the reply and keeps
 * only those whose server modify time differs from the update time stored locally for the group.
 * Call setParams before execute so the request carries sessionId and lastModifyTime; the app code
 * is read from config. The reply's body field is itself a JSON string containing returnCode and a
 * conversations array. Only returnCode Y with a non-empty array yields a successful
 * CommonNetResult; every other case returns null. Parsing also writes the logged-in user's banned
 * state for each kept group into the local group database.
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

/**
 * 实时拉取群聊的最新会话
 */
public class QueryGroupConversationListTask extends SuningJsonTask {

    private static final String TAG = "QueryGroupConversationListTask";
    private Context context;
    /**
     * Both default to empty strings, so the request never sends null, even without setParams.
     */
    private String sessionId = "";
    private String lastModifyTime = ""; // 最后更新时间

    public QueryGroupConversationListTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The URL comes from the chat config built on the application context.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetGroupConversationListUrl();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Both stored parameters are sent even when empty. The app code is read from config on
        // each request.
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sessionId", sessionId));
        list.add(new BasicNameValuePair("lastModifyTime", lastModifyTime));
        list.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        // A null reply is logged to statistics with the customer number and request parameters,
        // then returns null.
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3",
                    getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a"
                            + LogStatisticsUtils.getCustNum(context)
                            + "," + sessionId + ","
                            + lastModifyTime, getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // optString gives an empty string for a missing body, which is logged the same way as
            // a null reply.
            String body = response.optString("body");
            if (TextUtils.isEmpty(body)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3",
                        getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                        "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e2d\u7684BODY\u4e3a\u7a7a(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a"
                                + LogStatisticsUtils.getCustNum(context)
                                + "," + sessionId + ","
                                + lastModifyTime, getClass());
                return null;
            }
            // The body string is parsed as a second JSON object. A malformed body throws, which
            // goes to the catch below.
            JSONObject jsonObject = new JSONObject(body);
            String returnCode = jsonObject.optString("returnCode");
            String conversations = jsonObject.optString("conversations");
            // returnCode is compared ignoring case, so "y" also passes. Any other code, an empty
            // conversations string or an empty array falls through to the final return null
            // without logging.
            if ("Y".equalsIgnoreCase(returnCode)) {
                if (!TextUtils.isEmpty(conversations)) {// conversations:会话信息数组
                    JSONArray conversationList = new JSONArray(conversations);
                    // A non-empty array always produces a success result, even if every item is
                    // filtered out and the list stays empty.
                    if (conversationList.length() > 0) {
                        List<GroupConversationInfoEntity> conversationEntities = new ArrayList<GroupConversationInfoEntity>();
                        for (int i = 0; i < conversationList.length(); i++) {
                            JSONObject conversationItem = conversationList.optJSONObject(i);
                            // Entries that are not objects, and entries without a conversationId,
                            // are skipped.
                            if (conversationItem != null) {
                                GroupConversationInfoEntity groupConversationInfoEntity = new GroupConversationInfoEntity();
                                String conversationId = conversationItem.optString("conversationId"); // conversationId:会话id
                                if (!TextUtils.isEmpty(conversationId)) {
                                    // 去掉前缀 G 得到群id
                                    String groupId = conversationId;
                                    // Only a leading G is removed: G123 gives 123, while 123 is
                                    // used unchanged.
                                    if (conversationId.startsWith("G")) {
                                        groupId = conversationId.replaceFirst("G", "");
                                    }
                                    String lastModifyTime = conversationItem.optString("lastModifyTime"); // lastModifyTime:最后更新时间
                                    long radioUpdateTime = YXGroupChatDataBaseManager.queryGroupUpdateTime(context, groupId);
                                    // The item is kept when the server time is missing or differs
                                    // from the stored group time. Server 100 with stored 100 drops
                                    // it; server 200 with stored 100 keeps it. A non-numeric time
                                    // throws, and the catch below then discards the whole reply.
                                    if (TextUtils.isEmpty(lastModifyTime) || Long.parseLong(lastModifyTime) != radioUpdateTime) {
                                        groupConversationInfoEntity.setConversationId(conversationId);
                                        // The raw server string is stored, including an empty one,
                                        // rather than the parsed number.
                                        groupConversationInfoEntity.setLastModifyTime(conversationItem.optString("lastModifyTime"));
                                        groupConversationInfoEntity.setSessionName(conversationItem.optString("sessionName"));
                                        groupConversationInfoEntity.setSessionImage(conversationItem.optString("sessionImage"));
                                        groupConversationInfoEntity.setSessionUserNum(conversationItem.optString("sessionUserNum"));
                                        groupConversationInfoEntity.setUserReadSeq(conversationItem.optString("userReadSeq"));
                                        groupConversationInfoEntity.setCurrentMessageSeq(conversationItem.optString("currentMessageSeq"));
                                        groupConversationInfoEntity.setUnReadNum(conversationItem.optString("unReadNum"));
                                        groupConversationInfoEntity.setGroupNote(conversationItem.optString("groupNote")); //群公告
                                        // lastMessageInfo and sessionProperty arrive as JSON
                                        // strings and are each parsed separately. A malformed one
                                        // ends the whole parse in the catch.
                                        String lastMessageInfo = conversationItem.optString("lastMessageInfo");
                                        if (!TextUtils.isEmpty(lastMessageInfo)) {// lastMessageInfo:最近一条信息(json格式)
                                            JSONObject msgJson = new JSONObject(lastMessageInfo);
                                            GroupConversationInfoEntity.MessageInfo msgInfo = new GroupConversationInfoEntity.MessageInfo();
                                            String userID = msgJson.optString("userId");
                                            msgInfo.setUserId(userID);
                                            msgInfo.setSendTime(msgJson.optString("sendTime"));
                                            String nickName = msgJson.optString("nickName");
                                            msgInfo.setNickName(nickName);
                                            msgInfo.setMessageSeq(msgJson.optString("messageSeq"));
                                            msgInfo.setMsgType(msgJson.optString("msgType"));
                                            String content = msgJson.optString("content");
                                            // The message content goes through GroupMessageUtils
                                            // together with the sender's id and nickname before it
                                            // is stored.
                                            content = GroupMessageUtils.replaceContentHasSpecialStr(context, content, userID, nickName);
                                            msgInfo.setContent(content);
                                            groupConversationInfoEntity.setLastMessageInfo(msgInfo);
                                        }
                                        String sessionProperty = conversationItem.optString("sessionProperty");
                                        if (!TextUtils.isEmpty(sessionProperty)) {// sessionProperty:会话属性(json格式)
                                            JSONObject sessionPropertyJson = new JSONObject(sessionProperty);
                                            GroupConversationInfoEntity.SessionProperty property = new GroupConversationInfoEntity.SessionProperty();
                                            property.setIsDismiss(sessionPropertyJson.optString("isDismiss"));
                                            // The group-wide flag is stored in the entity from
                                            // isGroupForbiddenTalk. The per-user isForbiddenTalk
                                            // is not kept in the entity.
                                            property.setIsForbiddenTalk(sessionPropertyJson.optString("isGroupForbiddenTalk")); // 全员禁言
                                            // The user's own banned flag is written to the
                                            // database during parsing, before the result is
                                            // returned to the caller.
                                            YXGroupChatDataBaseManager.updateGroupMemberBannedState(context,
                                                    sessionPropertyJson.optString("isForbiddenTalk"), groupConversationInfoEntity.getConversationId()
                                                            .replace("G", ""), DataBaseManager.getLoginId(context), null); // 用户禁言
                                            property.setDisturb(sessionPropertyJson.optString("disturb"));
                                            property.setIsTop(sessionPropertyJson.optString("isTop"));
                                            property.setHasAt(sessionPropertyJson.optString("hasAt"));
                                            property.setIsQuit(sessionPropertyJson.optString("isQuit"));
                                            property.setMaxViewSeq(sessionPropertyJson.optString("maxViewSeq"));
                                            property.setMinViewSeq(sessionPropertyJson.optString("minViewSeq"));
                                            // role is the only property converted to an int here;
                                            // the rest stay strings.
                                            property.setRole(StringUtils.parseIntValue(sessionPropertyJson.optString("role")));
                                            groupConversationInfoEntity.setSessionProperty(property);
                                        }
                                        String specialUsers = conversationItem.optString("specialUsers");
                                        if (!TextUtils.isEmpty(specialUsers)) {// specialUsers:特殊用户角色信息 （json数组格式）
                                            JSONArray specialUserJsonArray = new JSONArray(specialUsers);
                                            if (specialUserJsonArray.length() > 0) {
                                                List<GroupConversationInfoEntity.UserRole> userRoles = new ArrayList<>();
                                                // Each array element becomes one UserRole, kept in
                                                // array order.
                                                for (int j = 0; j < specialUserJsonArray.length(); j++) {
                                                    JSONObject userRoleJsonObject = specialUserJsonArray.optJSONObject(j);
                                                    GroupConversationInfoEntity.UserRole userRole = new GroupConversationInfoEntity.UserRole();
                                                    userRole.setUserId(userRoleJsonObject.optString("userId"));
                                                    userRole.setUserRole(userRoleJsonObject.optString("userRole"));
                                                    userRole.setAppCode(userRoleJsonObject.optString("appCode"));
                                                    userRoles.add(userRole);
                                                }
                                                groupConversationInfoEntity.setSpecialUsers(userRoles);
                                            }
                                        }

                                        // Only conversations that passed the time check reach the
                                        // list.
                                        conversationEntities.add(groupConversationInfoEntity);
                                    }
                                }
                            }
                        }
                        // Success is reported with the possibly empty filtered list.
                        CommonNetResult netResult = new CommonNetResult(true, conversationEntities);
                        return netResult;
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or number parsing error is logged with the request parameters, and the
            // method then falls through to return null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3",
                    getUrl(), LogStatisticsUtils.getLogCode("appgroupconversation", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u89e3\u6790\u5f02\u5e38(\u6d88\u606f\u4e2d\u5fc3\u7fa4\u804a\u6570\u636e\u4e3a\u7a7a\u6216\u8005\u6ca1\u6709\u66f4\u65b0)\uff1a"
                            + LogStatisticsUtils.getCustNum(context)
                            + "," + sessionId + ","
                            + lastModifyTime, getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // No result object is built for network errors; only a warning is logged.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String lastModifyTime) {
        // Null and empty inputs both become empty strings.
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.lastModifyTime = TextUtils.isEmpty(lastModifyTime) ? "" : lastModifyTime;
    }

    @Override
    public String toString() {
        // Used in the processor's log line when a task is started.
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                '}';
    }
}
