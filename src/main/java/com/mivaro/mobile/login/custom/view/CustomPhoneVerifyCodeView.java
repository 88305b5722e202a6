/*
 * Builds a 45dp verification-code input row from the phone_verifycode_view layout and caches its
 * children in VerifyCodeViews. setPhoneVerifyCodeViewUi chooses a mode. Mode 1 forwards text and
 * focus changes, clicks on the get-code button and its countdown progress and finish to
 * VerifyCodeListener, hides the divider and gives the button a value of 60. Mode 2 only toggles
 * the delete icon on focus. The listener is read when each event fires, and nothing is wired until
 * the mode is set.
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
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.view.DelImgView;

public class CustomPhoneVerifyCodeView extends LinearLayout {
    private Context context;

    /**
     * May stay null; every forwarding callback checks it at event time.
     */
    private VerifyCodeListener verifyCodeListener;

    /**
     * 设置验证码输入界面相关控件监听接口
     *
     * @param verifyCodeListener
     */
    public void setLoginPhoneVerifyCodeListener(VerifyCodeListener verifyCodeListener) {
        this.verifyCodeListener = verifyCodeListener;
    }

    /***********************************UI 组件************************************/
    /**
     * 验证码输入UI组件
     */
    private VerifyCodeViews verifyCodeViews;
    /**
     * Filled once in initViews; dividerLine is looked up as a plain View because only its
     * visibility is changed.
     */
    private class VerifyCodeViews {
        private ImageView ivVerifyCodeLock;
        private EditText etVerifyCode;
        private DelImgView imgDeleteVerifyCode;
        private View dividerLine;
        private RegetCodeButton btnGetCode;
    }
    /**************************************************************************/

    public CustomPhoneVerifyCodeView (Context context) {
        super(context);
        // The parentless inflated layout gets full width and a fixed 45dp height, and must be
        // attached before initViews can find its children.
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.phone_verifycode_view, null), layoutParams);
        initViews();
    }

    public CustomPhoneVerifyCodeView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.phone_verifycode_view, null), layoutParams);
        initViews();
    }

    public CustomPhoneVerifyCodeView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dip2px(this.context, 45));
        addView(View.inflate(context, R.layout.phone_verifycode_view, null), layoutParams);
        initViews();
    }

    /***********************************控件加载************************************/
    private void initViews () {
        verifyCodeViews = new VerifyCodeViews();
        verifyCodeViews.ivVerifyCodeLock = (ImageView)findViewById(R.id.img_verifycode_lock);
        verifyCodeViews.etVerifyCode = (EditText)findViewById(R.id.check_code_input_phone_verifycode);
        verifyCodeViews.imgDeleteVerifyCode = (DelImgView)findViewById(R.id.img_delete_phone_verifycode);
        verifyCodeViews.dividerLine = findViewById(R.id.divider_line);
        verifyCodeViews.btnGetCode = (RegetCodeButton)findViewById(R.id.get_phone_check_code_again);
    }

    /**
     * 设置验证码输入界面UI类型
     *
     * @param phoneVerifyCodeViewUiType  UI类型：1-监听输入、焦点与获取验证码 2-仅处理焦点
     */
    public void setPhoneVerifyCodeViewUi (int phoneVerifyCodeViewUiType) {
        // Mode 1 wires every listener callback. Values other than 1 or 2 leave the views as
        // inflated.
        if (phoneVerifyCodeViewUiType == 1) {
            verifyCodeViews.ivVerifyCodeLock.setImageResource(R.drawable.icon_password);
            verifyCodeViews.etVerifyCode.setHint(context.getString(R.string.union_logon_verifycode_hint));
            verifyCodeViews.imgDeleteVerifyCode.setOperEditText(verifyCodeViews.etVerifyCode);
            // Only mode 1 hides the divider; mode 2 leaves it as the layout defines it.
            verifyCodeViews.dividerLine.setVisibility(GONE);

            // Forwards each finished change without altering the text; a repeat call adds another
            // watcher.
            verifyCodeViews.etVerifyCode.addTextChangedListener(new TextWatcher () {
                @Override
                public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged (CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged (Editable s) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onVerifyCodeTextChanged(s);
                    }
                }
            });

            verifyCodeViews.etVerifyCode.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onVerifyCodeFocusChanged(hasFocus);
                    }

                    // The delete icon shows only when the field is focused and non-empty.
                    if (hasFocus && !TextUtils.isEmpty(verifyCodeViews.etVerifyCode.getText())) {
                        verifyCodeViews.imgDeleteVerifyCode.setVisibility(VISIBLE);
                    } else {
                        verifyCodeViews.imgDeleteVerifyCode.setVisibility(INVISIBLE);
                    }
                }
            });

            // The click is only forwarded; this class does not start the countdown itself.
            verifyCodeViews.btnGetCode.setOnClickListener(new OnClickListener () {
                @Override
                public void onClick (View v) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onGetCodeClicked();
                    }
                }
            });

            // Both callbacks pass the button's time value to the listener unchanged.
            verifyCodeViews.btnGetCode.setCountDownListener(new RegetCodeButton.CountDownListener () {
                @Override
                public void onCountDownFinish (int time) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onCountDownFinished(time);
                    }
                }

                @Override
                public void onCountDownProgress (int time) {
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onCountDownTick(time);
                    }
                }
            });

            // Set after the listeners, so the button is configured with 60 once its callbacks are
            // in place.
            verifyCodeViews.btnGetCode.setTime(60);
        } else if (phoneVerifyCodeViewUiType == 2) {
            // Mode 2 sets the same hint and delete icon but notifies no listener.
            verifyCodeViews.ivVerifyCodeLock.setImageResource(R.drawable.icon_password);
            verifyCodeViews.etVerifyCode.setHint(context.getString(R.string.union_logon_verifycode_hint));
            verifyCodeViews.imgDeleteVerifyCode.setOperEditText(verifyCodeViews.etVerifyCode);

            verifyCodeViews.etVerifyCode.setOnFocusChangeListener(new OnFocusChangeListener () {
                @Override
                public void onFocusChange (View v, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(verifyCodeViews.etVerifyCode.getText())) {
                        verifyCodeViews.imgDeleteVerifyCode.setVisibility(VISIBLE);
                    } else {
                        verifyCodeViews.imgDeleteVerifyCode.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }
    /**************************************************************************/

    /**
     * 赋予验证码输入框初值
     *
     * @param verifyCodeText  验证码输入框初值
     */
    public void setPhoneVerifyCodeText (String verifyCodeText) {
        // Unlike setPasswordText, this leaves the delete icon's visibility unchanged.
        verifyCodeViews.etVerifyCode.setText(verifyCodeText);
    }

    /**
     * 获取验证码输入框内容
     *
     */
    public String getPhoneVerifyCodeText () {
        // trim() removes only leading and trailing whitespace.
        return verifyCodeViews.etVerifyCode.getText().toString().trim();
    }

    public EditText getEtPhoneCheckCode () {
        return verifyCodeViews.etVerifyCode;
    }

    public RegetCodeButton getBtnGetCheckCode () {
        // Exposes the button so callers can work with it directly, for example around the
        // countdown.
        return verifyCodeViews.btnGetCode;
    }

    /**
     * 验证码输入界面UI相关
     */
    public interface VerifyCodeListener {
        /**
         * Fired only from mode 1 wiring, as are the other callbacks here.
         */
        void onGetCodeClicked();

        void onCountDownFinished (int time);

        void onVerifyCodeTextChanged (Editable s);

        void onVerifyCodeFocusChanged(boolean hasFocus);

        void onCountDownTick (int time);
    }
}
