/*
 * Binds a third-party login account to a phone number. The user enters a phone, requests an SMS or
 * voice code, and may first have to pass an image captcha or a slider, then submits the code to
 * bind. onCreate wires the views, reads the slide switch and starts a check-show task. That task's
 * result in onResult turns slide mode on or off, and the send-code and bind tasks report to the
 * same listener, told apart by task id. The filled flags, ruleChecked and slideToken together
 * decide whether the next button is enabled, and a successful bind opens a success screen whose OK
 * result is passed back to the caller.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifImageView;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.CaptchaController;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.register.task.CheckShowTask;
import com.mivaro.mobile.login.register.task.SendSmsCodeTask;
import com.mivaro.mobile.login.register.ui.AgreementTextHelper;
import com.mivaro.mobile.login.register.ui.VoiceVerifycodeDialog;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.request.ValidateCodeTask;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.InputValidator;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 第三方账号绑定页面
 */
public class UnionLogonBindPhoneActivity1 extends LoginBaseActivity implements SuningNetTask.OnResultListener {
    /**
     * Only the reget button increments this, the voice link does not, and it is passed to
     * setFrequency after each successful send.
     */
    private int regetCount;//获取校验码的次数
    private LinearLayout voiceLayout;//语音服务行
    private LinearLayout voiceSuccessLayout;//语音拨打过程
    private GifImageView dialingIcon;
    private TextView voiceCodeText;
    /**
     * buildRegType sets this on every code request, and bindUnionAccount and the success screen
     * reuse it, so a bind always carries the type of the last code that was requested.
     */
    private String regType;
    private Button nextButton;
    /* 图片验证码 */
    private CaptchaController captcha;
    private LinearLayout verificationCodeLayout;
    private SlidingButtonLayout slidingLayout;
    private EditText picVerifyCodeEt;//pic_verify_code_et
    private EditText checkCodeInput;
    /**
     * Read once in onCreate. In slide mode, a value other than "0" or "1" keeps the next button
     * disabled and stops sendCodeTask and bindUnionAccount from building a task.
     */
    private String slideSwitch;//"0"-图形,"1"-滑动
    private ImageView refreshCodeBtn;
    private UnionLogonModel unionModel;
    /**
     * Set by the slider's finish-drag callback and reset to "" whenever the slider is reset, so an
     * empty value means the slide has not been completed since the last reset.
     */
    private String slideToken;

    private RegetCodeButton regetCodeButton;
    private EditText phoneInput;
    /**
     * Eleven digits with a leading 1: "13800000000" matches, while "23800000000" and the ten-digit
     * "1380000000" do not.
     */
    private static final String P_NUMBER_RULE = "^1\\d{10}$";
    private String phone;
    private String verifyCode;
    private CheckBox ruleCheckbox;
    /**
     * Each flag records whether its field is non-empty and is updated by that field's text
     * watcher; updateNextButton combines them, and ruleChecked starts true until the checkbox is
     * unchecked.
     */
    private boolean phoneFilled = false;
    private boolean picCodeFilled = false;
    private boolean checkCodeFilled = false;
    private boolean ruleChecked = true;
    /**
     * Stays false until the check-show task answers; setSlideMode is the normal way it changes,
     * since that method also swaps the captcha and slider views to match.
     */
    private Boolean slideMode = false;
    private DelImgView delPhoneBtn;
    private DelImgView delVerifyCodeBtn;
    private DelImgView delPicCodeBtn;
    private TextView linkText;
    private int providerIndex; //登录方式 <0:微信，1：QQ， 2：易付宝，3：支付宝>
    /**
     * Registered on regetCodeButton, which supplies the progress values; the voice row is hidden
     * while the count runs and may reappear when it ends.
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {

        @Override
        public void onCountDownProgress(int progress) {
            hideVoiceLayouts(progress);
        }

        @Override
        public void onCountDownFinish(int progress) {
            updateVoiceLayouts(progress);
        }
    };

    /**
     * Only hides, never shows: with progress 5 both voice rows are hidden, while with progress 4
     * or less the current visibility is left as it is.
     */
    private void hideVoiceLayouts(int progress) {
        if (progress > 4) {
            voiceLayout.setVisibility(View.GONE);
            voiceSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * At the end of the countdown, progress 3 shows the voice row so the user can ask for a voice
     * code, and progress 4 or more hides both rows.
     */
    protected void updateVoiceLayouts(int progress) {
        if (progress < 4) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceSuccessLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            voiceSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecking shows a reminder toast; either way the next button is recomputed so the agreement
     * state takes effect at once.
     */
    CompoundButton.OnCheckedChangeListener ruleListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ruleChecked = true;
                    } else {
                        showToastById(R.string.register_please_read_protocol);
                        ruleChecked = false;
                    }
                    updateNextButton();
                }
    };

    /**
     * Views are created before anything reads them, and slideSwitch is loaded before the
     * check-show task starts. When that task returns, setSlideMode reads slideSwitch to pick
     * between the captcha and the slider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_bindphone1, true);
        setActionViewVisible(false);
        initViews();
        loadSlideSwitch();
        loadCheckShow();
    }

    private void loadSlideSwitch() {
        // Takes the key "regslideverify" from SwitchStore, falling back to "0" (image captcha)
        // when nothing is stored.
        slideSwitch = SwitchStore.getInstance(this).getString("regslideverify", "0");
    }

    private void initViews() {
        voiceLayout = (LinearLayout) findViewById(R.id.get_voice_verifycode_view);
        voiceSuccessLayout = (LinearLayout) findViewById(R.id.get_voice_verifycode_view_success);
        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        voiceCodeText = (TextView) findViewById(R.id.tv_get_voice_code);
        voiceCodeText.setText(R.string.register_get_voice_verifycode);
        voiceCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取语音验证码按钮
                checkAndRequestCode(false);
            }
        });
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击下一步按钮
                onNextClicked();
            }
        });
        nextButton.setEnabled(false);
        //添加滑动校验
        verificationCodeLayout = (LinearLayout) findViewById(R.id.verification_code_layout);
        slidingLayout = (SlidingButtonLayout) findViewById(R.id.register_sliding_layout);
        // When a drag completes, the token is kept and the button state is recomputed, so in
        // slider mode the token takes the place of the picture-code flag.
        slidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String token) {
                slideToken = token;
                updateNextButton();
            }
        });

        ruleCheckbox = (CheckBox) findViewById(R.id.rule_checkbox);
        ruleCheckbox.setOnCheckedChangeListener(ruleListener);

        // The launching intent must carry a bundle under "bundle". If "model" is absent,
        // unionModel is null, no provider branch runs and providerIndex keeps its default of 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        unionModel = (UnionLogonModel) bundle.getSerializable("model");
        ImageView headIconView = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView headIconBlackView = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        // Maps the provider type string to providerIndex, the header icon, the title and the
        // statistics layer. "EppProvider" sets no title, and only it and "AppAlipayProvider" set
        // the second icon, when the brand type is 2.
        if (unionModel != null && unionModel.providerType.equals("YdjkWeixinProvider")) {
            providerIndex = 0;
            headIconView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            setTitleRes(R.string.unionlogon_pagetitle_wechat);
            getPageStatisticsData().setLayer4(getString(R.string.layer4_wx_bind));
        } else if (unionModel != null && unionModel.providerType.equals("AppQQProvider")) {
            providerIndex = 1;
            headIconView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            setTitleRes(R.string.unionlogon_pagetitle_qq);
            getPageStatisticsData().setLayer4(getString(R.string.layer4_qq_bind));
        } else if (unionModel != null && unionModel.providerType.equals("EppProvider")) {
            providerIndex = 2;
            headIconView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            if (LoginConfig.getInstance().getBrandType() == 2) {
                headIconBlackView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_bind));
        } else if (unionModel != null && unionModel.providerType.equals("AppAlipayProvider")) {
            providerIndex = 3;
            headIconView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_zfb));
            setTitleRes(R.string.unionlogon_pagetitle_zfb);
            if (LoginConfig.getInstance().getBrandType() == 2) {
                headIconBlackView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            getPageStatisticsData().setLayer4(getString(R.string.layer4_zfb_bind));
        }

        // This runs after the provider branch because getPageName switches on providerIndex.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");

        linkText = (TextView) findViewById(R.id.linksuning);

        // Built after providerIndex is known, because the agreement text helper is given the
        // provider index.
        new AgreementTextHelper(this, linkText, providerIndex);

        phoneInput = (EditText) findViewById(R.id.phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length and validity check sets the button directly, but updateNextButton
                // runs right after and recomputes the state from every flag, so its answer is the
                // one that remains.
                phoneFilled = !TextUtils.isEmpty(s.toString());
                if (!TextUtils.isEmpty(s.toString())
                        && s.toString().length() == 11
                        && InputValidator.isValidInput(s.toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                updateNextButton();
            }
        });
        // On gaining focus, each input calls ClickThrottle.isDoubleClick and ignores what it
        // returns.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }
        });
        delPhoneBtn = (DelImgView) findViewById(R.id.img_delete);
        delPhoneBtn.setOperEditText(phoneInput);
        delPicCodeBtn = (DelImgView) findViewById(R.id.img_delete_check_code);
        picVerifyCodeEt = (EditText) findViewById(R.id.pic_verify_code_et);
        delPicCodeBtn.setOperEditText(picVerifyCodeEt);
        picVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                picCodeFilled = !TextUtils.isEmpty(s.toString());
                updateNextButton();
            }
        });
        picVerifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }
        });
        refreshCodeBtn = (ImageView) findViewById(R.id.get_img_check_again);
        // The captcha controller is tied to the captcha image and the picture-code input;
        // validate, getCode, getUuid and refresh are all used through it later.
        captcha = new CaptchaController(this, (ImageView) findViewById(R.id.img_verified),picVerifyCodeEt);
        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        checkCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCodeFilled = !TextUtils.isEmpty(s.toString());
                updateNextButton();
            }
        });
        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }
        });
        regetCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
        // Counts this tap before sending; true marks an SMS request, whereas the voice link passes
        // false.
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新获取校验码按钮
                regetCount++;
                checkAndRequestCode(true);
            }
        });
        // Sets the countdown length in RegetCodeButton's own units; startCountDown begins it only
        // after a successful send.
        regetCodeButton.setTime(60);
        regetCodeButton.setCountDownListener(countDownListener);
        delVerifyCodeBtn = (DelImgView) findViewById(R.id.img_delete_verifycode);
        delVerifyCodeBtn.setOperEditText(checkCodeInput);
    }

    //返回一个gif的字节的byte数组，传入setBytes就行了。
    private byte[] readDialingGif() {
        // Sizes the buffer from available() and fills it with one read. On any exception it logs
        // and returns null, which showDialingAnimation treats as "no animation".
        InputStream is;
        byte[] buffer = null;
        try {
            is = this.getAssets().open("register_dialing_gray.gif");
            int length = is.available();
            buffer = new byte[length];
            is.read(buffer);
            is.close();
        } catch (Exception e) {
            SuningLog.e("may", e);
            return null;
        }
        return buffer;
    }

    /**
     * The flag comes from the caller: true from the reget button and false from the voice link,
     * and buildRegType later turns it into an SMS or voice type. Phone presence, phone format,
     * then the captcha or slide token are checked in that order, each failure returning early with
     * a toast. The loading dialog is hidden again in onResult.
     */
    private void checkAndRequestCode(boolean isFromBindPhone) {

        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            //验证手机号
            showToastById(R.string.hotelbook_info_linker_phone_null_check);
            return;
        }
        if (!isValidPhone(phone)) {
            //验证手机号FORMAT
            showToastById(R.string.register_right_phone_number);
            return;
        }
        if (slideMode) {
            if ("0".equals(slideSwitch)) {
                if (!captcha.validate()) {
                    return;
                }
            } else if ("1".equals(slideSwitch)) {
                if (TextUtils.isEmpty(slideToken)) {
                    showToastById(R.string.act_login_slide_to_right);
                    return;
                }
            }
        }
        sendCodeTask(isFromBindPhone);
        showLoading();
    }

    /**
     * Checks the slide state once more and picks the constructor to match. Slider mode passes the
     * token with the literal "siller", and captcha mode passes the typed code and the captcha
     * uuid. Id 1001 routes the result to the send-code branch of onResult.
     */
    private void sendCodeTask(boolean isFromBindPhone) {
        SendSmsCodeTask smsCodeTask;
        if (slideMode) {
            if ("1".equals(slideSwitch)) {
                if (!TextUtils.isEmpty(slideToken)) {
                    smsCodeTask = new SendSmsCodeTask(phone, buildRegType(isFromBindPhone), true, slideToken, "siller");
                    smsCodeTask.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
                } else {
                    return;
                }
            } else if ("0".equals(slideSwitch)) {
                if (captcha.validate()) {
                    smsCodeTask = new SendSmsCodeTask(phone, buildRegType(isFromBindPhone), true, captcha.getCode(),captcha.getUuid());
                    smsCodeTask.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
                } else {
                    return;
                }

            } else {
                return;
            }
        } else {
            smsCodeTask = new SendSmsCodeTask(phone, buildRegType(isFromBindPhone), true);
        }

        smsCodeTask.setId(1001);
        smsCodeTask.setOnResultListener(this);
        smsCodeTask.execute();
    }

    /**
     * The pattern is compiled again on every call; a null or empty phone returns false before
     * matching.
     */
    private boolean isValidPhone(String phone) {
        Pattern p =Pattern.compile(P_NUMBER_RULE);
        return !TextUtils.isEmpty(phone) && p.matcher(phone).matches();
    }

    /**
     * Also stores the result in regType. With "AppQQProvider", true gives "REG_QQ" and false gives
     * "REG_QQ_VOICE". "EppProvider" or any type not listed gives "REG_UNION_EPP" whatever the
     * flag.
     */
    private String buildRegType(boolean isFromBindPhone) {
        if (unionModel.providerType.equals("YdjkWeixinProvider")) {
            regType = isFromBindPhone ? "REG_WEBCHAT" : "REG_WEBCHAT_VOICE";
        } else if (unionModel.providerType.equals("AppQQProvider")) {
            regType = isFromBindPhone ? "REG_QQ" : "REG_QQ_VOICE";
        } else if (unionModel.providerType.equals("AppAlipayProvider")) {
            regType = isFromBindPhone ? "REG_ALIPAY" : "REG_ALIPAY_VOICE";
        } else {
            regType = "REG_UNION_EPP";
        }
        return regType;
    }



    /**
     * Id 101 routes the answer to onResult, where success turns slide mode off and failure turns
     * it on.
     */
    private void loadCheckShow() {
        CheckShowTask checkShowTask = new CheckShowTask();
        checkShowTask.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
        checkShowTask.setId(101);
        checkShowTask.setOnResultListener(this);
        checkShowTask.execute();
    }

    /**
     * Every mode needs phoneFilled, checkCodeFilled and ruleChecked. Captcha mode "0" also needs
     * picCodeFilled, and slider mode "1" needs a non-empty slideToken. For example, in mode "1"
     * with a phone and code entered but no drag done, the button stays disabled.
     */
    protected void updateNextButton() {
        if (slideMode){
            if ("0".equals(slideSwitch)) {
                if (phoneFilled && picCodeFilled&&ruleChecked && checkCodeFilled){
                    nextButton.setEnabled(true);
                }else {
                    nextButton.setEnabled(false);
                }
            }else if ("1".equals(slideSwitch)) {
                if (phoneFilled && !TextUtils.isEmpty(slideToken)&&ruleChecked && checkCodeFilled){
                    nextButton.setEnabled(true);
                }else {
                    nextButton.setEnabled(false);
                }
            }else {
                nextButton.setEnabled(false);
            }
        }else {
            if (phoneFilled && checkCodeFilled && ruleChecked){
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Entering slide mode resets the slider and clears the token, or loads a new captcha and
     * clears its input. Either way, any earlier proof must be given again.
     */
    private void setSlideMode(boolean on) {
        slideMode = on;
        if (slideMode) {
            if ("1".equals(slideSwitch)) {
                verificationCodeLayout.setVisibility(View.GONE);
                slidingLayout.setVisibility(View.VISIBLE);
                slidingLayout.reset();
                slideToken = "";
            } else {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                slidingLayout.setVisibility(View.GONE);

                captcha.refresh();
                picVerifyCodeEt.setText("");
            }
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the same things as a code request, then requires an SMS code of at least six
     * characters, so "12345" is rejected with a toast.
     */
    private void onNextClicked() {
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            //验证手机号
            showToastById(R.string.please_enter_email_or_tel);
            return;
        }
        if (!isValidPhone(phone)) {
            //验证手机号FORMAT
            showToastById(R.string.register_right_phone_number);
            return;
        }
        if (slideMode) {
            if ("0".equals(slideSwitch)) {
                if (!captcha.validate()) {
                    return;
                }
            } else if ("1".equals(slideSwitch)) {
                if (TextUtils.isEmpty(slideToken)) {
                    showToastById(R.string.act_login_slide_to_right);
                    return;
                }
            }
        }
        verifyCode = checkCodeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 6) {
            showToastById(R.string.pls_input_correct_code);
            return;
        }

        checkNetworkAndBind();
    }

    /**
     * The bind is attempted only on a connected active network. The click event is recorded only
     * for providerIndex 0.
     */
    private void checkNetworkAndBind() {
        NetworkInfo netInfo = NetUtils.getActiveNetwork(this);
        if (netInfo != null && netInfo.isConnected()) {
            showLoading();
            bindUnionAccount();
            //绑定苏宁账户确认按钮点击
            if (providerIndex == 0) {
                StatisticsTools.setClickEvent("1160505");
            }
        } else {
            showToastById(R.string.network_withoutnet);
        }
    }

    /**
     * The two slide modes pass their values in different orders: slider mode passes "siller" then
     * the token, and captcha mode passes the uuid then the code. regType must already have been
     * set by a code request.
     */
    private void bindUnionAccount() {
        ValidateCodeTask task;
        if (slideMode) {
            if ("1".equals(slideSwitch)) {
                if (!TextUtils.isEmpty(slideToken)) {
                    task = new ValidateCodeTask(phone, "siller", slideToken, verifyCode, unionModel, regType);
                } else {
                    return;
                }
            } else if ("0".equals(slideSwitch)) {
                if (captcha.validate()) {
                    task = new ValidateCodeTask(phone, captcha.getUuid(), captcha.getCode(), verifyCode, unionModel, regType);
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            task = new ValidateCodeTask(phone, verifyCode, unionModel, regType);
        }
        task.setId(1002);
        task.setOnResultListener(this);
        task.execute();
    }

    /**
     * The success screen is started with request code 3, but any RESULT_OK is forwarded to the
     * caller with its data and this screen finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Index 3 has no case of its own and falls to the default, the same name as index 0.
     */
    @Override
    public String getPageName() {
        switch (providerIndex) {
            case 0:
                return getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
            case 1:
                return getString(R.string.unionlogon_pagetitle_statistic_step1_qq);
            case 2:
                return getString(R.string.unionlogon_pagetitle_statistic_step1_yfb);
            default:
                return getString(R.string.unionlogon_pagetitle_statistic_step1_wx);
        }
    }

    /**
     * Each return to the foreground disables the next button and resets the slider or loads a new
     * captcha. On the first resume slideMode is still false, so both views are hidden until the
     * check-show result arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(nextButton!=null){
            nextButton.setEnabled(false);
        }
        if (slideMode) {
            if ("1".equals(slideSwitch) && verificationCodeLayout != null && slidingLayout != null) {
                verificationCodeLayout.setVisibility(View.GONE);
                slidingLayout.setVisibility(View.VISIBLE);
                slidingLayout.reset();
                slideToken = "";
            } else if ("0".equals(slideSwitch) && verificationCodeLayout != null && slidingLayout != null) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                slidingLayout.setVisibility(View.GONE);
                captcha.refresh();
                picVerifyCodeEt.setText("");
            }
        } else {
            verificationCodeLayout.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every result first hides the loading dialog. Ids 101, 1001 and 1002 come from the
     * check-show, send-code and bind tasks.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        hideLoadingDialog();
        if (task.getId() == 101) {
            if (result.isSuccess()) {
                setSlideMode(false);
            } else {
                setSlideMode(true);
            }
        } else if (task.getId() == 1001) {
            //发送短信验证码
            if (result.isSuccess()) {
                showToastById(R.string.login_alreadySendVerificationCode);
                regetCodeButton.startCountDown();
                regetCodeButton.setFrequency(regetCount);
            } else {
                handleResultError(result);
            }

        } else if (task.getId() == 1002) {
            //绑定
            if (result.isSuccess()) {
                // A successful bind is expected to carry a Bundle. Only codes "COMPLETE_SRS" and
                // "COMPLETE_ONLINE" lead on, and any other code does nothing further.
                Bundle data = (Bundle) result.getData();
                String code = data.getString("code");
                if ("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)) {
                    String accessToken = data.getString("accessToken");
                    String cust_num = data.getString("custNum");
                    navigateToBindSuccess(accessToken, cust_num);
                }
            } else {
                handleBindError((JSONObject) result.getData());
            }
        } else {
            // For any other id, the data is treated as a message string and shown only when
            // non-empty.
            String errorMsg = (String) result.getData();
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            }
        }
    }

    /**
     * Stops quietly if either token is empty. Otherwise it passes the phone, model, tokens and
     * regType (as "scene") to the success screen.
     */
    private void navigateToBindSuccess(String accessToken, String cust_num2) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cust_num2)) {
            return;
        }
        Intent intent = new Intent(this, UnionLogonBindSuccessActivity.class);
        intent.putExtra("account", phone);
        intent.putExtra("model", unionModel);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("custNum", cust_num2);
        intent.putExtra("scene", regType);
        startActivityForResult(intent, 3);
    }

    //验证码
    private void handleResultError(SuningNetResult result) {

        // Codes not listed in a case leave the user without any message.
        int errorCode = result.getErrorCode();

        switch (errorCode) {
            case 800:
                showServerErrorMessage(result);
                break;
            case 2:
                //网络无法连接
                showToastById(R.string.login_network_error);
                break;
            case 796:
                //弹出窗口
                VoiceVerifycodeDialog voiceVerifycodedialog = new VoiceVerifycodeDialog(this);

                // The dialog is shown only while the activity is not finishing, but its listener
                // is attached in either case; confirming swaps the voice row for the dialing view.
                if ( !isFinishing()) {
                    voiceVerifycodedialog.show();
                }

                voiceVerifycodedialog.setOnVoiceVerifycodeListener(new VoiceVerifycodeDialog.OnVoiceVerifycodeListener() {
                    @Override
                    public void onVoiceVerifycodeRequested() {
                        voiceLayout.setVisibility(View.GONE);
                        voiceSuccessLayout.setVisibility(View.VISIBLE);
                        showDialingAnimation();
                    }
                });

                break;
            case 797:
                //请求语音服务失败
                showToastById(R.string.get_voice_verify_code_failed);
                break;
            case 798:
                //超过语音服务请求次数上限
                showToastById(R.string.get_voice_verify_code_time_used_up);
                break;
            case 799:
                //无效请求时间，提示
                showToastById(R.string.get_voice_verify_code_not_in_right_time);
                break;
            case 802:
                // Code 802 forces slide mode on, which resets the slider or loads a new captcha,
                // then shows the message for the current switch and recomputes the button.
                setSlideMode(true);
                if (slideMode && "0".equals(slideSwitch)) {
                    showToastById(R.string.get_voice_verify_code_pic_code_error);
                } else if (slideMode && "1".equals(slideSwitch)) {
                    showToastById(R.string.get_voice_verify_code_siller_code_error);
                }
                updateNextButton();
                break;

            default:
                break;
        }
    }

    private void showDialingAnimation() {
        // Plays the dialing gif and, 20000 ms later, stops it and hides both voice rows; if the
        // asset can't be read, nothing changes.
        if (readDialingGif() != null) {
            byte[] bytes = readDialingGif();
            dialingIcon.setBytes(bytes);
            dialingIcon.play();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialingIcon.clearAnimation();
                    voiceLayout.setVisibility(View.GONE);
                    voiceSuccessLayout.setVisibility(View.GONE);
                }
            }, 20000);
        }
    }

    /**
     * 服务器返回错误提示
     */
    private void showServerErrorMessage(SuningNetResult result) {
        // An empty server message shows no toast.
        String errorMessage = result.getErrorMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
        }
    }

    /**
     * 会员绑定校验码错误处理
     */
    private void handleBindError(JSONObject jsonObject) {
        // A null object shows nothing. optString gives "" for a missing code, which reaches the
        // final branch and shows the server "msg" or a generic message.
        if (jsonObject != null) {
            String error = null;
            String code = jsonObject.optString("code");
            //短信验证码错误
            if ("1101".equals(code) || "1104".equals(code) ||
                    "1105".equals(code) || "1106".equals(code) || "1107".equals(code) ||
                    "1108".equals(code) || "1109".equals(code) || "1110".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_26);
                // For SMS-code errors, the code input is cleared, which also clears
                // checkCodeFilled through its watcher and disables the button.
                checkCodeInput.setText("");
            } else if ("1103".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_27);
            } else if ("E001_commerceExit".equalsIgnoreCase(code) || "E4700464".equals(code)) {
                error = getString(R.string.act_logon_error_5);
            } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) ||
                    "E001001".equals(code) || "E001002".equals(code) || "R0099".equals(code) || "EI9999".equals(code)) {
                error = getString(R.string.act_register_error_25);
            } else if ("E4700451".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_29);
            } else if ("E4700443".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_logon_error_9);
            } else if ("E4700A05".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_30);
            } else if ("E4700N07".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_32);
            } else if ("E4700487".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_33);
            } else if ("E4700A42".equals(code) || "E4700N39".equals(code) || "E4700N40".equals(code) || "E4700N41".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_logon_error_24);
            } else if ("srsapp1018".equalsIgnoreCase(code) || "srsapp1019".equalsIgnoreCase(code)) {
                //图形验证码验证失败
                setSlideMode(true);
                if (slideMode && "0".equals(slideSwitch)) {
                    error = getString(R.string.get_voice_verify_code_pic_code_error);
                } else if (slideMode && "1".equals(slideSwitch)) {
                    error = getString(R.string.get_voice_verify_code_siller_code_error);
                }
            } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) ||
                    "E001001".equals(code) || "E001002".equals(code) || "R0099".equals(code)) {
                error = LoginStringUtils.getString(R.string.act_register_error_13);
            } else {
                error = jsonObject.optString("msg");
                if (TextUtils.isEmpty(error)) {
                    error = getString(R.string.act_register_error_13);
                }
            }
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    }

    /**
     * Frees the gif view's resources when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialingIcon != null) {
            dialingIcon.release();
        }
    }
}
