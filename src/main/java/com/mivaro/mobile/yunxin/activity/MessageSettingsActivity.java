/*
 * Shows and edits the user's message notification settings: a master new-message switch,
 * per-category server switches, local pop-up, sound and vibration switches, a quiet-hours switch
 * with a start and end time, and a button that wipes stored chat history. Server-backed switches
 * share one path: a click checks the network, shows the inner loading view and posts a processor
 * built with mHandler. The handler's result message then flips the local state, so the UI changes
 * only after the server answers. Local switches are stored through NoticeUtil at once, with each
 * switch's current state held in its ImageView's tag. The quiet-hours time dialog is built once
 * and reused, and its picker state lives in fields shared with the handler.
 */
package com.mivaro.mobile.yunxin.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.ConfigPushProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetCategoryDirProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.PushSwitchProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SetNightDisturbTimeProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.CategorySwitchAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.loopview.YXLoopView;
import com.mivaro.sastatistics.SaStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * remind setting
 */
public class MessageSettingsActivity extends SuningBaseActivity {
    private static final String TAG = "MessageSettingsActivity";

    /**
     * Message id used only by this class to report that the background history wipe has finished,
     * so the toast is shown from the main thread.
     */
    private static final int CLEAR_MESSAGE_COMPLETED = 1;
    private ImageView newMessageRemindSwitch;
    private ImageView mPopSwitchView;
    private ImageView mVoiceSwitchView;
    private ImageView mVibrateSwitchView;
    private Button mClearChatMessageBtn;

    private ListView mCategoryListView;
    /**
     * Holds the list from the last successful category load; click positions and toggle results
     * are both resolved against it.
     */
    private List<CategorySwitchEntity> mCategorySwitchList;
    private CategorySwitchAdapter mCategorySwitchAdapter;

    /**
     * Category code whose server switch is mirrored into NoticeUtil's chat-message switch, both
     * when the category list loads and when that category is toggled.
     */
    public static final String CHAT_MESSAGE_SWITCH_CATEGORY = "M001";

    // 夜间免扰相关
    private ImageView mNightDisturbSwitchView;
    private RelativeLayout mNightDisturbTimeLayout;
    private TextView mNightDisturbTimeTV;
    private LinearLayout mNightDisturbLL;
    /**
     * Local view of the quiet-hours switch; it is flipped only after the server confirms, and the
     * click handler reads it to choose the value it posts.
     */
    private boolean isNightDisturbSwitchOpen;
    /**
     * Defaults shown until server or stored values replace them; both use the "HH:mm" form that
     * showPickerTime splits on the colon and looks up in the picker lists.
     */
    private String mNightDisturbStartTime = "23:00";
    private String mNightDisturbEndTime = "07:00";

    // 时间选择相关
    private AlertDialog mNightDisturbTimeSelectPW;

    /**
     * Show and close animations for the dialog content, loaded when the dialog is first built and
     * reused on every later open and close.
     */
    private Animation mShowAnim;
    private Animation mCloseAnim;
    private View mContentView;
    private TextView mLeftTimeTV;
    private TextView mRightTimeTV;
    private YXLoopView mHourPicker;
    private YXLoopView mMinutePicker;
    /**
     * Filled once when the dialog is first built: 24 zero-padded hours "00" to "23" and 60 minutes
     * "00" to "59".
     */
    private List<String> mHours = new ArrayList();
    /**
     * Last values chosen on the wheels; showSelectedTime joins them into "HH:mm" for whichever end
     * is being edited.
     */
    private String mHourPickerStr = "00";
    private List<String> mMinutes = new ArrayList();
    private String mMinutePickerStr = "00";
    /**
     * True while the wheels edit the start time, false while they edit the end time; the dialog's
     * left and right labels switch it.
     */
    private boolean isLeft = true; // 左边标记

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (that == null || that.isFinishing()) {
                return;
            }
            int id = msg.what;

            if (MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_SUCCESS == id) {// category switch list loaded
                hideInnerLoadView();
                // The payload is the parsed category list; refreshCategoryListSwitch hides the
                // list when it is null or empty.
                final List<CategorySwitchEntity> categoryList = (List<CategorySwitchEntity>) msg.obj;
                refreshCategoryListSwitch(categoryList);
            } else if (MessageConstant.MSG_GET_CATEGORY_DIR_SWITCH_FAILED == id) {
                hideInnerLoadView();
                ViewUtils.setViewVisibility(mCategoryListView, View.GONE);
            } else if (MessageConstant.MSG_PUSH_SWITCH_SUCCESS == id) {
                setNewMessageSwitchSuccess();
            } else if (MessageConstant.MSG_PUSH_SWITCH_FAILED == id) {
                setNewMessageSwitchFailed();
            } else if (MessageConstant.MSG_CONFIG_PUSH_SUCCESS == msg.what) {
                // For config results, obj carries the code that was posted, either "FC0001" for
                // quiet hours or a category code, so the success path knows which switch to flip.
                String status = (String) msg.obj;
                setCategorySwitchSuccess(status);
            } else if (MessageConstant.MSG_CONFIG_PUSH_FAILED == msg.what) {
                String status = (String) msg.obj;
                setCategorySwitchFailed(status);
            } else if (CLEAR_MESSAGE_COMPLETED == msg.what) {
                displayToast("清理完成");
            } else if (MessageConstant.MSG_ACTION_NIGHT_DISTURB == msg.what) {// night disturb state loaded
                // The night-disturb entity may be missing; both branches pass arg1 through, and a
                // null entity makes showNightDisturbTimeSelectView fall back to stored values.
                if (msg.obj != null && msg.obj instanceof NightDisturbEntity) {
                    NightDisturbEntity entity = (NightDisturbEntity) msg.obj;
                    showNightDisturbTimeSelectView(entity, msg.arg1);
                } else {
                    showNightDisturbTimeSelectView(null, msg.arg1);
                }
            } else if (MessageConstant.MSG_ACTION_NIGHT_DISTURB_SET_TIME_SUCCESS == msg.what) {// night disturb time saved
                // Only after the server accepts the times are the label and the stored start and
                // end updated. A failed save therefore leaves the previous label in place, and the
                // dialog reads it back when it is reopened.
                hideInnerLoadView();
                mNightDisturbTimeTV.setText(mNightDisturbStartTime + "至" + mNightDisturbEndTime);
                NoticeUtil.setNightDisturbStartTime(mNightDisturbStartTime);
                NoticeUtil.setNightDisturbEndTime(mNightDisturbEndTime);
            } else if (MessageConstant.MSG_ACTION_NIGHT_DISTURB_SET_TIME_FAILED == msg.what) {
                hideInnerLoadView();
                displayToast("设置失败，请稍后重试");
            }
        }
    };

    /**
     * The server call was posted with the opposite of the tag's state, so on success the tag is
     * inverted. For example, a tag of true leads to setNewMessageRemindSwitch(false), which stores
     * the off state and hides the category list.
     */
    private void setNewMessageSwitchSuccess() {
        boolean isOpen = (Boolean) newMessageRemindSwitch.getTag();
        isOpen = !isOpen;
        setNewMessageRemindSwitch(isOpen);
    }

    /**
     * Single place that keeps the tag, the switch image, the stored preference and the category
     * list in step. Turning on also fetches category states from the server; turning off hides the
     * list and any loading view.
     */
    private void setNewMessageRemindSwitch(boolean isOpen) {
        newMessageRemindSwitch.setTag(isOpen);
        setSwitchStyle(newMessageRemindSwitch, isOpen);
        NoticeUtil.setNewMessageRemindSwitch(that, isOpen);

        if (isOpen) {
            ViewUtils.setViewVisibility(mCategoryListView, View.VISIBLE);
            requestCategorySwitchState();
        } else {
            hideInnerLoadView();
            ViewUtils.setViewVisibility(mCategoryListView, View.GONE);
        }
    }

    /**
     * Picks the open or closed background for any switch view and reports an exposure event on
     * every call, including the calls made while loading initial state; a null view is ignored.
     */
    private void setSwitchStyle(View imageView, boolean isOpen) {
        if (imageView == null) {
            return;
        }
        SaStatistics.reportEvent("exposure", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090002");
        if (isOpen) {
            imageView.setBackgroundResource(R.drawable.yunxin_switch_open);
        } else {
            imageView.setBackgroundResource(R.drawable.yunxin_switch_off);
        }
    }

    private void setNewMessageSwitchFailed() {
        hideInnerLoadView();
        displayToast("网络连接失败，请检查网络设置");
    }

    /**
     * Applies a confirmed server toggle for the given code. "FC0001" is the quiet-hours switch: it
     * is flipped, the time row is shown or hidden, the new state is stored, and the method returns
     * early. Any other code flips the first category entry with that code, and the adapter is
     * refreshed so the row redraws.
     */
    private void setCategorySwitchSuccess(String code) {
        hideInnerLoadView();
        if (null == code) {
            return;
        }

        if ("FC0001".equals(code) && mNightDisturbSwitchView != null) {
            isNightDisturbSwitchOpen = !isNightDisturbSwitchOpen;
            setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
            if (isNightDisturbSwitchOpen) {
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.GONE);
            }
            NoticeUtil.setNightDisturbSwitch(isNightDisturbSwitchOpen);
            return;
        }

        for (CategorySwitchEntity entity : mCategorySwitchList) {
            if (code.equals(entity.getCategoryCode())) {
                boolean isLastSwitch = entity.isCategorySwitch();
                entity.setCategorySwitch(!isLastSwitch);

                // Keeps NoticeUtil's chat switch equal to the new state of this category.
                if (CHAT_MESSAGE_SWITCH_CATEGORY.equals(code)) {
                    NoticeUtil.setChatMessageRemindSwitch(!isLastSwitch);
                }

                break;
            }
        }

        if (mCategorySwitchAdapter != null) {
            mCategorySwitchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The code is not used; any failed category or quiet-hours toggle leaves the local state
     * unchanged and shows one toast.
     */
    private void setCategorySwitchFailed(String code) {
        hideInnerLoadView();
        displayToast("设置失败哦");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initData, because initData sets tags and backgrounds on the
        // views found there.
        this.setContentView(R.layout.activity_message_setting, true);
        setPageTitle("消息提醒设置");
        SaStatistics.reportEvent("exposure", "pageid$@$modid$@$eleid", "14300$@$1430003$@$143000300");
        initView();
        initData();
    }

    private void initView() {
        setBackBtnOnClickListener(null);
        newMessageRemindSwitch = (ImageView) findViewById(R.id.new_message_switch);
        newMessageRemindSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090001");
                // A missing tag counts as off. The value posted is "0" when the switch is
                // currently on and "1" when off; the tag itself changes only in
                // setNewMessageSwitchSuccess.
                boolean isOpen = v.getTag() != null && (Boolean) v.getTag();

                if (NetworkUtil.isNetworkAvailable(that)) {
                    displayInnerLoadView();
                    PushSwitchProcessor processor = new PushSwitchProcessor(that, mHandler);
                    processor.post(YunXinConfig.getInstance().getPushToken(), isOpen ? "0" : "1");
                } else {
                    displayToast("网络不可用，请检查网络设置");
                }
            }
        });

        mCategoryListView = (ListView) findViewById(R.id.categoryListView);

        mPopSwitchView = (ImageView) findViewById(R.id.pop_switch);
        mPopSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090004");
                // Local switches take effect at once: the new state is written to the tag, the
                // image and the stored preference, with isChange true.
                boolean isOpen = v.getTag() != null && (Boolean) v.getTag();
                setPopSwitch(!isOpen, true);
            }
        });

        mVoiceSwitchView = (ImageView) findViewById(R.id.voice_switch);
        mVoiceSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100001");
                boolean isOpen = v.getTag() != null && (Boolean) v.getTag();
                setVoiceSwitch(!isOpen, true);
            }
        });

        mVibrateSwitchView = (ImageView) findViewById(R.id.vibrate_switch);
        mVibrateSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100002");
                boolean isOpen = v.getTag() != null && (Boolean) v.getTag();
                setVibrateSwitch(!isOpen, true);
            }
        });

        mClearChatMessageBtn = (Button) findViewById(R.id.clear_chat_message_btn);
        mClearChatMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090005");
                // The wipe runs only after the dialog's confirm button is pressed. The database
                // and preference work is handed to TaskManager, so it stays off the main thread,
                // and the completion message brings the toast back through the handler.
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Chat, point and group histories are removed in this order; group
                                // removal returns early when the group-chat switch is off.
                                deleteChatConversation();
                                deletePointConversation();
                                deleteGroupConversation();

                                mHandler.sendEmptyMessage(CLEAR_MESSAGE_COMPLETED);
                            }
                        });
                    }
                };

                displayChatAlertMessage("清空聊天消息后，消息内容将无法恢复，是否清空？",
                        "取消", null, "确认", listener, true);
            }
        });

        // 夜间免扰相关
        mNightDisturbLL = (LinearLayout) findViewById(R.id.night_disturb_layout);
        mNightDisturbSwitchView = (ImageView) findViewById(R.id.night_disturb_switch);
        mNightDisturbSwitchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090002");
                if (NetworkUtil.isNetworkAvailable(that)) {
                    displayInnerLoadView();
                    ConfigPushProcessor processor = new ConfigPushProcessor(that, mHandler);
                    // Posts 4 when the switch is shown open and 2 when closed; the success message
                    // carries "FC0001" back to setCategorySwitchSuccess, which does the flip.
                    processor.post("FC0001", isNightDisturbSwitchOpen ? 4 : 2);
                } else {
                    displayToast("网络连接失败，请检查网络设置");
                }

            }
        });

        mNightDisturbTimeLayout = (RelativeLayout) findViewById(R.id.night_disturb_time_setting_layout);
        mNightDisturbTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090003");
                // Opens or reopens the time dialog, preloaded with the times currently on the
                // label.
                showNightDisturbTimeSelectPW();
            }
        });
        mNightDisturbTimeTV = (TextView) findViewById(R.id.night_disturb_time_setting_tv);


    }

    /**
     * Removes each stored conversation whose chart type is "1" and whose channel id is set,
     * together with its label row, its queued and unsaved message entries, its last-update mark
     * and any shown notification. The preference keys are built from the current user's customer
     * number and the channel id.
     */
    private void deleteChatConversation() {
        List<ConversationEntity> conversationEntitis = DataBaseManager.queryConversationList(that);
        if (conversationEntitis == null) {
            return;
        }

        for (ConversationEntity entity : conversationEntitis) {
            if (entity == null) {
                continue;
            }

            String uid = entity.getChannelId();
            if (TextUtils.isEmpty(uid) || !"1".equals(entity.getChartType())) {
                continue;
            }

            DataBaseManager.deleteConversation(that, uid);
            DataBaseManager.deleteChatLabel(that, uid);

            String userid = getUserService().getCustNum();
            String key = YunxinPreferenceUtil.getMsgKey(userid, uid, "queue");
            String noSaveKey = YunxinPreferenceUtil.getMsgKey(userid, uid, "nosave");
            String chatKey = YunxinPreferenceUtil.getQueueMsgKey(userid, uid, "chat_lineup");

            YunxinPreferenceUtil.clearQueueMsg(that, key, chatKey);
            YunxinPreferenceUtil.clearMsg(that, noSaveKey);
            YunxinPreferenceUtil.clearLastupdate(that, uid);
            NoticeUtil.cancelNotice(that, uid);
        }

    }

    private void deleteGroupConversation() {
        // Group conversations are touched only when the group-chat switch reports enabled. Each
        // entry with chart type "2" and a contact id is removed through the group-chat helper.
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(that)) {
            return;
        }

        List<ConversationEntity> conversationEntitis = YXGroupChatDataBaseManager.queryGroupConversationList(that);
        if (conversationEntitis == null) {
            return;
        }

        for (ConversationEntity entity : conversationEntitis) {
            if (entity == null) {
                continue;
            }

            String uid = entity.getContactId();
            if (TextUtils.isEmpty(uid) || !"2".equals(entity.getChartType())) {
                continue;
            }

            YXGroupChatMsgHelper.deleteGroupConversation(that, uid);
        }
    }

    /**
     * Entries with chart type "3" are removed by contact id from the conversation, contact and
     * message tables. The last-update mark and the notification are cleared by channel id instead.
     */
    private void deletePointConversation() {
        List<ConversationEntity> conversationEntitis = DataBaseManager.queryPointConversationList(that);
        if (conversationEntitis == null) {
            return;
        }

        for (ConversationEntity entity : conversationEntitis) {
            if (entity == null) {
                continue;
            }

            String uid = entity.getContactId();
            if (TextUtils.isEmpty(uid) || !"3".equals(entity.getChartType())) {
                continue;
            }

            DataBaseManager.deletePointConversation(that, uid);
            DataBaseManager.deleteContact(that, uid);
            DataBaseManager.deletePointMessage(that, uid);
            YunxinPreferenceUtil.clearLastupdate(that, entity.getChannelId());
            NoticeUtil.cancelNotice(that, entity.getChannelId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so pop-up messages are shown again when this screen returns to the
        // front.
        YunxinChatConfig.getInstance(this).setShowPopMessage(true);
    }

    /**
     * isChange is false while initData loads state, so values just read from NoticeUtil are not
     * written back; clicks pass true to persist the new state.
     */
    private void setPopSwitch(boolean isOpen, boolean isChange) {
        mPopSwitchView.setTag(isOpen);
        setSwitchStyle(mPopSwitchView, isOpen);
        if (isChange) {
            NoticeUtil.setPopRemindSwitch(isOpen);
        }
    }

    private void setVoiceSwitch(boolean isOpen, boolean isChange) {
        mVoiceSwitchView.setTag(isOpen);
        setSwitchStyle(mVoiceSwitchView, isOpen);
        if (isChange) {
            NoticeUtil.setVoiceRemindSwitch(isOpen);
        }
    }

    private void setVibrateSwitch(boolean isOpen, boolean isChange) {
        mVibrateSwitchView.setTag(isOpen);
        setSwitchStyle(mVibrateSwitchView, isOpen);
        if (isChange) {
            NoticeUtil.setVibrateRemindSwitch(isOpen);
        }
    }

    /**
     * Reads each stored switch and applies it to its view without writing it back.
     */
    private void initData() {
        boolean isNewMessageOpen = NoticeUtil.getNewMessageRemindSwitch(that);
        setNewMessageRemindSwitch(isNewMessageOpen);

        boolean isOpen = NoticeUtil.getPopRemindSwitch();
        setPopSwitch(isOpen, false);

        isOpen = NoticeUtil.getVoiceRemindSwitch();
        setVoiceSwitch(isOpen, false);

        isOpen = NoticeUtil.getVibrateRemindSwitch();
        setVibrateSwitch(isOpen, false);

        if (isNewMessageOpen) {
            requestCategorySwitchState();
        }
    }

    private void requestCategorySwitchState() {
        // Without a network nothing is requested, and the list keeps its current visibility. The
        // user number falls back to an empty string when no user service is available; the result
        // comes back as the category-dir success or failed message.
        if (!NetworkUtil.isNetworkAvailable(that)) {
            return;
        }
        displayInnerLoadView();
        GetCategoryDirProcessor dirProcessor = new GetCategoryDirProcessor(that, mHandler);
        dirProcessor.post(getUserService() != null ? getUserService().getCustNum() : "", ConnectionManager.getInstance().getSessionId());
    }

    /**
     * Replaces the list and adapter with the server's entries and routes each row's switch click
     * to switchCategory; a click position outside the list is ignored.
     */
    private void refreshCategoryListSwitch(List<CategorySwitchEntity> list) {
        SuningLog.d(TAG, "_fun#refreshCategoryListSwitch: is=" + list);
        if (null == list || list.isEmpty()) {
            mCategoryListView.setVisibility(View.GONE);
            return;
        }
        ViewUtils.setViewVisibility(mCategoryListView, View.VISIBLE);

        mCategorySwitchList = list;
        mCategorySwitchAdapter = new CategorySwitchAdapter(that, mCategorySwitchList);
        mCategoryListView.setAdapter(mCategorySwitchAdapter);
        mCategorySwitchAdapter.setOnSwitchClickListener(new CategorySwitchAdapter.OnSwitchClickListener() {
            @Override
            public void onClick(int position) {
                if (position < 0 || position >= mCategorySwitchList.size()) {
                    return;
                }

                switchCategory(mCategorySwitchList.get(position));
            }
        });

        mCategorySwitchAdapter.notifyDataSetChanged();

        // Only the last entry is checked for the chat category, so its server state is synced into
        // NoticeUtil only when it is the final item.
        CategorySwitchEntity entity = mCategorySwitchList.get(mCategorySwitchList.size() - 1);
        if (entity.getCategoryCode().equals(CHAT_MESSAGE_SWITCH_CATEGORY)) {
            // 同步聊天消息提醒开关状态
            NoticeUtil.setChatMessageRemindSwitch(entity.isCategorySwitch());
        }
    }

    /**
     * Posts the category's code with status 2 when its switch is on and 4 when off; the flip
     * happens later, in setCategorySwitchSuccess, when the code comes back.
     */
    private void switchCategory(CategorySwitchEntity entity) {
        if (!NetworkUtil.isNetworkAvailable(that)) {
            displayToast("网络不可用,请检查网络设置");
            return;
        }

        displayInnerLoadView();
        ConfigPushProcessor processor = new ConfigPushProcessor(that, mHandler);

        int status = 2;
        if (!entity.isCategorySwitch()) {
            status = 4;
        }

        processor.post(entity.getCategoryCode(), status);
    }

    /**
     * 处理获取夜间免扰状态是否开启，并回显至界面
     */
    @SuppressWarnings("ConstantConditions")
    private void showNightDisturbTimeSelectView(NightDisturbEntity obj, int code) {
        NoticeUtil.setNightDisturbMainSwitch(false);
        // With an entity, each field the entity carries is stored, and each empty field is filled
        // from storage, so the display works from complete data. Without an entity, one is built
        // from storage only when the stored main switch reads on; otherwise obj stays null and the
        // whole quiet-hours section is hidden.
        if(obj == null) {
            if(NoticeUtil.getNightDisturbMainSwitch()) {
                obj = new NightDisturbEntity();
                obj.setStatus(NoticeUtil.getNightDisturbSwitch() ? "2" : "4");
                obj.setStartTime(NoticeUtil.getNightDisturbStartTime());
                obj.setEndTime(NoticeUtil.getNightDisturbEndTime());
            }
        } else {
            if (!TextUtils.isEmpty(obj.getStatus())) {
                NoticeUtil.setNightDisturbSwitch("2".equals(obj.getStatus()));
            }else{
                obj.setStatus(NoticeUtil.getNightDisturbSwitch() ? "2" : "4");
            }

            if (!TextUtils.isEmpty(obj.getStartTime())) {
                NoticeUtil.setNightDisturbStartTime(obj.getStartTime());
            }else{
                obj.setStartTime(NoticeUtil.getNightDisturbStartTime());
            }

            if (!TextUtils.isEmpty(obj.getEndTime())) {
                NoticeUtil.setNightDisturbEndTime(obj.getEndTime());
            }else{
                obj.setEndTime(NoticeUtil.getNightDisturbEndTime());
            }
        }

        // A status is required to show the section. The label is updated only when both times are
        // set; for example, "23:00" and "07:00" show as "23:00至07:00". Status "4" shows the switch
        // closed and hides the time row, "2" shows it open with the row, and any other status
        // leaves the switch as it was.
        if (obj != null && !TextUtils.isEmpty(obj.getStatus())) {
            ViewUtils.setViewVisibility(mNightDisturbLL, View.VISIBLE);
            if (!TextUtils.isEmpty(obj.getStartTime())
                    && !TextUtils.isEmpty(obj.getEndTime())) {

                mNightDisturbStartTime = obj.getStartTime();
                mNightDisturbEndTime = obj.getEndTime();
                String time = obj.getStartTime() + "至" + obj.getEndTime();
                ViewUtils.setViewText(mNightDisturbTimeTV, time);
            }

            if ("4".equals(obj.getStatus())) {
                isNightDisturbSwitchOpen = false;
                setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.GONE);
            } else if ("2".equals(obj.getStatus())) {
                isNightDisturbSwitchOpen = true;
                setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.VISIBLE);
                SaStatistics.reportEvent("exposure", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090003");
            }
        } else {
            ViewUtils.setViewVisibility(mNightDisturbLL, View.GONE);
        }
    }

    /**
     * 夜间免扰设置时间弹窗
     */
    private void showNightDisturbTimeSelectPW() {
        if (that == null || isFinishing()) {
            return;
        }
        // The dialog and its views are created once and reused; later calls only replay the show
        // animation and show the dialog again.
        if (mNightDisturbTimeSelectPW == null) {
            mContentView = LayoutInflater.from(that).inflate(R.layout.pw_setting_night_disturb_time_select, null);
            mLeftTimeTV = (TextView) mContentView.findViewById(R.id.leftTime);
            mLeftTimeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching from the end time to the start time moves the wheels to the stored
                    // start and restyles the labels; tapping the side already selected does
                    // nothing.
                    if (!isLeft) {
                        isLeft = !isLeft;
                        showPickerTime(mNightDisturbStartTime);
                        showSelectedTimeView();
                    }
                }
            });

            mRightTimeTV = (TextView) mContentView.findViewById(R.id.rightTime);
            mRightTimeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLeft) {
                        isLeft = !isLeft;
                        showPickerTime(mNightDisturbEndTime);
                        showSelectedTimeView();
                    }
                }
            });

            // 初始化
            mHours.clear();
            mMinutes.clear();
            // One loop fills both lists: i below 10 adds a padded value to each, 10 to 23 adds to
            // both, and 24 to 59 adds only to minutes. For example, i = 15 adds "15" to both
            // lists, while i = 30 adds only the minute "30".
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    mHours.add("0" + i);
                    mMinutes.add("0" + i);
                } else {
                    mMinutes.add("" + i);
                    if (i < 24) {
                        mHours.add("" + i);
                    }
                }

            }

            mHourPicker = (YXLoopView) mContentView.findViewById(R.id.loopViewLeft);
            mHourPicker.setListener(new YXLoopView.YXOnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // An index outside the list falls back to "00"; every selection rewrites the
                    // time of the side being edited.
                    if (index >= 0 && index < mHours.size())
                        mHourPickerStr = mHours.get(index);
                    else
                        mHourPickerStr = "00";
                    showSelectedTime();
                }
            });
            mHourPicker.setItems(mHours);

            mMinutePicker = (YXLoopView) mContentView.findViewById(R.id.loopViewRight);
            mMinutePicker.setListener(new YXLoopView.YXOnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (index >= 0 && index < mMinutes.size())
                        mMinutePickerStr = mMinutes.get(index);
                    else
                        mMinutePickerStr = "00";
                    showSelectedTime();
                }
            });
            mMinutePicker.setItems(mMinutes);

            mShowAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_in);
            mContentView.startAnimation(mShowAnim);

            mCloseAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_out);

            OnClickListener closeListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNightDisturbTimeSelectPW();
                }
            };

            mContentView.findViewById(R.id.out_area).setOnClickListener(closeListener);
            mContentView.findViewById(R.id.cancelTV).setOnClickListener(closeListener);

            mContentView.findViewById(R.id.okTV).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving needs both times to be set. Equal times, such as "22:00" and "22:00",
                    // show a toast and keep the dialog open; in every other case the dialog
                    // closes, whether or not a request was sent.
                    if (mNightDisturbTimeTV != null && !TextUtils.isEmpty(mNightDisturbStartTime) && !TextUtils.isEmpty(mNightDisturbEndTime)) {
                        if (mNightDisturbStartTime.equals(mNightDisturbEndTime)) {
                            displayToast("时间不可一致");
                            return;
                        } else {
                            if (NetworkUtil.isNetworkAvailable(that)) {
                                displayInnerLoadView();
                                String custNumber = getUserService() != null ? getUserService().getCustNum() : "";
                                SetNightDisturbTimeProcessor processor = new SetNightDisturbTimeProcessor(that, mHandler);
                                processor.post(custNumber, mNightDisturbStartTime, mNightDisturbEndTime);

                            } else {
                                displayToast("网络不可用,请检查网络设置");
                            }
                        }
                    }
                    hideNightDisturbTimeSelectPW();
                }
            });

            // show() is called before setContentView so that the dialog's window exists. The
            // window is then made full-screen with a translucent backdrop and no padding, so the
            // layout's out_area covers the screen outside the panel and closes the dialog when
            // tapped.
            mNightDisturbTimeSelectPW = new AlertDialog.Builder(that).create();
            mNightDisturbTimeSelectPW.show();
            mNightDisturbTimeSelectPW.setContentView(mContentView);
            if (mNightDisturbTimeSelectPW.getWindow() != null && mNightDisturbTimeSelectPW.getWindow().getDecorView() != null) {
                mNightDisturbTimeSelectPW.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
            mNightDisturbTimeSelectPW.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mNightDisturbTimeSelectPW.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mNightDisturbTimeSelectPW.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContentView.startAnimation(mShowAnim);
            mNightDisturbTimeSelectPW.show();
        }

        // Times are reloaded from the label every time the dialog opens, so wheel edits that were
        // never saved are dropped. For example, "23:00至07:00" splits into "23:00" and "07:00", and
        // the wheels move to whichever side isLeft selects.
        if (mNightDisturbTimeTV != null) {
            String time = mNightDisturbTimeTV.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                String[] times = time.split("至");
                if (times.length > 1) {
                    mNightDisturbStartTime = times[0];
                    mNightDisturbEndTime = times[1];
                    ViewUtils.setViewText(mLeftTimeTV, "从" + times[0]);
                    ViewUtils.setViewText(mRightTimeTV, "至" + times[1]);
                    showPickerTime(isLeft ? times[0] : times[1]);
                }
            }
        }

    }

    /**
     * 隐藏
     */
    private void hideNightDisturbTimeSelectPW() {
        // Plays the close animation and cancels the dialog only when the animation ends. The
        // cancel is posted to the view's queue, so it runs after the animation callback returns;
        // nothing happens if the dialog was never built.
        if (mNightDisturbTimeSelectPW != null && mCloseAnim != null && mContentView != null) {
            mContentView.startAnimation(mCloseAnim);
            mCloseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            mNightDisturbTimeSelectPW.cancel();
                            mContentView.clearAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 显示选择的时间
     */
    private void showSelectedTime() {
        // Joins the wheel values into "HH:mm" and writes the result to the side being edited, with
        // the "从" or "至" prefix; for example, "07" and "30" give "07:30".
        if (isLeft) {
            mNightDisturbStartTime = mHourPickerStr + ":" + mMinutePickerStr;
            ViewUtils.setViewText(mLeftTimeTV, "从" + mNightDisturbStartTime);
        } else {
            mNightDisturbEndTime = mHourPickerStr + ":" + mMinutePickerStr;
            ViewUtils.setViewText(mRightTimeTV, "至" + mNightDisturbEndTime);
        }
    }

    /**
     * 设置选中的样式
     */
    private void showSelectedTimeView() {
        // Highlights the label of the side being edited and shows the other label in its normal
        // style.
        if (mLeftTimeTV == null || mRightTimeTV == null) {
            return;
        }

        if (isLeft) {
            mLeftTimeTV.setTextColor(getResources().getColor(R.color.white));
            mLeftTimeTV.setBackgroundResource(R.drawable.bg_left_btn_selected);
            mRightTimeTV.setTextColor(getResources().getColor(R.color.color_FF5500));
            mRightTimeTV.setBackgroundResource(R.drawable.bg_right_btn_normal);
        } else {
            mLeftTimeTV.setTextColor(getResources().getColor(R.color.color_FF5500));
            mLeftTimeTV.setBackgroundResource(R.drawable.bg_left_btn_normal);
            mRightTimeTV.setTextColor(getResources().getColor(R.color.white));
            mRightTimeTV.setBackgroundResource(R.drawable.bg_right_btn_selected);
        }
    }

    /**
     * 设置时间
     */
    private void showPickerTime(String time) {
        // Accepts "HH:mm" text; anything empty or without a colon leaves the wheels alone. The two
        // parts are looked up in the hour and minute lists to find the wheel positions.
        if (TextUtils.isEmpty(time) || !time.contains(":")) {
            return;
        }
        String[] data = time.split(":");
        mHourPickerStr = data[0];
        mMinutePickerStr = data[1];
        mHourPicker.setCurrentPosition(mHours.indexOf(mHourPickerStr));
        mMinutePicker.setCurrentPosition(mMinutes.indexOf(mMinutePickerStr));
    }

    @Override
    public String getStatisticsTitle() {
        // Title reported to statistics for this screen.
        return "云信消息-设置";
    }

}
