package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.ThreadHelper;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.YXGroupSendMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.GroupMsgCancelHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.GroupMsgForceDeleteHelper;
import com.mivaro.mobile.yunxin.groupchat.event.ConversationUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupChatUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatForbiddenEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatGroupInfoEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatHistoryMsgEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatMemberNicknameEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberRoleChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupNewNoticeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupPersonForbiddenChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.IBaseGroupChatView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQueryAllGroupMemberProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.groupchat.grouputils.MsgUnreadHelper;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.textview.AtEditText;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 描述： 群会话界面
 */
public class GroupChatFragment extends YXBaseChatFragment implements View.OnClickListener, IBaseGroupChatView {

    /**
     * Log tag shared by every SuningLog call in this fragment.
     */
    private static final String TAG = "GroupChatFragment";
    /**
     * 艾特成员界面请求码
     */
    private static final int AT_CHOOSE_PERSON = 10001;
    /**
     * 进入群聊管理界面请求码
     */
    private static final int REQUEST_START_GROUP_MANAGER_VIEW = 10002;
    /**
     * 打开群优惠券页面
     */
    private static final int OPEN_GROUP_COUPON_PAGE = 10003;

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; the other
     * constructor passes the host activity to the base class.
     */
    public GroupChatFragment() {
    }

    /**
     * Lint flags fragments with non-default constructors, hence the suppression.
     */
    @SuppressLint("ValidFragment")
    public GroupChatFragment(SuningBaseActivity context) {
        super(context);
    }

    /**
     * 群号
     */
    private String mGroupId;

    /**
     * 群成员
     */
    private Map<String, GroupMemberEntity> groupMembers = new HashMap<>();

    /**
     * 群成员数量
     */
    private TextView mGroupNumberView;

    /**
     * 标题
     */
    private TextView mGroupTitleView;

    /**
     * Hidden once the user has been removed or the group is dismissed, which also takes away the
     * way into the group manager page.
     */
    private ImageView mCheckMoreView;

    /**
     * 未读消息条数显示
     */
    private TextView mUnreadCountView;

    /**
     * 群通知显示控件
     */
    protected RelativeLayout mGroupNoticeView;


    /**
     * 关闭通知控件
     */
    protected RelativeLayout mGroupNoticeCloseView;

    protected TextView mGroupNoticeContentView;

    // 标记是否有草稿
    private boolean haveDraft;

    /**
     * 未读消息数
     */
    private int mUnReadCount;

    /**
     * 进入群聊是会话中存在的第一条消息
     */
    private long mSessionFirstVersion;

    /**
     * Last message of the first screen load. It is set only there, and calculationUnReadMessage
     * counts only rows newer than it.
     */
    private MsgEntity mLastMsgEntity;
    /**
     * Oldest message in mMsgList. It is refreshed after every prepend and set to null when the
     * record is cleared; null makes handleGroupMsgList accept any pushed range.
     */
    private MsgEntity mFirstMsgEntity;

    /**
     * Decides how the next history result is placed. A pull or an unread click sets it, and it
     * goes back to LOAD_TYPE_DEFAULT once a result is used, so later pushed ranges append at the
     * bottom.
     */
    private int loadType = LOAD_TYPE_DEFAULT;

    private static final int LOAD_TYPE_DEFAULT = 0;
    private static final int LOAD_TYPE_PULL = 1;
    private static final int LOAD_TYPE_CLICK_UNREAD = 2;

    /**
     * Used only to cap the list position after a pull prepends history.
     */
    private static final int GROUP_MSG_QUERY_NUMBER = 20;

    /**
     * Milliseconds, so a history request that gets no answer within 10 s is reported as failed.
     */
    private static final int LOAD_HISTORY_TIME_OUT = 10000;

    /**
     * Must differ from every other what code handled in handleMessage, including the drawable ids
     * that serve as codes.
     */
    private static final int LOAD_HISTORY_TIME_OUT_ACTION = 0x00010001;

    /**
     * One handler carries the posted events, the history timeout and the delayed back navigation.
     * removeMessages on it drops only the timeout code.
     */
    private YunxinBaseFragment.MyHandler handler = new YunxinBaseFragment.MyHandler(this);

    /**
     * The user's own member record. It stays null until the member query finishes, and until then
     * changeInputType treats the user as a non-manager.
     */
    private GroupMemberEntity mCurrentMember;

    /**
     * Installed after user info loads. setFilters replaces any filters already on the edit text.
     */
    private InputFilter mAtInputFilter = new AtInputFilter();

    /**
     * Keeps atMembers in step when an @ span is removed from the input.
     */
    private AtEditText.AtMembersChangeListener mAtMemberChangeListener = new GroupAtMembersChangeListener();

    /**
     * [key : userId, value : nickName + User_APP_Code]
     */
    private Map<String, String[]> atMembers = new HashMap<>();

    /**
     * Runs the events that listener posts. Each what code here must match the one the listener
     * sets; the drawable ids are used only as distinct integers.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast relies on the listener posting only MessageEvent objects under this code.
        if (msg.what == MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED) {//收到消息状态改变的消息
            MessageEvent event = (MessageEvent) msg.obj;
            handleMsgStatus(event);
        } else if (msg.what == MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS) {

            MessageEvent event = (MessageEvent) msg.obj;
            handleImageMsgProgress(event);

        } else if (msg.what == android.R.drawable.alert_light_frame) {
            ConversationUpdateEvent updateEvent = (ConversationUpdateEvent) msg.obj;
            handleGroupConversationUpdate(updateEvent);

        } else if (msg.what == android.R.drawable.arrow_down_float) {

            YXGroupMsgDeleteAndCancelEvent deleteAndCancelEvent = (YXGroupMsgDeleteAndCancelEvent) msg.obj;
            handleGroupMsgForceDelete(deleteAndCancelEvent);

        } else if (msg.what == android.R.drawable.arrow_up_float) {

            YXGroupMsgDeleteAndCancelEvent cancelEvent = (YXGroupMsgDeleteAndCancelEvent) msg.obj;
            handleGroupMsgCancel(cancelEvent);

        } else if (msg.what == android.R.drawable.btn_default) {

            GroupChatUpdateEvent event = (GroupChatUpdateEvent) msg.obj;
            handleGroupNewMsg(event);

        } else if (msg.what == android.R.drawable.btn_default_small) {

            YXGroupChatHistoryMsgEvent historyMsgEvent = (YXGroupChatHistoryMsgEvent) msg.obj;
            handleGroupHistoryMsg(historyMsgEvent);
        } else if (msg.what == LOAD_HISTORY_TIME_OUT_ACTION) {

            // No history event arrived within LOAD_HISTORY_TIME_OUT, so stop the spinner and let
            // the user pull again.
            displayToast("拉取历史消息失败");
            if (xListView.getPullRefreshing()) {
                xListView.stopRefresh();
            }
        } else if (msg.what == android.R.drawable.btn_dropdown) {
            YXGroupChatForbiddenEvent yxGroupChatForbiddenEvent = (YXGroupChatForbiddenEvent) msg.obj;

            // Events for other groups are ignored. mGroupId must be set before any event is
            // delivered, or these equals calls fail.
            if (mGroupId.equals(yxGroupChatForbiddenEvent.getGroupId())) {
                changeInputType(yxGroupChatForbiddenEvent.isForbidden());
            }
        } else if (msg.what == android.R.drawable.btn_minus) {

            handleGroupMemberChange((YXGroupMemberChangeEvent) msg.obj);

        } else if (msg.what == android.R.drawable.btn_plus) {
            YXGroupNewNoticeEvent noticeEvent = (YXGroupNewNoticeEvent) msg.obj;
            if (null != noticeEvent && !TextUtils.isEmpty(noticeEvent.getGroupId()) && noticeEvent.getGroupId().equals(mGroupId)) {
                showGroupNoticeView();
            }
        } else if (msg.what == android.R.drawable.btn_radio) {

            YXGroupChatMemberNicknameEvent nicknameEvent = (YXGroupChatMemberNicknameEvent) msg.obj;

            String groupId = nicknameEvent.getGroupId();
            // The nickname is applied only to members already in groupMembers; others are skipped.
            if (groupId.equals(mGroupId)) {

                String memberNickname = nicknameEvent.getMemberNickname();
                String memberId = nicknameEvent.getFriendId();
                nicknameEvent.getAppCode();
                String key = createMemberKey(memberId);
                GroupMemberEntity groupMemberEntity = groupMembers.get(key);

                if (null != groupMemberEntity) {
                    groupMemberEntity.setName(memberNickname);
                    // Rows show the member name, so they are redrawn after the rename.
                    notifyDataSetChanged();
                }
            }
        } else if (msg.what == android.R.drawable.checkbox_on_background) {

            YXGroupChatGroupInfoEvent groupInfoEvent = (YXGroupChatGroupInfoEvent) msg.obj;
            if (groupInfoEvent.getGroupId().equals(mGroupId)) {
                String groupName = groupInfoEvent.getGroupName();
                if (!TextUtils.isEmpty(groupName)) {
                    mGroupTitleView.setText(groupName);
                }
            }

        } else if (msg.what == android.R.drawable.dialog_frame) {

            YXGroupPersonForbiddenChangeEvent personForbiddenEvent = (YXGroupPersonForbiddenChangeEvent) msg.obj;
            if (personForbiddenEvent.getGroupId().equals(mGroupId)) {

                // This event carries no state of its own, so the user's own forbidden flag is read
                // again from the database.
                boolean selfIsForbidden = YXGroupChatDataBaseManager.querySelfIsForbidden(that, mGroupId);
                changeInputType(selfIsForbidden);
            }

        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS) {

            MessageEvent event = (MessageEvent) msg.obj;
            handleMsgDownloadProgress(event);

        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE) {

            MessageEvent event = (MessageEvent) msg.obj;
            handleMsgDownloadComplete(event);
        } else if (msg.what == android.R.drawable.divider_horizontal_bright) {
            // 群成员信息变更
            YXGroupMemberUpdateEvent yxGroupMemberUpdateEvent = (YXGroupMemberUpdateEvent) msg.obj;
            handleGroupMemberUpdate(yxGroupMemberUpdateEvent);


        } else if (msg.what == android.R.drawable.divider_horizontal_textfield) {
            // 群成员身份变更
            YXGroupMemberRoleChangeEvent event = (YXGroupMemberRoleChangeEvent) msg.obj;
            handleGroupMemberRoleChange(event);
        }
    }

    /**
     * Updates roles in place, and an empty role string leaves the stored role as it is. The lookup
     * uses the raw user id, which matches the keys only while createMemberKey returns the friend
     * id unchanged.
     */
    private void handleGroupMemberRoleChange(YXGroupMemberRoleChangeEvent event) {

        if (null != event && mGroupId.equals(event.getGroupId())) {
            List<GroupConversationInfoEntity.UserRole> userRoles = event.getUserRoles();
            if (null != userRoles && userRoles.size() > 0) {

                for (GroupConversationInfoEntity.UserRole userRole : userRoles) {

                    GroupMemberEntity memberEntity = groupMembers.get(userRole.getUserId());
                    if (memberEntity != null) {

                        if (!TextUtils.isEmpty(userRole.getUserRole())) {
                            memberEntity.setGroupMemberRole(userRole.getUserRole());
                        }
                    }
                }

                // Redraws once, after all roles in the event are applied.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only non-empty fields overwrite the cached member. Users not in groupMembers are ignored.
     */
    private void handleGroupMemberUpdate(YXGroupMemberUpdateEvent yxGroupMemberUpdateEvent) {

        if (null != yxGroupMemberUpdateEvent) {

            if (!TextUtils.isEmpty(yxGroupMemberUpdateEvent.getUserId())) {

                String userName = yxGroupMemberUpdateEvent.getUserName();
                String userNickName = yxGroupMemberUpdateEvent.getNickName();
                String avatar = yxGroupMemberUpdateEvent.getAvatar();
                String userId = yxGroupMemberUpdateEvent.getUserId();

                GroupMemberEntity memberEntity = groupMembers.get(userId);

                if (null != memberEntity) {

                    if (!TextUtils.isEmpty(userName)) {
                        memberEntity.setUserName(userName);
                    }

                    if (!TextUtils.isEmpty(avatar)) {
                        memberEntity.setGroupMemberPortraitUrl(avatar);
                    }

                    if (!TextUtils.isEmpty(userNickName)) {
                        memberEntity.setName(userNickName);
                    }

                    mAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    private void handleGroupMemberChange(YXGroupMemberChangeEvent event) {

        // Events for other groups return before anything is shown.
        String gId = event.getGroupId();
        if (!gId.equals(mGroupId)) {
            return;
        }

        // The system message and the member count are shown before the member lookup, so they
        // appear even when the member is not stored locally.
        if (null != event.getMsgEntity()) {
            mMsgList.add(event.getMsgEntity());
            jumpToBottom(true);
        }

        String memberNum = event.getMemberNum();
        if (!TextUtils.isEmpty(memberNum)) {
            updateGroupNumberView(memberNum);
        }

        // The member is read from the database by user id and app code. The event itself supplies
        // no entity.
        GroupMemberEntity groupMemberEntity = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(that, mGroupId, event.getUserId(), event.getAppCode());
        SuningLog.i(TAG, "fun#ChangeMember = " + groupMemberEntity);
        SuningLog.i(TAG, "fun#ChangeMemberEvent:userId = " + event.getUserId() + ",appCode = " + event.getAppCode());
        if (null == groupMemberEntity) {
            return;
        }

        int changeType = event.getChangeType();
        // Change type 1 for the current user means they left the group: set the count to "0", set
        // quit state "2" (the value hasQuitGroup checks), and leave the page. Type 1 for another
        // user leaves groupMembers unchanged, so their older messages still resolve names.
        if (changeType == 1) {

            String friendId = groupMemberEntity.getFriendId();
            String loginId = DataBaseManager.getLoginId(that);
            if (friendId.equals(loginId)) {

                updateGroupNumberView("0");
                mConversation.setGroupQuitState("2");
                mCheckMoreView.setVisibility(View.GONE);

                groupUnavailableBack();
            }
        } else {
            // Any other change type adds or refreshes the member under its key.
            String key = createMemberKey(groupMemberEntity.getFriendId());
            groupMembers.put(key, groupMemberEntity);
        }
    }

    /**
     * 历史消息Event
     *
     * @param historyMsgEvent Event
     */
    private void handleGroupHistoryMsg(YXGroupChatHistoryMsgEvent historyMsgEvent) {

        // noticeLoadHistory posts this code with no obj when mSessionFirstVersion is not positive.
        // Null therefore means: load what the local query returns for versions 0 and stop the
        // spinner. No timeout was started on that path.
        if (null == historyMsgEvent) {
            getHistoryMsgList(false, 0, 0, 0);
            xListView.stopRefresh();
            return;
        }

        long startMsgVersion = historyMsgEvent.getStartMsgVersion();
        long endMsgVersion = historyMsgEvent.getEndMsgVersion();
        int type = historyMsgEvent.getType();

        // The answer has arrived, so the pending timeout is removed before rendering.
        cancelLoadHistoryTimeOutEvent();
        // The next pull continues from the lowest version of this batch.
        mSessionFirstVersion = startMsgVersion;
        loadHistorysByType(startMsgVersion, endMsgVersion, type);
    }

    private void handleGroupNewMsg(GroupChatUpdateEvent event) {

        String gId = event.getGroupId();
        if (!mGroupId.equals(gId)) {
            return;
        }

        // Type "6" carries one message and "7" a version range. Other types are ignored.
        if ("6".equals(event.getType())) {

            handleGroupSingleMsg(event);
        } else if ("7".equals(event.getType())) {

            handleGroupMsgList(event);
        }
    }

    /**
     * Handles a pushed range of versions. When the local record has been partly deleted, only
     * ranges that stay clear of the deleted span are shown.
     */
    private void handleGroupMsgList(GroupChatUpdateEvent event) {
        long startMsgVersion = event.getStartMsgVersion();
        long endMsgVersion = event.getEndMsgVersion();

        // A pushed range can be the answer to a history request, so it also clears the timeout.
        cancelLoadHistoryTimeOutEvent();

        // 列表中已有消息时，与含删除记录的最新版本比对
        if (null == mMsgList || mMsgList.isEmpty() || null == mFirstMsgEntity) {

            // With nothing listed yet, the range is used as it is.
            handleNetComeMsgByType(startMsgVersion, endMsgVersion, 0);
        } else {
            long firstMsgVersion = mFirstMsgEntity.getMsgVersion();
            // Highest version that includes deletion records, compared with the oldest listed
            // message.
            long deleteMsgVersion = YXGroupChatDataBaseManager.getGroupMsgLastContainDeleteVersion(that, mGroupId);
            // Example: first listed version 50, delete version 80. A range 30–45 is older history
            // and is shown, and 85–90 lies after the delete and is shown. A range 60–90 overlaps
            // the deleted span and is dropped.
            if (deleteMsgVersion > firstMsgVersion) {

                if (endMsgVersion <= firstMsgVersion) {
                    // The range is older history, so later pulls continue below it.
                    mSessionFirstVersion = startMsgVersion;
                    handleNetComeMsgByType(startMsgVersion, endMsgVersion, 0);
                } else {
                    if (startMsgVersion >= deleteMsgVersion) {
                        handleNetComeMsgByType(startMsgVersion, endMsgVersion, 0);
                    } else {
                        // The range overlaps deleted versions. Nothing is added, and only the
                        // spinner stops.
                        xListView.stopRefresh();
                    }
                }
            } else {
                handleNetComeMsgByType(startMsgVersion, endMsgVersion, 0);
            }
        }
    }

    /**
     * Types in the list below are always shown. Any other type is shown only when getIsShowTip
     * returns 1.
     */
    private void handleGroupSingleMsg(GroupChatUpdateEvent event) {
        MsgEntity tempMsg = event.getMessage();

        // 以下类型的消息直接写入列表
        if ("100".equals(tempMsg.getMsgType())
                || "101".equals(tempMsg.getMsgType())
                || "121".equals(tempMsg.getMsgType())
                || "122".equals(tempMsg.getMsgType())
                || "400".equals(tempMsg.getMsgType())
                || "403".equals(tempMsg.getMsgType())
                || "123".equals(tempMsg.getMsgType())
                || "401".equals(tempMsg.getMsgType())
                || "405".equals(tempMsg.getMsgType())
                || "408".equals(tempMsg.getMsgType())
                || "407".equals(tempMsg.getMsgType())) {
            addServerMsg(tempMsg);

            // Records the new message version for the group through updateSection, in both
            // branches.
            YXGroupChatMsgHelper.getInstance().updateSection(mActivity, tempMsg.getMsgVersion(), mGroupId);

        } else {
            // 需要进行判断展示
            int keepSession = tempMsg.getIsShowTip();
            if (1 == keepSession) {

                addServerMsg(tempMsg);
                YXGroupChatMsgHelper.getInstance().updateSection(mActivity, tempMsg.getMsgVersion(), mGroupId);
            }
        }
    }

    /**
     * On success the listed message becomes type "10009", the same type that sendCancelMessage
     * sends. On failure an alert shows the cancel error text.
     */
    private void handleGroupMsgCancel(YXGroupMsgDeleteAndCancelEvent cancelEvent) {
        hideInnerLoadView();
        String deleteMsgId = cancelEvent.getDeleteMsgId();
        if (cancelEvent.isSuccess()) {
            MsgEntity message = MessageUtils.getMessageById(mMsgList, deleteMsgId);
            if (null != message) {
                message.setMsgType("10009");
                notifyDataSetChanged();
            }
        } else {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };

            String message = that.getResources().getString(R.string.chat_cancel_not_error);
            String button = that.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_confirm);
            mActivity.displayChatAlertMessage(message, button, clickListener, true);
        }
    }

    /**
     * On success the listed message becomes type "10008", matching forceDelete. On failure the
     * server's error text is shown as a toast.
     */
    private void handleGroupMsgForceDelete(YXGroupMsgDeleteAndCancelEvent deleteAndCancelEvent) {
        hideInnerLoadView();
        String deleteMsgId = deleteAndCancelEvent.getDeleteMsgId();
        if (deleteAndCancelEvent.isSuccess()) {

            MsgEntity message = MessageUtils.getMessageById(mMsgList, deleteMsgId);
            if (null != message) {
                message.setMsgType("10008");
                notifyDataSetChanged();
            }
        } else {
            // 提示返回的删除失败的错误信息
            displayToast(deleteAndCancelEvent.getError());
        }
    }

    /**
     * 处理群会话更新逻辑
     */
    private void handleGroupConversationUpdate(ConversationUpdateEvent updateEvent) {
        // Type "5" means the user was removed and "4" means the group was dismissed. Other types
        // do nothing here.
        String groupId = updateEvent.getGroupId();

        if (!mGroupId.equals(groupId)) {
            return;
        }

        String type = updateEvent.getType();
        if ("5".equals(type)) {
            // 成员被移除出群

            String gid = updateEvent.getGroupId();
            if (!mGroupId.equals(gid)) {
                return;
            }

            updateGroupNumberView("0");
            // Quit state "2" makes sendMessage refuse to send, and groupUnavailableBack leaves the
            // page after 3 s.
            mConversation.setGroupQuitState("2");
            mCheckMoreView.setVisibility(View.GONE);

            groupUnavailableBack();
        } else if ("4".equals(type)) {
            // 解散群

            String gid = updateEvent.getGroupId();
            if (!mGroupId.equals(gid)) {
                return;
            }

            updateGroupNumberView("0");
            // Dismiss state "1" satisfies groupDismiss, which blocks sending. The page stays open
            // but the manager entry is hidden.
            mConversation.setGroupDismissState("1");
            mCheckMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据会话类型处理 手动加载，自动加载
     *
     * @param startMsgVersion
     * @param endMsgVersion
     * @param type
     */
    private void handleNetComeMsgByType(long startMsgVersion, long endMsgVersion, int type) {

        // A pull prepends history, an unread click prepends and positions at the first unread, and
        // the default appends new messages at the bottom.
        if (loadType == LOAD_TYPE_PULL) {

            getHistoryMsgList(false, startMsgVersion, endMsgVersion, type);
            xListView.stopRefresh();
            // Reset after one use so later pushes append.
            loadType = LOAD_TYPE_DEFAULT;
        } else if (loadType == LOAD_TYPE_CLICK_UNREAD) {

            int snsMsgSize = handleUnreadMsg(startMsgVersion, endMsgVersion);
            SuningLog.i(TAG, "#fun:loadHistorysByType:pullMsgSize = " + snsMsgSize);
            xListView.stopRefresh();
            loadType = LOAD_TYPE_DEFAULT;
        } else {

            // Default mode is a live push, so the messages go below the current ones.
            List<MsgEntity> msgEntities = queryPullHistoryMsg(that, startMsgVersion, endMsgVersion, mGroupId);

            if (null != msgEntities && !msgEntities.isEmpty()) {

                mMsgList.addAll(msgEntities);
                jumpToBottom(true);
            }
        }
    }

    /**
     * 根据加载类型分别处理本地和网络消息
     *
     * @param startMsgVersion
     * @param endMsgVersion
     * @param type
     */
    private void loadHistorysByType(long startMsgVersion, long endMsgVersion, int type) {

        // Any mode other than a pull takes the unread path here, so a history answer is always
        // prepended.
        if (loadType == LOAD_TYPE_PULL) {

            getHistoryMsgList(false, startMsgVersion, endMsgVersion, type);
            xListView.stopRefresh();
        } else {

            int snsMsgSize = handleUnreadMsg(startMsgVersion, endMsgVersion);
            SuningLog.i(TAG, "#fun:loadHistorysByType:pullMsgSize = " + snsMsgSize);
            xListView.stopRefresh();
        }
        // Reset so the next pushed range is appended at the bottom.
        loadType = LOAD_TYPE_DEFAULT;
        if (xListView.getPullRefreshing()) {
            xListView.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        // Login is requested before super.onResume when the host reports the user logged out.
        if (null != mActivity && !mActivity.isLogin()) {
            YunXinDepend.getInstance().login();
        }
        super.onResume();
    }

    @Override
    protected BaseChatMsgAdapter createMsgAdapter() {
        // The adapter is given mMsgList itself, so every change to the list here needs a notify
        // call to show.
        return new GroupChatMsgViewAdapter(mActivity, mMsgList, mConversation, mPresenter);
    }

    /**
     * 将服务端推送的消息加入列表
     */
    private void addServerMsg(MsgEntity msg) {
        // A message already marked read always scrolls to the bottom. Otherwise the list scrolls
        // only when the last row is visible, and the unread counter grows instead.
        if (MessageUtils.getMessageById(mMsgList, msg.getMsgId()) != null) {
            // already listed from the store (it is stored before its notice comes)
            return;
        }
        mMsgList.add(msg);
        if (mFirstMsgEntity == null) {
            // the first row of a list that had none: a pull loads what is older than it (not it again)
            mFirstMsgEntity = msg;
        }
        if (msg.getReadState() == 1) {
            jumpToBottom(true);
        } else {
            jumpToBottom(lastMsgIsShow());
        }
    }


    /**
     * 滚动到列表底部
     */
    private void jumpToBottom(boolean isJump) {
        // When jumping, marks the last row read, clears the in-screen unread counter and the
        // banner, then scrolls. When not jumping, counts one more unread and remembers the last
        // visible position the first time only.
        SuningLog.i(TAG, "fun#jumpToBottom--is Jump To Bottom : " + isJump);
        if (isJump) {
            listSelection = mAdapter.getCount();

            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            int msgListSize = mMsgList.size();
            if (msgListSize > 0) {
                if (mMsgList.get(msgListSize - 1) != null) {
                    mMsgList.get(msgListSize - 1).setReadState(1);
                }
            }
            mCurrentUnreadMsgNum = 0;
            hideNewMsgView();

            notifyDataSetChanged();
            notifyToBottom();

            xListView.setSelected(true);
            xListView.invalidate();
            // Reset only after the scroll so notifyToBottom can use it.
            listSelection = 0;
        } else {
            mCurrentUnreadMsgNum++;
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
            if (listSelection == 0) {
                // Kept from the first unjumped message so later ones don't move it.
                listSelection = xListView.getLastVisiblePosition();
            }
            notifyDataSetChanged();
            xListView.invalidate();
        }
    }


    /**
     * 改变屏幕中未读消息的数量（因为有一部分消息还没有显示到屏幕中）
     *
     * @param unReadMessageNum 屏幕中未读消息的数量（还未呈现在屏幕上）
     */
    private void changeUnReadMessageNum(int unReadMessageNum) {
        // Zero or less hides the new-message banner and stops read tracking; a positive count
        // shows the banner with that number.
        SuningLog.i(TAG, "fun#changeUnReadMessageNum--num = " + unReadMessageNum);
        if (unReadMessageNum <= 0) {
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            listSelection = 0;
            hideNewMsgView();
            notifyDataSetChanged();
        } else {
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(true);
            }
            showNewMsgView(unReadMessageNum);
        }
    }


    private void handleMsgStatus(MessageEvent messageEvent) {
        // The cast assumes every event of this action is a SendMsgEvent. The version string must
        // parse as a decimal long; storing it lets a later cancel or delete carry the sequence.
        SendMsgEvent event = (SendMsgEvent) messageEvent;
        // 修改消息状态
        MessageUtils.setMsgStatus(mMsgList, messageEvent.getMsgId(), event.getMsgStatus(), event.getMsgTime());
        if (!TextUtils.isEmpty(event.getMsgVersion())) {

            MsgEntity message = MessageUtils.getMessageById(mMsgList, messageEvent.getMsgId());
            if (null != message) {
                message.setMsgVersion(Long.parseLong(event.getMsgVersion()));
            }
        }
        notifyDataSetChanged();
    }

    private void handleImageMsgProgress(MessageEvent messageEvent) {
        // 更新进度
        String msgId = messageEvent.getMsgId();
        // The cast assumes every event of this action is an ImageMsgEvent.
        ImageMsgEvent event = (ImageMsgEvent) messageEvent;
        MessageUtils.setMsgProgress(mMsgList, msgId, event.getProgress());
        notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures of the analytics call or the chat service start are logged and swallowed, so
        // creation goes on.
        try {
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14300$@$1430002$@$143000203");
            startChatService();
        } catch (Exception e) {
            SuningLog.e(TAG, "onCreate start chat service has exception");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View chatView = inflater.inflate(R.layout.activity_chat, container, false);

        if (null == mActivity) {
            SuningLog.i(TAG, "mActivity is null");
            if (getActivity() != null) getActivity().finish();
        }
        // initView runs first because getIntentData reads mBottomView, and initViewInfo runs after
        // it because it reads mConversation.
        initView(chatView);
        getIntentData(savedInstanceState);
        initViewInfo();

        // The same listener serves both notifiers, and backOperation and onDestroyView unregister it from both.
        EventNotifier.getInstance().registerMessageEventListener(new MsgAction[]{MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, MsgAction.ACTION_OUT_IMAGE_PROGRESS, MsgAction.ACTION_DOWNLOAD_PROGRESS, MsgAction.ACTION_DOWNLOAD_COMPLETE, MsgAction.ACTION_SENSITIVE}, listener);
        YXGroupEventNotifier.getInstance().registerMessageEventListener(new GroupMsgAction[]{GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE, GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, GroupMsgAction.ACTION_GROUP_MSG_CANCEL, GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG, GroupMsgAction.ACTION_GROUP_HISTOURY_MSG, GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, GroupMsgAction.ACTION_GROUP_MEMBER_CHANGE, GroupMsgAction.ACTION_GROUP_NEW_NOTICE, GroupMsgAction.ACTION_GROUP_MEMBER_NICKNAME, GroupMsgAction.ACTION_GROUP_INFO, GroupMsgAction.ACTION_PERSON_FORBIDDEN_CHANGE, GroupMsgAction.ACTION_GROUP_MEMBER_UPDATE, GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE}, listener);

        // When no login is needed the user info is fetched here, and onSuccessUserInfo continues
        // the setup.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        return chatView;
    }

    private void getIntentData(Bundle savedInstanceState) {
        Intent intent = that.getIntent();

        if (null == intent) {
            SuningLog.w(TAG, "_fun#getIntentData:intent data is null!");
            return;
        }
        // 根据会话id获取conversation
        mGroupId = intent.getStringExtra("groupId");

        // A missing group id closes the page.
        if (TextUtils.isEmpty(mGroupId) && null != mActivity) {
            displayToast("群id不存在");
            mActivity.finish();
            return;
        }

        // The conversation must already exist in the local database. A missing one closes the
        // page.
        mConversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(that, mGroupId);
        // 会话为null，关闭页面
        if (mConversation == null && null != mActivity) {
            displayToast("群会话不存在");
            mActivity.finish();
            return;
        }

        if (null != mBottomView.getMoreChatItemMgr()) {
            // The more-items panel is built with type "8" and the manager flag of the
            // conversation.
            mBottomView.getMoreChatItemMgr().initData(that, "8", mConversation.isManager());
        }

        SuningLog.i(TAG, "_fun#getIntentData: conversation :" + mConversation);
        // 如果conversation不为空，设置当前的会话id
        setCurrentConversation();

        // Reports the entry at most once per day.
        statisticsEntryGroupChat();

    }

    /**
     * 保存草稿文本信息
     */
    public void saveDraftText() {
        // Saves the trimmed input text as the draft, writing only when it differs from the stored
        // draft.
        String drafTextMsg = "";
        if (mBottomView.getContentEditText().getText() != null) {
            drafTextMsg = mBottomView.getContentEditText().getText().toString().trim();
        }
        // 草稿内容与已保存的不同时才重新保存
        if (!(drafTextMsg.equals(mConversation.getDraftContent()))) {
            SuningLog.i(TAG, "_fun#saveDraftText:drafMsg = " + drafTextMsg);
            YXGroupChatDataBaseManager.updateGroupConversationDraftMsg(that, mConversation.getContactId(), drafTextMsg);
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        mGroupTitleView = (TextView) mActivity.findViewById(R.id.group_title);

        // Leaves 120 dp for the side controls. For example, if 120 dp is 360 px, a 1080 px wide
        // screen gives a 720 px title.
        int screenWidth = DimenUtils.getWindowDisplayWidth(mActivity.that.getWindowManager());
        // A width of 0 means unknown, and setting a negative max width is avoided.
        if (0 != screenWidth) {
            int titleWidth = screenWidth - DimenUtils.dip2px(mActivity.that, 120.0F);
            mGroupTitleView.setMaxWidth(titleWidth);
        }

        RelativeLayout mTitleLayout = (RelativeLayout) mActivity.findViewById(R.id.title_layout);
        mTitleLayout.setVisibility(View.GONE);
        LinearLayout mGroupLayout = (LinearLayout) mActivity.findViewById(R.id.group_title_layout);
        mGroupLayout.setVisibility(View.VISIBLE);
    }

    private void initViewInfo() {

        if (mConversation != null) {

            String nick = mConversation.getContactName();
            // An empty conversation name shows as "未知".
            mGroupTitleView.setText(TextUtils.isEmpty(nick) ? "未知" : nick);

            // 设置输入框草稿
            String drafContent = mConversation.getDraftContent();
            // A restored draft gets focus and a visible, enabled send button.
            if (!TextUtils.isEmpty(drafContent)) {
                mBottomView.getContentEditText().setText(drafContent);
                mBottomView.getContentEditText().setFocusable(true);
                mBottomView.getContentEditText().setFocusableInTouchMode(true);
                mBottomView.getContentEditText().requestFocus();

                mBottomView.getBtnSend().setEnabled(true);
                mBottomView.getBtnSend().setVisibility(View.VISIBLE);
            }
        }

        // Runs even when mConversation is null; the notice state comes from the database by group
        // id.
        showGroupNoticeView();
    }

    @Override
    protected void onSuccessUserInfo() {

        // The member query ends in updateChatView, so the first screen loads only after member
        // names are known.
        queryGroupMembers();

        String loginId = DataBaseManager.getLoginId(that);
        // Own member record, read before the member list so changeInputType can check manager
        // rights.
        mCurrentMember = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(that, mGroupId, loginId, YunXinConfig.getInstance().getAppCode());

        mBottomView.getContentEditText().setFilters(new InputFilter[]{mAtInputFilter});

        checkYunXinNickName();
    }

    private void updateChatView() {

        if (mConversation == null) return;

        // Applies the stored forbidden flag first, so input is locked before messages load.
        boolean selfIsForbidden = YXGroupChatDataBaseManager.querySelfIsForbidden(that, mGroupId);
        changeInputType(selfIsForbidden);

        // The stored member count is preferred. The conversation's count is the fallback when none
        // is stored.
        String groupNum = YXGroupChatDataBaseManager.queryGroupNum(that, mGroupId);
        SuningLog.i(TAG, "fun#updateChatView:groupNum = " + groupNum);
        if (TextUtils.isEmpty(groupNum)) {
            // 更新群人数
            int groupNumber = mConversation.getGroupUserNum();
            updateGroupNumberView(String.valueOf(groupNumber));
        } else {
            updateGroupNumberView(groupNum);
        }

        // 已经退群或群已解散
        if (hasQuitGroup(mConversation) || groupDismiss(mConversation)) {
            // Removed or dismissed groups show a count of 0 and hide the manager entry.
            updateGroupNumberView("0");
            mCheckMoreView.setVisibility(View.GONE);
        }

        if (hasQuitGroup(mConversation)) {

            // Only removal leaves the page; a dismissed group stays readable.
            groupUnavailableBack();
        }
        SuningLog.i(TAG, "fun#updateChatView:mConversation.getGroupQuitState() = " + mConversation.getGroupQuitState());
        SuningLog.i(TAG, "fun#updateChatView:mConversation.getGroupDismissState() = " + mConversation.getGroupDismissState());

        // Must run before showUnreadCount, which needs mFirstMsgEntity.
        loadFirstScreenMsgs();

        // Fetches newer messages when the server sequence is ahead of the local maximum.
        handleObtainNewMsgError();

        // 显示未读消息的条数
        showUnreadCount();
    }

    /**
     * Covers the input with the edit surface, stops pull refresh, closes the notice and leaves the
     * page 3000 ms later. Closing the notice also stores state 1.
     */
    private void groupUnavailableBack() {
        if (mBottomView != null) {
            if (mBottomView.getEditSurface() != null) {
                if (xListView != null) {
                    mBottomView.getEditSurface().setVisibility(View.VISIBLE);
                    xListView.setPullRefreshEnable(false);
                    closeGroupNoticeView();
                }
            }
        }
        displayToast(hasQuitGroup(mConversation) ? "你已被移出此群" : "");
        handler.postDelayed(backToPrevious, 3000L);
    }

    private boolean hasQuitGroup(ConversationEntity conversation) {
        if (null == conversation) {
            return false;
        }

        // Only quit state "2" counts as removed.
        if ("2".equals(conversation.getGroupQuitState())) {
            return true;
        } else {

            return false;
        }
    }

    private boolean groupDismiss(ConversationEntity conversation) {
        if (null == conversation) {
            return false;
        }

        // Both dismiss states "1" and "2" count as dismissed.
        return "1".equals(conversation.getGroupDismissState()) || "2".equals(conversation.getGroupDismissState());
    }

    private Runnable backToPrevious = new Runnable() {

        @Override
        public void run() {
            // onBackPressed saves state and unregisters listeners before the plugin list page
            // opens.
            onBackPressed();
            DLIntent intent = new DLIntent();
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.NewsListActivity");
            mActivity.startPluginActivity(intent);
        }
    };

    /**
     * 加载首屏数据
     */
    private void loadFirstScreenMsgs() {
        // Highest local message version for the group.
        long deleteMsgVersion = GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId);

        // 进入群聊时第一条消息的版本
        long messageVersion = YXGroupChatMsgHelper.getInstance().handleMsgIntoGroupChatUI(that, mGroupId, deleteMsgVersion);

        mSessionFirstVersion = messageVersion;

        // The end bound is one past the maximum version, so for a maximum of 120 the section query
        // ends at 121.
        int historyMsgSize = getHistoryMsgList(true, mSessionFirstVersion, deleteMsgVersion + 1, 0);

        SuningLog.i(TAG, "#fun:loadFirstScreenMsgs:getHistoryMsgListSize = " + historyMsgSize);

        Intent intent = that.getIntent();
        // The share card is sent after the first screen, so it is appended below the loaded
        // history.
        sendShareMessage(intent);

    }

    /**
     * 发送分享卡片消息
     *
     * @param intent
     */
    private void sendShareMessage(Intent intent) {
        // Entry for shares passed in through the intent extra "share_to_yunxin".
        String shareToYunxinInfo = intent.getStringExtra("share_to_yunxin");
        if (TextUtils.isEmpty(shareToYunxinInfo)) {
            SuningLog.w(TAG, "_fun#handleCommodityCardMessage:shareToYunxinInfo is null");
            return;
        }

        // The extra is removed, so reading the same intent again does not send the card twice.
        intent.removeExtra("share_to_yunxin");
        sendShareMessage(shareToYunxinInfo);
    }

    /**
     * Rebuilds the share JSON as {content, XDEvent, TZEvent}. Missing keys become empty strings
     * through optString. shareType "1", "2" and "3" send types 14, 15 and 16, which sendMessage
     * maps to "405", "407" and "408"; any other shareType sends nothing. Parse errors are
     * swallowed and the result is always "".
     */
    private String sendShareMessage(String shareJson) {
        try {
            JSONObject json = new JSONObject(shareJson);
            String shareType = json.optString("shareType");
            String shareHeadUrl = json.optString("shareHeadUrl");
            String shareHeadTitle = json.optString("shareHeadTitle");
            String shareProductUrl = json.optString("shareProductUrl");
            String shareProductDesc = json.optString("shareProductDesc");
            String shareProductPrice = json.optString("shareProductPrice");
            String shareProductType = json.optString("shareProductType");
            String shareProductHot = json.optString("shareProductHot");
            String xdEventType = json.optString("xdEventType");
            String xdEventUrl = json.optString("xdEventUrl");
            String tzEventType = json.optString("tzEventType");
            String tzEventUrl = json.optString("tzEventUrl");

            JSONObject allJSONObject = new JSONObject();
            JSONObject contentJsonObject = new JSONObject();
            JSONObject xdEventJsonObject = new JSONObject();
            JSONObject tzEventJsonObject = new JSONObject();

            contentJsonObject.put("headUrl", shareHeadUrl);
            contentJsonObject.put("headTitle", shareHeadTitle);
            contentJsonObject.put("productUrl", shareProductUrl);
            contentJsonObject.put("productDesc", shareProductDesc);
            contentJsonObject.put("productPrice", shareProductPrice);
            contentJsonObject.put("productType", shareProductType);
            contentJsonObject.put("productHot", shareProductHot);

            xdEventJsonObject.put("type", xdEventType);
            xdEventJsonObject.put("url", xdEventUrl);

            tzEventJsonObject.put("type", tzEventType);
            tzEventJsonObject.put("url", tzEventUrl);

            allJSONObject.put("content", contentJsonObject);
            allJSONObject.put("XDEvent", xdEventJsonObject);
            allJSONObject.put("TZEvent", tzEventJsonObject);

            String happyBean = allJSONObject.toString();


            if ("1".equals(shareType)) {
                sendMessage(MessageConstant.SendMsgType.MSG_GROUP_COMMODIITY_CARD, happyBean, null, "");
            } else if ("2".equals(shareType)) {
                sendMessage(MessageConstant.SendMsgType.MSG_GROUP_RED_PACKAGE, happyBean, null, "");
            } else if ("3".equals(shareType)) {
                sendMessage(MessageConstant.SendMsgType.MSG_GROUP_EXPAND_RED_PACKAGE, happyBean, null, "");
            }
        } catch (Throwable throwable) {

        }

        return "";
    }

    /**
     * Returns the number of messages found, 0 when none, and -1 when the query returns null. On
     * the first load messages are appended; otherwise they are prepended above the current ones.
     */
    private int getHistoryMsgList(boolean isFirstLoad, long startMsgVersion, long deleteMsgVersion, int type) {

        List<MsgEntity> msgEntities;

        // Type 2 reads messages from before the user joined, older than the first listed message's
        // time, or from time 0 when the list is empty.
        if (type == 2) {
            long fristMsgTime;
            if (mFirstMsgEntity == null) {
                fristMsgTime = 0;
            } else {
                fristMsgTime = mFirstMsgEntity.getMsgTime();
            }

            msgEntities = YXGroupChatDataBaseManager.queryBeforeJoinGroupMsg(that, fristMsgTime, mGroupId);
        } else {
            msgEntities = YXGroupChatDataBaseManager.queryGroupChatMessagesBySection(that, startMsgVersion, deleteMsgVersion, mGroupId);
        }

        if (null != msgEntities) {
            int size = msgEntities.size();
            if (size > 0) {

                if (!isFirstLoad) {

                    // Prepended history goes above the current rows, so the oldest message
                    // changes.
                    mMsgList.addAll(0, msgEntities);

                    mFirstMsgEntity = getFirstMsg();

                    mAdapter.notifyDataSetChanged();
                    // Keeps the view near the join point. For example, 35 fetched rows select
                    // position 20, and 8 fetched rows select position 8.
                    int currentSeletion = size - GROUP_MSG_QUERY_NUMBER >= 0 ? GROUP_MSG_QUERY_NUMBER : size;
                    xListView.setSelection(currentSeletion);
                    xListView.setSelected(true);

                    if (mUnReadCount > 0) {
                        // Can drop to zero or below, and updateUnreadCoutView then resets it to 0
                        // and hides the badge.
                        mUnReadCount -= size;
                        updateUnreadCoutView(mUnReadCount);
                    }
                } else {

                    mMsgList.addAll(msgEntities);

                    mFirstMsgEntity = getFirstMsg();
                    // mLastMsgEntity is set only here, so it marks the end of the first screen.
                    mLastMsgEntity = getLastMsg();

                    jumpToBottom(true);
                }
            } else {
                // 添加空数据提示
                if (!isFirstLoad) {
                    // Only a pull shows the empty-history tip.
                    listViewAddNoMsgTip();
                }
                checkUnreadCount();

                mAdapter.notifyDataSetChanged();
            }
            return msgEntities.size();
        } else {
            if (!isFirstLoad) {
                listViewAddNoMsgTip();
            }
            checkUnreadCount();

            mAdapter.notifyDataSetChanged();
            return -1;
        }
    }

    private void updateGroupNumberView(String groupNum) {
        if (null != mGroupNumberView) {
            // Shown in parentheses, for example "(35)".
            mGroupNumberView.setText("(" + groupNum + ")");
        }
    }


    /**
     * 判断是否还存在未读消息数
     */
    private void checkUnreadCount() {

        // When the session start is at or below the group's minimum version, no older messages
        // remain, so the unread badge is hidden.
        long firstMsgVersion = YXGroupChatMsgHelper.getInstance().getGroupMinVersion(that, mGroupId);
        long firstSessionMsgVersion = mSessionFirstVersion;
        if (firstSessionMsgVersion <= firstMsgVersion) {
            mUnReadCount = 0;
            mUnreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 通知加载历史数据
     */
    private void noticeLoadHistory() {
        // With no session start version, this posts the history code with no obj, and
        // handleGroupHistoryMsg then loads locally.
        if (this.mSessionFirstVersion <= 0) {
            SuningLog.i(TAG, "fun#loadHistoryMsgs:mFirstMsgEntity = null");
            Message msg = handler.obtainMessage();
            msg.what = android.R.drawable.btn_default_small;
            handler.sendMessage(msg);
            return;
        }

        long startMsgVersion = this.mSessionFirstVersion;

        SuningLog.i(TAG, "fun#loadHistoryMsgs:startMsgVersion = " + startMsgVersion);
        YXGroupChatMsgHelper.getInstance().handleHistoryMsg(that, mGroupId, startMsgVersion, 0);

        // The timeout is removed when a history or range event arrives. Otherwise it fires after
        // LOAD_HISTORY_TIME_OUT.
        startLoadHistoryTimeOutEvent();
    }

    private void startLoadHistoryTimeOutEvent() {
        Message msg = handler.obtainMessage();
        msg.what = LOAD_HISTORY_TIME_OUT_ACTION;
        // Each call posts another timeout message, and cancelLoadHistoryTimeOutEvent removes all
        // of them.
        handler.sendMessageDelayed(msg, LOAD_HISTORY_TIME_OUT);
    }

    private void cancelLoadHistoryTimeOutEvent() {
        handler.removeMessages(LOAD_HISTORY_TIME_OUT_ACTION);
    }

    /**
     * 处理未读消息,或者是当会话中存在第一条消息，未达一屏幕内消息量时，主动拉取历史消息
     */
    private int handleUnreadMsg(long startMsgVersion, long endMsgVersion) {
        // Prepends the fetched range. Example: with 30 unread and 20 fetched, 10 remain, so the
        // list scrolls to the top. With 5 unread and 20 fetched, position 15 is selected, leaving
        // the last 5 prepended rows below it.
        List<MsgEntity> unreadMessageEntity = queryPullHistoryMsg(that, startMsgVersion, endMsgVersion, mGroupId);
        if (unreadMessageEntity != null) {
            final int size = unreadMessageEntity.size();
            if (size > 0) {
                mMsgList.addAll(0, unreadMessageEntity);

                mFirstMsgEntity = getFirstMsg();

                int searchLastCount = mUnReadCount - unreadMessageEntity.size();
                if (searchLastCount > 0) {

                    // 未读消息多于本次拉取的消息，滚动到顶部
                    xListView.smoothScrollToPosition(0);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // 本次拉取的消息已包含全部未读消息，定位到第一条未读
                    mAdapter.notifyDataSetChanged();
                    xListView.requestFocusFromTouch();
                    int leftBottomPos = unreadMessageEntity.size() - mUnReadCount;
                    xListView.setSelection(leftBottomPos);
                }

                xListView.setSelected(true);
                if (mUnReadCount > 0) {
                    // The remaining unread count may go to zero or below, and updateUnreadCoutView
                    // then clears it.
                    mUnReadCount -= unreadMessageEntity.size();
                    // 更新未读消息数量
                    updateUnreadCoutView(mUnReadCount);
                }
                return unreadMessageEntity.size();
            } else {
                checkUnreadCount();
                return 0;
            }
        } else {
            checkUnreadCount();
            return -1;
        }
    }

    /**
     * Public wrapper over the section query used for both pushed and history ranges.
     */
    public List<MsgEntity> queryPullHistoryMsg(Activity activity, long startMsgVersion, long endMsgVersion, String groupId) {
        return YXGroupChatDataBaseManager.queryGroupChatMessagesBySection(activity, startMsgVersion, endMsgVersion, groupId);
    }

    /**
     * 更新未读消息数量
     *
     * @param unReadCount
     */
    private void updateUnreadCoutView(int unReadCount) {

        // The badge shows only while unread remain and older versions than the session start
        // exist. Otherwise mUnReadCount is reset as a side effect.
        if (unReadCount > 0 && mSessionFirstVersion > YXGroupChatMsgHelper.getInstance().getGroupMinVersion(that, mGroupId)) {
            mUnreadCountView.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+".
            String value = unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
            String text = that.getString(R.string.group_msg_unread_num, value);
            mUnreadCountView.setText(text);
        } else {
            mUnReadCount = 0;
            mUnreadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View chatView) {
        super.initView(chatView);
        mUnreadCountView = (TextView) chatView.findViewById(R.id.unread_msg_count_view);
        mUnreadCountView.setOnClickListener(this);

        // The chat label is hidden since isSupportChatLabel returns false here.
        mChatLabel.setVisibility(View.GONE);

        mCheckMoreView = (ImageView) mActivity.findViewById(R.id.navi_yi);
        mCheckMoreView.setVisibility(View.VISIBLE);
        mCheckMoreView.setOnClickListener(this);

        mGroupNumberView = (TextView) mActivity.findViewById(R.id.chat_number);
        mGroupNumberView.setVisibility(View.VISIBLE);

        if (null != mBottomView.getContentEditText()) {

            mBottomView.getContentEditText().setHint("");
            // Lets span removals drop entries from atMembers.
            mBottomView.getContentEditText().addAtMemberChangeListener(mAtMemberChangeListener);
        }

        mGroupNoticeView = (RelativeLayout) chatView.findViewById(R.id.group_notice_area_rl);
        mGroupNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mActivity && !mActivity.isFinishing()
                        && !TextUtils.isEmpty(mGroupId)) {
                    DLIntent intent = new DLIntent();
                    intent.setPluginPackage("com.mivaro.mobile.yunxin");
                    intent.putExtra("groupId", mGroupId);
                    String notice = YXGroupChatDataBaseManager.queryGroupNotice(that, mGroupId);
                    String role = YXGroupChatDataBaseManager.queryGroupMemberRole(that, mGroupId);
                    SuningLog.d(TAG, "_fun#onClick：notice = " + notice + ", role = " + role);

                    // An empty notice opens the edit page for roles "1" and "2". Everyone else,
                    // and any non-empty notice, opens the read-only page.
                    if (GroupMessageUtils.isGroupNoticeEmpty(that, mGroupId) && ("1".equals(role) || "2".equals(role))) {
                        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeEditActivity");
                    } else {
                        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeActivity");
                    }
                    mActivity.startPluginActivity(intent);
                }

            }
        });

        mGroupNoticeCloseView = (RelativeLayout) chatView.findViewById(R.id.group_notice_area_close_rl);
        mGroupNoticeContentView = (TextView) chatView.findViewById(R.id.group_notice_area_content_tv);
        mGroupNoticeCloseView.setOnClickListener(this);

        // Input starts unlocked; the stored forbidden flag is applied later in updateChatView.
        changeInputType(false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void sendInputingMsg(String content) {

    }

    public void forceOpenSoftKeyboard() {
        // toggleSoftInput toggles, so it hides the keyboard if it is already shown.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 返回
     *
     * @return
     */
    @Override
    public boolean onBackPressed() {
        SuningLog.e(TAG, "onBackPressed chatFragment");
        long outTime;
        // The L suffix keeps the math in long: 30 days is 2,592,000,000 ms, which overflows int.
        // The other environment uses 1,800,000 ms.
        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
            // 线上过期时间为30天
            outTime = 30L * 24 * 60 * 60 * 1000;
        } else {
            // 测试环境过期时间为30分钟
            outTime = 30L * 60 * 1000;
        }

        // 群状态为已解散，并且距最后一次更新时间超过过期时间，则删除本地会话
        if (groupDismiss(mConversation) && (DataUtils.getStepMessageTime() - mConversation.getLastUpdateTime()) >= outTime) {
            // A dismissed group whose last update is older than outTime loses its local
            // conversation and messages.
            YXGroupChatMsgHelper.deleteGroupConversationByGroupId(that, mGroupId);
            YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(that, mGroupId);
        }

        // 如果没有退群则更新会话消息
        if (!hasQuitGroup(mConversation)) {
            // A read receipt up to the highest local version is sent only while the user is still
            // in the group.
            long deleteMsgVersion = GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId);
            SuningLog.i(TAG, "#fun:onBackPressed:getGroupMsgLastContainDeleteVersion = " + deleteMsgVersion);

            if (null != mUserInfo) {

                ((YXGroupChatPresenter) mPresenter).sendMsgReadPacket(mUserInfo.custNum, deleteMsgVersion, mGroupId);
            }

            // 会话列表显示的消息为列表中的最后一条消息
            saveLastMsg2Conversation();
        }

        // Runs on every exit, even after removal.
        YXGroupChatDataBaseManager.updateGroupConversationUnreadMsgCount(mActivity, mGroupId);

        // Clears the per-group counts that showUnreadCount subtracted.
        MsgUnreadHelper.getInstance().clearMap(mGroupId);
        // Always ends by saving the draft and unregistering the listeners.
        return backOperation();
    }

    private void saveLastMsg2Conversation() {
        // For the listed types sent by someone else, the group nickname is copied onto the last
        // message before it is stored for the conversation list.
        MsgEntity lastMsgEntity = getLastMsg();
        SuningLog.i(TAG, "fun#saveLastMsg2Conversation:MsgEntity" + lastMsgEntity);

        if (null != lastMsgEntity && null != getUserInfo() && !TextUtils.isEmpty(getUserInfo().custNum)) {

            if ("123".equals(lastMsgEntity.getMsgType())
                    || "100".equals(lastMsgEntity.getMsgType())
                    || "122".equals(lastMsgEntity.getMsgType())
                    || "121".equals(lastMsgEntity.getMsgType())
                    || "401".equals(lastMsgEntity.getMsgType())
                    || "405".equals(lastMsgEntity.getMsgType())
                    || "407".equals(lastMsgEntity.getMsgType())
                    || "408".equals(lastMsgEntity.getMsgType())
                    || "101".equals(lastMsgEntity.getMsgType())) {

                String fromUser = lastMsgEntity.getFrom();

                if (!getUserInfo().custNum.equals(fromUser)) {

                    String key = createMemberKey(fromUser);
                    GroupMemberEntity groupMemberEntity = groupMembers.get(key);
                    if (null != groupMemberEntity) {
                        lastMsgEntity.setNickName(groupMemberEntity.getName());
                    }
                }
            }
        }

        // getLastMsg returns the same object as above, so the nickname set there is what gets
        // stored. The @ state is reset to "0".
        YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that, getLastMsg(), mGroupId);
        YXGroupChatDataBaseManager.updateGroupHasAtState(that, mGroupId,
                "0");
    }

    /**
     * Must run on every exit so the listener is not left registered with either notifier.
     */
    private boolean backOperation() {
        // 保存草稿文本
        saveDraftText();

        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(listener);
        hideKeyboard();

        return false;
    }


    @Override
    public void onDestroyView() {
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public ConversationEntity getCurConversation() {
        return mConversation;
    }

    /**
     * Runs on whatever thread the notifiers use and only hands events to handler, except
     * sensitive-content events, which edit mMsgList directly.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent messageEvent) {
            Message msg = new Message();
            if (messageEvent.getAction() == MsgAction.ACTION_OUT_MSG_STATUS_CHANGED) {
                msg.what = MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED;
                msg.obj = messageEvent;
                handler.sendMessage(msg);
            } else if (messageEvent.getAction() == MsgAction.ACTION_OUT_IMAGE_PROGRESS) {
                msg.what = MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS;
                msg.obj = messageEvent;
                handler.sendMessage(msg);
            } else if (messageEvent.getAction() == MsgAction.ACTION_DOWNLOAD_PROGRESS) {
                msg.what = MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS;
                msg.obj = messageEvent;
                handler.sendMessage(msg);
            } else if (messageEvent.getAction() == MsgAction.ACTION_DOWNLOAD_COMPLETE) {
                msg.what = MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE;
                msg.obj = messageEvent;
                handler.sendMessage(msg);
            } else if (messageEvent.getAction() == MsgAction.ACTION_SENSITIVE) {
                SensitiveMsgEvent event = (SensitiveMsgEvent) messageEvent;
                // Sensitive tips apply only to messages of this group, matched by channel id.
                if (null != event && null != event.getChannelId() && event.getChannelId().equals(mGroupId)) {
                    MessageUtils.setMsgContent(mMsgList, event.getMsgId(), event.getTips());
                }
            } else {

                // Group actions arrive only as YXGroupMessageEvent; other event types that reach
                // this branch are ignored.
                if (messageEvent instanceof YXGroupMessageEvent) {

                    YXGroupMessageEvent event = (YXGroupMessageEvent) messageEvent;
                    if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE) {
                        msg.what = android.R.drawable.alert_light_frame;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE) {
                        msg.what = android.R.drawable.arrow_down_float;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MSG_CANCEL) {
                        msg.what = android.R.drawable.arrow_up_float;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG) {

                        msg.what = android.R.drawable.btn_default;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_HISTOURY_MSG) {

                        msg.what = android.R.drawable.btn_default_small;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE) {

                        msg.what = android.R.drawable.btn_dropdown;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MEMBER_CHANGE) {

                        msg.what = android.R.drawable.btn_minus;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_NEW_NOTICE) {

                        msg.what = android.R.drawable.btn_plus;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MEMBER_NICKNAME) {

                        msg.what = android.R.drawable.btn_radio;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_INFO) {

                        msg.what = android.R.drawable.checkbox_on_background;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_PERSON_FORBIDDEN_CHANGE) {

                        msg.what = android.R.drawable.dialog_frame;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MEMBER_UPDATE) {
                        // 群成员信息变更
                        msg.what = android.R.drawable.divider_horizontal_bright;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    } else if (event.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE) {
                        // 群成员身份变更
                        msg.what = android.R.drawable.divider_horizontal_textfield;
                        msg.obj = messageEvent;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    @Override
    public void changeToSelectChannel() {
    }

    @Override
    protected boolean isSupportChatLabel() {
        return false;
    }

    @Override
    public void onClick(View v) {

        // Each click reports its analytics event before acting.
        if (v == mCheckMoreView) {

            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431101$@$143110101");
            checkDetail();
        } else if (v == mUnreadCountView) {

            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110205");
            checkUnreadMsg();
        } else if (v == mGroupNoticeCloseView) {

            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110207");
            closeGroupNoticeView();
        }

    }

    @Override
    public void at(GroupMemberEntity member) {

        if (null == member) {
            return;
        }

        // atMembers keys come from createMemberKey, and the value holds {name, appCode} in the
        // order getAtMemberIds reads them.
        String key = createMemberKey(member.getFriendId());
        atMembers.put(key, new String[]{member.getName(), member.getAppCode()});
        mBottomView.getContentEditText().addAtSpan(member.getName(), key);
    }

    @Override
    public void forceDelete(MsgEntity msgEntity) {

        if (null != msgEntity) {

            // The new entity's starting id is read before the copy and restored after it, so the
            // outgoing delete message keeps its own id; the target's id goes into the content.
            MsgEntity forceMessage = new MsgEntity();
            String forceDeleteMsgId = forceMessage.getMsgId();
            forceMessage.copyMsgEntity(msgEntity);
            forceMessage.setMsgId(forceDeleteMsgId);
            forceMessage.setGroupId(msgEntity.getGroupId());
            forceMessage.setMsgContent(createCancelAndDeleteContent(msgEntity));
            forceMessage.setChatType("2");
            forceMessage.setMsgType("10008");
            // 发送时业务号的设置
            forceMessage.setSendMsgBizType("0402");

            // The result comes back as a force-delete event and is handled in
            // handleGroupMsgForceDelete.
            GroupMsgForceDeleteHelper.sendForceDeletePacket(forceMessage, msgEntity);
        }

    }

    public void checkUnreadMsg() {
        // Set before the request, so the answer is placed by the unread rules.
        loadType = LOAD_TYPE_CLICK_UNREAD;
        noticeLoadHistory();
    }

    public void checkDetail() {
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        intent.putExtra("groupId", mGroupId);
        // A RESULT_OK from this page can report leaving the group or clearing the record.
        mActivity.startPluginActivityForResult(intent, REQUEST_START_GROUP_MANAGER_VIEW);
    }

    @Override
    public void gotoCouponListPage() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110208");
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.GroupCouponListActivity");
        intent.putExtra("group_id", mGroupId);
        // A RESULT_OK brings "act_info", which is sent as type 13, i.e. message type "401".
        mActivity.startPluginActivityForResult(intent, OPEN_GROUP_COUPON_PAGE);
    }

    public void showGroupNoticeView() {

        // Shown only when the stored state is 0 and the notice decodes to non-empty content. Every
        // other case closes it, which also stores state 1.
        int noticeState = YXGroupChatDataBaseManager.queryGroupNoticeState(mActivity, mGroupId);
        String notice = YXGroupChatDataBaseManager.queryGroupNotice(mActivity, mGroupId);
        SuningLog.d(TAG, "_fun#showGroupNoticeView：state = " + noticeState + ", notice = " + notice);
        if (noticeState == 0 && !TextUtils.isEmpty(notice)) {

            GroupNoticeEntity noticeEntity = GroupMessageUtils.decodeGroupNotice(notice);
            if (null != noticeEntity && !TextUtils.isEmpty(noticeEntity.getNoteContent())) {

                ViewUtils.setViewVisibility(mGroupNoticeView, View.VISIBLE);
                changeUnreadViewMargin(true);

                ViewUtils.setViewText(mGroupNoticeContentView, noticeEntity.getNoteContent());
                return;
            }
        }

        closeGroupNoticeView();
    }

    private void changeUnreadViewMargin(boolean hasNotice) {

        if (null != mUnreadCountView) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUnreadCountView.getLayoutParams();
            if (hasNotice) {

                // The unread badge sits 12 dp below a visible notice and 25 dp from the top
                // without one.
                params.topMargin = DimenUtils.dip2px(that, 12.0F);
            } else {

                params.topMargin = DimenUtils.dip2px(that, 25.0F);
            }
            mUnreadCountView.setLayoutParams(params);
        }
    }

    public void closeGroupNoticeView() {
        ViewUtils.setViewVisibility(mGroupNoticeView, View.GONE);
        changeUnreadViewMargin(false);

        // Stores state 1, which showGroupNoticeView treats as closed.
        YXGroupChatDataBaseManager.updateGroupNoticeState(mActivity, mGroupId, 1);
    }

    @Override
    public void recoveryBottomView() {
        // When mIsToolCancel is set, clickPlus handles the reset instead of the animation.
        if (mIsToolCancel) {
            clickPlus();
            return;
        }
        if (mBottomView == null || mBottomLL == null) {
            return;
        }
        int shortcutHeight = 0;
        // isSupportChatLabel returns false here, so shortcutHeight stays 0 in this class.
        if (mShortcutView != null && isSupportChatLabel()) {
            shortcutHeight = mShortcutView.getHeight();
        }
        // Slides the bottom area down by everything except the edit row, so only the input row
        // stays visible.
        TranslateAnimation hideAmi = new TranslateAnimation(0, 0, 0, mBottomLL.getHeight() - mBottomView.getEditLayout().getHeight() - shortcutHeight);
        hideAmi.setDuration(200);
        // fillAfter holds the end position until clearAnimation runs in onAnimationEnd.
        hideAmi.setFillAfter(true);
        hideAmi.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAmi.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (mBottomView.getToolsBtn() != null) {
                    mBottomView.getToolsBtn().setBackgroundResource(com.mivaro.mobile.yunxin.ui.R.drawable.bg_chat_tools_more);
                }
                if (mBottomView.getExpressionButton() != null) {
                    mBottomView.getExpressionButton().setBackgroundResource(com.mivaro.mobile.yunxin.ui.R.drawable.bg_chat_tools_emoji);
                }
                mBottomLL.clearAnimation();
                mBottomLL.invalidate();

                if (null != mBottomView.getMoreChatItemMgr()) {
                    mBottomView.getMoreChatItemMgr().dismiss();
                }
                if (mBottomView.getGifView() != null) {
                    mBottomView.getGifView().getBottomBiaoQinLayout().setVisibility(View.GONE);
                }
                mBottomView.hideFromVoiceModeNoCursor();
            }
        });
        mBottomLL.startAnimation(hideAmi);

        // 重置语音
        isVoiceShow = false;

        if (mBottomView.getContentEditText() != null) {
            mBottomView.getContentEditText().clearFocus();
        }
    }

    @Override
    public void sendCancelMessage(MsgEntity msgEntity) {
        if (null != msgEntity) {

            // The cancel message keeps its own starting id; the target's id travels in the
            // content. The result comes back through handleGroupMsgCancel.
            MsgEntity cancelMessage = new MsgEntity();
            String cancelMsgId = cancelMessage.getMsgId();
            cancelMessage.copyMsgEntity(msgEntity);
            cancelMessage.setMsgId(cancelMsgId);
            cancelMessage.setGroupId(mGroupId);
            cancelMessage.setMsgContent(createCancelAndDeleteContent(msgEntity));
            cancelMessage.setChatType("2");
            cancelMessage.setMsgType("10009");
            // 发送时业务号的设置
            cancelMessage.setSendMsgBizType("0402");

            GroupMsgCancelHelper.sendCancelPacket(cancelMessage, msgEntity);
        }

    }

    /**
     * Builds {"msgID", "msgSeq", "userId"}, with the sequence as a string. A null message gives
     * "".
     */
    private String createCancelAndDeleteContent(MsgEntity msg) {
        if (null == msg) {
            return "";
        }
        String msgId = msg.getMsgId();
        long msgSequence = msg.getMsgVersion();
        // A version of 0 means the status event has not set it yet, so the stored version is read
        // by id.
        if (msgSequence == 0) {
            msgSequence = YXGroupChatDataBaseManager.queryMsgVersionById(that, msgId);
        }
        String userId = msg.getFrom();
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put("msgID", msgId);
        contentMap.put("msgSeq", String.valueOf(msgSequence));
        contentMap.put("userId", userId);

        JSONObject jsonObject = new JSONObject(contentMap);
        SuningLog.e("packet", jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public void deleteMessage(int position, MsgEntity msgEntity) {
        super.deleteMessage(position, msgEntity);
    }

    private class GroupAtMembersChangeListener implements AtEditText.AtMembersChangeListener {

        @Override
        public void onChange(String key) {
            // Drops the atMembers entry whose key matches the removed span.
            if (atMembers == null || atMembers.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<String, String[]>> iterator = atMembers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String[]> entry = iterator.next();
                if (key.equals(entry.getKey())) {
                    iterator.remove();
                }
            }
        }
    }

    private class AtInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Fires only when the inserted text is exactly "@". Pasted text that merely contains
            // "@" does not open the picker.
            if (source.toString().equalsIgnoreCase("@")) {
                SuningLog.i(TAG, "intput @->" + source.toString());
                goAtChooseActivity();
            }
            // The "@" is kept here and removed in onActivityResult once members are picked.
            return source;
        }
    }

    private void goAtChooseActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.GroupAtMemberActivity");
        intent.putExtra("groupId", mGroupId);
        // Stale entries are dropped first, so the picker is shown only members whose names are
        // still in the text.
        screenAtMembers();
        // atMembers must stay a HashMap for this cast and for serialization.
        intent.putExtra("hasAts", (HashMap) atMembers);
        mActivity.startPluginActivityForResult(intent, AT_CHOOSE_PERSON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AT_CHOOSE_PERSON && resultCode == Activity.RESULT_OK) {

            if (null == data) {
                return;
            }

            Map<String, String[]> chosenMembers = (HashMap<String, String[]>) data.getSerializableExtra("CHOOSED_AT_MEMBERS");
            if (null == chosenMembers) {
                return;
            }

            // Members unselected in the picker lose their entry and their span.
            handleRemoveAtMembers(chosenMembers);

            // 文本框删除@
            int index = mBottomView.getContentEditText().getSelectionStart();
            Editable editable = mBottomView.getContentEditText().getText();
            // Deletes the "@" typed just before the cursor that opened the picker.
            editable.delete(index - 1, index);

            Set<String> chosenKeys = chosenMembers.keySet();
            for (String key : chosenKeys) {

                // Members already mentioned are not added twice.
                if (atMembers.containsKey(key)) {
                    continue;
                }
                atMembers.put(key, chosenMembers.get(key));
                mBottomView.getContentEditText().addAtSpan(chosenMembers.get(key)[0], key);
            }

            forceOpenSoftKeyboard();

        } else if (requestCode == REQUEST_START_GROUP_MANAGER_VIEW && resultCode == Activity.RESULT_OK) {

            if (null == data) {
                return;
            }

            // 是否已退群
            boolean quitGroup = data.getBooleanExtra("quit_group", false);
            // After leaving the group the page closes, but the clear-record flag is still read
            // below.
            if (quitGroup) {
                backOperation();
                that.finish();
            }

            boolean clear = data.getBooleanExtra("isClearRecord", false);
            if (clear) {

                // 清空聊天记录
                mMsgList.clear();
                // A null first message makes the next pushed range be accepted as it is.
                mFirstMsgEntity = null;
                notifyDataSetChanged();
                mUnReadCount = 0;
                updateUnreadCoutView(mUnReadCount);
            }
        } else if (requestCode == OPEN_GROUP_COUPON_PAGE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String actInfo = data.getStringExtra("act_info");
                sendMessage(MessageConstant.SendMsgType.MSG_GROUP_COUPON, actInfo, null, "");
            }

        }
    }

    @Override
    protected void checkEditTextContent() {
        if (null == mBottomView || null == mBottomView.getContentEditText()) {
            return;
        }
        String content = mBottomView.getContentEditText().getText().toString().trim();
        if (!checkDeviceNetwork()) {
            return;
        }
        if (null != mUserInfo) {
            // Stale @ entries are removed before the ids are collected, so only names still in the
            // text are sent.
            screenAtMembers();
            String atMemberIds = getAtMemberIds();
            // Input and @ state are cleared before sending.
            mBottomView.getContentEditText().setText("");
            atMembers.clear();
            if (!TextUtils.isEmpty(content)) {
                sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEXT, content.startsWith("www.") ? "http://" + content : content, null, atMemberIds);
            }
        } else {
            displayToast(getString(com.mivaro.mobile.yunxin.ui.R.string.get_user_info_failed));
        }
    }

    /**
     * 移除不在本次选择结果中的艾特成员
     */
    private void handleRemoveAtMembers(Map<String, String[]> chosenMembers) {
        // Removes the entry and span of each member missing from the new selection.
        Iterator<String> iterator = atMembers.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!chosenMembers.containsKey(key)) {
                iterator.remove();
                mBottomView.getContentEditText().removeAtSpan(key);
            }
        }
    }

    /**
     * 移除输入框中已不包含其昵称的艾特成员
     */
    private void screenAtMembers() {
        Iterator<String> iterator = atMembers.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String name = atMembers.get(key)[0];
            // A plain substring test, so an entry stays while its name appears anywhere in the
            // text.
            if (!mBottomView.getContentEditText().getText().toString().contains(name)) {
                iterator.remove();
            }
        }
    }

    private String getAtMemberIds() {
        JSONArray atArray = new JSONArray();
        for (String key : atMembers.keySet()) {
            String name = atMembers.get(key)[0];
            String appCode = atMembers.get(key)[1];
            // Entries without a name or app code are left out.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(appCode)) {
                Map<String, Object> atMap = new HashMap<>();
                atMap.put("userId", key);
                atMap.put("userAppCode", appCode);
                atArray.put(new JSONObject(atMap));
            }
        }
        // Returns "[]" when nobody is mentioned, and sendMessage then sends a plain "100" text
        // because "userId" is absent.
        return atArray.toString();
    }

    @Override
    public void onRefresh() {
        // History loads 1000 ms after the pull starts, in pull mode.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadType = LOAD_TYPE_PULL;
                noticeLoadHistory();
            }
        }, 1000L);
    }

    /**
     * 群版本号为0时从服务端获取群成员信息同步到member表中，否则直接从数据库读取
     */
    public void queryGroupMembers() {
        if (mConversation == null) return;
        String groupVersion = YXGroupChatDataBaseManager.queryGroupVersion(that, mGroupId);
        // A missing version counts as "0", and only "0" triggers the server fetch.
        if (TextUtils.isEmpty(groupVersion)) {
            groupVersion = "0";
        }
        if ("0".equals(groupVersion)) {
            YXQueryAllGroupMemberProcessor.OnXYQueryAllGroupMemberListener listener = new YXQueryAllGroupMemberProcessor.OnXYQueryAllGroupMemberListener() {
                @Override
                public void succeed(GroupManagerInfoEntity entity) {
                    if (null != entity) {
                        final String grouVersion = entity.getGroupVersion();

                        final List<GroupMemberEntity> memberEntityList = entity.getGroupMemberEntities();
                        if (null != memberEntityList && memberEntityList.size() > 0) {
                            // Inserts in the background, then reads the members back in the
                            // Runnable.
                            ThreadHelper.syncTask(new ThreadHelper.ThreadTask() {
                                @Override
                                public void start() {

                                    // The version is stored only when the insert succeeds, so a
                                    // failed insert fetches again next time.
                                    if (insertGroupMember(memberEntityList)) {
                                        // 更新群版本号
                                        YXGroupChatDataBaseManager.updateGroupVersion(that, mGroupId, grouVersion);
                                    }
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {

                                    // 从数据库获取所有群成员信息
                                    obtainLocalMember();
                                }
                            });
                        } else {
                            // 从数据库获取所有群成员信息
                            obtainLocalMember();
                        }
                    }
                }

                @Override
                public void failed(String message) {
                    // 从数据库获取所有群成员信息
                    obtainLocalMember();
                }
            };

            displayInnerLoadView();
            YXQueryAllGroupMemberProcessor mQueryAllMemberProcess = new YXQueryAllGroupMemberProcessor(that);
            mQueryAllMemberProcess.setListener(listener);
            mQueryAllMemberProcess.post(mGroupId, groupVersion);
            return;
        }

        // 从数据库获取所有群成员信息
        obtainLocalMember();
    }

    /**
     * 从数据库获取群成员信息
     */
    private void obtainLocalMember() {
        // Includes members who have left, so their older messages still resolve names and avatars.
        List<GroupMemberEntity> members = YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(that, mGroupId);
        if (null != members && null != mAdapter) {
            groupMembers.clear();
            for (GroupMemberEntity member : members) {
                String key = createMemberKey(member.getFriendId());
                groupMembers.put(key, member);
            }
            mAdapter.putExtraInfo(groupMembers);
            // Falls back to the member map when the earlier database lookup found nothing.
            if (null == mCurrentMember) {
                String loginId = DataBaseManager.getLoginId(that);
                String key = createMemberKey(loginId);
                mCurrentMember = groupMembers.get(key);
            }
            mAdapter.putExtraInfo(mCurrentMember);
            notifyDataSetChanged();
        }
        // Runs even when the query returns null, so updateChatView still loads the first screen.
        handleMemberObtainedEnd();
    }

    /**
     * 创建群成员key，当前即为friendId
     */
    private String createMemberKey(String friendId) {
        // Every key in groupMembers and atMembers is built here; currently the friend id
        // unchanged.
        return friendId;
    }

    /**
     * 处理群成员获取结束之后的事情
     */
    private void handleMemberObtainedEnd() {
        hideInnerLoadView();
        updateChatView();
    }

    /**
     * 插入群号人员信息
     *
     * @param gMembers
     */
    private boolean insertGroupMember(List<GroupMemberEntity> gMembers) {

        // Stores a hump pinyin for each non-empty name, changing the given entities in place.
        for (int i = 0; i < gMembers.size(); i++) {

            String name = gMembers.get(i).getName();
            if (!TextUtils.isEmpty(name)) {

                String finalPinYin = PinYinUtils.getHumpPinyin(name);
                gMembers.get(i).setHumpPinYin(finalPinYin);
            }
        }

        return YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, gMembers);
    }

    /**
     * 更新未读数量
     */
    public void showUnreadCount() {
        if (mConversation == null) {
            mUnReadCount = 0;
            return;
        }
        long hasReadVersion;
        long minVersion;
        // No listed message, or a removed or dismissed group, leaves the count unchanged.
        if (mFirstMsgEntity == null) return;
        if (hasQuitGroup(mConversation) || groupDismiss(mConversation)) return;
        hasReadVersion = YXGroupChatDataBaseManager.queryGroupMsgReadVersion(that, mGroupId);
        SuningLog.i(TAG, "#fun:showUnreadCount : hasReadVersion :" + hasReadVersion);
        String tmp = YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(that, mGroupId);
        // An empty result counts as 0; any other value must be a decimal long.
        minVersion = Long.parseLong(TextUtils.isEmpty(tmp) ? "0" : tmp);
        if (minVersion > hasReadVersion) {
            hasReadVersion = minVersion;
        }
        // Example: first listed version 150, read version 120, minimum visible 100 gives 150 - 1 -
        // 120 = 29. A minimum visible of 130 raises the read version, giving 19.
        mUnReadCount = (int) (mFirstMsgEntity.getMsgVersion() - 1 - hasReadVersion);

        // Subtracts the per-group count from MsgUnreadHelper, then clears it so it is not
        // subtracted twice.
        mUnReadCount -= MsgUnreadHelper.getInstance().getUnreadCount(mGroupId);
        MsgUnreadHelper.getInstance().clearMap(mGroupId);
        SuningLog.i(TAG, "#fun:showUnreadCount : hasReadVersion :" + hasReadVersion);
        SuningLog.i(TAG, "#fun:showUnreadCount : minVersion :" + minVersion);
        SuningLog.i(TAG, "#fun:showUnreadCount : mUnReadCount :" + mUnReadCount);
        updateUnreadCoutView(mUnReadCount);
    }

    /**
     * 上传点击进群埋点
     */
    public void uploadEntryGroup() {
        ((YXGroupChatPresenter) mPresenter).uploadOpenGroup(that, mGroupId);
    }


    private void changeInputType(boolean forbidden) {

        // Both input views must exist; otherwise nothing changes.
        if (null == mBottomView.getContentEditText() || null == mBottomView.getEditSurface()) {
            return;
        }

        // Managers, as judged by GroupMemberCheckHelper, are never locked; in that case the method
        // returns and input stays as it is.
        if (forbidden) {

            // 当前用户时管理员或者群主不做禁言处理
            if (null != mCurrentMember && GroupMemberCheckHelper.userIsManager(mCurrentMember)) {
                return;
            }

            // Folds the bottom tools, covers the input, clears the text and hides the cursor.
            recoveryBottomView();
            mBottomView.getContentEditText().setHint("禁言中");
            mBottomView.getEditSurface().setVisibility(View.VISIBLE);
            mBottomView.getContentEditText().setText("");
            mBottomView.getContentEditText().setCursorVisible(false);
        } else {
            mBottomView.getContentEditText().setHint("");
            mBottomView.getEditSurface().setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpGroupMemberDetailView(GroupMemberEntity groupMemberEntity) {

        // The analytics event is reported even when the member is null.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130101");
        if (groupMemberEntity != null && mActivity != null) {
            DLIntent intent = new DLIntent();
            intent.putExtra("memberUserId", groupMemberEntity.getFriendId());
            intent.putExtra("headUrl", groupMemberEntity.getGroupMemberPortraitUrl());
            intent.putExtra("groupNick", groupMemberEntity.getName());
            intent.putExtra("nick", groupMemberEntity.getUserName());
            intent.putExtra("role", groupMemberEntity.getGroupMemberRole());
            intent.putExtra("groupId", groupMemberEntity.getGroupId());
            intent.putExtra("appCode", groupMemberEntity.getAppCode());
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity");
            mActivity.startPluginActivity(intent);
        }
    }

    @Override
    public void doCamera() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431104$@$143110402");
        super.doCamera();
    }

    @Override
    public void doImage() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431104$@$143110401");
        super.doImage();
    }

    @Override
    public void clickPlus() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431103$@$143110302");
        super.clickPlus();
    }

    @Override
    public void emoji() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431103$@$143110301");
        super.emoji();
    }

    @Override
    public void doVoice() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431103$@$143110303");
        super.doVoice();
    }

    @Override
    public void doVideo() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431104$@$143110404");
        super.doVideo();
    }

    @Override
    protected void scrollToBottom(boolean onResume) {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110206");
        super.scrollToBottom(onResume);
    }

    /**
     * 没有拿到消息版本号，进入群聊界面之后需要主动查询服务器消息
     */
    private void handleObtainNewMsgError() {

        // Example: server sequence 130 with local maximum 120 fetches the newest messages. A
        // sequence of 0 does nothing.
        long deleteMsgVersion = GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId);
        long newestMsgVersion = StringUtils.parseLongValue(YXGroupChatDataBaseManager.queryCurrentMessageSeq(that, mGroupId));
        if (newestMsgVersion > deleteMsgVersion && newestMsgVersion > 0) {

            YXGroupChatMsgHelper.getInstance().handleNewestMsg(that, mGroupId, newestMsgVersion);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息中心/群聊会话页" + GroupMessageUtils.handleGroupId(mGroupId);
    }

    @Override
    protected void onActivityForResultForVideoComplete(File file, String clzInfo) {
        // Ignores video results meant for another host activity.
        if (null != mActivity && mActivity.getClass().getSimpleName().equals(clzInfo)) {
            super.onActivityForResultForVideoComplete(file, clzInfo);
        }
    }

    /**
     * 发送消息处理
     *
     * @param type
     * @param message
     * @param file
     * @param shareHappyBean
     */
    @Override
    public void sendMessage(int type, String message, File file, String shareHappyBean) {

        // Requires user info. Types 1, 5 and 6 need a file. Removed or dismissed groups cannot
        // send. The message is listed with status 1 and scrolled into view before sending.
        if (null == mUserInfo) {
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }

        // 图片、语音、视频消息必须带文件
        if ((MessageConstant.SendMsgType.MSG_TYPE_IMAGE == type && null == file) || (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == type && null == file) || (MessageConstant.SendMsgType.MSG_TYPE_VOICE == type && null == file)) {
            return;
        }

        if (hasQuitGroup(mConversation)) {
            displayToast("您已被管理员移出该群,无法发送消息");
            return;
        }

        if (groupDismiss(mConversation)) {
            displayToast("本群已解散,无法发送消息");
            return;
        }

        SuningLog.i(TAG, "#fun_sendMessage:GroupQuitState = " + mConversation.getGroupQuitState());
        MsgEntity entity = new MsgEntity();

        entity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
        entity.setMsgTime(DataUtils.getStepMessageTime()); //发送消息的时间
        entity.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING); // 消息状态，默认为正在发送状态
        entity.setChatType("2");

        entity.setFrom(mUserInfo.custNum);
        entity.setChatId(mConversation.getChatId());
        entity.setMsgHeaderUrl(mUserInfo.headImageUrl);

        // 设置群id
        entity.setGroupId(mGroupId);
        // New messages take the current highest local version until the status event brings the
        // real one.
        entity.setMsgVersion(GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId));
        entity.setCompanyId(mConversation.getCompanyID());
        entity.setAppCode(YunXinConfig.getInstance().getAppCode());

        // 普通消息的业务号
        entity.setSendMsgBizType("0400");

        if (type == MessageConstant.SendMsgType.MSG_TYPE_TEXT) {
            // 文本消息
            entity.setMsgContent(message);
            // Only at-lists that contain "userId" make an "123" @ message.
            if (TextUtils.isEmpty(shareHappyBean) || !shareHappyBean.contains("userId")) {
                // 非群艾特消息
                entity.setMsgType("100");
            } else {
                // 群@消息
                entity.setMsgType("123");
                entity.setAtTo(shareHappyBean);
            }

            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendTextMessage(that, mConversation, entity);
        } else if ((MessageConstant.SendMsgType.MSG_TYPE_IMAGE == type) || (MessageConstant.SendMsgType.MSG_TYPE_VOICE == type) || (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == type)) {
            // 图片消息 音频消息 视频消息
            String fileSavePath = file.getAbsolutePath();
            String lastName;
            if (MessageConstant.SendMsgType.MSG_TYPE_IMAGE == type) {
                entity.setMsgType("101");
                // Image messages carry the absolute file path as content.
                lastName = fileSavePath;
                entity.setMsgContent(lastName);
            } else if (MessageConstant.SendMsgType.MSG_TYPE_VOICE == type) {
                entity.setMsgType("121");
                lastName = MessageUtils.getMediaMsgContentByMsgType(that, "121", file);
                if (!TextUtils.isEmpty(lastName)) {
                    entity.setMsgContent(lastName);
                } else {
                    // Without derived media content the message is neither listed nor sent.
                    return;
                }
            } else {
                entity.setMsgType("122");
                lastName = MessageUtils.getMediaMsgContentByMsgType(that, "122", file);
                if (!TextUtils.isEmpty(lastName)) {
                    entity.setMsgContent(lastName);
                } else {
                    return;
                }
            }

            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendImageMessage(that, mConversation, entity);
        } else if (MessageConstant.SendMsgType.MSG_GROUP_COUPON == type) {
            entity.setMsgContent(message);
            entity.setMsgType("401");
            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendTextMessage(that, mConversation, entity);
        } else if (MessageConstant.SendMsgType.MSG_GROUP_COMMODIITY_CARD == type) {
            entity.setMsgContent(message);
            entity.setMsgType("405");
            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendTextMessage(that, mConversation, entity);
        } else if (MessageConstant.SendMsgType.MSG_GROUP_RED_PACKAGE == type) {
            entity.setMsgContent(message);
            entity.setMsgType("407");
            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendTextMessage(that, mConversation, entity);
        } else if (MessageConstant.SendMsgType.MSG_GROUP_EXPAND_RED_PACKAGE == type) {
            entity.setMsgContent(message);
            entity.setMsgType("408");
            mMsgList.add(entity);
            jumpToBottom(true);
            YXGroupSendMsgHelper.sendTextMessage(that, mConversation, entity);
        }
        // 发送消息之后，草稿消息要去掉
        if (haveDraft) {
            haveDraft = false;
        }
        // Runs for every type, including types that add nothing.
        if (mPresenter != null) {
            mPresenter.saveConversationInfoAndWelcomeMessage(mConversation, null, null);
        }
    }

    @Override
    public void calculationUnReadMessage(int firstVisibleItem) {
        SuningLog.i(TAG, "mCurrentUnreadMsgNum = " + mCurrentUnreadMsgNum);
        // Indexes outside mMsgList are ignored.
        if (firstVisibleItem < 0 || firstVisibleItem > mMsgList.size() - 1) {
            return;
        }
        MsgEntity firstVisableItemMsg = mMsgList.get(firstVisibleItem);
        int tempReadState = mMsgList.get(firstVisibleItem).getReadState();
        MsgEntity lastMsg = mMsgList.get(firstVisibleItem);
        // Only rows newer than the first screen's last message count toward the in-screen counter.
        // Each becomes read once, and the counter never drops below 0.
        if (mLastMsgEntity != null && lastMsg.getMsgVersion() > mLastMsgEntity.getMsgVersion()) {
            firstVisableItemMsg.setReadState(1);

            if (tempReadState == 0) {
                mCurrentUnreadMsgNum--;
                if (mCurrentUnreadMsgNum < 0) {
                    mCurrentUnreadMsgNum = 0;
                }
                changeUnReadMessageNum(mCurrentUnreadMsgNum);
            }
        }
    }

    private MsgEntity getLastMsg() {
        if (null != mMsgList && !mMsgList.isEmpty()) {
            return mMsgList.get(mMsgList.size() - 1);
        }

        return null;
    }

    private MsgEntity getFirstMsg() {
        if (null != mMsgList && !mMsgList.isEmpty()) {
            return mMsgList.get(0);
        }
        return null;
    }

    /**
     * 统计视图曝光
     */
    private void statisticsEntryGroupChat() {
        if (!DataUtils.isInOneDay(YXGroupChatMsgHelper.getInstance().getEntryGroupChatTime(that, mGroupId))) {

            uploadEntryGroup();
        }
    }

    @Override
    public void onResendMessage(int id, MsgEntity msg) {
        // Ids outside mMsgList are ignored.
        if (id < 0 || id > mMsgList.size() - 1) {
            return;
        }

        // The row at id is used, not the passed msg.
        msg = mMsgList.get(id);

        // Voice and video resends stop when their switch is off.
        if ("122".equals(msg.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
            SuningLog.i(TAG, "_fun#resendMessage:is need video disable");
            displayToast("小视频业务暂时关闭,无法发送");
            return;
        }

        if ("121".equals(msg.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
            SuningLog.i(TAG, "_fun#resendMessage:is need voice disable");
            displayToast("语音业务暂时关闭,无法发送");
            return;
        }

        // 点击重新发送，应该在列表的最底部显示该条发送消息
        msg.setMsgTime(DataUtils.getStepMessageTime());
        msg.setChatType("2");
        msg.setAppCode(mConversation.getAppcode());
        msg.setProgress(0);
        // Moved to the end with a fresh time, so the resent message shows at the bottom.
        mMsgList.remove(msg);
        mMsgList.add(msg);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        // Marked as sending (status 1) before the resend starts.
        MessageUtils.setMsgStatus(mMsgList, msg.getMsgId(), 1, 0L);
        mAdapter.notifyDataSetChanged();

        // Text-like types resend as text; image, video and voice resend through the media path.
        if ("100".equals(msg.getMsgType()) || "123".equals(msg.getMsgType()) || "401".equals(msg.getMsgType()) || "405".equals(msg.getMsgType()) || "408".equals(msg.getMsgType()) || "407".equals(msg.getMsgType())) {
            YXGroupSendMsgHelper.resendTextMessage(that, mConversation, msg);
        } else if ("101".equals(msg.getMsgType()) || "122".equals(msg.getMsgType()) || "121".equals(msg.getMsgType())) {
            // 图片、视频、语音消息
            YXGroupSendMsgHelper.resendImageMessage(that, mConversation, msg);
        }
    }

    @Override
    public YXChatPresenter createPresenter() {
        return new YXGroupChatPresenter(this);
    }

}
