/*
 * Builds a 45dp password input row by inflating the password_view layout and caching its children
 * in PasswordViews. setPasswordViewUi picks one of two modes. Mode 1 forwards text changes, focus
 * changes and the show-password switch state to PasswordListener. Mode 2 only toggles the delete
 * icon on focus and notifies no listener. The listener is read when each event fires, so it may be
 * set before or after the mode, but nothing is wired until setPasswordViewUi runs.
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
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPasswordView extends LinearLayout {
    private Context context;

    /**
     * May stay null; each forwarding callback checks it at event time.
     */
    private PasswordListener passwordListener;

    /**
     * 设置密码界面相关控件监听接口
     *
     * @param passwordListener
     */
    public void setLoginPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /***********************************UI 组件************************************/
    /**
     * 密码输入UI组件
     */
    private PasswordViews passwordViews;
    /**
     * Filled once in initViews; a field is null if the layout has no view with the matching id.
     */
    private class PasswordViews {
        private ImageView ivPasswordLock;
        private EditText etPassword;
        private DelImgView imgDeletePassword;
        private SwitchButtonView sbvPasswordShow;
    }
    /**************************************************************************/

    public CustomPasswordView (Context context) {
        super(context);
        // The parentless inflated layout is attached with full width and a fixed 45dp height
        // before initViews, because findViewById only searches attached children.
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.password_view, null), layoutParams);
        initViews();
    }

    public CustomPasswordView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.password_view, null), layoutParams);
        initViews();
    }

    public CustomPasswordView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.password_view, null), layoutParams);
        initViews();
    }

    /***********************************控件加载************************************/
    private void initViews () {
        passwordViews = new PasswordViews();
        passwordViews.ivPasswordLock = (ImageView)findViewById(R.id.img_password_lock);
        passwordViews.etPassword = (EditText)findViewById(R.id.password);
        passwordViews.imgDeletePassword = (DelImgView)findViewById(R.id.img_delete_password);
        passwordViews.sbvPasswordShow = (SwitchButtonView)findViewById(R.id.sbv_password_show);
    }

    /**
     * 设置密码输入界面UI类型
     *
     * @param passwordViewUiType  UI类型：1-输入密码界面 2-新密码设置界面
     */
    public void setPasswordViewUi (int passwordViewUiType) {
        // Mode 1 is the password entry screen with all three listener callbacks. Values other than
        // 1 or 2 wire nothing.
        if (passwordViewUiType == 1) {
            passwordViews.ivPasswordLock.setImageResource(R.drawable.icon_password);
            passwordViews.etPassword.setHint(context.getString(R.string.logon_pwd_hint));
            passwordViews.imgDeletePassword.setOperEditText(passwordViews.etPassword);

            // No text is altered; each finished change is forwarded. Calling setPasswordViewUi
            // again adds a second watcher.
            passwordViews.etPassword.addTextChangedListener(new TextWatcher () {
                @Override
                public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged (CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged (Editable s) {
                    if (passwordListener != null) {
                        passwordListener.onPasswordTextChanged(s);
                    }
                }
            });

            passwordViews.etPassword.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (passwordListener != null) {
                        passwordListener.onPasswordFocusChanged(hasFocus);
                    }

                    // The delete icon shows only when the field is focused and non-empty.
                    if (hasFocus && !TextUtils.isEmpty(passwordViews.etPassword.getText())) {
                        passwordViews.imgDeletePassword.setVisibility(VISIBLE);
                    } else {
                        passwordViews.imgDeletePassword.setVisibility(INVISIBLE);
                    }
                }
            });

            // The switch state is passed through as is; this class does not itself change how the
            // field shows its text.
            passwordViews.sbvPasswordShow.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener () {
                @Override
                public void onStateChanged (boolean state) {
                    if (passwordListener != null) {
                        passwordListener.onPasswordSwitchChanged(state);
                    }
                }
            });
        } else if (passwordViewUiType == 2) {
            // Mode 2 uses the new-password hint and wires no listener callbacks, only the delete
            // icon toggle.
            passwordViews.ivPasswordLock.setImageResource(R.drawable.icon_password);
            passwordViews.etPassword.setHint(context.getString(R.string.register_password_hint));
            passwordViews.imgDeletePassword.setOperEditText(passwordViews.etPassword);

            passwordViews.etPassword.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(passwordViews.etPassword.getText())) {
                        passwordViews.imgDeletePassword.setVisibility(VISIBLE);
                    } else {
                        passwordViews.imgDeletePassword.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }
    /**************************************************************************/

    /**
     * 赋予密码输入框初值
     *
     * @param passwordText  密码输入框初值
     */
    public void setPasswordText (String passwordText) {
        passwordViews.etPassword.setText(passwordText);
        // Hidden regardless of content, since setText does not trigger the focus listener that
        // normally decides this.
        passwordViews.imgDeletePassword.setVisibility(INVISIBLE);
    }

    /**
     * 获取密码输入框内容
     *
     */
    public String getPasswordText () {
        // trim() drops only leading and trailing whitespace; spaces inside the password are kept.
        return passwordViews.etPassword.getText().toString().trim();
    }

    /**
     * 密码输入框是否获取焦点
     *
     */
    public boolean isPasswordFocused () {
        // isFocused() is true only when the field itself holds focus, not a descendant.
        return passwordViews.etPassword.isFocused();
    }

    /**
     * 密码输入框获取焦点
     *
     */
    public void requestPasswordFocus () {
        // If focus moves to the field, the focus listener from setPasswordViewUi runs and may show
        // the delete icon.
        passwordViews.etPassword.requestFocus();
    }

    public EditText getEtPassword () {
        return passwordViews.etPassword;
    }

    /**
     * 密码输入界面UI相关
     */
    public interface PasswordListener {
        void onPasswordTextChanged (Editable s);

        void onPasswordFocusChanged(boolean hasFocus);

        void onPasswordSwitchChanged(boolean state);
    }
}
