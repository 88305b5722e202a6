/*
 * Fetches group conversations from the server in increments and reconciles them into the local
 * database. queryGroupConversationList rejects a null context, no network, or a load already in
 * flight. It then starts from the largest stored update time, or "0", and passes the result to
 * handleGroupConversationList. That method handles each conversation in turn: it moves the stored
 * visible-sequence window, branches to dismiss or quit handling, and otherwise stores the
 * conversation, group info, read version and special member roles. It then sends the unread,
 * member-change and list-refresh notifications once, after the loop. The handlers read the context
 * saved by the last accepted query, because the callback does not supply one.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeNoticeBusiness;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberRoleChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.degrade.YXGroupChatDegradeTask;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;

import java.util.List;

/**
 * 类说明：群聊会话列表查询及处理
 */
public class YXGroupChatImpl implements YXIGroupChat {

    /**
     * Set before the request and cleared only in the result callback, so a query made while one is
     * outstanding returns at the guard below.
     */
    private boolean isGroupConversationListLoading = false;

    /**
     * Context of the most recent accepted query, shared by the handler methods.
     */
    private Context context;

    @Override
    public void queryGroupConversationList(Context ctx) {
        // The reset runs before every guard, so even a query rejected for a null context, no
        // network or an in-flight load still resets the map.
        NotRepeatRequestHelper.getInstance().resetGroupManagerMap();
        if (ctx == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            // 没网络
            return;
        }
        if (isGroupConversationListLoading) {
            // 正在加载群会话列表
            return;
        }

        this.context = ctx;
        isGroupConversationListLoading = true;

        String sessionId = ConnectionManager.getInstance().getSessionId();

        // 请求参数 lastSessionUpdateTime 最大更新时间，默认值为0

        String lastSessionUpdateTime = YXGroupChatDataBaseManager.getGroupChatMaxUpdateTime(ctx);
        // A null or empty stored time is replaced by "0", the default the request parameter
        // expects.
        if (TextUtils.isEmpty(lastSessionUpdateTime)) {
            lastSessionUpdateTime = "0";
        }

        new QueryGroupConversationListProcessor(ctx, new QueryGroupConversationListProcessor.CallBackListener() {
            @Override
            public void onResult(List<GroupConversationInfoEntity> groupConversationInfoEntities) {
                // The flag is cleared before handling starts, so a new query may begin as soon as
                // the result arrives.
                isGroupConversationListLoading = false;

                handleGroupConversationList(groupConversationInfoEntities);

            }
        }).get(sessionId, lastSessionUpdateTime);
    }

    private void handleGroupConversationList(List<GroupConversationInfoEntity> groupConversationList) {
        // Returning here also skips the unread, member-change and refresh notifications at the end
        // of the method.
        if (groupConversationList == null || groupConversationList.size() == 0) {
            return;
        }

        for (GroupConversationInfoEntity groupConversation : groupConversationList) {
            if (groupConversation == null) {
                continue;
            }
            GroupConversationInfoEntity.SessionProperty sessionProperty = groupConversation.getSessionProperty();
            if (sessionProperty == null) {
                continue;
            }

            ConversationEntity conversationEntity = YXGroupChatMsgHelper.getConversationFromGroupConversation(context, groupConversation);
            if (conversationEntity == null) {
                continue;
            }
            // May be null; handleGroupQuit checks for that, while handleGroupDismiss passes it
            // straight to the database.
            GroupInfoEntity groupInfoEntity = YXGroupChatMsgHelper.getGroupInfoFromGroupConversation(context, groupConversation);

            String groupId = conversationEntity.getContactId();

            // 存储当前段
            String maxViewSeq = sessionProperty.getMaxViewSeq();
            long minViewSeq = StringUtils.parseLongValue(sessionProperty.getMinViewSeq());

            long localMinViewSeq = StringUtils.parseLongValue(YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(context, groupId));
            // For example, a server minimum of 120 against a local 100 stores 120 and sets it as
            // the group's minimum version. A server minimum of 100 against a local 100 or more
            // changes nothing stored.
            if (minViewSeq > localMinViewSeq) {
                // 更新当前段的最小值
                YXGroupChatDataBaseManager.addOrUpdateMinViewSeq(context, groupId, "" + minViewSeq);
                YXGroupChatMsgHelper.setGroupMinVersion(context, groupId, minViewSeq);
            } else {

                long localMsgCount = YXGroupChatDataBaseManager.getGroupMsgCount(context, groupId);
                // With no local messages, the conversation saved later carries no last message.
                if (localMsgCount == 0) {
                    // 没有本地消息记录时不保留最后一条消息
                    conversationEntity.setLastMsgEntity(null);
                }

            }
            // 是否解散
            if (!"0".equals(sessionProperty.getIsDismiss())) {
                // 群解散
                handleGroupDismiss(conversationEntity, groupInfoEntity);

                // Reached for any isDismiss other than "0", including null; the max view sequence
                // is still recorded before normal processing is skipped.
                YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(context, groupId, maxViewSeq);
                continue;
            }

            // 是否退群
            if (!"0".equals(sessionProperty.getIsQuit())) {
                // 用户已退出或被移除
                handleGroupQuit(conversationEntity, groupInfoEntity, sessionProperty.getIsQuit());
                // handleGroupQuit acts only on "1" or "2"; any other non-zero value just records
                // the max view sequence here.
                YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(context, groupId, maxViewSeq);
                continue;
            }

            if (conversationEntity != null) {
                // 当前最新消息版本
                long currentMsgVersion = StringUtils.parseLongValue(groupConversation.getCurrentMessageSeq());
                // Only a positive version is passed on for newest-message handling.
                if (currentMsgVersion > 0) {
                    // 处理群会话的最新的消息版本
                    YXGroupChatMsgHelper.getInstance().handleNewestMsg(context, groupId, currentMsgVersion);
                }

                // The conversation is stored before its current sequence, group info and read
                // version are written.
                YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, conversationEntity);

                //  当前最新消息版本 更新
                YXGroupChatDataBaseManager.updateCurrentMessageSeq(context, groupId, groupConversation.getCurrentMessageSeq());

                // 群信息增加或更新
                YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);

                YXGroupChatDataBaseManager.updateGroupMsgReadVersion(context, groupId, conversationEntity.getUserReadSeq());
                // 处理特殊角色人员

                List<GroupConversationInfoEntity.UserRole> specialUsers = groupConversation.getSpecialUsers();

                // Computed before the stored roles are replaced, because the comparison below
                // needs both the new and the previous sets.
                boolean hasSpecialUsers = specialUsers != null && specialUsers.size() > 0;

                // Read before the clearing at 159, so this list holds the roles as they were
                // before this update.
                List<GroupConversationInfoEntity.UserRole> oldSpecialUsers = YXGroupChatDataBaseManager.queryGroupMemberSpecialUsers(context, groupId);

                if (specialUsers != null && specialUsers.size() > 0) {
                    // 先清空群聊成员表中的特殊角色人员，再插入
                    YXGroupChatDataBaseManager.updateGroupMemberSpecialUsers(context, groupId);
                    // 新的群会话中的特殊角色人员

                    YXGroupChatDataBaseManager.insertGroupMemberRoles(context, specialUsers, groupId);

                }

                if (oldSpecialUsers != null && oldSpecialUsers.size() > 0) {
                    if (hasSpecialUsers) {
                        // The roles still present in the new list are removed, which leaves only
                        // users who lost a special role. For example, old {A, B} and new {A}
                        // leaves B.
                        oldSpecialUsers.removeAll(specialUsers);
                    }

                    if (oldSpecialUsers.size() > 0) {
                        // 特殊成员角色改变
                        for (GroupConversationInfoEntity.UserRole temp : oldSpecialUsers) {
                            // Each remaining user is reset to role "0" and written back, so the
                            // member table no longer shows the old special role.
                            temp.setUserRole("0");
                        }

                        YXGroupChatDataBaseManager.insertGroupMemberRoles(context, oldSpecialUsers, groupId);

                        // The event carries the new special-user list, which is null or empty when
                        // no special users remain.
                        YXGroupMemberRoleChangeEvent event = new YXGroupMemberRoleChangeEvent(GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE, groupId, specialUsers);
                        YXGroupEventNotifier.getInstance().notifyEvent(event);
                    }
                }
            }

        }

        // 执行未读消息变更通知
        if (YXBaseChatService.getInstance() != null) {
            // Runs only when the chat service instance exists; it sends the unread-count update
            // once for the whole batch.
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
        }

        // 发送拉取群成员变更通知
        YXGroupChatGroupChangeNoticeBusiness.sendPullGroupChangeMsg(context);

        //刷新新消息页面
        YXGroupChatMsgHelper.notifyNewsListRefresh();

    }

    /**
     * Keeps the dismissed group's record and history, but rewrites the last message and sets the
     * member count to 0, so screens show the group as dissolved.
     */
    public void handleGroupDismiss(ConversationEntity conversationEntity, GroupInfoEntity groupInfoEntity) {
        if (conversationEntity == null) {
            return;
        }

        // 记录到群信息表
        YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);

        // 解散群，将消息内容改为本群已解散，并把群人数改为0
        MsgEntity lastMsg = conversationEntity.getLastMsgEntity();
        if (lastMsg != null) {
            // Without a last message, only the member count changes.
            lastMsg.setMsgContent("本群已解散");
        }
        conversationEntity.setGroupUserNum(0);
        // The conversation is saved before the refreshes, so both screens read the updated state.
        YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, conversationEntity);

        // 刷新新消息界面
        YXGroupChatMsgHelper.notifyNewsListRefresh(conversationEntity.getContactId(), "1");
        // 刷新当前群聊天界面
        YXGroupChatMsgHelper.notifyGroupChatRefresh(conversationEntity, "4");

    }

    /**
     * "1" means the user left, and every local trace of the group is deleted. "2" means the user
     * was removed, and history is kept with a rewritten last message. Any other value does
     * nothing.
     */
    public void handleGroupQuit(ConversationEntity conversationEntity, GroupInfoEntity groupInfoEntity, String isQuit) {
        if (conversationEntity == null || TextUtils.isEmpty(isQuit) || groupInfoEntity == null) {
            return;
        }

        // The message section is deleted along with the messages, members, group info and
        // conversation, so no visible-range state remains for the group.
        if ("1".equals(isQuit)) {
            // 用户主动退群

            // 将群消息删除
            YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(context, conversationEntity.getContactId());
            // 删除群成员信息
            YXGroupChatDataBaseManager.deleteGroupMembersByGroupId(context, conversationEntity.getContactId());
            // 删除群信息
            YXGroupChatDataBaseManager.deleteGroupInfoByGroupId(context, conversationEntity.getContactId());
            // 删除群会话
            YXGroupChatMsgHelper.deleteGroupConversationByGroupId(context, conversationEntity.getContactId());

            // 删除群的段对象
            YXGroupChatDataBaseManager.deleteGroupMsgSectionByGroupId(context, conversationEntity.getContactId());

            // 刷新新消息界面
            YXGroupChatMsgHelper.notifyNewsListRefresh(conversationEntity.getContactId(), "3");
        } else if ("2".equals(isQuit)) {
            // 用户被移除, 保留聊天记录
            // 记录到群信息表
            YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);
            // 修改最后一条消息内容
            MsgEntity lastMsg = conversationEntity.getLastMsgEntity();
            if (lastMsg != null) {
                lastMsg.setMsgContent("您已被移出此群");
                // The removal message's version becomes the group's maximum version.
                YXGroupChatMsgHelper.getInstance().setGroupMaxVersion(context, groupInfoEntity.getGroupId(), lastMsg.getMsgVersion());

            }
            // 群人数改为0

            conversationEntity.setGroupUserNum(0);
            // The conversation is saved with a member count of 0 before both screens are
            // refreshed.
            YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, conversationEntity);

            // 刷新新消息界面
            YXGroupChatMsgHelper.notifyNewsListRefresh(conversationEntity.getContactId(), "1");

            // 刷新当前群聊天界面
            YXGroupChatMsgHelper.notifyGroupChatRefresh(conversationEntity, "5");
        }
    }

    @Override
    public void getGroupSwitch(Context ctx) {
        // Each call creates and runs a new degrade task with the given context; the task is not
        // kept.
        YXGroupChatDegradeTask switchTask = new YXGroupChatDegradeTask(ctx);
        switchTask.execute();
    }

}
