/*
 * Lets the user rename a group. The screen opens with the current name from the intent, caps the
 * input at 20 characters, and enables the confirm button only while the text is non-empty and
 * differs from that name. Pressing confirm runs judgeNickName's checks in order, and only a name
 * that passes all of them is posted through YXGroupNameChangeProcessor. On success the new name is
 * handed back to the caller as a plugin result and the page closes. The groupName read in initData
 * is the reference value that both the button state and the validation compare against.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupNameChangeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.JudgeCharUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sastatistics.SaStatistics;

/**
 * 群名称修改页面
 */

public class GroupNameChangeActivity extends SuningBaseActivity implements View.OnClickListener {
    private static final String GROUP_ID_KEY = "group_id";
    /**
     * This key is used both for the incoming current name and for the new name in the result, so
     * the caller reads the result with the key it sent.
     */
    private static final String GROUP_NAME_KEY = "group_name";
    private TextView mConfirmChange; //确定修改按钮
    private EditText groupNameEditText; //群名称编辑框
    private ImageView mClearEmpty; //清空图片按钮
    private InputMethodManager mMethodManager;

    private String groupId;
    private String groupName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_change, true);
        setPageTitle("修改群名称");
        setBackBtnOnClickListener(null);
        // initView must run before initData: initData calls setText on the EditText, which fires
        // the watcher, and the watcher touches mConfirmChange and mClearEmpty. groupName is
        // assigned before that setText, so for a name "Team" the watcher sees equal text and keeps
        // the button disabled.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent != null){
            groupId = intent.getStringExtra(GROUP_ID_KEY);
            groupName = intent.getStringExtra(GROUP_NAME_KEY);
        }
        if (!TextUtils.isEmpty(groupName)) {
            groupNameEditText.setText(groupName);
            groupNameEditText.setSelection(groupName.length());
        }
    }

    private void initView() {
        mConfirmChange = (TextView) this.findViewById(R.id.tx_title_calcel);
        mConfirmChange.setText("确定");
        mConfirmChange.setVisibility(View.VISIBLE);
        mConfirmChange.setTextColor(Color.parseColor("#D3D3D3"));
        // The button starts disabled and greyed; afterTextChanged re-evaluates it on every edit.
        mConfirmChange.setEnabled(false);
        mConfirmChange.setOnClickListener(this);
        groupNameEditText = (EditText) findViewById(R.id.et_group_name);
        mClearEmpty = (ImageView) findViewById(R.id.et_group_name_clearEmpty);
        mClearEmpty.setOnClickListener(this);
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String editTextStr = editable.toString();
                int length = editTextStr.length();
                // Text longer than 20 characters is cut to its first 20 and the cursor is put at
                // the end. For example, pasting 25 characters leaves 20. The setText call
                // re-enters afterTextChanged with the shortened text before this call continues.
                if (length > 20) {
                    String substring = editTextStr.substring(0, 20);
                    groupNameEditText.setText(substring);
                    groupNameEditText.setSelection(20);
                }
                setConfirmButtonState(editTextStr);
            }
        });
        // Focuses the name field and raises the keyboard as soon as the page opens.
        popSoftKeyBoard(groupNameEditText);
        // Any touch that reaches the decor view hides the keyboard; returning false lets the touch
        // keep propagating normally.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager manager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    /**
     * 弹出软键盘
     */
    private void popSoftKeyBoard(EditText editText) {
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // ALWAYS_VISIBLE asks the window to show the keyboard. The explicit showSoftInput call
        // also requests it for the focused field, and it is skipped if the input service is
        // unavailable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setConfirmButtonState(String editTextStr) {
        // A SaStatistics event is reported each time the button state is recomputed, which means
        // on every text change and on every clear.
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14317$@$1431701$@$143170102");
        // With groupName "Team": the text "Team" disables the button and greys it, "Team1" enables
        // it in the dark colour, and "" disables it and hides the clear icon. Any non-empty text
        // makes the clear icon visible again.
        if (!TextUtils.isEmpty(editTextStr)) {
            boolean isEnabled = !editTextStr.equals(groupName);
            mConfirmChange.setEnabled(isEnabled);
            int textColor = Color.parseColor(isEnabled ? "#FF222222" : "#D3D3D3");
            mConfirmChange.setTextColor(textColor);
            if (mClearEmpty.getVisibility() == View.INVISIBLE) {
                mClearEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (mClearEmpty.getVisibility() == View.VISIBLE) {
                mClearEmpty.setVisibility(View.INVISIBLE);
            }
            mConfirmChange.setEnabled(false);
            mConfirmChange.setTextColor(Color.parseColor("#D3D3D3"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right-hand view is reused on this page as the confirm button.
            case R.id.tx_title_calcel:
                String newNickName = groupNameEditText.getText().toString();
                judgeNickName(newNickName);
                break;
            case R.id.et_group_name_clearEmpty:
                if (groupNameEditText != null) {
                    // setText("") already fires the watcher with empty text; the direct call below
                    // applies the same disabled state again.
                    groupNameEditText.setText("");
                    setConfirmButtonState("");
                }
                break;
        }
    }

    /**
     * 群名称最小长度2个字符
     * @return false 合法，true 非法
     */
    private boolean isMinNumName(String str){
        // For example, "A" has length 1 and returns true, so it is rejected, while any two
        // characters pass.
        return str.length() < 2;
    }

    private void uploadGroupName(final String newGroupName){
        // When offline, the same failure toast is shown as for a failed request, and no loading
        // view appears.
        if(NetworkUtil.isNetworkAvailable(that)){
            displayInnerLoadView();
            // The loading view shown above is hidden only in onComplete. Success goes on to
            // backUpPage, and failure shows a toast while the page stays open.
            YXGroupNameChangeProcessor processor = new YXGroupNameChangeProcessor(that, new YXGroupNameChangeProcessor.GroupNameChangeListener() {
                @Override
                public void onChangeSucess() {
                    backUpPage(newGroupName);
                }

                @Override
                public void onChangeFail() {
                    displayToast("网络连接异常，群名称保存失败");
                }

                @Override
                public void onComplete() {
                    hideInnerLoadView();
                }
            });
            processor.post(groupId,newGroupName);
        } else {
            displayToast("网络连接异常，群名称保存失败");
        }
    }

    private void judgeNickName(String groupNameStr){
        // The checks run in order and the first failing one shows its toast: empty, unchanged from
        // groupName, shorter than 2 characters, then a name for which JudgeCharUtils.isOther or
        // isNumeric returns true. Only a name that passes all of them is uploaded.
        if (TextUtils.isEmpty(groupNameStr)) {
            displayToast("群名称不能为空");
        } else if (groupNameStr.equals(groupName)) {
            displayToast("未修改群名称");
        } else if (isMinNumName(groupNameStr)) {
            displayToast("群名称长度不能少于2个字");
        } else if (JudgeCharUtils.isOther(groupNameStr) || JudgeCharUtils.isNumeric(groupNameStr)){
            displayToast("群名称格式有误，请重输");
        } else {
            uploadGroupName(groupNameStr);
        }
    }

    private void backUpPage(String newGroupName) {
        DLIntent dlIntent = new DLIntent();
        dlIntent.putExtra(GROUP_NAME_KEY, newGroupName);
        // The result is set before finish() so the calling page receives RESULT_OK together with
        // the new name.
        setPluginResult(Activity.RESULT_OK, dlIntent);
        finish();
    }
}
