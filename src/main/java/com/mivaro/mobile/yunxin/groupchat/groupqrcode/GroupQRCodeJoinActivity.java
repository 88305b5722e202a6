/*
 * Validates a scanned group QR payload and lets the user join that group. On create it posts the
 * intent's QR content to GroupQRCodeVerifyProcessor. An invalid result swaps in the invalid
 * layout. A valid one fills in group details, the join-condition block and the tip. If the user is
 * already a member, it stores the conversation and opens the chat after a second. The join button
 * posts the group id and the verify result's channel to GroupJoinProcessor, whose success or error
 * code picks the next view. mGroupInfo, set during verification, is required by both the button
 * and chat navigation.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.AddConditionEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupJoinProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupQRCodeVerifyProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;

import java.util.List;

/**
 * 群二维码加群验证
 *
 */
public class GroupQRCodeJoinActivity extends SuningBaseActivity {

    /**
     * Intent extra key for the scanned QR content that is sent for verification.
     */
    private static final String GROUP_QR_CONTENT = "group_qr_content";
    private View mQrInEffectLayout; //二维码有效布局
    private ImageView mGroupAvatarImage;    //群头像
    private TextView mGroupNameText;    //群名称
    private TextView mGroupNumText; //群人数
    private TextView mGroupIntroText; //群简介
    private View mConditionLayout;  //加群验证
    private TextView mTipText;  //二维码提示
    private Button mJoinGroupButton;    //加入群聊按钮
    private View mQrInvalidLayout;  //二维码失效布局
    private TextView mQrInvalidText;    //二维码提示文案
    /**
     * Last valid verify result; the join request takes its channel from it.
     */
    private QRCodeVerifyEntity mQrCodeVerifyEntity;
    /**
     * Null until verification succeeds, and both the join button and gotoGroupChatPage do nothing
     * while it is null.
     */
    private QRCodeVerifyEntity.GroupInfo mGroupInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode_join, true);
        initView();
        verifyGroupQRContent();
    }

    private void initView() {
        setPageTitle("加入群聊");
        setBackBtnOnClickListener(null);

        mQrInEffectLayout = findViewById(R.id.qrInEffectLayout);
        mGroupAvatarImage = (ImageView) findViewById(R.id.groupAvatarImage);
        mGroupNameText = (TextView) findViewById(R.id.groupNameText);
        mGroupNumText = (TextView) findViewById(R.id.groupNumText);
        mGroupIntroText = (TextView) findViewById(R.id.groupIntroText);
        mConditionLayout = findViewById(R.id.conditionLayout);
        mTipText = (TextView) findViewById(R.id.tipText);
        mJoinGroupButton = (Button) findViewById(R.id.joinGroupButton);
        mQrInvalidLayout = findViewById(R.id.qrInvalidLayout);
        mQrInvalidText = (TextView) findViewById(R.id.qrInvalidText);

        mJoinGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupInfo != null) {
                    requestJoinGroup(mGroupInfo.getGroupId());
                }
            }
        });
    }

    @Override
    public String getStatisticsTitle() {
        return "加入群聊页";
    }

    /**
     * 验证是否有效
     */
    private void verifyGroupQRContent() {
        String qrContent = getIntent().getStringExtra(GROUP_QR_CONTENT);
        displayInnerLoadView();
        // Three outcomes: a network or server failure only toasts, an invalid code shows the
        // invalid layout, and a valid one fills the in-effect layout.
        new GroupQRCodeVerifyProcessor(that, new GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener() {
            @Override
            public void onFail(String msg) {
                hideInnerLoadView();
                if (!TextUtils.isEmpty(msg)) {
                    displayToast(msg);
                } else {
                    displayToast("网络连接失败，请重试");
                }
            }

            @Override
            public void onQRCodeInvalid(String msg) {
                hideInnerLoadView();
                showInvalidView(msg);
            }

            @Override
            public void onQRCodeInEffect(QRCodeVerifyEntity qrCodeVerifyEntity) {
                hideInnerLoadView();
                if (qrCodeVerifyEntity != null) {
                    mQrCodeVerifyEntity = qrCodeVerifyEntity;
                    // showJoinGroupCondition runs first as an argument: it sets the condition
                    // block's visibility and returns whether following a shop is required.
                    showInEffectView(qrCodeVerifyEntity.getGroup(), qrCodeVerifyEntity.isInGroup(), qrCodeVerifyEntity.getConversation(),
                            showJoinGroupCondition(qrCodeVerifyEntity.getAddConditions()));
                }
            }
        }).post(qrContent);
    }

    /**
     * Only the first condition is examined. For example, [{conditionId "1"}] shows the block and
     * returns true, while [{conditionId "2"}], an empty list or null hide it and return false.
     */
    private boolean showJoinGroupCondition(List<AddConditionEntity> addConditions) {
        if (addConditions == null || addConditions.size() == 0) {
            mConditionLayout.setVisibility(View.GONE);
            return false;
        }
        AddConditionEntity conditionEntity = addConditions.get(0);
        // condition "1": follow the shop to join
        if (conditionEntity != null && "1".equals(conditionEntity.getConditionId())) {
            mConditionLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            mConditionLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * @param groupInfo   群聊信息
     * @param isInGroup   是否在此群聊中
     * @param entity      会话信息
     * @param shopFollow  如果需要去关注店铺，方可加入该群聊
     */
    private void showInEffectView(QRCodeVerifyEntity.GroupInfo groupInfo, boolean isInGroup,
                                  GroupConversationInfoEntity entity, boolean shopFollow) {
        // Swaps to the valid layout even when groupInfo is null, in which case the group fields
        // keep their layout defaults.
        mQrInEffectLayout.setVisibility(View.VISIBLE);
        mQrInvalidLayout.setVisibility(View.GONE);
        mGroupInfo = groupInfo;
        if (groupInfo != null) {
            YXImageUtils.loadImageWithDefault(that, mGroupAvatarImage, groupInfo.getGroupImage(), R.drawable.icon_default_contact_head);
            mGroupNameText.setText(groupInfo.getGroupName());
            // Wraps the member count in full-width brackets; for example, 35 gives "（共35人）".
            String groupSize = "（共" + groupInfo.getGroupMemberNum() + "人）";
            mGroupNumText.setText(groupSize);
            if (shopFollow) {
                mTipText.setText("确认自动关注店铺并加入该群聊");
            } else {
                mTipText.setText("确认加入该群聊");
            }
            String groupIntro = groupInfo.getGroupIntro();
            if (TextUtils.isEmpty(groupIntro)) {
                mGroupIntroText.setVisibility(View.GONE);
            } else {
                mGroupIntroText.setVisibility(View.VISIBLE);
                mGroupIntroText.setText(groupIntro);
            }
        }
        // For an existing member, the conversation is stored locally. The tip margins are widened
        // only when the condition block is hidden.
        if (isInGroup) {
            YXGroupChatMsgHelper.handleGroupConversation(that, entity, false);
            if (!shopFollow) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTipText.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = DimenUtils.dip2px(this, 36);
                    layoutParams.bottomMargin = DimenUtils.dip2px(this, 56);
                    mTipText.setLayoutParams(layoutParams);
                }
            }
            showInGroupView();
        }
    }

    /**
     * 加入群聊
     */
    private void requestJoinGroup(String groupId) {
        displayInnerLoadView();
        // Defaults to an empty channel when no verify result was kept.
        String channel = "";
        if (mQrCodeVerifyEntity != null) {
            channel = mQrCodeVerifyEntity.getChannel();
        }
        new GroupJoinProcessor(that, new GroupJoinProcessor.GroupResultListener() {
            @Override
            public void onSuccess(GroupConversationInfoEntity groupConversationInfo) {
                // Stores the conversation, then adds a local join message and, only if the group
                // has a welcome text, a welcome message.
                YXGroupChatMsgHelper.handleGroupConversation(that, groupConversationInfo, false);
                GroupMessageUtils.createJoinGroupMsg(that, groupConversationInfo);
                if (!TextUtils.isEmpty(groupConversationInfo.getGroupWelcome())) {
                    GroupMessageUtils.createGroupWelcomeMsg(that, groupConversationInfo);
                }
                // Waits 500 ms before hiding the loader and opening the chat.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInnerLoadView();
                        gotoGroupChatPage();
                    }
                }, 500);
            }

            // 104: group full, 107: group not exist, 105: already in group
            @Override
            public void onFail(String errorType, String errorMsg) {
                hideInnerLoadView();
                // Code 105 skips straight to the chat; any other code shows the server message as
                // a toast, or a generic network message if it is empty.
                if ("104".equals(errorType)) {
                    showGroupFullView(errorMsg);
                } else if ("107".equals(errorType)) {
                    showGroupNotExistView(errorMsg);
                } else if ("105".equals(errorType)) {
                    gotoGroupChatPage();
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                } else {
                    displayToast("网络连接失败，请重试");
                }
            }
        }).post(groupId, channel);
    }

    /**
     * 群聊中布局
     */
    private void showInGroupView() {
        // Marks the user as already in the group, disables the button, and opens the chat 1000 ms
        // later through the button's own message queue.
        mTipText.setText("您已在该群中");
        mTipText.setTextColor(0xFFFF5500);
        mJoinGroupButton.setEnabled(false);
        mJoinGroupButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoGroupChatPage();
            }
        }, 1000);
    }

    /**
     * 群不存在布局
     */
    private void showGroupNotExistView(String errorMsg) {
        // Hides the condition block, resets the tip margins, and disables the button, since the
        // group no longer exists.
        mConditionLayout.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTipText.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = DimenUtils.dip2px(this, 25);
            layoutParams.bottomMargin = DimenUtils.dip2px(this, 46);
            mTipText.setLayoutParams(layoutParams);
        }
        mTipText.setText(errorMsg);
        mTipText.setTextColor(0xFFFF5500);
        mJoinGroupButton.setEnabled(false);
    }

    /**
     * 群已满布局
     */
    private void showGroupFullView(String errorMsg) {
        mTipText.setText(errorMsg);
        mTipText.setTextColor(0xFFFF5500);
        // Leaves the button enabled so the user can try joining again.
        mJoinGroupButton.setEnabled(true);
    }

    /**
     * 跳转群聊页面
     */
    private void gotoGroupChatPage() {
        // Opens the group chat as a plugin activity keyed by group id, then finishes this page;
        // does nothing without group info.
        if (mGroupInfo != null) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", mGroupInfo.getGroupId());
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
            startPluginActivity(intent);
            finish(true);
        }
    }

    /***
     * @param qrMsg   二维码无效文案
     */
    private void showInvalidView(String qrMsg) {
        // Hides the group details and shows the server's reason the QR code cannot be used.
        mQrInEffectLayout.setVisibility(View.GONE);
        mQrInvalidLayout.setVisibility(View.VISIBLE);
        mQrInvalidText.setText(qrMsg);
    }
}
