/*
 * Edits a group's introduction, saves it to the server and, on success, to the local database
 * before returning RESULT_OK. The starting text comes from the intent; a text watcher keeps a
 * character counter and enables the save action only while the text differs from that starting
 * value. Saving asks for confirmation, checks the network, then posts the trimmed text through the
 * processor, whose success callback updates the cache and closes the page. Backing out with
 * unsaved changes asks for confirmation first.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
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

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyGroupIntroduceProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

/**
 * 编辑群介绍
 */
public class ModifyGroupIntroduceEditActivity extends SuningBaseActivity implements View.OnClickListener {
    public final static String GROUP_ID = "groupId";

    private SuningBaseActivity mActivity;
    private EditText mGroupIntroduce;
    private TextView titleOk;
    private String groupId = "";
    private TextView mWordNum;
    /**
     * True while the field differs from mIntroduce; it drives both whether save is clickable and
     * whether back asks before leaving.
     */
    boolean isChange = false;
    /**
     * Starting text from the caller, the baseline for isChange and for the choice of plugin class
     * in doBack.
     */
    private String mIntroduce;
    /**
     * Kept from openSoftKey so hideKeyboard can reuse it; it stays null if the service lookup
     * returned null.
     */
    private InputMethodManager mInputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_group_introduce, true);
        mActivity = this;
        groupId = getIntent().getStringExtra(GROUP_ID);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mGroupIntroduce = (EditText) findViewById(R.id.group_introduce_et);
        View backBtn = findViewById(R.id.btn_back);
        mWordNum = (TextView) findViewById(R.id.word_num_tv);

        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);

        mIntroduce = getIntent().getStringExtra(ModifyGroupIntroduceActivity.GROUP_INTRODUCE);
        if (!TextUtils.isEmpty(mIntroduce)){
            // Counts UTF-16 chars, so each Chinese character counts as one while a character
            // outside the basic plane, such as many emoji, counts as two.
            int wordNum = mIntroduce.toCharArray().length;
            mWordNum.setText("" + wordNum);
            // On opening, any count of 100 or more turns the counter red, whereas the watcher
            // below turns it red only at exactly 100.
            if (wordNum >= 100){
                mWordNum.setTextColor(ContextCompat.getColor(that,R.color.color_FF0000));
            }
        }

        titleOk.setText("保存");
        mGroupIntroduce.setText(mIntroduce);
        titleOk.setTextSize(14);
        titleOk.setTextColor(Color.parseColor("#CCCCCC"));
        title.setText("群介绍");
        titleOk.setOnClickListener(this);
        // Must follow setOnClickListener, which makes a view clickable; save starts grey and
        // disabled because the text equals mIntroduce until the watcher sees an edit.
        titleOk.setClickable(false);
        backBtn.setOnClickListener(this);

        // Added after setText, so filling in the starting text does not trigger the watcher.
        mGroupIntroduce.addTextChangedListener(customeTextWatcher);
        // 打开软键盘
        openSoftKey();
    }

    public void openSoftKey(){
        //点击edittext让其获取焦点
        mGroupIntroduce.requestFocus();
        // Asks the window to keep the keyboard visible and then shows it for the focused field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        //打开软键盘
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mInputMethodManager != null){
            mInputMethodManager.showSoftInput(mGroupIntroduce, InputMethodManager.SHOW_IMPLICIT);
        }
        // A touch on the window background hides the keyboard; returning false lets the touch
        // continue to normal handling.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当点击任一控件时，关闭系统软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tx_title_calcel) {//保存群简介
            judgeSaveDialog();
        } else if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private TextWatcher customeTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = mGroupIntroduce.getText().toString();
            //char[] 默认把汉字当成一个字符
            int textLenth = text.toCharArray().length;
            if (textLenth == 100){
                mWordNum.setTextColor(ContextCompat.getColor(that,R.color.color_FF0000));
            } else {
                mWordNum.setTextColor(ContextCompat.getColor(that,R.color.color_222222));
            }
            mWordNum.setText(""+textLenth);
            if(null != titleOk){
                // Compares the untrimmed text, so whitespace-only edits also count as changes and
                // enable save.
                isChange = !text.equals(mIntroduce);
                titleOk.setClickable(isChange);
                String color ;
                if(isChange){
                    color = "#FF5500";
                }else{
                    color = "#CCCCCC";
                }
                titleOk.setTextColor(Color.parseColor(color));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void judgeEditDialog() {
        // Only the exit button has a handler, and it finishes without setting a result, dropping
        // the edit.
        displayChatAlertMessage("退出后本次编辑内容将不会保存，是否退出编辑?"
                , "继续编辑", null, "退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, false);
    }
    private void judgeSaveDialog() {
        if (that == null) {
            return;
        }
        // Only the save button in this dialog starts the network request.
        displayChatAlertMessage("本次编辑内容将会在群资料区域和加入群聊页面展示，是否保存?"
                , "取消", null, "保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestModifyGroupIntroduce();
                    }
                }, false);
    }
    // 请求修改群简介
    public void requestModifyGroupIntroduce() {

        // Without a network nothing is sent; the user gets a toast and the keyboard is hidden.
        if (NetworkUtil.isNetworkAvailable(that)) {
            YXModifyGroupIntroduceProcessor processor = new YXModifyGroupIntroduceProcessor(that, new YXModifyGroupIntroduceProcessor.OnModifyGroupIntroduceListener() {
                @Override
                public void succeed(boolean isSuccess) {
                    // The cache is updated only after the server reports success, so the viewer
                    // page, which rereads the database, shows the saved text.
                    if (isSuccess) {
                        String groupIntroduce = mGroupIntroduce.getText().toString().trim();
                        YXGroupChatDataBaseManager.updateGroupIntroduce(that, groupId, groupIntroduce);//更新群简介缓存
                        displayToast("保存成功");
                        // 回传结果并返回
                        doBack();
                    } else {
                        mActivity.displayToast("保存失败");
                    }
                }

                @Override
                public void failed(String errorMsg) {
                    if (errorMsg != null) {
                        if (mActivity != null) {
                            mActivity.displayToast(errorMsg);
                        }
                    }
                }
            });
            processor.post(groupId, mGroupIntroduce.getText().toString().trim());

        } else {
            if (mActivity != null) {
                mActivity.displayToast("网络连接异常，群介绍保存失败");
            }
            hideKeyboard();
        }
    }

	public void hideKeyboard() {
		// Sets the window's input state to hidden, then hides the keyboard through the stored
		// manager when the field has a window token.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if(mInputMethodManager != null && mGroupIntroduce != null){
			IBinder binder = mGroupIntroduce.getWindowToken();
			if(binder != null){
				mInputMethodManager.hideSoftInputFromWindow(binder, 0);
			}
		}

	}


    @Override
    public void onBackPressed() {
        //阻止虚拟插件退出
        DLPluginManager.getInstance(that).shieldBackPressed=true;

        if (isChange){
            judgeEditDialog();//编辑内容未保存是否要保存
        } else {
            finish();
        }
    }

    /**
     * 设置保存成功的结果并关闭页面
     */
    private void doBack() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        // The plugin class depends on whether the page opened with an empty introduction: empty
        // targets the group manager class, otherwise this editor class; either way RESULT_OK is
        // sent with no extras.
        if (TextUtils.isEmpty(mIntroduce)){
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        } else {
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceEditActivity");
        }

        setPluginResult(Activity.RESULT_OK,intent);
        finish();
    }
}
