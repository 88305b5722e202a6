/*
 * Runs the first registration step: the user enters a mobile number, accepts the agreement and,
 * when the server asks for it, passes either a typed picture code or a slide check before an SMS
 * code is requested. On create, a check task with id 101 decides whether verification is shown,
 * and its result reaches updateVerifyViews through onTaskResult. Submitting goes onClick,
 * submitPhone, requestRegisterCode, then a send task with id 102 whose success opens
 * Register2Activity and whose error codes choose a dialog, a toast or a reset. Shared flags for
 * phone, code, agreement, verification need and slide token feed updateNextButton, the only place
 * that enables the next button, and results from step two are passed back to this activity's
 * caller.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.RegProtocolDialog;
import com.mivaro.mobile.login.custom.CaptchaController;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.register.task.CheckShowTask;
import com.mivaro.mobile.login.register.task.SendSmsCodeTask;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Pattern;

/**
 * 智能耳机：注册第一步
 */
public class Register1Activity extends LoginBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView contactServiceView;
    private ImageView backButton;
    private ImageView adImage;
    private EditText phoneEdit;
    private EditText picVerifyEdit;
    private DelImgView phoneDeleteView;
    private DelImgView codeDeleteView;
    private ImageView refreshCodeImage;
    private CheckBox ruleCheckBox;
    private TextView suningLinkView;
    /**
     * Kept by the text watchers as "the field is non-empty"; updateNextButton reads these flags
     * instead of the views.
     */
    private boolean phoneFilled = false;
    private boolean codeFilled = false;
    private boolean resendFlag;
    /**
     * Captured in submitPhone and reused by requestRegisterCode, both dialogs and goToRegister2;
     * cleared when step two returns result code 5.
     */
    private String phoneNumber;
    /**
     * Set only when a picture-code request is built, then forwarded to step two as "code" and
     * "uuid".
     */
    private String picVerifyCode;
    private String verifyUuid;
    /**
     * Starts true; the checkbox listener flips it, and every branch of updateNextButton requires
     * it.
     */
    private boolean protocolChecked = true;
    private String verifyMode;// 区分文字校验使用0还是滑动校验1
    /**
     * Filled by the slider's drag listener and emptied whenever the slider is refreshed, so a used
     * token cannot keep the button enabled.
     */
    private String slideVerifyToken;//滑动校验返回的token
    private LinearLayout verificationCodeLayout;
    private RegProtocolDialog protocolDialog;
    private SlidingButtonLayout slidingLayout;
    /**
     * False until the 101 result arrives, so until then only the phone and the agreement gate the
     * button.
     */
    private Boolean verificationRequired = false;// 是否需要展示验证控件（默认不展示）
    private CaptchaController imageVerifyHelper;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_register1, false);
        setActionViewVisible(false);
        setTitleRes(R.string.register_check_phone);
        initViews();
        // Must run before the 101 result reaches updateVerifyViews, which reads verifyMode to
        // choose between the slider and the picture code.
        loadVerifyMode();
        this.requestCheckShow();
        this.getPageStatisticsData().setPageName(this.getPageName());
        this.getPageStatisticsData().setLayer1("10009");
        this.getPageStatisticsData().setLayer3("null/null");
        this.getPageStatisticsData().setLayer4(getString(R.string.layer4_register_phone));
        // The agreement dialog opens on every creation; cancelling it unchecks the checkbox, which
        // runs the unchecked branch of protocolListener.
        showProtocolDialog();
    }

    @Override
    protected void initHeader(HeaderBuilder headerBuilder) {
        super.initHeader(headerBuilder);
    }

    /**
     * 验证方式切换：0-文字；1-滑动
     */
    private void loadVerifyMode() {
        // With the switch unset the default "0" selects the typed picture code; "1" selects the
        // slider.
        verifyMode = SwitchStore.getInstance(this).getString("regslideverify", "0");
    }

    @Override
    public String getPageName() {
        return this.getString(R.string.page_register_statistic_step1);
    }


    /**
     * 添加监听器
     */
    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(this.getString(R.string.register_check_phone));
        backButton = (ImageView) this.findViewById(R.id.btn_back);
        adImage = (ImageView) this.findViewById(R.id.register_ad);
        phoneEdit = (EditText) this.findViewById(R.id.phone);
        phoneDeleteView = (DelImgView) this.findViewById(R.id.img_delete);
        picVerifyEdit = (EditText) this.findViewById(R.id.pic_verify_code_et);
        codeDeleteView = (DelImgView) this.findViewById(R.id.img_delete_check_code);
        refreshCodeImage = (ImageView) this.findViewById(R.id.get_img_check_again);
        verificationCodeLayout = (LinearLayout) this.findViewById(R.id.verification_code_layout);
        slidingLayout = (SlidingButtonLayout) this.findViewById(R.id.register_sliding_layout);
        // A finished drag stores the token and re-evaluates the button, so the slide alone can
        // enable it in slide mode.
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String token) {
                slideVerifyToken = token;
                updateNextButton();
            }
        });
        nextButton = (Button) this.findViewById(R.id.btn_ok);
        ruleCheckBox = (CheckBox) this.findViewById(R.id.rule_checkbox);
        suningLinkView = (TextView) this.findViewById(R.id.linksuning);

        // Each delete icon is bound to its own field.
        phoneDeleteView.setOperEditText(phoneEdit);
        codeDeleteView.setOperEditText(picVerifyEdit);
        phoneEdit.addTextChangedListener(phoneWatcher);
        picVerifyEdit.addTextChangedListener(codeWatcher);
        ruleCheckBox.setOnCheckedChangeListener(protocolListener);
        nextButton.setOnClickListener(this);

        // Disabled until the first watcher or resume runs updateNextButton.
        nextButton.setEnabled(false);
        // Constructed only for its effect on the link view; the instance is not kept.
        new AgreementTextHelper(this, suningLinkView);// 协议链接
        //手机号输入框焦点
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
                // The delete icon shows only while the field has focus and text; INVISIBLE keeps
                // its layout space so the row does not shift.
                if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText())) {
                    phoneDeleteView.setVisibility(View.VISIBLE);
                } else {
                    phoneDeleteView.setVisibility(View.INVISIBLE);
                }
            }
        });
        //验证码输入框焦点
        picVerifyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
                if (hasFocus && !TextUtils.isEmpty(picVerifyEdit.getText())) {
                    codeDeleteView.setVisibility(View.VISIBLE);
                } else {
                    codeDeleteView.setVisibility(View.INVISIBLE);
                }
            }

        });
        //图片验证码
        imageVerifyHelper = new CaptchaController(this, (ImageView) findViewById(R.id.img_verified), picVerifyEdit, "1030234");
        //联系客服
        contactServiceView = (TextView) findViewById(R.id.tv_contact_customer_service);
        contactServiceView.setOnClickListener(this);
        //点击左上角关闭按钮
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initCompanyRegister();
    }

    //企业注册入口--CIFCompMeber
    private void initCompanyRegister() {
        TextView companyRegisterView = (TextView) findViewById(R.id.tv_company_register);
        // Read through the application context; "0" hides the entry, "1" shows it and wires the
        // click, and any other value leaves the layout's own visibility with no listener.
        String companyCustid = SwitchStore.getInstance(LoginConfig.getAppContext()).getString("CIFCompMeber", "0");
        //companyCustid: 0--不显示入口，1--显示入口
        if ("0".equals(companyCustid)) {
            companyRegisterView.setVisibility(View.GONE);
        } else if ("1".equals(companyCustid)) {
            companyRegisterView.setVisibility(View.VISIBLE);
            companyRegisterView.setOnClickListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nextButton != null) {
            // Recomputed on every resume because the flags may have changed while another screen
            // was on top.
            updateNextButton();
        }
        // With verification required this also loads a new picture code or resets the slider and
        // clears what was typed or dragged, so a code or token from before the pause is not
        // reused.
        updateVerifyViews(verificationRequired);
    }


    private void requestCheckShow() {
        CheckShowTask task = new CheckShowTask();
        task.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
        // Id 101 routes the response to the first branch of onTaskResult.
        task.setId(101);
        this.executeTask(task);
    }

    private void updateVerifyViews(boolean isVerifyCode) {
        // Stored first, because updateNextButton, submitPhone and requestRegisterCode all read this
        // flag rather than view visibility.
        this.verificationRequired = isVerifyCode;
        if (isVerifyCode) {
            // Slide mode hides the text row, resets the slider and empties the token; picture mode
            // loads a new image and clears the field, which through codeWatcher sets codeFilled to
            // false.
            if ("1".equals(verifyMode)) {
                //滑动验证
                this.verificationCodeLayout.setVisibility(View.GONE);
                this.slidingLayout.setVisibility(View.VISIBLE);
                this.slidingLayout.refresh();
                this.slideVerifyToken = "";
            } else {
                //文字验证
                this.verificationCodeLayout.setVisibility(View.VISIBLE);
                this.slidingLayout.setVisibility(View.GONE);
                imageVerifyHelper.refresh();
                picVerifyEdit.setText("");
            }
        } else {
            // Without verification both controls are hidden and only phone and agreement matter.
            this.verificationCodeLayout.setVisibility(View.GONE);
            this.slidingLayout.setVisibility(View.GONE);
        }
    }


    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the final text is checked; any non-empty content counts as filled, and format
            // is checked later in submitPhone.
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                phoneFilled = true;
            } else {
                phoneFilled = false;
            }
            updateNextButton();
        }
    };

    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Presence only; the code itself is checked by imageVerifyHelper.validate on submit.
            if (!TextUtils.isEmpty(str)) {
                codeFilled = true;
            } else {
                codeFilled = false;
            }
            updateNextButton();
        }
    };

    CompoundButton.OnCheckedChangeListener protocolListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the box opens the agreement dialog again; unchecking, including the
            // programmatic uncheck from the dialog's cancel, shows a reminder toast.
            if (isChecked) {
                protocolChecked = true;
                // 弹出提示框
                showProtocolDialog();
            } else {
                showToastById(R.string.register_please_read_protocol);
                protocolChecked = false;
            }
            updateNextButton();
        }
    };

    /**
     * This is the single place that decides whether the next button is enabled.
     * Every input, checkbox, slide and result path calls it after changing state.
     */
    protected void updateNextButton() {
        // Example: verification required, mode "1", phone typed, agreement on, token "" gives
        // disabled; after a finished drag the token is non-empty and the button becomes enabled.
        if (verificationRequired) {
            if ((("0".equals(verifyMode) && phoneFilled && codeFilled && protocolChecked) ||
                    ("1".equals(verifyMode) && phoneFilled && !TextUtils.isEmpty(slideVerifyToken) && protocolChecked))) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (phoneFilled && protocolChecked) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View imgView) {
        // 下一步
        if (imgView.equals(nextButton)) {
            // 选中
            if (ruleCheckBox.isChecked()) {
                submitPhone();
            } else {
                // 未选中，弹出dialog
                showProtocolDialog();
            }
        } else if (imgView.equals(refreshCodeImage)) {// 图片验证码
            // A new image makes the old typed code useless, so the field is cleared too.
            imageVerifyHelper.refresh();
            picVerifyEdit.setText("");
        } else if (imgView.getId() == R.id.tv_company_register) {// 企业注册
            // Builds the company-registration page address from a configured base and opens it
            // through LoginWebOpener.
            String url = SuningUrl.REG_SUNING_COM + "wap/companystep1_show1.do";
            LoginWebOpener opener = new LoginWebOpener(this);
            opener.openUrl(url);
        } else if (imgView.getId() == R.id.tv_contact_customer_service) {
            // ACTION_DIAL only opens the dialer with the number filled in, and resolveActivity
            // avoids starting an intent no installed app can handle.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phone = "4000000000";
            intent.setData(Uri.parse("tel:" + phone));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * 提交手机号
     */
    private void submitPhone() {
        phoneNumber = phoneEdit.getText().toString();
        // Accepts exactly eleven digits starting with 1: "12345678901" passes, while ten digits or
        // a leading 2 fail with the format toast.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        if (TextUtils.isEmpty(phoneNumber)) {
            this.showToastById(R.string.hotelbook_info_linker_phone_null_check);
            return;
        }
        if (!pattern.matcher(phoneNumber).matches()) {
            this.showToastById(R.string.hotelbook_info_linker_phone_check);
            return;
        }
        // Verification checks run only when required and only for the active mode; a failed
        // picture check returns without a toast here.
        if (verificationRequired && "0".equals(verifyMode) && !imageVerifyHelper.validate()) {//图形验证码校验
            return;
        }
        if (verificationRequired && "1".equals(verifyMode) &&
                TextUtils.isEmpty(slideVerifyToken)) {//滑动验证码校验
            this.showToastById(R.string.act_login_slide_to_right);
            return;
        }
        resendFlag = false;
        // The submit path always sends the first, non-resend request.
        requestRegisterCode(resendFlag);
    }

    private void showRegisteredDialog(final boolean isRedirect, String message, String positiveText) {
        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRedirect chooses the confirm action: true sends the user to login, false
                // requests an SMS code again for another account on the same number.
                if (isRedirect) {
                } else {
                }
            }
        };
        OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRedirect) {
                    //跳登录
                    Intent intent = new Intent();
                    intent.putExtra("account", phoneNumber);
                    // Result code 2 with the "account" extra hands the number back to the caller
                    // and closes this step.
                    setResult(2, intent);
                    finish();
                } else {
                    //再注册一个用户
                    resendFlag = false;
                    // Calls requestRegisterCode directly, skipping submitPhone, so the number
                    // captured earlier is reused.
                    requestRegisterCode(true);
                }
            }
        };
        super.showConfirmDialog(null, message, false,
                getText(R.string.app_dialog_cancel), R.color.white, cancelListener,
                positiveText, R.color.login_tab_select_line, confirmListener);
    }

    /**
     * 跳转到登录页面
     */
    private void showPhoneExistDialog(String message, String positiveText) {
        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        };
        OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 4 with the "phone" extra hands the number back to the caller.
                intent.putExtra("phone", phoneNumber);
                setResult(4, intent);
                finish();
            }
        };
        super.showConfirmDialog(null, message, false, getText(R.string.app_dialog_cancel),
                R.color.white, cancelListener,
                positiveText, R.color.login_tab_select_line, confirmListener);
    }

    /**
     * 短信验证码请求接口
     */
    private void requestRegisterCode(boolean resend) {
        SendSmsCodeTask task;
        // One of three request forms is chosen: plain, slide token, or picture code with its uuid;
        // validate runs again here because the dialog path reaches this method without
        // submitPhone.
        if (!verificationRequired) {//不需要验证码
            task = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", resend);
        } else if ("1".equals(verifyMode) && !TextUtils.isEmpty(slideVerifyToken)) {//滑动验证码校验
            task = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", resend, slideVerifyToken, "siller");
            task.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
        } else if ("0".equals(verifyMode) && imageVerifyHelper.validate()) {
            picVerifyCode = picVerifyEdit.getText().toString();
            verifyUuid = imageVerifyHelper.getUuid();
            task = new SendSmsCodeTask(phoneNumber, "REG_NORMAL_EPP", resend, picVerifyCode, verifyUuid);
            task.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
        } else {
            // With verification required but neither a token nor a valid picture code, no request
            // is sent.
            return;
        }
        // Id 102 routes the response to the second branch of onTaskResult.
        task.setId(102);
        executeTask(task);
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        if (task.getId() == 101) {
            // Any failure of the check, including a network error, turns verification on.
            if (result.isSuccess()) {//不需要验证码
                updateVerifyViews(false);
            } else {//需要验证码
                updateVerifyViews(true);
            }
        } else if (task.getId() == 102) {
            if (result.isSuccess()) {//获取验证码成功
                // 提示已发送验证码，跳转下一步
                goToRegister2();
            } else {
                // Each code picks one reaction; any code not listed here produces no visible
                // response.
                int mErrorCode = result.getErrorCode();
                switch (mErrorCode) {
                    case 793:
                        showRegisteredDialog(false, getResources().getString(R.string.register_phone_exist_offline), getResources().getString(R.string.register_continue_more));
                        break;
                    case 794:// 手机已注册
                        showRegisteredDialog(true, getResources().getString(R.string.register_phone_registered), getResources().getString(R.string.register_jump2logon));
                        break;
                    case 795:
                        showRegisteredDialog(true, getResources().getString(R.string.register_phone_registered), getResources().getString(R.string.register_jump2logon));
                        break;
                    case 2://无网络
                        this.showToastById(R.string.login_network_error);
                        break;
                    case 800:
                        String message = result.getErrorMessage();
                        showErrorAndReset(message);
                        break;
                    case 802:
                        // Forces verification on even if the 101 check said it was not needed, so
                        // the next request carries a code or token.
                        updateVerifyViews(true);
                        if (verificationRequired && "0".equals(verifyMode)) {
                            showToastById(R.string.get_voice_verify_code_pic_code_error);
                        } else if (verificationRequired && "1".equals(verifyMode)) {
                            showToastById(R.string.get_voice_verify_code_siller_code_error);
                        }
                        // The reset just cleared the code or token, so the button is recomputed,
                        // normally to disabled.
                        updateNextButton();
                        break;
                    case 801:
                        this.showPhoneExistDialog(getResources().getString(R.string.act_register_epp_exist),
                                getResources().getString(R.string.register_validate_dialog_pos_text1_account_login));
                        break;
                }
            }
        }
    }

    /**
     * 重置验证照状态
     */
    private void showErrorAndReset(String message) {
        // The server message is shown only when present, and a reset happens only when
        // verification is required.
        if (!TextUtils.isEmpty(message)) {
            this.showToast(message);
        }
        if (verificationRequired && "0".equals(verifyMode)) {
            imageVerifyHelper.refresh();
            picVerifyEdit.setText("");
        } else if (verificationRequired && "1".equals(verifyMode)) {
            slidingLayout.refresh();
            slideVerifyToken = "";
        }
    }

    /**
     * 跳转第二步注册
     */
    private void goToRegister2() {
        this.showToastById(R.string.login_alreadySendVerificationCode);
        Intent intent = new Intent(this, Register2Activity.class);
        intent.putExtra("mAccount", phoneNumber);
        // Without verification only "mAccount" is sent; the slide path passes the token as "code"
        // and the fixed "siller" as "uuid".
        if (verificationRequired && "0".equals(verifyMode)) {//文字验证
            intent.putExtra("uuid", verifyUuid);
            intent.putExtra("code", picVerifyCode);
            intent.putExtra("verifycodetype", "0");
        } else if (verificationRequired && "1".equals(verifyMode)) {//滑动验证码校验
            intent.putExtra("uuid", "siller");
            intent.putExtra("code", slideVerifyToken);
            intent.putExtra("verifycodetype", "1");
        }
        // Request code 1 is matched in onActivityResult to forward step two's result.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from requests 1, 3 or 6 forwards the data and finishes; request 2 finishes
        // without setting a result.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 3) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 2) {
                finish();
            } else if (requestCode == 6) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (3 == resultCode) {
            setResult(3, data);
            finish();
        } else if (4 == resultCode) {
            setResult(4, data);
            finish();
        } else if (5 == resultCode) {
            if (phoneEdit != null) {
                phoneEdit.setText("");
            }
            phoneNumber = "";
            if (verificationRequired && "0".equals(verifyMode) && imageVerifyHelper != null && picVerifyEdit != null) {//文字验证
                imageVerifyHelper.refresh();
                picVerifyEdit.setText("");
            } else if (verificationRequired && "1".equals(verifyMode) && slidingLayout != null) {//滑动验证
                slidingLayout.refresh();
                slideVerifyToken = "";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示用户协议dialog
     */
    private void showProtocolDialog() {
        // A previous dialog is dismissed before a new one is built, so repeated checks do not
        // stack dialogs.
        if (protocolDialog != null) {
            protocolDialog.dismiss();
            LogUtils.debug("dialog is showing");
        }
        protocolDialog = new RegProtocolDialog(Register1Activity.this, R.style.tips_dialog);
        protocolDialog.setCanceledOnTouchOutside(true);
        protocolDialog.setCancelable(false);
        protocolDialog.show();
        // Cancelling unchecks the box, which makes protocolListener show its toast, clear
        // protocolChecked and disable the button.
        protocolDialog.setOnCancelListener(new RegProtocolDialog.CancelListener() {
            @Override
            public void onCancel() {
                ruleCheckBox.setChecked(false);
            }
        });
    }
}
