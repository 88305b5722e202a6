/*
 * Edits a group's notice, the text all members see. initData loads the stored notice into the
 * editor and into mOldNotice, and the text watcher copies every edit into mNewNotice. Publishing
 * is offered only while mNewNotice differs from mOldNotice. After confirmation the text goes to
 * the modify-note processor; on success a new notice entity is saved locally as JSON, an event is
 * fired and RESULT_OK is returned. Leaving with changed text asks for confirmation first, then
 * returns RESULT_CANCELED.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupNewNoticeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.ModifyGroupNoteProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

/**
 * 群公告编辑页
 */
public class GroupNoticeEditActivity extends SuningBaseActivity {

    private static final String TAG = "GroupNoticeEditActivity";

    private EditText mContentET;
    private TextView mNumTV;

    private TextView mTitleOk;

    private String mGroupId;

    /**
     * Stays "" when no notice is stored, so the equals checks below never see null; it is set only
     * in initData.
     */
    private String mOldNotice = "";
    /**
     * Holds the whole editor text after every change; this exact string is what gets published.
     */
    private String mNewNotice = "";

    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notice_edit_layout, true);

        // initView must run before initData, because initData writes into the views and relies on
        // the text watcher that initView installs.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        mGroupId = getIntent().getStringExtra("groupId");
        if (TextUtils.isEmpty(mGroupId)) {
            displayToast("群ID为空");
            finish();
        }
    }

    private void initView() {
        setPageTitle("群公告");

        mContentET = (EditText) findViewById(R.id.notice_et);
        mNumTV = (TextView) findViewById(R.id.num_tv);
        // The title bar's tx_title_calcel view is reused as the publish action and starts grey
        // until the text changes.
        mTitleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mTitleOk.setText("发布");
        mTitleOk.setTextSize(14);
        mTitleOk.setTextColor(Color.parseColor("#CCCCCC"));
        mTitleOk.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unchanged text a click does nothing, so the confirmation appears only for a
                // real edit.
                if (!mNewNotice.equals(mOldNotice)) {
                    showSendDialog();
                }
            }
        });

        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                int inputLen = s.length();
                if (mNumTV != null && that != null) {
                    // The counter turns red only at exactly 500 characters: 499 shows in dark
                    // grey, 500 in red.
                    if (inputLen == 500) {
                        mNumTV.setTextColor(ContextCompat.getColor(that, R.color.color_FF0000));
                    } else {
                        mNumTV.setTextColor(ContextCompat.getColor(that, R.color.color_222222));
                    }
                    mNumTV.setText(String.valueOf(inputLen));
                }

                mNewNotice = s.toString();

                if (mTitleOk != null) {
                    // Example: with old text "abc", typing "abcd" makes the button orange and
                    // clickable, and deleting back to "abc" greys it out again.
                    boolean enable = !mOldNotice.equals(mNewNotice);
                    mTitleOk.setClickable(enable);
                    String colorStr = enable ? "#FF5500" : "#CCCCCC";
                    mTitleOk.setTextColor(Color.parseColor(colorStr));
                }

            }
        });

        openSoftKey();
    }

    private void initData() {
        String notice = YXGroupChatDataBaseManager.queryGroupNotice(that, mGroupId);
        GroupNoticeEntity noticeEntity = null;
        boolean hasNotice = false;
        // A notice counts as present only if the stored string is non-empty, decodes to an entity
        // and has non-empty content; otherwise the editor starts empty.
        if (!TextUtils.isEmpty(notice)) {
            noticeEntity = GroupMessageUtils.decodeGroupNotice(notice);
            if (noticeEntity != null && !TextUtils.isEmpty(noticeEntity.getNoteContent())) {
                hasNotice = true;
            }
        }

        if (mContentET != null && hasNotice) {
            String noteContent = noticeEntity.getNoteContent();
            // mOldNotice is assigned before setText, so the watcher fired by setText finds old and
            // new equal and leaves publish disabled.
            mOldNotice = noteContent;
            ViewUtils.setViewText(mNumTV, String.valueOf(noteContent.length()));

            mContentET.setText(noteContent);
            mContentET.setSelection(noteContent.length());
        }
    }

    /**
     * 打开软键盘
     */
    public void openSoftKey() {
        // Focuses the editor and forces the keyboard open; touching the window's decor view hides
        // it again, and the touch listener returns false so the touch is still dispatched
        // normally.
        mContentET.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.showSoftInput(mContentET, InputMethodManager.SHOW_IMPLICIT);
        }

        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        DLPluginManager.getInstance(that).shieldBackPressed = true;

        // Example: old "" and new "hi" shows the dialog, old "a" and new "" shows it, and old ""
        // and new "" leaves at once.
        boolean quitDialog = (TextUtils.isEmpty(mOldNotice) && !TextUtils.isEmpty(mNewNotice)) ||
                (!TextUtils.isEmpty(mOldNotice) && !mOldNotice.equals(mNewNotice));
        if (quitDialog) {
            showQuitDialog();
        } else {
            doBack(false);
        }
    }

    private void showSendDialog() {
        displayChatAlertMessage("该公告会通知全部群成员，是否发布？", "取消", null, "发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked only after the user confirms; when offline, only a toast
                // appears and nothing is sent.
                if (NetworkUtil.isNetworkAvailable(that)) {

                    displayInnerLoadView();
                    String session = ConnectionManager.getInstance().getSessionId();

                    new ModifyGroupNoteProcessor(that, new ModifyGroupNoteProcessor.CallBackListener() {
                        @Override
                        public void onResult(boolean result) {
                            // The loading view shown before the request is hidden first, for both
                            // success and failure.
                            hideInnerLoadView();
                            if (result) {
                                YXGroupChatDataBaseManager.updateGroupNoticeState(that, mGroupId, 0);

                                // The local copy carries the content, app code, publish time and
                                // login id, and is saved as the group's notice string, the same
                                // store initData reads through queryGroupNotice.
                                GroupNoticeEntity newNoticeBean = new GroupNoticeEntity();
                                newNoticeBean.setNoteContent(mNewNotice);
                                newNoticeBean.setUserAppCode(YunXinConfig.getInstance().getAppCode());
                                newNoticeBean.setPublishTime(DataUtils.getDate(DataUtils.getStepMessageTime()));
                                newNoticeBean.setUserId(DataBaseManager.getLoginId(that));

                                // A serialization or database error is only logged; the success
                                // toast, the event and RESULT_OK still follow.
                                try {
                                    String beanStr = new Gson().toJson(newNoticeBean);
                                    YXGroupChatDataBaseManager.updateGroupNotice(that, mGroupId, beanStr);
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "_fun#showSendDialog exception : " + e.toString());
                                }
                                displayToast("发布成功");

                                // Tells event listeners that this group has a new notice before
                                // the page closes with RESULT_OK.
                                YXGroupNewNoticeEvent event = new YXGroupNewNoticeEvent(GroupMsgAction.ACTION_GROUP_NEW_NOTICE, mGroupId);
                                YXGroupEventNotifier.getInstance().notifyEvent(event);
                                doBack(true);
                            } else {
                                displayToast("发布失败");
                            }
                        }
                    }).get(session, mGroupId, mNewNotice);
                } else {
                    displayToast("网络连接异常，群公告保存失败");
                }
            }
        }, false);
    }

    private void showQuitDialog() {
        displayChatAlertMessage("退出后本次编辑内容将不会保存，是否退出编辑？", "继续编辑", null, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the soft keyboard when the input method is active before the page closes
                // without saving.
                if (mInputMethodManager != null && mInputMethodManager.isActive())
                    mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                doBack(false);
            }
        }, false);
    }

    /**
     * Reports the outcome to the plugin host, targeting GroupNoticeActivity: RESULT_OK only after
     * a successful publish, RESULT_CANCELED otherwise.
     */
    private void doBack(boolean isSend) {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeActivity");
        if (isSend) {
            setPluginResult(Activity.RESULT_OK, intent);
        } else {
            setPluginResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }
}
