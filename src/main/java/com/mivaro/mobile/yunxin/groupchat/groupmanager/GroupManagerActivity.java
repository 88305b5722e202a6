/*
 * Shows and edits the settings of one group, whose id comes from the launching intent. It fills
 * the views from the local database first: the caller's role, the group info, then a strip of
 * member avatars ordered by role. If the group is marked as connected and the network is up, it
 * then refreshes from the server and writes the results back. A role of "0" hides the admin
 * controls and shows the exit button; any other role enables editing of the name, icon,
 * introduction, ban switch and QR page. Child screens report back through onActivityResult by
 * request code. Manager-change events reach the UI thread through the handler.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupNewNoticeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXForbiddenTalkGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupImageChangeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyGroupDisturbProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXQueryGroupInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXQuitGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.OpenCameraUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.PermissionUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmember.YXNumComparator;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群管理界面
 */
public class GroupManagerActivity extends SuningBaseActivity implements
        View.OnClickListener, IPitureResultContract.PitureResultListener {
    /**
     * Request code for the notice view and edit screens; on a good result the notice is read again
     * from the database rather than from the returned intent.
     */
    private static final int REQUEST_START_GROUP_NOTICE_EDIT = 10000;
    private static final String TAG = "GroupManagerActivity";
    /**
     * Extra key for the group icon URL.
     */
    private static final String GROUP_IMAGE_RUL_KEY = "group_image_url";
    private static final String GROUP_NAME_KEY = "group_name";
    /**
     * Extra keys shared with the group-name screen: id and current name go out, and the new name
     * comes back under GROUP_NAME_KEY.
     */
    private static final String GROUP_ID_KEY = "group_id";
    /**
     * Request code for the group-name screen; onActivityResult reads GROUP_NAME_KEY from the
     * returned intent for it.
     */
    private static final int ACTIVITY_REQUEST_ID = 10011;
    private View mGroupManagerBack;
    private ImageView mGroupChatIcon;
    private TextView mGroupChatName;
    private ImageView mGroupNameEditIV;
    private TextView mGroupMemberNum;
    private RecyclerView mGroupMemberRV;
    private GroupManagerAdapter mGroupManagerAdapter;
    /**
     * Result extra set to true after a successful quit, so the chat screen can tell a quit from a
     * normal return.
     */
    public static final String QUIT_GROUP = "quit_group";
    /**
     * Result extra that carries isClearRecord back to the chat screen when the user leaves with
     * back.
     */
    public static final String IS_CLEAR_RECORD = "isClearRecord";
    private View mGroupMemberNickname;
    private TextView mMyGroupNick;
    private View mGroupChatQRCode;
    private ImageView mMsgNotDisturb;
    private View mClearMsgRecord;
    private TextView mExitGroup;
    /**
     * Set to this in onCreate; network and dialog callbacks use it to show toasts and check it for
     * null first.
     */
    private SuningBaseActivity mActivity;
    private ImageView mGroupBanned;
    private View mGroupBannedLL;
    private RelativeLayout mGroupNoticeRL;
    private TextView mGroupNoticeContentTV;
    private LinearLayout mGroupChatNameLL;
    private TextView mGroupIntroduce;
    /**
     * Cached introduction text; whether it is empty decides which introduction screen
     * modifyGroupIntroduce opens.
     */
    private String mIntroduce;
    private String oldGroupNameStr = "";
    private static final int REQUEST_START_GROUP_INFO_CHANGE = 10001;
    private static final int REQUEST_START_GROUP_INTRODUCE = 10002;
    private static final int REQUEST_START_GROUP_WELCOME_EDIT = 10003; //群欢迎语
    /**
     * Created in initData; it opens the camera or album and hands the chosen picture back through
     * showPiture.
     */
    private OpenCameraUtils mOpenCameraUtils;
    private static final int REQUEST_PERMISSION = 10009;
    /**
     * A new PopupWindow is built on every showPopWindow call; closePopWindow dismisses whichever
     * one was shown last.
     */
    private PopupWindow popupWindowm;
    /**
     * Inflated once on the first showPopWindow call and reused for every later popup, so its click
     * listeners are set only once.
     */
    private View popWindowLayout = null;
    /**
     * Holds the uploaded icon URL once the upload succeeds; reset to an empty string when the
     * icon-change request is not confirmed.
     */
    private String newGroupIconUrl;
    private String groupName = "";
    private String groupId = "";
    /**
     * Null when the database has no row for the group and the network refresh has not filled it;
     * the welcome click and the welcome result call methods on it.
     */
    private GroupInfoEntity mGroupInfo;
    private List<GroupMemberEntity> mMemberEntityList;
    /**
     * Becomes true once the user confirms clearing the chat history, and is returned to the chat
     * screen on back.
     */
    private boolean isClearRecord = false;
    private String groupImageUrl = "";
    /**
     * Key and IV strings passed to AESOperator.Encrypt when the uploaded icon URL is encrypted
     * before the change request.
     */
    public static final String KEY_CHANGE_GROUP_ICON = "REPLACE_WITH_KEY";
    public static final String IVP_CHANGE_GROUP_ICON = "REPLACE_WITH_IV_";
    //群用户身份 0成员 1群主 2管理员
    private String mGroupMemberRole;
    //群欢迎语
    private TextView mGroupWelcomeContentTV;
    private RelativeLayout mGroupWelcomeRL;
    /**
     * Number of avatars in the member strip, derived from the screen width and capped at the
     * member count.
     */
    private int mIconNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate start");
        setContentView(R.layout.group_manager_layout, true);
        mActivity = this;

        // groupId must be read before initView and initData, because every database query and
        // request they make is keyed by it.
        getIntentData();
        initView();
        initData();

        // Registered after initView and initData, so a manager-change event always finds the views
        // and adapter fields already set; unregistered in onDestroy.
        YXGroupEventNotifier.getInstance().registerMessageEventListener(
                new GroupMsgAction[]{GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE},
                listener);
    }

    @Override
    public void onDestroy() {
        // Must receive the same listener instance that onCreate registered, or the notifier keeps
        // a reference to this finished activity.
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroy();
    }

    private void getIntentData() {
        final Intent intent = getIntent();
        // Null when the extra is missing; updatePageFromUrl then skips the network refresh because
        // the id is empty.
        groupId = intent.getStringExtra("groupId");
    }

    /**
     * Looks up every view and wires the clicks open to all roles; the icon, introduction and name
     * rows get their listeners later, and only for roles other than "0".
     */
    private void initView() {
        mGroupManagerBack = findViewById(R.id.btn_back);
        mGroupChatIcon = (ImageView) findViewById(R.id.group_chat_icon_im);
        mGroupChatName = (TextView) findViewById(R.id.group_chat_name_tv);
        mGroupNameEditIV = (ImageView) findViewById(R.id.group_name_edit_iv);
        mGroupMemberNum = (TextView) findViewById(R.id.group_member_num_tv);
        mGroupMemberRV = (RecyclerView) findViewById(R.id.group_member_rv);
        mGroupMemberNickname = findViewById(R.id.group_member_nickname_ll);
        mMyGroupNick = (TextView) findViewById(R.id.my_group_nick_tv);
        mGroupChatQRCode = findViewById(R.id.group_chat_qrcode_ll);
        mMsgNotDisturb = (ImageView) findViewById(R.id.item_msg_not_disturb_Switch);
        mClearMsgRecord = findViewById(R.id.clear_msg_record_ll);
        mGroupBanned = (ImageView) findViewById(R.id.item_group_banned);
        mGroupBannedLL = findViewById(R.id.group_banned_ll);
        mExitGroup = (TextView) findViewById(R.id.exit_group_tv);
        mGroupNoticeRL = (RelativeLayout) findViewById(R.id.group_notice_rl);
        mGroupNoticeContentTV = (TextView) findViewById(R.id.group_notice_content_tv);
        mGroupIntroduce = (TextView) findViewById(R.id.group_introduce);
        mGroupChatNameLL = (LinearLayout) findViewById(R.id.group_chat_name_ll);
        //群欢迎语
        mGroupWelcomeRL = (RelativeLayout) findViewById(R.id.group_welcome_rl);
        mGroupWelcomeRL.setOnClickListener(this);
        mGroupWelcomeContentTV = (TextView) findViewById(R.id.group_welcome_content_tv);
        //群成员跳转
        final View viewMember = findViewById(R.id.group_member_rl);
        mGroupWelcomeRL = (RelativeLayout) findViewById(R.id.group_welcome_rl);
        mGroupWelcomeRL.setOnClickListener(this);
        mGroupWelcomeContentTV = (TextView) findViewById(R.id.group_welcome_content_tv);
        viewMember.setOnClickListener(this);
        mGroupMemberNickname.setOnClickListener(this);
        mGroupManagerBack.setOnClickListener(this);
        mGroupChatQRCode.setOnClickListener(this);
        mClearMsgRecord.setOnClickListener(this);
        mMsgNotDisturb.setOnClickListener(this);
        mGroupBanned.setOnClickListener(this);
        mExitGroup.setOnClickListener(this);
        mGroupNoticeRL.setOnClickListener(this);
    }

    /**
     * Database data is shown first so the screen is filled before any network reply. The role must
     * be loaded before the group info, because updateGroupManagerView reads mGroupMemberRole to
     * decide whether to show an empty introduction.
     */
    private void initData() {
        getGroupMemberRoleFromDatabase();
        getGroupInfoFromDatabase();
        getGroupMemberFromDatabase();
        updatePageFromUrl();
        // The camera helper is created after the database loads and reports pictures back to this
        // activity as its listener.
        mOpenCameraUtils = new OpenCameraUtils(that);
        mOpenCameraUtils.setPitureResultListener(this);
    }

    private void getGroupMemberRoleFromDatabase() {
        // The role string drives the UI from here on: "0" is a plain member, "1" the owner and "2"
        // an admin. A null or unknown value matches neither "0" check, so it gets the admin
        // layout.
        mGroupMemberRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that, groupId);
        if ("0".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupBannedLL, View.GONE);
            ViewUtils.setViewVisibility(mExitGroup, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupChatQRCode, View.GONE);
            ViewUtils.setViewVisibility(mGroupNameEditIV, View.GONE);
        } else {
            ViewUtils.setViewVisibility(mGroupBannedLL, View.VISIBLE);
            ViewUtils.setViewVisibility(mExitGroup, View.GONE);
            ViewUtils.setViewVisibility(mGroupChatQRCode, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupNameEditIV, View.VISIBLE);
            // Only non-member roles can tap the icon, introduction and name; for role "0" these
            // views never get a click listener.
            mGroupChatIcon.setOnClickListener(this);
            mGroupIntroduce.setOnClickListener(this);
            mGroupChatNameLL.setOnClickListener(this);
        }
        // The welcome-message row is shown only to the owner, role "1"; admins and members do not
        // see it.
        if ("1".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.GONE);
        }

        if ("1".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.GONE);
        }
    }

    /**
     * 从数据库获取 群信息
     */
    private void getGroupInfoFromDatabase() {
        // Returns null when no cached row exists; the views then keep their layout defaults until
        // the network refresh succeeds.
        mGroupInfo = YXGroupChatDataBaseManager.queryGroupInfoForGroupManager(that, groupId);
        if (mGroupInfo != null) {
            updateGroupManagerView(mGroupInfo);
        }
    }

    /**
     * 显示群的相关信息
     */
    private void updateGroupManagerView(GroupInfoEntity groupInfo) {
        // 群头像
        groupImageUrl = groupInfo.getGroupPortraitUrl();
        // Loads the portrait asynchronously and shows the default contact head while loading or
        // when the URL is empty.
        Meteor.with(that).loadImage(groupImageUrl, mGroupChatIcon, R.drawable.icon_default_contact_head);
        // 群名称
        groupName = groupInfo.getGroupNickName();
        mGroupChatName.setText(groupName);
        // 群昵称
        mMyGroupNick.setText(groupInfo.getGroupMyNickName());
        mIntroduce = groupInfo.getGroupIntro();

        // An empty introduction is hidden from plain members but shown to owners and admins as a
        // prompt to set one.
        if (TextUtils.isEmpty(mIntroduce)) {
            //普通用户不显示 群简介
            if ("0".equals(mGroupMemberRole)) {
                ViewUtils.setViewVisibility(mGroupIntroduce, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mGroupIntroduce, View.VISIBLE);
                mGroupIntroduce.setText("暂无群介绍,点击设置");
            }
        } else {
            ViewUtils.setViewVisibility(mGroupIntroduce, View.VISIBLE);
            mGroupIntroduce.setText(mIntroduce);
        }
        //消息免打扰设置
        mMsgNotDisturb.setBackgroundResource(groupInfo.getGroupMute() == 1 ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
        //群组禁言设置
        mGroupBanned.setBackgroundResource("1".equals(groupInfo.getIsForbiddenTalk()) ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
        // 群组成员数量
        if (groupInfo.getGroupUserNum() == null) {
            mGroupMemberNum.setText("");
        } else {
            mGroupMemberNum.setText(groupInfo.getGroupUserNum() + "人");
        }
        //群公告
        if (groupInfo != null) {
            // The notice and welcome text are refreshed every time the group info is redrawn, so a
            // network reply replaces the cached text as well.
            showGroupNotice(groupInfo.getGroupNotice());
            //群欢迎语 显示处理
            showGroupWelcome(groupInfo.getGroupWelcome());
        }
    }

    /**
     * 展示群公告信息
     */
    private void showGroupNotice(String groupNotice) {
        // The stored notice is an encoded value, not display text. It is decoded by
        // GroupMessageUtils.decodeGroupNotice, and the placeholder stays when the input is empty,
        // the decode returns null or the decoded content is empty.
        String noticeStr = "暂无公告";
        if (!TextUtils.isEmpty(groupNotice)) {
            GroupNoticeEntity noticeEntity = GroupMessageUtils.decodeGroupNotice(groupNotice);
            if (noticeEntity != null && !TextUtils.isEmpty(noticeEntity.getNoteContent())) {
                noticeStr = noticeEntity.getNoteContent();
            }
        }
        ViewUtils.setViewText(mGroupNoticeContentTV, noticeStr);
    }

    /**
     * 展示群欢迎语
     */
    private void showGroupWelcome(String groupWelcome) {
        // Falls back to the no-welcome string resource when the group has no welcome message.
        String welcomeStr = getString(R.string.group_welcome_no);
        if (!TextUtils.isEmpty(groupWelcome)) {
            welcomeStr = groupWelcome;
        }
        ViewUtils.setViewText(mGroupWelcomeContentTV, welcomeStr);
    }

    /**
     * 从数据库中获取 群中 成员
     * 按身份 2、1、0 依次查询
     */
    private void getGroupMemberFromDatabase() {
        // Members are fetched one role at a time, in the order "2", "1", "0", and appended, so the
        // strip lists admins, then the owner, then plain members. A query that returns null or an
        // empty list adds nothing.
        mMemberEntityList = new ArrayList<GroupMemberEntity>();
        List<GroupMemberEntity> middleEntity = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "2", true, false);
        if (middleEntity != null && middleEntity.size() > 0) {
            mMemberEntityList.addAll(middleEntity);
        }
        middleEntity = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "1", true, false);
        if (middleEntity != null && middleEntity.size() > 0) {
            mMemberEntityList.addAll(middleEntity);
        }
        middleEntity = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "0", true, false);
        if (middleEntity != null && middleEntity.size() > 0) {
            mMemberEntityList.addAll(middleEntity);
        }
        // 按屏幕宽度计算一行可显示的成员头像数量
        mIconNum = (DimenUtils.px2dip(this, YXSystemUIUtils.getRealWidth(this)) - 12) / 58;
        if (mMemberEntityList != null && mMemberEntityList.size() > 0) {
            // Capping at the list size keeps subList in range: with 4 members and room for 6,
            // mIconNum becomes 4 and subList(0, 4) takes them all. With no members the strip is
            // left untouched.
            if (mMemberEntityList.size() < mIconNum) {
                mIconNum = mMemberEntityList.size();
            }
            updateGroupMemberView(mMemberEntityList.subList(0, mIconNum));
        }
    }

    /**
     * 显示群管理里面群成员
     */
    private void updateGroupMemberView(List<GroupMemberEntity> memberEntityList) {
        // The adapter and layout manager are created on the first call only; later calls, such as
        // the network refresh or a manager-change reload, swap the data and redraw.
        if (mGroupManagerAdapter == null) {
            mGroupManagerAdapter = new GroupManagerAdapter(that, memberEntityList);
            // Horizontal layout with scrolling turned off, so only the avatars that fit on one
            // screen width are visible.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            mGroupMemberRV.setLayoutManager(layoutManager);
            mGroupMemberRV.setAdapter(mGroupManagerAdapter);
        } else {
            mGroupManagerAdapter.setData(memberEntityList);
            mGroupManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从网络拉取群信息
     */
    private void updatePageFromUrl() {
        SuningLog.i(TAG, "updatePageFromUrl start");

        // The server is queried only for a non-empty groupId that NotRepeatRequestHelper reports
        // as connected; otherwise the cached database view stays as it is.
        if (TextUtils.isEmpty(groupId) || !NotRepeatRequestHelper.getInstance().isConnectSucessed(groupId)) {
            //没有联网成功，不去取网络初始化信息
            return;
        }

        if (NetworkUtil.isNetworkAvailable(that)) {
            // The loading view shown here is hidden on every path: by the failure callback, by an
            // empty reply, or by the handler after the background member save.
            displayInnerLoadView();
            YXQueryGroupInfoProcessor processor = new YXQueryGroupInfoProcessor(that);
            processor.setListener(new YXQueryGroupInfoProcessor.OnXYQueryGroupInfoListener() {
                @Override
                public void succeed(GroupManagerInfoEntity groupManagerInfo) {
                    // Records this group in NotRepeatRequestHelper as soon as any reply arrives,
                    // even one with no payload.
                    NotRepeatRequestHelper.getInstance().setGroupManagerMap(groupId);
                    if (groupManagerInfo == null) {
                        hideInnerLoadView();
                        return;
                    }
                    mGroupInfo = groupManagerInfo.getGroupInfoEntity();
                    if (mGroupInfo != null) {
                        // 初始化群信息界面
                        updateGroupManagerView(mGroupInfo);
                        //更新 群公告信息
                        String noticeStr = mGroupInfo.getGroupNotice();
                        String queryGroupNotice = YXGroupChatDataBaseManager.queryGroupNotice(that, mGroupInfo.getGroupId());
                        // A notice counts as new when it is non-empty, differs from the stored one
                        // and is under 5000 characters. The check must run before
                        // addOrUpdateGroupInfoInGroupManager, because that call overwrites the
                        // stored notice this line compares against.
                        if (!TextUtils.isEmpty(noticeStr) && !noticeStr.equals(queryGroupNotice)
                                && noticeStr.length() < 5000) {
                            // State 0 marks the notice unread, and the event lets other screens
                            // show the new-notice mark.
                            YXGroupChatDataBaseManager.updateGroupNoticeState(that, mGroupInfo.getGroupId(), 0); // 新公告未读
                            YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupNewNoticeEvent(GroupMsgAction.ACTION_GROUP_NEW_NOTICE, groupId));
                        }
                        YXGroupChatDataBaseManager.addOrUpdateGroupInfoInGroupManager(that, mGroupInfo);
                    }
                    List<GroupMemberEntity> groupMemberEntities = groupManagerInfo.getGroupMemberEntities();
                    //群成员 不为空 显示 群成员 更新数据库
                    if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
                        // Sorted with YXNumComparator and shown in full, unlike the database path,
                        // which trims the list to mIconNum first.
                        Collections.sort(groupMemberEntities, new YXNumComparator());
                        // 初始化 群成员
                        updateGroupMemberView(groupMemberEntities);
                        // Building pinyin and saving members runs off the main thread. The thread
                        // ends with an empty message of what 0, which the handler treats as the
                        // end of loading unless 0 is the manager-change code.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 生成群成员名称的拼音
                                for (int i = 0; i < groupMemberEntities.size(); i++) {
                                    groupMemberEntities.get(i).setHumpPinYin(PinYinUtils.getHumpPinyin(groupMemberEntities.get(i).getName()));
                                }
                                YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, groupMemberEntities);
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    } else {
                        hideInnerLoadView();
                    }
                }

                @Override
                public void failed(String errorMessage) {
                    // A null error message gives no toast, but the loading view is still hidden.
                    if (errorMessage != null && mActivity != null) {
                        mActivity.displayToast(errorMessage);
                    }
                    hideInnerLoadView();
                }
            });
            // The request carries the current connection session id along with the group id.
            processor.post(ConnectionManager.getInstance().getSessionId(), groupId);
        } else {
            // Offline: no request is made; the loading view is hidden and a network-failure toast
            // is shown.
            hideInnerLoadView();
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    @Override
    public void onClick(View v) {
        //群成员跳转
        if (v.getId() == R.id.group_member_rl) {
            // Records the click as a custom event before opening the member list screen.
            YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120102");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberActivity");
            startPluginActivity(intent);
        } else if (v.getId() == R.id.group_member_nickname_ll) {
            //跳至群昵称修改界面
            YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120105");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupMemberNickname", mMyGroupNick.getText());
            intent.putExtra("groupId", groupId);
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupNickActivity");
            // Request code 1 is handled in onActivityResult, which shows the new nickname and
            // renames the caller's own entry in the avatar strip.
            startPluginActivityForResult(intent, 1);
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.group_chat_qrcode_ll) {
            gotoGroupQRPage();
        } else if (v.getId() == R.id.clear_msg_record_ll) {
            /** 跳到清空聊天记录*/
            showClearMsgRecordDialog();
        } else if (v.getId() == R.id.item_msg_not_disturb_Switch) {
            requestModifyGroupDisturb();
        } else if (v.getId() == R.id.item_group_banned) {
            showGroupBannedDialog();
        } else if (v.getId() == R.id.exit_group_tv) {
            showExitGroupDialog();
        } else if (v.getId() == R.id.group_notice_rl) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            String queryGroupNotice = YXGroupChatDataBaseManager.queryGroupNotice(that, groupId);
            SuningLog.d(TAG, "_fun#onClick：notice = " + queryGroupNotice + ", role = " + mGroupMemberRole);
            // The edit screen opens directly only when no notice exists and the caller is owner
            // "1" or admin "2". Everyone else, and owners when a notice exists, get the viewing
            // screen.
            if (GroupMessageUtils.isGroupNoticeEmpty(that, groupId) && ("1".equals(mGroupMemberRole) ||
                    "2".equals(mGroupMemberRole))) {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeEditActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeActivity");
            }
            startPluginActivityForResult(intent, REQUEST_START_GROUP_NOTICE_EDIT);
        } else if (v.getId() == R.id.group_introduce) { // 群简介
            modifyGroupIntroduce();
        } else if (v.getId() == R.id.group_chat_name_ll) {
            jumpToGroupNameActivity();
        } else if (v.getId() == R.id.group_chat_icon_im) {
            showPopWindow();
        } else if (v.getId() == R.id.pop_group_info_change_open_camera) {
            //拍照
            checkCameraPermission();
            closePopWindow();
        } else if (v.getId() == R.id.pop_group_info_change_open_album) {
            //打开相册
            mOpenCameraUtils.openSystemPhotoAlbum();
            closePopWindow();
        } else if (v.getId() == R.id.pop_group_info_change_cancel) {
            //关闭
            closePopWindow();
        } else if (v.getId() == R.id.group_welcome_rl) {  //群欢迎语
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14317$@$1431701$@$143170104");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            // Depends on mGroupInfo having been loaded from the database or the network. An empty
            // welcome opens the editor, and an existing one opens the viewer with the current
            // text.
            intent.putExtra("groupWelcome", mGroupInfo.getGroupWelcome());
            if (TextUtils.isEmpty(mGroupInfo.getGroupWelcome())) {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeEditActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeViewActivity");
            }
            startPluginActivityForResult(intent, REQUEST_START_GROUP_WELCOME_EDIT);
        } else if (v.getId() == R.id.group_welcome_rl) {  //群欢迎语
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupWelcome", mGroupInfo.getGroupWelcome());
            if (TextUtils.isEmpty(mGroupInfo.getGroupWelcome())) {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeEditActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeViewActivity");
            }
            startPluginActivityForResult(intent, REQUEST_START_GROUP_WELCOME_EDIT);
        } else if (v.getId() == R.id.ll_popwindow_group_info_change_layout) {
            closePopWindow();
        }
    }

    // 跳转到修改群名称界面
    private void jumpToGroupNameActivity() {
        // The new name comes back under GROUP_NAME_KEY with request code ACTIVITY_REQUEST_ID.
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNameChangeActivity");
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(GROUP_NAME_KEY, groupName);
        startPluginActivityForResult(intent, ACTIVITY_REQUEST_ID);
    }

    //显示弹框
    private void showPopWindow() {
        // Listeners go on the cached layout once, at inflation, so repeated opens do not stack
        // handlers.
        if (popWindowLayout == null) {
            popWindowLayout = LayoutInflater.from(this).inflate(R.layout.popwindow_group_info_change, null, false);
            ((TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_camera)).setOnClickListener(this);
            ((TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_album)).setOnClickListener(this);
            ((TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_cancel)).setOnClickListener(this);
            popWindowLayout.setOnClickListener(this);
        }
        // The popup fills the screen and is focusable, and outside touches are off. It is closed
        // only through its own buttons, its background view, or the window's own dismissal
        // handling.
        popupWindowm = new PopupWindow(popWindowLayout,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindowm.setOutsideTouchable(false);
        popupWindowm.setBackgroundDrawable(null);
        popupWindowm.setFocusable(true);
        popupWindowm.showAtLocation(mGroupChatIcon, Gravity.NO_GRAVITY, 0, 0);
    }

    private void closePopWindow() {
        // Assumes showPopWindow has run at least once; its callers are the popup's own views,
        // which exist only after that.
        if (popupWindowm.isShowing()) {
            popupWindowm.dismiss();
        }
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // PermissionUtils returns the permissions still missing; any entry triggers a request
        // under REQUEST_PERMISSION, and an empty or null list opens the camera directly.
        List<String> permissionStrings = PermissionUtils.checkPermission(that);
        if (null != permissionStrings && permissionStrings.size() > 0) {
            ActivityCompat.requestPermissions(that, permissionStrings.toArray(new String[permissionStrings.size()]), REQUEST_PERMISSION);
        } else {
            //打开相机
            mOpenCameraUtils.doCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            boolean permissionSuccess = true;
            // Every requested permission must be granted. With two requested and one denied,
            // permissionSuccess ends false and the camera stays closed.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionSuccess = false;
                }
            }
            if (permissionSuccess) {
                displayToast("相机授权成功！");
                //打开相机
                mOpenCameraUtils.doCamera();
            } else {
                displayToast("打开相机或者读写内存卡授权失败！");
            }
        }
    }

    private void modifyGroupIntroduce() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.putExtra("groupId", groupId);
        // With no introduction, the edit screen opens with only the group id; otherwise the
        // viewing screen also gets the current text under "group_introduce".
        if (TextUtils.isEmpty(mIntroduce)) {
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceEditActivity");
        } else {
            intent.putExtra("group_introduce", mIntroduce);
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceActivity");
        }
        startPluginActivityForResult(intent, REQUEST_START_GROUP_INTRODUCE);
    }

    /**
     * 显示清除消息记录
     */
    private void showClearMsgRecordDialog() {
        if (that == null) {
            return;
        }

        View.OnClickListener rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120107");
                // On confirm, the latest message version is computed and sent as a read receipt,
                // and the group's minimum version is updated. Only then are local messages and the
                // conversation's last message removed.
                long msgVersion = GroupMessageUtils.calculateMaxMsgVersion(that, null, groupId);
                String userName = DataBaseManager.getLoginId(that);
                YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(userName, msgVersion, groupId);
                GroupMessageUtils.updateGroupMinVersion(that, groupId);
                // 删除groupMessage表中的消息
                YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(that, groupId);
                // 清空会话的最后一条消息
                YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that, null, groupId);

                // Only records that history was cleared; the chat screen learns this from the
                // back-press result.
                isClearRecord = true;
            }
        };

        View.OnClickListener leftClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };

        displayChatAlertMessage("是否清空该群的聊天记录?", "取消", leftClickListener, "确认", rightClickListener, false);
    }

    /**
     * 消息免打扰
     */
    public void requestModifyGroupDisturb() {
        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120106");
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayInnerLoadView();
            // The toggle reads the stored mute state rather than the switch drawable. Stored 1
            // sends 0 to unmute, and any other value sends 1 to mute.
            int muteState = YXGroupChatDataBaseManager.queryGroupMuteState(that, groupId);
            SuningLog.d(TAG, "_fun#requestModifyGroupDisturb:muteState = " + muteState);
            boolean isGroupMutOpen = muteState == 1;

            final int isMute = isGroupMutOpen ? 0 : 1;
            YXModifyGroupDisturbProcessor processor = new YXModifyGroupDisturbProcessor(that);
            processor.setListener(new YXModifyGroupDisturbProcessor.OnXYModifyGroupDisturbListener() {

                @Override
                public void succeed(boolean result) {
                    hideInnerLoadView();
                    if (result) {
                        // 更新消息免打扰标志
                        YXGroupChatDataBaseManager.updateGroupMuteState(that, isMute, groupId);

                        // 更新会话界面该群的消息免打扰
                        YXGroupChatDataBaseManager.updateGroupMuteStateInPointConversation(that, isMute, groupId);
                        // The switch flips to the opposite of the old state: it was off, so it now
                        // shows open, and the other way round.
                        mMsgNotDisturb.setBackgroundResource(!isGroupMutOpen ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
                    } else {
                        // A false result shows a generic failure toast and leaves both the
                        // database and the switch unchanged.
                        mActivity.displayToast("操作失败，请稍后再试");
                    }

                }

                @Override
                public void failed(String errorMessage) {
                    if (errorMessage != null && mActivity != null) {
                        mActivity.displayToast(errorMessage);
                    }
                    hideInnerLoadView();
                }
            });
            processor.post(ConnectionManager.getInstance().getSessionId(), groupId, "" + isMute);
        } else {
            // Offline, no loading view is shown, so only the toast is needed.
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    /**
     * 群禁言
     */
    private void showGroupBannedDialog() {
        // The dialog text depends on the stored ban flag: "0" asks to ban everyone, and any other
        // value, including null, asks to lift the ban. The flag is then passed unchanged to
        // requstForbiddenTalkGroup, which flips it.
        final String isForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
        SuningLog.d(TAG, "_fun#showGroupBannedDialog:isForbidden = " + isForbidden);
        if ("0".equals(isForbidden)) { //0正常，即不禁言
            View.OnClickListener rightClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkAvailable(that)) {
                        requstForbiddenTalkGroup(isForbidden);
                    } else {
                        if (mActivity != null) {
                            mActivity.displayToast("网络连接失败，请检查网络设置");
                        }
                    }
                }
            };
            View.OnClickListener leftClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            };
            displayChatAlertMessage("确认将全体成员禁言吗?", "取消", leftClickListener, "确认", rightClickListener, false);
        } else {
            View.OnClickListener rightClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120108");
                    if (NetworkUtil.isNetworkAvailable(that)) {
                        requstForbiddenTalkGroup(isForbidden);
                    } else {
                        if (mActivity != null) {
                            mActivity.displayToast("网络连接失败，请检查网络设置");
                        }
                    }
                }
            };
            View.OnClickListener leftClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            };
            displayChatAlertMessage("确认解除全体成员禁言吗?", "取消", leftClickListener, "确认", rightClickListener, false);
        }
    }

    /**
     * 显示退出群确认框
     */
    private void showExitGroupDialog() {
        // The network check runs on confirm rather than when the dialog opens, so a connection
        // lost while the dialog is showing is still caught.
        View.OnClickListener rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120109");
                if (NetworkUtil.isNetworkAvailable(that)) {
                    requstExitGroup();
                } else {
                    if (mActivity != null) {
                        mActivity.displayToast("网络连接失败，请检查网络设置");
                    }
                }
            }
        };
        View.OnClickListener leftClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
        displayChatAlertMessage("退出群后不会通知其他成员，并不再接收此群的任何消息。", "取消", leftClickListener, "确认", rightClickListener, false);
    }

    /**
     * 请求退出群
     */
    public void requstExitGroup() {
        YXQuitGroupProcessor processor = new YXQuitGroupProcessor(that);
        processor.setListener(new YXQuitGroupProcessor.OnYXQuitGroupListener() {

            @Override
            public void succeed(boolean result) {
                // A false result with no error message leaves the screen unchanged and shows
                // nothing.
                if (result) {
                    // After a confirmed quit, all local traces of the group are removed: the
                    // request-helper entry, messages, members, info and conversation. The minimum
                    // version is reset to -1, other screens are notified, and the chat screen gets
                    // QUIT_GROUP before this screen finishes.
                    NotRepeatRequestHelper.getInstance().removeGroupId(groupId);
                    YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupMembersByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupInfoByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupConversitionByGroupId(that, groupId);
                    YXGroupChatMsgHelper.setGroupMinVersion(that, groupId, -1L);
                    YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_QUIT, groupId));
                    DLIntent mIntent = new DLIntent();
                    mIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
                    mIntent.putExtra(GroupManagerActivity.QUIT_GROUP, true);
                    setPluginResult(RESULT_OK, mIntent);
                    finish();
                }
            }

            @Override
            public void failed(String errorMessage) {
                if (errorMessage != null && mActivity != null) {
                    mActivity.displayToast(errorMessage);
                }
            }
        });
        processor.post(ConnectionManager.getInstance().getSessionId(), groupId);

    }

    // 跳转到二维码页面
    private void gotoGroupQRPage() {
        DLIntent mIntent = new DLIntent();
        mIntent.putExtra("group_id", groupId);
        // Uses the displayed name, so a rename returned from the name screen is included even
        // before the database is refreshed.
        mIntent.putExtra("group_name", mGroupChatName.getText().toString());
        if (mGroupInfo != null) {
            // The avatar extra is omitted when no group info is loaded.
            mIntent.putExtra("group_avatar", mGroupInfo.getGroupPortraitUrl());
        }
        mIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        mIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupqrcode.GroupQRCodeActivity");
        startPluginActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        // Leaving always returns RESULT_OK, with isClearRecord, to the chat screen.
        DLIntent mIntent = new DLIntent();
        mIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
        mIntent.putExtra(GroupManagerActivity.IS_CLEAR_RECORD, isClearRecord);
        setPluginResult(RESULT_OK, mIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * 禁言/解除禁言群组操作
     */
    public void requstForbiddenTalkGroup(String forbiddenTalk) {
        // A null flag sends nothing. Otherwise "1" (banned) sends "0" and any other value sends
        // "1".
        if (forbiddenTalk == null) {
            return;
        }
        boolean isGroupBannedOpen = "1".equals(forbiddenTalk);
        String isForbiddenTalk = isGroupBannedOpen ? "0" : "1";
        //操作群禁言网络请求
        YXForbiddenTalkGroupProcessor processor = new YXForbiddenTalkGroupProcessor(that);
        processor.setListener(new YXForbiddenTalkGroupProcessor.OnYXForbiddenTalkGroupListener() {
            @Override
            public void succeed(boolean result) {
                if (result) {
                    //更新 sqlite 数据库当前的 群禁言状态
                    YXGroupChatDataBaseManager.updateGroupForbiddenTalk(that, groupId, isForbiddenTalk);
                    mGroupBanned.setBackgroundResource(!isGroupBannedOpen ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
                } else {
                    mActivity.displayToast("操作失败，请稍后再试");
                }
            }

            @Override
            public void failed(String errorMessage) {
                if (errorMessage != null && mActivity != null) {
                    mActivity.displayToast(errorMessage);
                }
            }
        });
        processor.post(ConnectionManager.getInstance().getSessionId(), groupId, isForbiddenTalk);
    }

    /**
     * Created as a field, so it is bound to the main thread's looper. A manager-change message
     * reloads members and then group info from the database; any other message only hides the
     * loading view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 群管理变化消息
            if (msg.what == MessageConstant.MSG_ACTION_GROUP_MANAGER_CHANGE) {
                getGroupMemberFromDatabase();
                getGroupInfoFromDatabase();
            } else {
                hideInnerLoadView();
            }
        }
    };

    /**
     * 群资料变化处理
     */
    private MessageEventListener listener = new MessageEventListener() {
        // The notifier calls this for the action registered in onCreate. The event is cast to
        // YXGroupMessageEvent and only posted to the handler, so view work runs on the main
        // thread.
        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            YXGroupMessageEvent groupMessageEvent = (YXGroupMessageEvent) event;
            //群管理员的变化
            if (groupMessageEvent.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE) {
                msg.what = MessageConstant.MSG_ACTION_GROUP_MANAGER_CHANGE;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuningLog.i(TAG, "resultCode=" + resultCode + ",requestCode=" + requestCode);
        // Results other than RESULT_OK are ignored, including a picture flow that was cancelled.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data == null) {
                    return;
                }
                String myNickName = data.getStringExtra("groupMemberNickname");
                if (myNickName != null) {
                    mMyGroupNick.setText(myNickName);
                }
                List<GroupMemberEntity> list = mGroupManagerAdapter == null ? null : mGroupManagerAdapter.getData();
                if (list != null && list.size() > 0) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        // Finds the caller's own entry in the strip by login id and renames it to
                        // the new nickname, then stops at the first match.
                        if (DataBaseManager.getLoginId(that).equals(list.get(i).getFriendId())) {
                            list.get(i).setName(myNickName);
                            mGroupManagerAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else if (requestCode == REQUEST_START_GROUP_NOTICE_EDIT) {
                // 展示群公告
                String noticeStr = YXGroupChatDataBaseManager.queryGroupNotice(that, groupId);
                showGroupNotice(noticeStr);
            } else if (requestCode == REQUEST_START_GROUP_INTRODUCE) {
                // The introduction is read back from the database and mIntroduce refreshed, so the
                // next click opens the right screen.
                mIntroduce = YXGroupChatDataBaseManager.queryGroupIntroduce(that, groupId);
                if (TextUtils.isEmpty(mIntroduce)) {
                    mGroupIntroduce.setText("暂无群介绍，点击设置");
                } else {
                    mGroupIntroduce.setText(mIntroduce);
                }
            } else if (requestCode == REQUEST_START_GROUP_WELCOME_EDIT) {
                if (data != null) {
                    String groupWelcome = data.getStringExtra("groupWelcome");
                    // The returned welcome text updates the cached group info as well as the view,
                    // so the next click picks edit or view correctly.
                    mGroupInfo.setGroupWelcome(groupWelcome);
                    showGroupWelcome(groupWelcome);
                }
            } else if (requestCode == ACTIVITY_REQUEST_ID) {
                if (data == null) {
                    return;
                }
                // A missing or empty name leaves the displayed name unchanged, although groupName
                // takes the returned value.
                groupName = data.getStringExtra(GROUP_NAME_KEY);
                if (!TextUtils.isEmpty(groupName)) {
                    setGroupNameView(groupName);
                }
            } else {
                // Any other request code is passed to the camera helper, which handles its own
                // camera and album requests and calls showPiture or onPitureFail.
                mOpenCameraUtils.onPitureResultForActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * 显示群名称
     */
    private void setGroupNameView(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            mGroupChatName.setText(groupName);
        }
    }

    @Override
    public void showPiture(Bitmap bitmap, String imagePaht) {
        // The chosen bitmap is shown right away as a preview; the upload and the change request
        // run afterwards, and their failure toasts do not restore the old icon.
        if (null != bitmap) {
            mGroupChatIcon.setImageBitmap(bitmap);
            SuningLog.d(TAG, "imagePaht:" + imagePaht);
            uploadGroupImage(imagePaht);
        } else {
            displayToast("图片操作异常");
        }
    }

    @Override
    public void onPitureFail() {

    }

    /**
     * 上传群图标图片
     */
    private void uploadGroupImage(String picturePath) {
        // An empty path shows a failure toast, and going offline shows a network toast; neither
        // case starts the upload.
        if (!TextUtils.isEmpty(picturePath)) {
            if (NetworkUtil.isNetworkAvailable(that)) {
                displayInnerLoadView();
                NewUploadFileProcessor uploadFileProcessor = new NewUploadFileProcessor(that, new UploadFileProcessor.UploadFileListener() {

                    @Override
                    public void onSuccess(String onlineUrl) {
                        // The upload returns the file's URL, which is AES-encrypted with the class
                        // key and IV and then sent as the new portrait. The change reply is
                        // handled by resultListener.
                        if (!TextUtils.isEmpty(onlineUrl)) {
                            newGroupIconUrl = onlineUrl;
                            String encryptUrl = "";
                            try {
                                encryptUrl = AESOperator.Encrypt(onlineUrl, KEY_CHANGE_GROUP_ICON, IVP_CHANGE_GROUP_ICON);
                                SuningLog.d("encryptUrl:" + encryptUrl);
                            } catch (Exception e) {
                                SuningLog.d("encryptUrl:" + e.getMessage());
                            }
                            // 修改群头像网络请求
                            YXGroupImageChangeProcessor processor = new YXGroupImageChangeProcessor(that, resultListener);
                            processor.post(groupId, encryptUrl);
                        } else {
                            SuningLog.d(TAG, "uploadGroupImage  onlineUrl is null");
                            hideInnerLoadView();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed upload only logs and hides the loading view; the preview bitmap
                        // stays in place.
                        SuningLog.w("uploadGroupImage  is Failed");
                        hideInnerLoadView();
                    }

                    @Override
                    public void onProgress(int percent) {
                    }
                }, YunxinChatConfig.getInstance(that.getApplicationContext()).getChatTimelyOnLineUploadImgUrl());
                // The upload target comes from the chat config held by the application context.
                uploadFileProcessor.upload(picturePath);
            } else {
                displayToast("网络链接失败！");
            }
        } else {
            SuningLog.d(TAG, "群图标图片地址为 空 ");
            displayToast("修改群头像失败！");
        }
    }

    /**
     * 更换群图标网络请求监听
     */
    private final SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Counts as success only when the result is non-null and successful and its data is a
            // BaseGroupEntity that itself reports success. Every other case clears newGroupIconUrl
            // and shows a save-failure toast.
            hideInnerLoadView();
            boolean isSuccess = result != null && result.isSuccess();
            if (isSuccess) {
                Object data = result.getData();
                if (data != null && data instanceof BaseGroupEntity) {
                    BaseGroupEntity baseEntitiy = (BaseGroupEntity) data;
                    if (baseEntitiy.isSuccess()) {
                        return;
                    }
                }
            }
            newGroupIconUrl = "";
            displayToast("网络连接异常，群头像保存失败");
        }
    };

    @Override
    public String getStatisticsTitle() {
        // The statistics title is a fixed page path followed by the group id as returned by
        // GroupMessageUtils.handleGroupId.
        return "云信消息中心/群聊会话页/群聊管理页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
