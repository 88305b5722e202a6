/*
 * Builds one verify-code input row. Each constructor inflates the row layout, adds it at full
 * width and a fixed 45 dp height, and caches its child views in a holder. setPicVerifyCodeViewUi
 * then picks a mode: 1 sends the input's text and focus events to the account listener, and 2
 * sends them to the phone listener. Listeners are read when each event fires, so they may be set
 * before or after the mode call, and a null listener drops the event. Each mode call adds another
 * text watcher, so calling it twice makes every edit reach the listener twice.
 */
package com.mivaro.mobile.login.custom.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.login.R;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

/**
 * 通用图形验证码内容视图，包含通用的验证码UI元素，使用集成内容视图的模式
 */
public class CustomPicVerifyCodeView extends LinearLayout {
    /**
     * Filled by initViews in every constructor, so it is set for the whole life of the view.
     */
    private ViewHolder views;
    /**
     * Kept so the mode call can load the hint string from resources.
     */
    private Context context;
    /**
     * Receives events only in mode 1; while it is null those events are dropped.
     */
    private AccountVerifyCodeListener accountListener;
    /**
     * Receives events only in mode 2, with the same null handling.
     */
    private PhoneVerifyCodeListener phoneListener;
    private class ViewHolder {
        private ImageView lockIcon;//密码锁
        private EditText codeInput;//验证码输入框
        private DelImgView deleteButton;//删除按钮
        private ImageView verifiedIcon;//验证图
        private ImageView refreshIcon;//重新获取图
    }

    public void setLoginAccountPicVerifyCodeListener(AccountVerifyCodeListener providedListener) {
        this.accountListener = providedListener;
    }

    public void setLoginPhonePicVerifyCodeListener(PhoneVerifyCodeListener providedListener) {
        this.phoneListener = providedListener;
    }

    /**
     * The layout is inflated without a parent and then added, so the 45 dp height set here, not
     * the layout root, fixes the row height. initViews must run after addView, because
     * findViewById only searches views already attached beneath this one.
     */
    public CustomPicVerifyCodeView(Context context) {
        super(context);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 45));
        View contentView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(contentView, params);
        initViews();
    }

    /**
     * Same steps as the one-argument constructor; attrs and defStyle reach only the superclass.
     */
    public CustomPicVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 45));
        View contentView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(contentView, params);
        initViews();
    }

    public CustomPicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 45));
        View contentView = View.inflate(context, R.layout.pic_verifycode_view, null);
        addView(contentView, params);
        initViews();
    }

    /**
     * 初始化内容视图的UI元素
     */
    private void initViews(){
        // Each cast assumes the id names a view of that type in the row layout. An id absent from
        // the layout yields null and a NullPointerException later, when the mode call touches that
        // view.
        views = new ViewHolder();
        views.lockIcon = (ImageView) this.findViewById(R.id.img_pic_verifycode_lock);
        views.codeInput = (EditText) this.findViewById(R.id.check_code_input_identifying);
        views.deleteButton = (DelImgView) this.findViewById(R.id.img_delete_check_code_identifying);
        views.verifiedIcon = (ImageView) this.findViewById(R.id.img_verified_identifying);
        views.refreshIcon = (ImageView) this.findViewById(R.id.get_img_check_again_identifying);
    }

    /**
     * 初始化内容视图UI元素的外观
     * @param flag 验证码类型（1：账号登录，2：手机登录）
     */
    public void setPicVerifyCodeViewUi(int flag){
        // A flag other than 1 or 2 leaves the row untouched: no hint, no watcher and no focus
        // listener.
        if(flag == 1){
            views.lockIcon.setImageResource(R.drawable.icon_password);
            views.codeInput.setHint(context.getString(R.string.union_logon_verifycode_hint));
            views.deleteButton.setOperEditText(views.codeInput);
            views.codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // setPicVerifyCodeText also lands here, because setText notifies text
                    // watchers.
                    if (accountListener != null) {
                        accountListener.onVerifyCodeChanged(s);
                    }
                }
            });
            /**
             * 无论本页面是否有editText焦点，都要调用该接口。
             */
            views.codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (accountListener != null) {
                        accountListener.onFocusChanged(hasFocus);
                    }
                    // The delete button shows only while the input is focused and holds text.
                    // Gaining focus over "ab" shows it, while gaining focus over an empty input or
                    // losing focus hides it. INVISIBLE keeps the button's space, so the row does
                    // not shift.
                    if (hasFocus && !TextUtils.isEmpty(views.codeInput.getText())) {
                        views.deleteButton.setVisibility(VISIBLE);
                    } else {
                        views.deleteButton.setVisibility(INVISIBLE);
                    }
                }
            });
        }else if(flag == 2){
            views.lockIcon.setImageResource(R.drawable.icon_password);
            views.codeInput.setHint(context.getString(R.string.union_logon_verifycode_hint));
            views.deleteButton.setOperEditText(views.codeInput);
            views.codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (phoneListener != null) {
                        phoneListener.onVerifyCodeChanged(s);
                    }
                }
            });
            /**
             * 无论本页面是否有editText焦点，都要调用该接口。
             */
            views.codeInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (phoneListener != null) {
                        phoneListener.onFocusChanged(hasFocus);
                    }
                    if (hasFocus && !TextUtils.isEmpty(views.codeInput.getText())) {
                        views.deleteButton.setVisibility(VISIBLE);
                    } else {
                        views.deleteButton.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 给UI元素赋值相应的数据
     * @param arg 验证码
     */
    public void setPicVerifyCodeText(String arg){
        views.codeInput.setText(arg);
    }

    /**
     * 获取验证码
     */
    public String getPicVerifyCodeText(){
        // Returns a trimmed copy: "  ab12 " yields "ab12", while the input keeps its spaces.
        // getEtPicCheckCode gives access to the untrimmed text.
        return views.codeInput.getText().toString().trim();
    }

    public EditText getEtPicCheckCode() {
        return views.codeInput;
    }

    /**
     * Returns the verified icon; the refresh and lock icons have no getter.
     */
    public ImageView getIvPicCheckCode() {
        return views.verifiedIcon;
    }

    /**
     * Both interfaces declare the same methods, and which one is called depends only on the flag
     * given to the mode call.
     */
    public interface AccountVerifyCodeListener {
        void onVerifyCodeChanged(Editable s);
        void onFocusChanged(boolean hasFocus);
    }

    public interface PhoneVerifyCodeListener {
        void onVerifyCodeChanged(Editable s);
        void onFocusChanged(boolean hasFocus);
    }
}
