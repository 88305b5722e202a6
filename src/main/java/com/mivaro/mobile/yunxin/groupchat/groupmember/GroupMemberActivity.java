/*
 * Shows a group's members, read from the local database, as a list with a letter index bar, and
 * refreshes that list from the server. On creation it reads the intent, shows the cached rows,
 * then posts a versioned query. A successful reply fills pinyin keys on a background thread,
 * stores the rows, and signals the main-thread handler to rebuild the list. mGroupMemberList is
 * rebuilt in two calls that must run in order: first the role "2" and "1" rows, whose count is
 * kept in groupManagerNum, then the role "0" rows. Opened from the group chat fragment, a tap
 * returns the chosen member; otherwise a tap opens member details, and a long press offers ban or
 * removal for the row stored in longClickPositon.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXForbiddenTalkUserProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQueryAllGroupMemberProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.YXQuitGroupByAdminProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberActivity extends SuningBaseActivity {
    private static final String TAG = "GroupMemberActivity";
    /**
     * Intent extra key whose value, when equal to FROM_GROUP_CHAT_FRAGMENT, switches the screen
     * into pick mode.
     */
    public static final String FROM = "from";
    public static final String FROM_GROUP_CHAT_FRAGMENT = "GROUP_CHAT_FRAGMENT";
    /**
     * Extra key under which the picked member is put in the result intent.
     */
    public static final String GROUP_ENTITY = "GROUP_ENTITY";
    private ListView mGroupMemberLV;
    /**
     * Count of leading rows in mGroupMemberList taken from the role "2" and "1" queries. Positions
     * below it get no long-press menu and are treated separately in pick mode.
     */
    private int groupManagerNum = 0;
    /**
     * Starts empty and is overwritten by the "groupId" extra in getIntentData. Every database
     * query and request uses it.
     */
    private String groupId="";
    private LetterView mLetterView;
    private GroupMemberAdapter mGroupMemberAdapter;
    /**
     * Rebuilt in place by the two database methods. The same list object is handed to the adapter
     * at creation and on each setData call.
     */
    private List<GroupMemberEntity> mGroupMemberList = new ArrayList<>();
    /**
     * Index into mGroupMemberList, set by showPopup. The ban and remove flows, including their
     * network callbacks, all read the member at this index, so it must still point at the same row
     * when they run.
     */
    private int longClickPositon;
    private PopupWindow mGroupMemberPopup;
    /**
     * Group-wide ban flag read from the database. The value "1" disables the per-member ban action
     * in the menu and changes its label.
     */
    private String isGroupForbidden;
    private TextView mTitleView;
    private List<GroupMemberEntity> groupMemberEntityListHead = new ArrayList<>();
    private List<View> headViews = new ArrayList<>();
    /**
     * True only in pick mode. It is passed to every member query and also decides the title and
     * the click handling.
     */
    private boolean isAt = false;
    /**
     * Target ban state computed by goGroupMemberForbiddenTalk and read again by its success
     * callback: "1" bans, "0" lifts the ban.
     */
    private String isForbidden = null;
    private String fromView;
    /**
     * Assigned this in initView. Callbacks use it for toasts and check it for null first.
     */
    private SuningBaseActivity mActivity;
    /**
     * Read once in getIntentData and given only to the adapter. The long-press check queries the
     * role again instead of using this field.
     */
    private String memberRole;//自己群角色

    /**
     * The refresh thread sends message 0 here so the list is rebuilt on the main thread. The
     * manager query must run first because it clears the list that the member query then appends
     * to.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getGroupManagerFromDatabase();
            getGroupMemberFromDatabase();
            hideInnerLoadView();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_layout, true);
        // getIntentData and initView must both finish before initData: the queries need groupId
        // and isAt, and the list rebuild uses mGroupMemberLV, mLetterView and mTitleView.
        getIntentData();
        initView();
        initData();
    }

    public void getIntentData() {
        fromView = getIntent().getStringExtra(FROM);
        groupId = getIntent().getStringExtra("groupId");
        // Any other or missing "from" value leaves isAt false, so the screen opens in details
        // mode.
        if (FROM_GROUP_CHAT_FRAGMENT.equals(fromView)) {
            isAt = true;
        }
        memberRole=YXGroupChatDataBaseManager.queryGroupMemberRole(that, groupId);
    }

    public void initView() {
        mActivity=this;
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
    }

    /**
     * Cached rows are shown at once. The network refresh then reloads them through the handler
     * only if it succeeds with a non-empty member list.
     */
    private void initData() {
        getGroupManagerFromDatabase();
        getGroupMemberFromDatabase();
        getGroupMemberAndManagerFromUrl();
    }

    /**
     * 获取群成员和群管理员信息
     */
    public void getGroupMemberAndManagerFromUrl() {
        String groupVersion = YXGroupChatDataBaseManager.queryGroupVersion(that, groupId);
        // A missing stored version is sent as "0". For example, a group never fetched before posts
        // version "0".
        if (TextUtils.isEmpty(groupVersion)) {
            groupVersion = "0";
        }
        // Without a network the loading view is hidden and a toast is shown, while the cached rows
        // stay on screen.
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayInnerLoadView();
            YXQueryAllGroupMemberProcessor yxQueryAllGroupMemberProcessor = new YXQueryAllGroupMemberProcessor(that);
            yxQueryAllGroupMemberProcessor.setListener(new YXQueryAllGroupMemberProcessor.OnXYQueryAllGroupMemberListener() {
                @Override
                public void succeed(GroupManagerInfoEntity groupManagerInfoEntity) {
                    if (groupManagerInfoEntity != null) {
                        // This final local shadows the outer version and holds the server's
                        // version. It is saved only after the member write succeeds.
                        final String groupVersion = groupManagerInfoEntity.getGroupVersion();
                        String num = groupManagerInfoEntity.getGroupMemberNum();
                        // The member count is stored before the list is checked, so it is updated
                        // even when the reply has no members.
                        YXGroupChatDataBaseManager.updateGroupMemberNum(that, groupId, num);
                        final List<GroupMemberEntity> groupMemberEntities = groupManagerInfoEntity.getGroupMemberEntities();
                        if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
                            // Pinyin conversion and the database write run off the main thread;
                            // the list rebuild is passed back through the handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < groupMemberEntities.size(); i++) {
                                        String userName = groupMemberEntities.get(i).getName();
                                        // Rows with an empty name keep their pinyin key unset.
                                        if (!TextUtils.isEmpty(userName)) {
                                            groupMemberEntities.get(i).setHumpPinYin(PinYinUtils.getHumpPinyin(userName));
                                        }
                                    }
                                    boolean isAddOrUpdateGroupManagerSuccess = YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, groupMemberEntities);
                                    // The version advances only when the write succeeded, so after
                                    // a failed write the next query sends the old version again.
                                    if (isAddOrUpdateGroupManagerSuccess) {
                                        YXGroupChatDataBaseManager.updateGroupVersion(that, groupId, groupVersion);
                                    }
                                    // Sent whether or not the write succeeded, so the list reloads
                                    // and the loading view hides in both cases.
                                    handler.sendEmptyMessage(0);
                                }
                            }).start();
                        } else {
                            // An empty member list skips the reload and only hides the loading
                            // view.
                            hideInnerLoadView();
                        }
                    }
                }

                @Override
                public void failed(String errorMessage) {
                    // The error text is shown only when present, but the loading view is hidden in
                    // every case.
                    if (errorMessage != null && mActivity != null) {
                        mActivity.displayToast(errorMessage);
                    }
                    hideInnerLoadView();
                }
            });
            // The listener is set before posting so the reply is always handled.
            yxQueryAllGroupMemberProcessor.post(groupId, groupVersion);
        } else {
            hideInnerLoadView();
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }

    }

    /**
     * Clears the shared list and fills in the leading rows. It must be called right before
     * getGroupMemberFromDatabase, which appends to the list and rebinds the adapter.
     */
    public void getGroupManagerFromDatabase() {
        mGroupMemberList.clear();
        //获取群主
        List<GroupMemberEntity> groupOwnerList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "2", false, isAt);
        // In pick mode the role "2" rows are queried but not added, so the list starts with the
        // role "1" rows.
        if (groupOwnerList != null && groupOwnerList.size() > 0 && !isAt) {
            mGroupMemberList.addAll(groupOwnerList);
        }
        List<GroupMemberEntity> groupAdmin = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "1", false, isAt);
        if (groupAdmin != null && groupAdmin.size() > 0) {
            // Role "1" rows are sorted with PinYinComparator, while role "2" rows keep the order
            // the query returned.
            Collections.sort(groupAdmin, new PinYinComparator());
            mGroupMemberList.addAll(groupAdmin);
        }
        // Example: one role "2" row and three role "1" rows give 4, so rows 0 to 3 are leading. In
        // pick mode the same data gives 3.
        groupManagerNum = mGroupMemberList.size();
    }

    /**
     * Appends the sorted role "0" rows after the leading rows, pushes the list to the adapter, and
     * sets the scroll, letter, click and long-press listeners again on every call.
     */
    public void getGroupMemberFromDatabase() {
        List<GroupMemberEntity> groupMember = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId, "0", false, isAt);
        if (groupMember != null && groupMember.size() > 0) {
            Collections.sort(groupMember, new PinYinComparator());
            mGroupMemberList.addAll(groupMember);
            // The group ban flag is refreshed only when role "0" rows exist. Otherwise it keeps
            // its earlier value, which is null on the first load.
            isGroupForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
        }

        // The adapter is created on the first call only; later calls pass the rebuilt list through
        // setData.
        if (mGroupMemberAdapter == null) {
            mGroupMemberAdapter = new GroupMemberAdapter(that, mGroupMemberList, isGroupForbidden, false, memberRole);
            mGroupMemberLV.setAdapter(mGroupMemberAdapter);
        } else {
            mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
        }
        mGroupMemberAdapter.notifyDataSetChanged();
        mGroupMemberLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards against a first visible index past the adapter's end, for example during
                // a rebuild.
                if (mGroupMemberAdapter == null || mGroupMemberAdapter.getCount() <= firstVisibleItem) {
                    return;
                }
                GroupMemberEntity groupMemberEntity = mGroupMemberAdapter.getItem(firstVisibleItem);
                // While a leading row with a role other than "0" is at the top, the letter bar is
                // not updated. A null item still falls through to the update.
                if (groupMemberEntity != null && !"0".equals(groupMemberEntity.getGroupMemberRole())) {
                    return;
                }
                if (mGroupMemberAdapter != null) {
                    //当前滑动到新的位置
                    int section = mGroupMemberAdapter.getSectionForPosition(firstVisibleItem);
                    mLetterView.setSelected(section);
                }
            }
        });

        mLetterView.setOnLetterChangeListener(new LetterView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(int position) {
                // The position indexes this string: 0 is a space, 1 to 26 are A to Z, and 27 is
                // '#'. For example, position 3 gives 'C'. LetterView must report values from 0 to
                // 27.
                char letter = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(position);
                if (mGroupMemberAdapter != null) {
                    // The letter is passed as a one-character string, and the list jumps to the
                    // index the adapter returns.
                    int index = mGroupMemberAdapter.getPositionForSection("" + letter);
                    mGroupMemberLV.setSelection(index);
                }
            }
        });

        // Pick mode replaces the title and sets no long-press listener, so the menu is only
        // reachable in details mode.
        if (isAt) {
            //from group chat activity
            mTitleView.setText("选择提醒的人");
        } else {
            mTitleView.setText(R.string.group_member_title);
            mGroupMemberLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    //only managers may act on ordinary members
                    if (!"0".equals(YXGroupChatDataBaseManager.queryGroupMemberRole(that,groupId))&&position >= groupManagerNum) {
                        showPopup(view, position);
                    }
                    // Returns true even when no popup is shown, so the long press is always
                    // consumed.
                    return true;
                }
            });
        }

        mGroupMemberLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAt) {
                    DLIntent dlIntent = new DLIntent();
                    dlIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
                    // Rows at or past groupManagerNum are always returned. A leading row is
                    // returned unless its role is "2"; in that case the result is RESULT_OK with
                    // no GROUP_ENTITY extra.
                    if (position >= groupManagerNum) {
                        dlIntent.putExtra(GROUP_ENTITY, mGroupMemberList.get(position));
                    } else {
                        if(!"2".equals(mGroupMemberList.get(position).groupMemberRole)){
                            dlIntent.putExtra(GROUP_ENTITY, mGroupMemberList.get(position));
                        }
                    }
                    setPluginResult(RESULT_OK, dlIntent);
                    finish();

                } else {
                    // Details mode reads the row through the adapter and ignores a null item.
                    GroupMemberEntity orgMemberEntity = mGroupMemberAdapter.getItem(position);
                    if (orgMemberEntity != null) {
                        gotoMemberInfo(orgMemberEntity);
                    }

                }
            }
        });
    }

    private void gotoMemberInfo(GroupMemberEntity orgMemberEntity) {

        // A click event is reported through YunXinDepend before navigating.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130101");

        // Copies the member's id, portrait, both names, role, group and app code into extras for
        // the member info plugin activity.
        DLIntent dlIntent = new DLIntent();
        dlIntent.putExtra("memberUserId", orgMemberEntity.getFriendId());
        dlIntent.putExtra("headUrl", orgMemberEntity.getGroupMemberPortraitUrl());
        dlIntent.putExtra("groupNick", orgMemberEntity.getName());
        dlIntent.putExtra("nick", orgMemberEntity.getUserName());
        dlIntent.putExtra("role", orgMemberEntity.getGroupMemberRole());
        dlIntent.putExtra("groupId", orgMemberEntity.getGroupId());
        dlIntent.putExtra("appCode",orgMemberEntity.getAppCode());
        dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity");
        startPluginActivity(dlIntent);

    }

    /**
     * 显示popup按钮
     */
    protected void showPopup(View view, int position) {
        // Stored so the menu actions and their network callbacks know which row to act on.
        this.longClickPositon = position;
        final View mPopHead = LayoutInflater.from(this).inflate(R.layout.item_group_member_popup, null);

        TextView banned = (TextView) mPopHead.findViewById(R.id.group_member_banned);
        TextView remove = (TextView) mPopHead.findViewById(R.id.group_member_remove);
        int dip = DimenUtils.dip2px(this, 48);
        mGroupMemberPopup = new PopupWindow(mPopHead, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        // Both menu items share one touch listener, which tells them apart by view id.
        banned.setOnTouchListener(menuClickListener);
        remove.setOnTouchListener(menuClickListener);


        // The labels are filled only for an in-range index; otherwise the items keep their layout
        // text.
        if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
            if (longClickPositon < mGroupMemberList.size()) {
                // The group ban flag is read again each time the popup opens, so the label and the
                // later tap both use the current stored value.
                isGroupForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
                SuningLog.d(TAG, "_fun#showPopup:isGroupForbidden = " + isGroupForbidden);
                if ("1".equals(isGroupForbidden)) {
                    banned.setText("全体禁言中");
                } else {
                    // A member whose flag is "1" is offered lifting the ban; any other value is
                    // offered banning.
                    banned.setText("1".equals(mGroupMemberList.get(longClickPositon).getIsMemberForbidden()) ? "解除禁言" : "禁言");
                }
                remove.setText("移出群");
            }

        }

        mGroupMemberPopup.setFocusable(false);
        // 点击外部可取消
        mGroupMemberPopup.setOutsideTouchable(true);
        // A background drawable is set because outside-touch dismissal of PopupWindow depends on
        // one on older platform versions.
        mGroupMemberPopup.setBackgroundDrawable(new BitmapDrawable());

        // The popup width is estimated from the two labels' text instead of being measured.
        int fontWidth = getFontWidth(banned.getText().toString() + remove.getText().toString(), banned);
        int viewWidthHalf = view.getWidth() / 2;
        // Centres the popup over the row. Example: row width 1000 px and estimated width 400 px
        // give xoff = 500 - 200 = 300.
        int xoff = viewWidthHalf - (fontWidth / 2);
        int viewHeight = dip + DimenUtils.dip2px(this, 63);
        // A negative y offset of 48dp plus 63dp lifts the popup above its drop-down spot.
        mGroupMemberPopup.showAsDropDown(view, xoff, -viewHeight);
    }

    /**
     * Returns the measured text width plus four 15dp paddings. Example: bounds of 200 px at
     * density 2 give 200 + 4 × 30 = 320 px.
     */
    public int getFontWidth(String str, TextView textView) {//为了让文本在TextView中水平居中，获取字符串文本的长度
        Rect bounds = new Rect();
        TextPaint paint;
        paint = textView.getPaint();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width() + DimenUtils.dip2px(this, 15) * 4;
    }

    /**
     * 群成员Menu点击事件
     */
    private View.OnTouchListener menuClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Acts only on ACTION_UP. Returning true consumes every touch event on both items.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int resId = v.getId();
                if (resId == R.id.group_member_banned) {
                    // While the group-wide flag is "1", tapping ban only dismisses the popup.
                    if (!"1".equals(isGroupForbidden)) {
                        goGroupMemberForbiddenTalk();
                    }
                    mGroupMemberPopup.dismiss();
                } else if (resId == R.id.group_member_remove) {
                    // Removal is confirmed in a dialog first; the popup is dismissed after the
                    // dialog is requested.
                    showRemoveGroupMemberDialog();
                    mGroupMemberPopup.dismiss();
                }
            }

            return true;
        }
    };

    /**
     * Builds a confirmation dialog whose confirm button calls goQuitGroupByAdmin and whose cancel
     * button runs no code of its own.
     */
    private void showRemoveGroupMemberDialog() {
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goQuitGroupByAdmin();
            }
        };

        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // No dialog is shown when the stored position is out of range.
        if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
            if (longClickPositon < mGroupMemberList.size()) {
                String mString = "确认将“"+mGroupMemberList.get(longClickPositon).getName()+"”移出群吗?";
                displayChatAlertMessage(mString, "取消", cancel, "确认", ok, false);
            }
        }

    }

    /**
     * 禁言群成员
     */
    public void goGroupMemberForbiddenTalk() {

        if (NetworkUtil.isNetworkAvailable(that)) {
            if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
                if (longClickPositon < mGroupMemberList.size()) {
                    // Toggles the member's state: a stored "1" gives request "0" (lift); any other
                    // value gives "1" (ban).
                    isForbidden = "1".equals(mGroupMemberList.get(longClickPositon).getIsMemberForbidden()) ? "0" : "1";

                    // A different click event is recorded for each direction.
                    if ("1".equals(isForbidden)) {
                        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130102");
                    } else {
                        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130103");
                    }

                    YXForbiddenTalkUserProcessor yxForbiddenTalkUserProcessor = new YXForbiddenTalkUserProcessor(that);
                    yxForbiddenTalkUserProcessor.setListener(new YXForbiddenTalkUserProcessor.OnYXForbiddenTalkUserListener() {
                        @Override
                        public void succeed(boolean isSuccess) {
                            if (isSuccess) {
                                // On success the database row is updated first, then the in-memory
                                // row, then the adapter, all through longClickPositon.
                                YXGroupChatDataBaseManager.updateGroupMemberBannedState(that, isForbidden, groupId, mGroupMemberList.get(longClickPositon).getFriendId(), mGroupMemberList.get(longClickPositon).getAppCode());
                                mGroupMemberList.get(longClickPositon).setIsMemberForbidden(isForbidden);
                                mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
                                mGroupMemberAdapter.notifyDataSetChanged();
                                if ("1".equals(isForbidden)) {
                                    mActivity.displayToast("已对" + mGroupMemberList.get(longClickPositon).getName() + "进行群禁言");
                                } else {
                                    mActivity.displayToast("已解除" + mGroupMemberList.get(longClickPositon).getName() + "群禁言");
                                }
                            } else {
                                // A false result shows a generic toast; the failed path shows the
                                // server's message only when one is given.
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
                    // The request carries the current session id, the group, the member's friend
                    // id, the target state and the app code.
                    yxForbiddenTalkUserProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, mGroupMemberList.get(longClickPositon).getFriendId(), isForbidden, mGroupMemberList.get(longClickPositon).getAppCode());
                }
            }
        } else {
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }

    }

    /**
     * 管理员移除群成员
     */
    public void goQuitGroupByAdmin() {
        // The event is recorded before the network check, so it is sent even when offline.
        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14313$@$1431301$@$143130104");

        if (NetworkUtil.isNetworkAvailable(that)) {
            if (mGroupMemberList != null && mGroupMemberList.size() > 0) {
                if (longClickPositon < mGroupMemberList.size()) {
                    String friendId = mGroupMemberList.get(longClickPositon).getFriendId();
                    String appCode=mGroupMemberList.get(longClickPositon).getAppCode();
                    // The member key joins the two ids with "@". For example, "u1" and "app" give
                    // "u1@app".
                    String userKey=friendId+"@"+appCode;
                    YXQuitGroupByAdminProcessor yxQuitGroupByAdminProcessor = new YXQuitGroupByAdminProcessor(that);
                    yxQuitGroupByAdminProcessor.setListener(new YXQuitGroupByAdminProcessor.OnYXQuitGroupByAdminListener() {
                        @Override
                        public void succeed(boolean isSuccess) {
                            if (isSuccess) {
                                // The stored in-group state is set to "2" rather than deleting the
                                // row. The row is then removed from the list by index, so later
                                // indexes shift down by one.
                                YXGroupChatDataBaseManager.updateGroupMemberIsInGroupState(that, "2", groupId, mGroupMemberList.get(longClickPositon).getFriendId(), mGroupMemberList.get(longClickPositon).getAppCode());
                                mGroupMemberList.remove(longClickPositon);
                                mGroupMemberAdapter.setData(mGroupMemberList, isGroupForbidden);
                                mGroupMemberAdapter.notifyDataSetChanged();
                                //群成员更新发出消息通知
                                YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE, null));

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
                    yxQuitGroupByAdminProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, userKey);
                }
            }
        } else {
            if (mActivity != null) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the base back handling.
        finish();
    }

    @Override
    public String getStatisticsTitle() {
        // The statistics title is a fixed page path followed by whatever
        // GroupMessageUtils.handleGroupId returns for this group.
        return "云信消息中心/群聊会话页/群聊管理页/群成员查看页" + GroupMessageUtils.handleGroupId(groupId);
    }

}
