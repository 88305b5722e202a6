/*
 * Shows a group's members so the user can pick whom to mention, and returns the picks to the group
 * chat plugin. Members are first read from the local database, managers (role "1") then ordinary
 * members (role "0"), each sorted by PinYinComparator; when the network is up the list is then
 * fetched from the server, stored, and reloaded from the database. choosedMembers, seeded from the
 * incoming "hasAts" extra, is kept in step with the rows' selected flags and is what the OK button
 * returns. A letter bar and the list's scroll position are linked through the adapter's sections.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.ThreadHelper;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQueryAllGroupMemberProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ 一个群组的所有的人相关的Activity
 */
public class GroupAtMemberActivity extends SuningBaseActivity {
    private static final String TAG = "GroupAtMemberActivity";
    private String mGroupId;
    private GroupAtMemberAdapter mGroupMemberAdapter;
    private TextView mTitleView;
    private ListView mGroupMemberLV;
    private String mMemberRole;
    /**
     * Key is friend id, value is {name, appCode}; this is the map sent back under
     * CHOOSED_AT_MEMBERS.
     */
    private Map<String, String[]> choosedMembers = new HashMap<>();
    private int groupManagerNum = 0;
    private List<GroupMemberEntity> mGroupMemberList = new ArrayList<>();
    private String isGroupForbidden;
    public static final String CHOOSED_AT_MEMBERS = "CHOOSED_AT_MEMBERS";
    private LetterView mLetterView;
    private TextView titleOk;
    /**
     * True when the caller passed earlier selections; it keeps OK enabled even after every member
     * is deselected, so an empty map can be returned.
     */
    private boolean mhasAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_layout, true);
        getIntentData();
        // Order matters: initView reads mhasAt and choosedMembers set by getIntentData, and
        // initData fills views that initView looked up.
        initView();
        initData();
    }

    public void getIntentData() {
        mGroupId = that.getIntent().getStringExtra("groupId");
        // This local map shadows the field; its entries are copied into the field, so the field
        // stays the HashMap that is returned later.
        Map<String, String[]> choosedMembers = (HashMap<String, String[]>) that.getIntent().getSerializableExtra("hasAts");
        if (choosedMembers != null && choosedMembers.size() > 0) {
            mhasAt = true;
        } else {
            mhasAt = false;
        }
        if (choosedMembers != null && choosedMembers.size() > 0) {
            this.choosedMembers.putAll(choosedMembers);
        }
    }

    public void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.group_member_title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLetterView = (LetterView) findViewById(R.id.letterView);
        mGroupMemberLV = (ListView) findViewById(R.id.lv_group_member);
        // Overrides the title set from group_member_title above.
        mTitleView.setText("选择提醒的人");
        mGroupMemberLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMemberEntity entity = mGroupMemberAdapter.getItem(position);
                if (entity != null) {
                    // The row's flag is flipped first, then handleCheckMembers mirrors it into
                    // choosedMembers, then the OK button state is recomputed from the new map
                    // size.
                    entity.setAtSelected(!entity.isAtSelected());
                    mGroupMemberAdapter.notifyDataSetChanged();
                    handleCheckMembers(entity);
                    setBtnOKEnable(mhasAt);
                }
            }
        });
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);
        titleOk.setText("确定");
        titleOk.setTextSize(14f);
        titleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleChoosedResult();
                onBackPressed();
            }
        });
        setBtnOKEnable(mhasAt);
    }

    private void handleCheckMembers(GroupMemberEntity entity) {
        // Members with no friend id still show as selected but never enter the map, so they are
        // not returned.
        if (entity == null || TextUtils.isEmpty(entity.getFriendId())) {
            return;
        }
        if (entity.isAtSelected()) {
            choosedMembers.put(entity.getFriendId(), new String[]{entity.getName(), entity.getAppCode()});
        } else {
            choosedMembers.remove(entity.getFriendId());
        }
    }

    private void initData() {
        // The member role is read before the lists load because handleGetAllMemberEnd builds the
        // adapter with it.
        mMemberRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that, mGroupId);
        getGroupManagerFromDatabase();
        // Managers are appended before ordinary members so they head the list, and the member
        // query runs last because it ends by building the adapter.
        getGroupMemberFromDatabase();
        getGroupMemberAndManagerFromUrl();
    }

    //-----------------------------------以下是从数据库和URL分别查询群员资料的方法--------------------------------------------//

    public void getGroupMemberAndManagerFromUrl() {
        String groupVersion = YXGroupChatDataBaseManager.queryGroupVersion(that, mGroupId);
        if (TextUtils.isEmpty(groupVersion)) {
            // With no stored version the request sends "0".
            groupVersion = "0";
        }
        // Without a network no request is made, no loading view is shown, and the list stays as
        // the database gave it.
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayInnerLoadView();
            YXQueryAllGroupMemberProcessor queryGroupMemberProcess = new YXQueryAllGroupMemberProcessor(that);
            queryGroupMemberProcess.setListener(new YXQueryAllGroupMemberProcessor.OnXYQueryAllGroupMemberListener() {
                @Override
                public void succeed(GroupManagerInfoEntity groupManagerInfoEntity) {
                    if (groupManagerInfoEntity != null) {
                        final String urlVersion = groupManagerInfoEntity.getGroupVersion();
                        String memberNumCount = groupManagerInfoEntity.getGroupMemberNum();
                        // The member count is saved even when the returned member list is empty.
                        YXGroupChatDataBaseManager.updateGroupMemberNum(that, mGroupId, memberNumCount);
                        final List<GroupMemberEntity> memberEntityList = groupManagerInfoEntity.getGroupMemberEntities();
                        if (memberEntityList != null && memberEntityList.size() > 0) {
                            ThreadHelper.syncTask(new ThreadHelper.ThreadTask() {
                                @Override
                                public void start() {
                                    for (int i = 0; i < memberEntityList.size(); i++) {
                                        String name = memberEntityList.get(i).getName();
                                        if (!TextUtils.isEmpty(name)) {
                                            // Each named member gets its pinyin set before the
                                            // list is saved; nameless members are saved without
                                            // it.
                                            memberEntityList.get(i).setHumpPinYin(PinYinUtils.getHumpPinyin(name));
                                        }
                                    }
                                    // The version is updated only when the save succeeds, so after
                                    // a failed save the next visit asks with the old version
                                    // again.
                                    if (YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, memberEntityList)) {
                                        YXGroupChatDataBaseManager.updateGroupVersion(that, mGroupId, urlVersion);
                                    }
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // The list is cleared so the reload from the database does not
                                    // append rows after the old ones; managers then members are
                                    // read again, as on first load.
                                    mGroupMemberList.clear();
                                    getGroupManagerFromDatabase();
                                    getGroupMemberFromDatabase();
                                    hideInnerLoadView();
                                }
                            });
                        } else {
                            hideInnerLoadView();
                        }
                    } else {
                        hideInnerLoadView();
                    }
                }

                @Override
                public void failed(String message) {
                    if (message != null) {
                        displayToast(message);
                    }
                    hideInnerLoadView();
                }
            });
            queryGroupMemberProcess.post(mGroupId, groupVersion);
        }
    }

    //--------------------------------------------从数据库查群主----------------------------------------------//
    public void getGroupManagerFromDatabase() {
        // Role "1" rows only; getGroupMemberFromDatabase runs the same query with "0".
        final List<GroupMemberEntity> groupMemberEntities = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, mGroupId, "1", false, true);
        if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
            Collections.sort(groupMemberEntities, new PinYinComparator());
            mGroupMemberList.addAll(groupMemberEntities);
        }
    }

    //--------------------------------------------从数据库查普通成员----------------------------------------------//
    public void getGroupMemberFromDatabase() {
        final List<GroupMemberEntity> groupMemberEntities = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, mGroupId, "0", false, true);
        if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
            Collections.sort(groupMemberEntities, new PinYinComparator());
            mGroupMemberList.addAll(groupMemberEntities);// 获取从数据库中存取的数据
        }
        handleGetAllMemberEnd();
    }

    /**
     * 获取成员之后的处理方式
     */
    private void handleGetAllMemberEnd() {
        // Selection marks are restored from choosedMembers after every load, so picks survive the
        // reload that follows a server refresh and incoming hasAts show as selected.
        for (GroupMemberEntity entity : mGroupMemberList) {
            if (choosedMembers.get(entity.getFriendId()) != null) {
                entity.setAtSelected(true);
            }
        }
        isGroupForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, mGroupId);
        // The adapter is made once, with mGroupMemberList; later loads only notify it.
        if (mGroupMemberAdapter == null) {
            mGroupMemberAdapter = new GroupAtMemberAdapter(that, mGroupMemberList, isGroupForbidden, false, mMemberRole);
            mGroupMemberLV.setAdapter(mGroupMemberAdapter);
        }
        mGroupMemberAdapter.notifyDataSetChanged();
        // This listener and the letter listener below are set again on each load, each replacing
        // the previous one.
        mGroupMemberLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //第一个可见位置超出数据范围时，退出
                if (mGroupMemberAdapter.getCount() <= firstVisibleItem)
                    return;
                //群主不需要处理
                GroupMemberEntity groupMemberEntity = mGroupMemberAdapter.getItem(firstVisibleItem);
                // Only role "0" rows map to a letter section, so while a manager row is the first
                // visible one the letter bar is left as it is.
                if (groupMemberEntity != null && !"0".equals(groupMemberEntity.getGroupMemberRole()))
                    return;

                if (mGroupMemberAdapter != null) {
                    int sectionForPosition = mGroupMemberAdapter.getSectionForPosition(firstVisibleItem);
                    mLetterView.setSelected(sectionForPosition);
                }
            }
        });
        mLetterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(int index) {
                // Index 0 is a space, 1 to 26 are A to Z and 27 is #; index 3 gives 'C', and the
                // list jumps to the position the adapter gives for section "C". The index must lie
                // between 0 and 27.
                char[] characterList = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
                char c = characterList[index];
                if (mGroupMemberAdapter != null) {
                    mGroupMemberLV.setSelection(mGroupMemberAdapter.getPositionForSection(c + ""));
                }
            }
        });
    }

    /**
     * 选择好之后，处理返回结果
     */
    private void handleChoosedResult() {
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
        // The field is created as a HashMap, so the cast holds; the result is addressed to the
        // GroupChatActivity plugin class.
        intent.putExtra(CHOOSED_AT_MEMBERS, (HashMap) choosedMembers);
        setPluginResult(RESULT_OK, intent);
        finish();
    }

    /**
     * enable of titleOKButton
     */
    private void setBtnOKEnable(boolean hasAt) {
        // OK is enabled in dark text when the caller passed earlier picks or anything is chosen
        // now; for example, no hasAts and an empty map give grey, disabled text.
        if (hasAt || choosedMembers.size() > 0) {
            titleOk.setTextColor(Color.parseColor("#FF222222"));
            titleOk.setEnabled(true);
        } else {
            titleOk.setTextColor(Color.parseColor("#FFCCCCCC"));
            titleOk.setEnabled(false);
        }
    }
}
