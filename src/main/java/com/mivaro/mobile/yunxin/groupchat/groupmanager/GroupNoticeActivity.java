/*
 * Shows a group's notice, read from the local group-chat database for the group id passed in the
 * intent. The current member's role decides whether an edit button appears, which opens
 * GroupNoticeEditActivity. The stored notice JSON is decoded and shown with its publisher's
 * portrait, name, role label, time and content, or an empty layout appears when there is no
 * content. After a successful edit the notice is re-read and isUpdate is set, and leaving the page
 * reports RESULT_OK or RESULT_CANCELED to the caller accordingly.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

public class GroupNoticeActivity extends SuningBaseActivity {
    /**
     * This request code lets onActivityResult recognise results that come from the notice edit
     * page.
     */
    private static final int REQUEST_START_GROUP_NOTICE_EDIT = 10000;
    private String mGroupId;
    /**
     * Only onActivityResult changes this flag, and onBackPressed reads it to choose the result
     * code.
     */
    private boolean isUpdate = false;
    private RelativeLayout mEmptyLayout;
    private LinearLayout mDataLayout;
    private TextView mTitleOk;
    private ProRoundImageView mHeadIV;
    private TextView mNameTV;
    private TextView mIdentityTV;
    private TextView mTimeTV;
    private TextView mContentTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notice_layout, true);
        // getIntentData runs first so that mGroupId is set before initData queries the database
        // with it.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("groupId");
        if (TextUtils.isEmpty(mGroupId)) {
            displayToast("群ID为空");
            finish();
        }
    }

    private void initView() {
        setPageTitle("群公告");
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mHeadIV = (ProRoundImageView) findViewById(R.id.head_iv);
        mNameTV = (TextView) findViewById(R.id.name_tv);
        mIdentityTV = (TextView) findViewById(R.id.identity_tv);
        mTimeTV = (TextView) findViewById(R.id.time_tv);
        mContentTV = (TextView) findViewById(R.id.content_tv);
        mTitleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mTitleOk.setText("编辑");
        mTitleOk.setTextSize(14);
        mTitleOk.setTextColor(Color.parseColor("#FF5500"));
        // The title-bar back button is routed through onBackPressed, so the result code is set on
        // both exit paths.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        // 区分群主/管理员和普通群成员
        String role = YXGroupChatDataBaseManager.queryGroupMemberRole(that, mGroupId);
        // The role comes from the local database; an empty role is treated the same as "0", so the
        // edit button is hidden.
        if (TextUtils.isEmpty(role) || "0".equals(role)) {
            ViewUtils.setViewVisibility(mTitleOk, View.GONE);  //普通成员
        } else {
            ViewUtils.setViewVisibility(mTitleOk, View.VISIBLE);  //群主/管理员
            if (mTitleOk != null) {
                mTitleOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DLIntent dlIntent = new DLIntent();
                        dlIntent.setPluginPackage("com.mivaro.mobile.yunxin"); //包名
                        dlIntent.putExtra("groupId", mGroupId);
                        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeEditActivity");
                        // The result comes back to onActivityResult under
                        // REQUEST_START_GROUP_NOTICE_EDIT.
                        startPluginActivityForResult(dlIntent, REQUEST_START_GROUP_NOTICE_EDIT);
                    }
                });
            }
        }

        showGroupNotice();
    }

    private void showGroupNotice() {
        // Reads the notice from the local database only; this method is called again after an edit
        // to refresh the view.
        String groupNoticeJsonStr = YXGroupChatDataBaseManager.queryGroupNotice(that, mGroupId);
        GroupNoticeEntity entity = null;
        boolean isDataExist = false;
        if (!TextUtils.isEmpty(groupNoticeJsonStr)) {
            entity = GroupMessageUtils.decodeGroupNotice(groupNoticeJsonStr);
            // A notice that decodes but has empty content counts as no notice, and the empty
            // layout is shown.
            if (entity != null && !TextUtils.isEmpty(entity.getNoteContent())) {
                isDataExist = true;
            }
        }
        if (isDataExist) {
            ViewUtils.setViewVisibility(mEmptyLayout, View.GONE);
            ViewUtils.setViewVisibility(mDataLayout, View.VISIBLE);
            // The publisher is looked up by the notice's user id and app code. If the lookup finds
            // nothing, the portrait and name views keep their current content and only the role
            // label is hidden.
            GroupMemberEntity memberEntity = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(this, mGroupId,
                    entity.getUserId(), entity.getUserAppCode());
            if (memberEntity != null) {
                YXImageUtils.loadImage(that, mHeadIV, memberEntity.getGroupMemberPortraitUrl(),
                        R.drawable.icon_default_contact_head);

                String name = memberEntity.getName();
                // Falls back to getUserName when the member has no display name.
                if (TextUtils.isEmpty(name)) {
                    name = memberEntity.getUserName();
                }
                ViewUtils.setViewText(mNameTV, name);
                // Roles "1" and "2" each show their own label text, and any other role hides the
                // label.
                if ("1".equals(memberEntity.getGroupMemberRole())) {
                    ViewUtils.setViewText(mIdentityTV, "团长");
                    ViewUtils.setViewVisibility(mIdentityTV, View.VISIBLE);
                } else if ("2".equals(memberEntity.getGroupMemberRole())) {
                    ViewUtils.setViewText(mIdentityTV, "群主");
                    ViewUtils.setViewVisibility(mIdentityTV, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mIdentityTV, View.GONE);
                }
            } else {
                ViewUtils.setViewVisibility(mIdentityTV, View.GONE);
            }

            String publishTime = entity.getPublishTime();
            if (!TextUtils.isEmpty(publishTime)) {
                // A value longer than 16 characters is cut at its last colon. For example, a
                // 19-character "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm", while values of
                // 16 characters or fewer are shown as they are.
                if (publishTime.length() > 16) {
                    publishTime = publishTime.substring(0, publishTime.lastIndexOf(":"));
                }
                ViewUtils.setViewText(mTimeTV, publishTime);
            }
            ViewUtils.setViewText(mContentTV, entity.getNoteContent());
        } else {
            ViewUtils.setViewVisibility(mEmptyLayout, View.VISIBLE);
            ViewUtils.setViewVisibility(mDataLayout, View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit request sets isUpdate. Any other result clears it, so
        // the most recent result decides what onBackPressed reports.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_START_GROUP_NOTICE_EDIT) {
                showGroupNotice();
                isUpdate = true;
            } else {
                isUpdate = false;
            }
        } else {
            isUpdate = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The returned intent names GroupManagerActivity as its plugin class and carries no
        // extras; the caller learns only whether the notice changed, through the result code.
        DLIntent dlIntent = new DLIntent();
        dlIntent.setPluginPackage("com.mivaro.mobile.yunxin"); //包名
        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        if (isUpdate) {
            setPluginResult(RESULT_OK, dlIntent);
        } else {
            setPluginResult(RESULT_CANCELED, dlIntent);
        }
        // finish() comes after setPluginResult so the chosen result code is delivered to the
        // caller.
        finish();
    }

}
