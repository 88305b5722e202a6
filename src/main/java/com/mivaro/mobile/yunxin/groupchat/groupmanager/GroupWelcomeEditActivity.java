/*
 * Edits the welcome message shown to members who newly join a group. The original text comes from
 * the intent and is shown in the editor with a character counter; the watcher enables saving only
 * while the text differs from it. Saving asks for confirmation, then modifyGroupWelcome posts the
 * trimmed text; on success it writes the text to the local database and returns RESULT_OK with the
 * new text. The back button and system back both compare the trimmed text with the original and
 * ask before discarding. Both the "continue editing" choice and page start reopen the keyboard
 * after an 800 ms delay.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.ThreadHelper;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.ModifyGroupWelcomeProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.TimerTask;

/**
 * @Description: 群欢迎语编辑页
 */
public class GroupWelcomeEditActivity extends SuningBaseActivity {
    /**
     * Points to this activity and is set in onCreate; the dialogs and the network callbacks use it
     * for toasts and alerts.
     */
    private SuningBaseActivity mActivity;
    private EditText mGroupWelcomeEV;

    private TextView mTitleOk;
    private TextView mTitleCount;

    /**
     * The welcome text as passed in the intent, possibly null; it is never updated, so every
     * comparison is against the starting text.
     */
    private String mGroupWelcome;
    private String mGroupId;

    private boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_welcome_edit, true);

        // Assigned before initView and initData because listeners created there use it.
        mActivity = this;

        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra("groupId");
            mGroupWelcome = getIntent().getStringExtra("groupWelcome");
        }

        if (TextUtils.isEmpty(mGroupId)) {
            displayToast("群ID为空");
            finish();
        }
    }

    private void initView() {
        setPageTitle(getString(R.string.group_welcome_edit));

        mGroupWelcomeEV = (EditText) findViewById(R.id.welcome_ev);
        // The watcher is a field initialized at construction, so it exists here; attaching it
        // before initData's setText lets that call refresh the save button.
        mGroupWelcomeEV.addTextChangedListener(watcher);

        mTitleCount = (TextView) findViewById(R.id.welcome_count_tv);
        mTitleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mTitleOk.setText("保存");
        mTitleOk.setTextSize(14);
        ViewUtils.setViewVisibility(mTitleOk, View.VISIBLE);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares trimmed text, so original "Hi" and edited "Hi  " count as unchanged and
                // the page closes without a prompt.
                if (mGroupWelcomeEV.getText().toString().trim().equals(mGroupWelcome)) {
                    doBack();
                } else {
                    displayChatAlertMessage("退出后本次编辑内容将不会保存，是否退出编辑?", "继续编辑", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reopens the keyboard 800 ms after "continue editing" is chosen, so
                            // the user can keep typing.
                            ThreadHelper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) mGroupWelcomeEV.getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    /*设置成功显示*/
                                    inputManager.showSoftInput(mGroupWelcomeEV, 0);
                                }
                            }, 800);
                        }
                    }, "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doBack();
                        }
                    }, false);
                }
            }
        });
    }

    private void initData() {
        mGroupWelcomeEV.setText(mGroupWelcome);

        if (null != mTitleOk) {
            mTitleOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the dialog when the activity is already finishing.
                    if (null != mActivity && !mActivity.isFinishing()) {
                        mActivity.displayChatAlertMessage("本次编辑内容将会对新入群的成员展示，是否保存？",
                                "取消",
                                new View.OnClickListener() {
                                    // Cancel does nothing further; only "save" triggers the
                                    // request.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                },
                                "保存",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        modifyGroupWelcome();
                                    }
                                });

                    }
                }
            });
        }

        // The editor is made focusable and focused first, so the delayed showSoftInput has a
        // focused view to attach to; TimerTask is used here only as a Runnable.
        mGroupWelcomeEV.setFocusable(true);
        mGroupWelcomeEV.setFocusableInTouchMode(true);
        mGroupWelcomeEV.requestFocus();

        Handler handler = new Handler();
        handler.postDelayed(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mGroupWelcomeEV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mGroupWelcomeEV, 0);
            }
        }, 800);

        // The counter is set here directly because the watcher returns early when the text equals
        // the original. It shows orange only at exactly 100 characters: 99 shows dark grey, 100
        // orange.
        if (TextUtils.isEmpty(mGroupWelcome)) {
            mTitleCount.setText("0");
            mTitleCount.setTextColor(Color.parseColor("#222222"));
        } else {

            String str = String.valueOf(mGroupWelcome.length());
            mTitleCount.setText(str);

            if ("100".equals(str)) {
                mTitleCount.setTextColor(Color.parseColor("#FF5500"));
            } else {
                mTitleCount.setTextColor(Color.parseColor("#222222"));
            }
        }


    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With no original text, saving is enabled exactly when the editor is non-empty;
            // otherwise the untrimmed text is compared with the original.
            if (TextUtils.isEmpty(mGroupWelcome)) {
                if (TextUtils.isEmpty(mGroupWelcomeEV.getText())) {
                    mTitleOk.setEnabled(false);
                    mTitleOk.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    mTitleOk.setEnabled(true);
                    mTitleOk.setTextColor(Color.parseColor("#FF5500"));
                }
            } else {
                if (mGroupWelcomeEV.getText().toString().equals(mGroupWelcome)) {
                    mTitleOk.setEnabled(false);
                    mTitleOk.setTextColor(Color.parseColor("#CCCCCC"));
                    // This early return skips the counter update below, so the counter is
                    // refreshed only for text that differs from the original.
                    return;
                } else {
                    mTitleOk.setEnabled(true);
                    mTitleOk.setTextColor(Color.parseColor("#FF5500"));
                }
            }

            if (mTitleCount != null) {
                mTitleCount.setText(String.valueOf(s.length()));
                SuningLog.i("GroupWelcomeEditActivity", mTitleCount.getText().toString());
                // Same 100-character rule as in initData, read back from the counter's own text.
                if ("100".equals(mTitleCount.getText().toString())) {
                    SuningLog.i("GroupWelcomeEditActivity 100");
                    mTitleCount.setTextColor(Color.parseColor("#FF5500"));
                } else {
                    mTitleCount.setTextColor(Color.parseColor("#222222"));
                }
            }

        }
    };

    /**
     * Sends the session id, group id and trimmed text when the network is available. succeed(true)
     * saves the text locally and returns it as the "groupWelcome" extra with RESULT_OK, targeting
     * GroupManagerActivity. succeed(false) and failed both show a failure toast.
     */
    public void modifyGroupWelcome() {
        if (NetworkUtil.isNetworkAvailable(that)) {
            ModifyGroupWelcomeProcessor processor = new ModifyGroupWelcomeProcessor(that);
            processor.setListener(new ModifyGroupWelcomeProcessor.OnModifyGroupWelcomeListener() {
                @Override
                public void succeed(boolean result) {
                    if (result) {
                        String content = mGroupWelcomeEV.getText().toString().trim();
                        YXGroupChatDataBaseManager.updateGroupWelcome(that, mGroupId, content);
                        mActivity.displayToast("保存成功");

                        DLIntent intent = new DLIntent();
                        intent.setPluginPackage("com.mivaro.mobile.yunxin");
                        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
                        intent.putExtra("groupWelcome", content);
                        setPluginResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        mActivity.displayToast("修改失败，请稍后再试");
                    }

                }

                @Override
                public void failed(String msg) {
                    // A failure with a null message shows no toast.
                    if (msg == null || mActivity == null) {
                        return;
                    }
                    mActivity.displayToast("修改失败，请稍后再试");
                }
            });
            processor.post(ConnectionManager.getInstance().getSessionId(), mGroupId, mGroupWelcomeEV.getText().toString().trim());
        } else {
            if (mActivity != null) {
                mActivity.displayToast("网络连接异常，入群欢迎语保存失败");
            }
        }
    }

    @Override
    public void onBackPressed() {
        String welcomeContent = "";
        if (mGroupWelcomeEV != null) {
            welcomeContent = mGroupWelcomeEV.getText().toString().trim();
        }

        // Example: original null and edited "hello" shows the dialog, original "hi" and edited "
        // hi " leaves at once after trimming, and original "hi" and edited "" shows the dialog.
        boolean quitDialog = (TextUtils.isEmpty(mGroupWelcome) && !TextUtils.isEmpty(welcomeContent)) ||
                (!TextUtils.isEmpty(mGroupWelcome) && !mGroupWelcome.equals(welcomeContent));
        if (quitDialog) {
            displayChatAlertMessage("退出后本次编辑内容将不会保存，是否退出编辑?", "继续编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) mGroupWelcomeEV.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            /*设置成功显示*/
                            inputManager.showSoftInput(mGroupWelcomeEV, 0);
                        }
                    }, 800);
                }
            }, "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack();
                }
            }, false);
        } else {
            doBack();
        }
    }

    /**
     * Used only when leaving without a save. It always returns RESULT_CANCELED, targeting
     * GroupWelcomeViewActivity.
     */
    private void doBack() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeViewActivity");
        setPluginResult(Activity.RESULT_CANCELED, intent);
        finish();
    }
}
