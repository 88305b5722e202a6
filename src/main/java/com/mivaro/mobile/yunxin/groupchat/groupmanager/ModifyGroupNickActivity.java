/*
 * Lets the current user edit their nickname within one group. The group id and current nickname
 * come from the launching intent, the field is pre-filled and the keyboard is opened. A text
 * watcher enables the confirm button only when the trimmed text is non-empty and differs from the
 * original. A click on that button runs local format checks before sending the change through
 * YXModifyNickNameInGroupProcessor. On a successful reply the local group-nickname caches are
 * updated, and the trimmed nickname is returned to the caller as the plugin result before the
 * screen closes.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyNickNameInGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.JudgeCharUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

public class ModifyGroupNickActivity extends SuningBaseActivity implements View.OnClickListener {

    public static final String GROUP_MEMBER_NICKNAME = "groupMemberNickname";
    public static final String GROUP_ID = "groupId";
    private EditText mGroupNickModify;
    private TextView titleOk;
    /**
     * Points at this activity itself; it is set in onCreate and used only to show toasts.
     */
    private SuningBaseActivity mActivity;
    private View clearWord;
    /**
     * Nickname passed in by the caller; the watcher compares trimmed input against it so an
     * unchanged name cannot be confirmed. It is null if the extra is missing, and the watcher then
     * treats any non-empty input as changed.
     */
    private String originalNickName;
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which is null when that
     * extra is absent.
     */
    private String groupId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_group_nick_view, true);
        mActivity = this;
        groupId = getIntent().getStringExtra(GROUP_ID);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mGroupNickModify = (EditText) findViewById(R.id.group_nick_et);
        View titleBack = findViewById(R.id.btn_back);
        clearWord = findViewById(R.id.clear_ll);
        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);
        originalNickName = getIntent().getStringExtra(GROUP_MEMBER_NICKNAME);
        // The text is set before the watcher is added below, so this does not fire the watcher.
        // The confirm button therefore stays in the disabled grey state set here until the user
        // edits.
        mGroupNickModify.setText(originalNickName);
        titleOk.setText("确定");
        titleOk.setTextSize(14);
        titleOk.setTextColor(Color.parseColor("#FFCCCCCC"));
        titleOk.setEnabled(false);
        title.setText("我在本群的昵称");
        titleOk.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        clearWord.setOnClickListener(this);
        mGroupNickModify.addTextChangedListener(customeTextWatcher);
        openSoftKey();
    }

    public void openSoftKey() {
        mGroupNickModify.requestFocus();
        // The keyboard is requested both through the window's soft-input mode and a direct
        // showSoftInput call. Focus is requested first so the nickname field is the view that
        // receives input.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            mInputMethodManager.showSoftInput(mGroupNickModify, InputMethodManager.SHOW_IMPLICIT);
        }
        // Any touch on the window's root view hides the keyboard; returning false leaves the event
        // unconsumed so normal touch handling continues.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: confirm validates and saves, back closes without a result, and
        // clear empties the field, which in turn disables confirm through the watcher.
        if (v.getId() == R.id.tx_title_calcel) {
            judgeNickName();
        } else if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.clear_ll) {
            mGroupNickModify.setText("");
        }
    }

    /**
     * Checks run in order and only the first failing one shows a toast. The text is trimmed first,
     * so " a " becomes "a": it passes the leading-character check, then fails the two-character
     * minimum. "_ab" fails on its first character. c[0] exists when this is reached from the
     * confirm button, since the watcher enables it only for at least one trimmed character.
     */
    public void judgeNickName() {
        String modifyNickName = mGroupNickModify.getText().toString().trim();
        char[] c = modifyNickName.toCharArray();
        if (c[0] == '_' || c[0] == '-') {
            mActivity.displayToast("昵称不得以“-”或“_”开头，请重输");
        } else if (modifyNickName.toCharArray().length < 2) {
            mActivity.displayToast("群昵称长度不能少于2个字");
        } else if (JudgeCharUtils.isOther(modifyNickName) || JudgeCharUtils.isNumeric(modifyNickName)) {
            mActivity.displayToast("群昵称格式有误，请重输");
        } else {
            requestModifyNickName();
        }
    }


    /**
     * Drives the confirm button and the clear control from the trimmed text after each edit; the
     * other two callbacks are left empty.
     */
    private TextWatcher customeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //输入框如果没有内容则确定移除可用性灰色状态显示
            int modifyNickLength = mGroupNickModify.getText().toString().trim().toCharArray().length;
            // Example: with original "Tom", typing "Tom " trims to "Tom" and keeps the button
            // disabled, while "Tomy" enables it. Whitespace-only input has trimmed length 0 and
            // disables it.
            if (modifyNickLength >= 1
                    && (originalNickName == null || !originalNickName.equals(mGroupNickModify.getText().toString().trim()))) {
                titleOk.setEnabled(true);
                titleOk.setTextColor(Color.parseColor("#FF222222"));
            } else {
                titleOk.setEnabled(false);
                titleOk.setTextColor(Color.parseColor("#FFCCCCCC"));
            }
            // The clear control shows whenever the trimmed text is non-empty, whether or not the
            // name has changed.
            if (modifyNickLength > 0) {
                ViewUtils.setViewVisibility(clearWord, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(clearWord, View.GONE);
            }
        }
    };


    /**
     * 回到群管理页面
     */
    public void backToGroupManagerPage() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        // The returned nickname is the trimmed field text, the same value sent to the server and
        // written to the local caches.
        intent.putExtra(GROUP_MEMBER_NICKNAME, mGroupNickModify.getText().toString().trim());
        // The result is set before finish so it is in place when the screen closes.
        setPluginResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 请求修改群昵称
     */
    public void requestModifyNickName() {
        //网络请求修改群昵称
        if (NetworkUtil.isNetworkAvailable(that)) {
            // The listener is attached before post so the reply callbacks have a target. post
            // sends the session id, group id and trimmed nickname.
            YXModifyNickNameInGroupProcessor yxModifyNickNameInGroupProcessor = new YXModifyNickNameInGroupProcessor(that);
            yxModifyNickNameInGroupProcessor.setListener(new YXModifyNickNameInGroupProcessor.OnXYModifyNickNameInGroupListener() {
                @Override
                public void succeed(boolean isSuccess) {
                    if (isSuccess) {
                        // The nickname is read from the field again at callback time rather than
                        // taken from the value sent with the request.
                        String myGroupNickname = mGroupNickModify.getText().toString().trim();
                        //修改我的群昵称数据库缓存
                        YXGroupChatDataBaseManager.updateGroupMyNickname(that, groupId, myGroupNickname);
                        //修改群成员名片中的昵称
                        YXGroupChatDataBaseManager.updateGroupMemberNickname(that, myGroupNickname, groupId,
                                DataBaseManager.getLoginId(that), YunXinConfig.getInstance().getAppCode());
                        //本地修改群昵称和群简拼
                        String groupHumpMemberNickname = PinYinUtils.getHumpPinyin(myGroupNickname);
                        // The member record is located by group id, login id and app code. The
                        // hump pinyin form of the new name is stored alongside the nickname.
                        YXGroupChatDataBaseManager.updateGroupMemberHumpNickname(that, groupHumpMemberNickname, groupId,
                                DataBaseManager.getLoginId(that), YunXinConfig.getInstance().getAppCode());
                        // The screen returns its result and closes only after all three cache
                        // updates. A false flag leaves the screen open with a toast.
                        backToGroupManagerPage();
                    } else {
                        mActivity.displayToast("修改失败，请稍后再试");
                    }

                }

                @Override
                public void failed(String errorMsg) {
                    // A failure message is shown only when it is non-null; the screen stays open
                    // so the user can retry.
                    if (null != errorMsg && null != mActivity) {
                        mActivity.displayToast(errorMsg);
                    }
                }
            });
            yxModifyNickNameInGroupProcessor.post(ConnectionManager.getInstance().getSessionId(),
                    groupId, mGroupNickModify.getText().toString().trim());
        } else {
            // Without a network the request is never built, and only this toast is shown.
            if (null != mActivity) {
                mActivity.displayToast("网络连接异常，群昵称保存失败");
            }
        }
    }
}
