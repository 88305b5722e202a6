/*
 * Shows one group member's profile page: the launching intent supplies the first values, then a
 * server check refreshes the name, avatar and group nickname, saves changes to the local
 * group-chat database and broadcasts a member-update event. The send button opens a one-to-one
 * chat with the member in a plugin activity. initData hides that button on the viewer's own
 * profile and for certain mixes of the stored group role, the member's role and the configured app
 * code. initView must run before initData, because initData fills the views that initView looks
 * up.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.CheckGroupMemberUpdateProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

public class YXGroupMemberInfoActivity extends SuningBaseActivity{
    private final static String TAG = "YXGroupMemberInfoActivity";
    private TextView mTitleView;
    private Button mSendBT;
    private ProRoundImageView mHeadIV;
    private TextView mGroupNickTV;
    private TextView mNickTv;
    private TextView mGroupIdentity;
    /**
     * initData sets these four fields and nothing else writes them. The send button, the update
     * request, the chat launch and the statistics title all read them, so they stay null if
     * getIntent returns null.
     */
    private String mMemberUserId;
    private String mRole;
    private String mGroupId;
    private String mAppCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_info_layout, true);
        initView();
        initData();
    }

    public void initView(){
        mTitleView = (TextView)findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText("详细资料");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSendBT = (Button)findViewById(R.id.send_BT);
        mHeadIV = (ProRoundImageView) findViewById(R.id.head_IV);
        mGroupNickTV = (TextView) findViewById(R.id.group_nick_TV);
        mNickTv = (TextView) findViewById(R.id.nick_TV);
        mGroupIdentity = (TextView)findViewById(R.id.group_identity);
        mSendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no memberUserId in the intent, a tap does nothing; goToPointChat also
                // rejects an empty id.
                if (!TextUtils.isEmpty(mMemberUserId)) {
                    goToPointChat(YXGroupMemberInfoActivity.this, mMemberUserId);
                }
            }
        });

    }

    /**
     * Needs mGroupId, mMemberUserId and mAppCode from initData before it runs. The callback fires
     * only on a successful response.
     */
    private void checkGroupMemberUpdate() {
        CheckGroupMemberUpdateProcessor processor = new CheckGroupMemberUpdateProcessor(that);
        processor.addRequestCallback(new CheckGroupMemberUpdateProcessor.CheckGroupMemberUpdateCallback() {

            @Override
            public void onResult(String[] info) {
                // The task always builds a three-element array in the order name, avatar, group
                // nickname, and fields missing from the reply arrive as empty strings, not null.
                if (info != null) {
                    String memberName = info[0];
                    String avatar = info[1];
                    String nickName = info[2];
                    updateGroupMember(memberName, avatar, nickName);
                }
            }
        });
        processor.post(mGroupId, mMemberUserId, mAppCode);
    }


    /**
     * @param nickName 成员昵称
     * @param avatar 成员头像
     * @param nickNameInGroup 成员群昵称
     */
    private void updateGroupMember(final String nickName, final String avatar, final String nickNameInGroup) {
        // Each value is stored and shown only when non-empty, so a blank value from the server
        // leaves the intent's value on screen and in the database.
        if (!TextUtils.isEmpty(nickName)) {
            YXGroupChatDataBaseManager.updateMemberUserName(that, nickName, mMemberUserId);
            mNickTv.setText(nickName);
        }
        if (!TextUtils.isEmpty(nickNameInGroup)) {
            YXGroupChatDataBaseManager.updateGroupMemberNickname(that, nickNameInGroup, mGroupId, mMemberUserId, mAppCode);
            mGroupNickTV.setText(nickNameInGroup);
        }
        if (!TextUtils.isEmpty(avatar)) {
            YXGroupChatDataBaseManager.updateMemberAvatar(that, avatar, mMemberUserId);
            YXImageUtils.loadImageWithDefault(that, mHeadIV, avatar, R.drawable.couhe_h);
        }

        // 成员头像群昵称或者用户名更新
        YXGroupMemberUpdateEvent event = new YXGroupMemberUpdateEvent(GroupMsgAction.ACTION_GROUP_MEMBER_UPDATE, mMemberUserId);
        // The event is sent even when all three values are empty, and it carries them as given, so
        // listeners may receive empty strings.
        event.setUserName(nickName);
        event.setAvatar(avatar);
        event.setNickName(nickNameInGroup);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }


    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the intent's groupId directly because mGroupId is assigned a few lines below.
            // userRole is the role stored in the database for this group, and mRole is the
            // member's role from the intent.
            String userRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that, intent.getStringExtra("groupId"));
            mMemberUserId = intent.getStringExtra("memberUserId");
            YXImageUtils.loadImage(that, mHeadIV, intent.getStringExtra("headUrl"), R.drawable.couhe_h);
            mGroupNickTV.setText(intent.getStringExtra("groupNick"));
            mNickTv.setText(intent.getStringExtra("nick"));
            mRole = intent.getStringExtra("role");
            mGroupId = intent.getStringExtra("groupId");
            mAppCode = intent.getStringExtra("appCode");
            // Roles "1" and "2" each show their own identity label. Any other role, including
            // null, leaves the label as the layout defines it.
            if ("1".equals(mRole)) {
                ViewUtils.setViewsVisibility(View.VISIBLE, mGroupIdentity);
                mGroupIdentity.setText("团长");
            } else if ("2".equals(mRole)) {
                ViewUtils.setViewsVisibility(View.VISIBLE, mGroupIdentity);
                mGroupIdentity.setText("群主");
            }
            // 如果当前成员是自己，则隐藏发送按钮
            if (!TextUtils.isEmpty(mMemberUserId) && mMemberUserId.equals(DataBaseManager.getLoginId(this))){
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }
            SuningLog.i(TAG, "mRole=" + mRole + ",YunXinConfig.getInstance().getAppCode()=" + YunXinConfig.getInstance().getAppCode());
            // 当前用户角色为0且对方不是团长时不显示我要咨询按钮
            // 当前用户角色为0且是SNTZ时不显示我要咨询按钮
            if (("0".equals(userRole) && !"1".equals(mRole))
                    || ("0".equals(userRole) && "SNTZ".equals(YunXinConfig.getInstance().getAppCode()))) {
                SuningLog.i(TAG, "SNTZ");
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }
            // 当前用户角色为1且对方是群主时不显示我要咨询按钮
            // 当前用户角色为1且是SNXDGK时不显示我要咨询按钮
            if (("1".equals(userRole) && "2".equals(mRole))
                    || ("1".equals(userRole) && "SNXDGK".equals(YunXinConfig.getInstance().getAppCode()))) {
                SuningLog.i(TAG, "SNXDGK");
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }
            // Runs last so the request uses the values read above; its result may overwrite the
            // texts just set.
            checkGroupMemberUpdate();
        }
    }

    private void goToPointChat(SuningBaseActivity activity, String contant) {
        if (activity == null || TextUtils.isEmpty(contant)) {
            SuningLog.w(TAG, "goToPointChat invalid params");
            return;
        }
        DLIntent intent = new DLIntent();
        // Under app code SNTZ the chat is told the source page is SNXDGK; any other app code is
        // passed through unchanged.
        if ("SNTZ".equals(YunXinConfig.getInstance().getAppCode())) {
            intent.putExtra("comeFrompage", "SNXDGK");
        } else {
            intent.putExtra("comeFrompage", YunXinConfig.getInstance().getAppCode());
        }
        intent.putExtra("SNYX_ONLINESERVICE_CONTACT_ID", contant);
        intent.putExtra("SNYX_ONLINESERVICE_CONTACT_ROLE", mRole);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
        activity.startPluginActivity(intent);
    }


    @Override
    public String getStatisticsTitle() {
        return "云信消息中心/群聊会话页/群成员详细资料页" + GroupMessageUtils.handleGroupId(mGroupId);
    }




}
