/*
 * Drives the registration step where the user enters the SMS code sent to the account, a real name
 * and an identity card number, then has them validated on the server. Three text watchers keep one
 * flag per field, and the submit button is enabled only while all three fields are non-empty.
 * Submitting runs further local checks and then a validation task. The result type of that task
 * chooses between an existing-account dialog, the password screen and an email-registration
 * dialog. Resending the code restarts the countdown button, and failure codes map to messages,
 * including a voice-code dialog. When a voice-code result opens the SMS composer, returning to
 * this screen starts a short server poll that fills in the code once the server reports one.
 */
package com.mivaro.mobile.login.register.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.AppInfoUtils;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifImageView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.DeviceInfo2;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.custom.view.RebindWarnDialog;
import com.mivaro.mobile.login.register.task.EppRegisterValidateTask;
import com.mivaro.mobile.login.register.task.SendSmsCodeTask;
import com.mivaro.mobile.login.register.task.SmsIdentificationTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.view.DelImgView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册抓取验证
 */
public class GrabAuthActivity extends LoginBaseActivity implements SuningNetTask.OnResultListener{

    /**
     * Read from the "mAccount" extra; it is shown in the sent-code notice, passed to every task
     * and returned to the caller by the existing-account dialog.
     */
    private String account;         // 账号
    /**
     * sendSmsCode uses the constructor that carries the image code only when both code and uuid
     * are non-empty; otherwise it falls back to the plain constructor.
     */
    private String code;            // 图形验证码，获取短信验证码接口用
    private String uuid;            // 图形验证码，获取短信验证码接口用
    private String verifyCode;      // 短信验证码
    private String name;            // 真实姓名
    private String identityCard;    // 身份证号码
    private String verifyCodeType;
    private Button submitButton;

    /**
     * Task ids are compared in onTaskResult and onResult to route each response; 104 is the id set
     * on every poll task.
     */
    private final int taskIdSendCode = 101; // 发送短信验证码TaskID
    private final int taskIdSubmit = 102;   // 发送提交注册TaskID
    private final int taskIdVoiceCode = 103;
    private final int taskIdPollSms = 104; // 轮询验证码
    private EditText nameInput;
    private EditText checkCodeInput;
    private DelImgView deleteCheckCodeView;
    private DelImgView deleteNameView;
    private EditText identityCardInput;
    private DelImgView deleteIdentityCardView;
    private RegetCodeButton regetCodeButton;

    /**
     * Recomputed by the three watchers after every edit; updateSubmitState enables submit only
     * when all three are true.
     */
    private boolean checkCodeFilled = false; // 表示验证码文本是否录入
    private boolean nameFilled = false;      // 表示姓名文本是否录入
    private boolean identityCardFilled = false;//表示身份证文本是否录入，
    private GifImageView dialingIcon;
    /**
     * Incremented on each resend tap before the request goes out, then handed to setFrequency
     * after a successful send.
     */
    private int resendCount; // 重发次数
    private long submitTime; // 提交时间戳
    /**
     * Set when a voice-code result opens the SMS composer; onResume consumes it once, so each
     * return from the composer starts exactly one poll sequence.
     */
    private boolean smsPending;
    /**
     * Reset to 0 in onResume and increased after each retry that onResult schedules; it caps the
     * poll at five requests.
     */
    private int pollCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_grabauth, true);
        setActionViewVisible(false);
        setTitleRes(R.string.register_verify_id);
        // Extras are loaded before initViews because the sent-code notice is formatted with the
        // account.
        loadIntentExtras();
        initViews();
        showRebindWarning();
        // Page name and statistics layers are set once per creation.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_grabauth));
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_register_statistic_step2);
    }

    private void loadIntentExtras() {
        // Each extra is read once and may be null; a null code or uuid selects the plain send-code
        // constructor.
        account = getIntent().getStringExtra("mAccount");
        code = getIntent().getStringExtra("code");
        uuid = getIntent().getStringExtra("uuid");
        verifyCodeType = getIntent().getStringExtra("verifycodetype");
    }

    private void initViews() {
        TextView sendedNoticeTv = (TextView) findViewById(R.id.code_sent_notice_tv);
        String noticeStr = getString(R.string.register_verify_code_sended_notice,account);
        sendedNoticeTv.setText(noticeStr);

        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        deleteCheckCodeView = (DelImgView) findViewById(R.id.img_delete_verifycode);
        deleteCheckCodeView.setOperEditText(checkCodeInput);
        checkCodeInput.addTextChangedListener(checkCodeWatcher);

        nameInput = (EditText) findViewById(R.id.name);
        // Weighted limit of 30 where each ideograph counts 2, so at most 15 Chinese characters or
        // 30 Latin letters fit.
        nameInput.setFilters(new InputFilter[]{new ChineseLengthFilter(30)});
        nameInput.addTextChangedListener(nameWatcher);
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        deleteNameView = (DelImgView) findViewById(R.id.img_delete_name);
        deleteNameView.setOperEditText(nameInput);

        identityCardInput = (EditText) findViewById(R.id.identity_card);
        // At most 20 characters, and typed letters are uppercased, so a lowercase x is stored as
        // X.
        identityCardInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20),new InputFilter.AllCaps()});
        identityCardInput.addTextChangedListener(identityCardWatcher);
        deleteIdentityCardView = (DelImgView) findViewById(R.id.img_delete_identity_card);
        deleteIdentityCardView.setOperEditText(identityCardInput);
        submitButton = (Button) findViewById(R.id.btn_ok);
        // Starts disabled; only the watchers enable it, and only after all three fields hold text.
        submitButton.setEnabled(false);

        regetCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again_register);
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before sending, so setFrequency later sees the number of
                // resend taps including this one.
                resendCount++;
                sendSmsCode();
            }
        });
        // The countdown is set to 90 and started as soon as the screen opens; onSendCodeSuccess
        // starts it again after each successful resend, and both listener callbacks lead to empty
        // handlers.
        regetCodeButton.setTime(90);
        regetCodeButton.startCountDown();
        regetCodeButton.setCountDownListener(countDownListener);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        dialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        // When a field gains focus, the throttle is consulted; both outcomes end the callback with
        // no further action, and the same holds for the name and code fields below.
        identityCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 双击处理
                   if(ClickThrottle.isDoubleClick()){
                       return;
                   }
                }
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 双击处理
                    if(ClickThrottle.isDoubleClick()){
                        return;
                    }
                }
            }
        });
        // 验证码
        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 双击处理
                    if(ClickThrottle.isDoubleClick()){
                        return;
                    }
                }
            }
        });

        // A value of "1" selects the phone-login dialog label and result code in handleSendResult;
        // any other value, including the default "0", selects the account-login variants.
        loginTabType = SwitchStore.getInstance(this).getString("logintabmes", "0");
    }

    private String loginTabType = "0";

    /**
     * 长度过滤器，一个中文算两个字符
     */
    private class ChineseLengthFilter implements InputFilter {
        /**
         * Matches one ideograph in U+4E00–U+9FA5; anything outside this range, such as Latin
         * letters, digits or CJK punctuation, weighs one unit.
         */
        String chinesePattern = "[\\u4e00-\\u9fa5]"; //正则表达式
        int maxLength;

        public ChineseLengthFilter(int max) {
            maxLength = max;
        }

        /**
         * Weighs the whole existing text plus the whole incoming text, and rejects the edit
         * entirely by returning an empty string rather than trimming it. Example with a maximum of
         * 30: 14 ideographs weigh 28, and typing one more ideograph adds 2, giving 30, which is
         * accepted; adding "a" after that gives 31, which is rejected.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {

            String destStr = dest.toString();
            int destTxtSize = destStr.length() + countLength(destStr);

            String sourceStr = source.toString();
            int sourceTxtSize = sourceStr.length() + countLength(sourceStr);

            if ((destTxtSize + sourceTxtSize) > maxLength) {
                return "";
            }
            return source;
        }

        /**
         * Returns the number of matching ideographs: the pattern has no capture groups, so
         * groupCount is 0 and the inner loop adds one per match; the callers add this to length,
         * which doubles each ideograph's weight.
         */
        private int countLength(String content) {
            Pattern p = Pattern.compile(chinesePattern);
            Matcher m = p.matcher(content);
            int matches = 0;
            while (m.find()) {
                for (int j = 0; j <= m.groupCount(); j++) {
                    matches++;
                }
            }
            return matches;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (checkCodeInput != null) {
            // Hides the keyboard opened for the code field when leaving the screen; the null
            // checks guard against a pause before initViews or a missing service.
            InputMethodManager inputMethodManager = (InputMethodManager) checkCodeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(checkCodeInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * Reads the bundled animation into a buffer sized by available(); if any exception occurs, it
     * logs and returns null, which showDialingIcon treats as a reason to skip the animation.
     */
    private byte[] loadDialingGif() {
        try {
            InputStream open = getAssets().open("register_dialing_gray.gif");
            byte[] bytes = new byte[open.available()];
            open.read(bytes);
            open.close();
            return bytes;
        } catch (Exception e) {
            SuningLog.e("may", e);
            return null;
        }
    }

    /**
     * Set true on every terminal poll outcome; while it is false, each poll run shows loading, and
     * onResult hides loading once it is true.
     */
    private boolean pollFinished = false;

    /**
     * Posts one poll 3000 ms later on a Handler for the current thread. The task's listener is set
     * directly, so its result arrives in onResult, not in onTaskResult. Trace: onResume issues
     * poll 1 at count 0; empty replies schedule polls 2 to 5 as the count moves 0→4; the fifth
     * empty reply shows the error.
     */
    private void scheduleIdentificationPoll() {
        if (pollCount < 5) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmsIdentificationTask task = new SmsIdentificationTask(account);
                    task.setId(taskIdPollSms);
                    task.setOnResultListener(GrabAuthActivity.this);
                    task.execute();
                    // Loading is shown after the request starts, and only while the poll is still
                    // open.
                    if (!pollFinished)
                        showLoading();
                }
            }, 3000L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so a later resume without a new composer launch does not poll
        // again.
        if (smsPending) {
            smsPending = false;
            pollCount = 0;
            pollFinished = false;
            scheduleIdentificationPoll();
        }
    }

    //姓名和验证码非空判断是否可以提交
    TextWatcher checkCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String checkCode = s.toString();
            // Because the flag is recomputed on every edit, clearing the field disables submit
            // again.
            checkCodeFilled = !TextUtils.isEmpty(checkCode);
            updateSubmitState();
        }
    };

    TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString();
            nameFilled = !TextUtils.isEmpty(name);
            updateSubmitState();
        }
    };
    TextWatcher identityCardWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String idnetityCard = s.toString();
            identityCardFilled = !TextUtils.isEmpty(idnetityCard);
            updateSubmitState();
        }
    };

    protected void updateSubmitState() {
        if (checkCodeFilled && nameFilled && identityCardFilled) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    // 提交注册
    private void submitRegister() {
        // Values are copied into fields; verifyCode is kept because the password screen receives
        // it when the result type is "2".
        verifyCode = checkCodeInput.getText().toString();
        name = nameInput.getText().toString();
        identityCard = identityCardInput.getText().toString();

        // Codes shorter than 4 characters, such as "123", are rejected before any request.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4) {
            showToastById(R.string.pls_input_correct_code);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToastById(R.string.register_empty_name_error);
            return;
        }
        // Only ideographs and ASCII letters pass: "张三" and "Lily" pass, while "Li Lei" fails on
        // the space. Empty names never reach this check.
        String pattern = "^[\\u4e00-\\u9fa5a-zA-Z]*$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(name);
        if (!m.matches()) {
            showToastById(R.string.register_name_illegal);
            return;
        }
        if (TextUtils.isEmpty(identityCard)
                && !DeviceInfo2.isValidIdCard(identityCard)){
            showToastById(R.string.register_empty_identity_card_error);
            return;
        }
        // The submit time is recorded just before the validation task carrying the account, name,
        // card and code is started.
        submitTime = System.currentTimeMillis();
        EppRegisterValidateTask task = new EppRegisterValidateTask(account, name, identityCard, verifyCode);
        task.setId(taskIdSubmit);
        executeTask(task);
    }

    private void sendSmsCode() {
        SendSmsCodeTask task;
        // Both branches use business type "REG_NORMAL_EPP", request the same flag and attach the
        // app version; they differ only in the image code and uuid.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(uuid)) {
            task = new SendSmsCodeTask(account, "REG_NORMAL_EPP", true, code, uuid);
            task.setAppVersion(AppInfoUtils.getAppVersion(getApplicationContext()));
        } else {
            task = new SendSmsCodeTask(account, "REG_NORMAL_EPP", true);
            task.setAppVersion(AppInfoUtils.getAppVersion(getApplicationContext()));
        }
        task.setId(taskIdSendCode);
        executeTask(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the password screen (1) or the email registration (2) is handled;
        // the child's data is forwarded unchanged and this screen closes. Any other result leaves
        // it open.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 2) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Responses are dispatched by task id; failures to send a code go to handleError for
        // code-specific messages.
        if (task.getId() == taskIdSendCode) {  // 发送或重发验证码
            if (result.isSuccess()) {
                onSendCodeSuccess();  // 处理发送短信成功处理
            } else {
                handleError(result);
            }
        } else if (task.getId() == taskIdSubmit) {  // 提交注册
            if (result.isSuccess()) {
                // On success, the data is a type string: "1", "2" or "3" select a branch in
                // handleSendResult, and any other value does nothing.
                String type = (String) result.getData();
                handleSendResult(type);  // 处理注册成功操作
            } else {
                // On failure, the data is treated as a message; an empty message shows nothing.
                String msg = (String) result.getData();
                if (!TextUtils.isEmpty(msg)) {
                    showToast((CharSequence) msg);
                }
            }
        } else if (task.getId() == taskIdVoiceCode) {
            // The voice-code response carries a Bundle; a null Bundle shows the generic error
            // whether or not the call succeeded.
            Bundle data = (Bundle) result.getData();
            if (data == null) {
                showToast((CharSequence) getString(R.string.act_register_error_25));
                return;
            }
            if (result.isSuccess()) {
                // Set before starting the composer, so the onResume that follows the return from
                // it begins polling.
                smsPending = true;
                // Opens an SMS composer addressed to receiveNum with smsContent prefilled as the
                // body.
                Uri smsToUri = Uri.parse("smsto:" + data.getString("receiveNum"));
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", data.getString("smsContent"));
                startActivity(intent);

            } else {
                showToast(TextUtils.isEmpty(data.getString("resultMsg")) ? (CharSequence) getString(R.string.act_register_error_25) : (CharSequence) data.getString("resultMsg"));
            }
        }
    }

    private void handleSendResult(String type) {
        if ("1".equals(type)) {// 弹框（忘记密码和登录按钮）
            View.OnClickListener neg = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the logonAccount preference before opening the forgot-password
                    // page on the account-security host.
                    SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                    String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                    new LoginWebOpener(GrabAuthActivity.this).open(url);
                }
            };
            View.OnClickListener pos = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 弹框-》登录按钮
                    Intent data = new Intent();
                    // Phone tab returns result code 4 with a "phone" extra; any other tab returns
                    // 3 with an "account" extra.
                    if("1".equals(loginTabType)){
                        data.putExtra("phone", account);
                        setResult(4, data);
                    } else {
                        data.putExtra("account", account);
                        setResult(3, data);
                    }
                    finish();
                }
            };
            // The two dialogs differ only in the positive button label.
            if("1".equals(loginTabType)){
                showConfirmDialog(null,getText(R.string.register_validate_dialog_msg1),false,getText(R.string.register_validate_dialog_neg_text1),R.color.white,neg,getText(R.string.register_validate_dialog_pos_text1_phone_login),R.color.login_tab_select_line, pos);
            } else {
                showConfirmDialog(null,getText(R.string.register_validate_dialog_msg1),false,getText(R.string.register_validate_dialog_neg_text1),R.color.white,neg,getText(R.string.register_validate_dialog_pos_text1_account_login),R.color.login_tab_select_line, pos);
            }
        } else if ("2".equals(type)) {
            // Continues to the password screen with request 1, so a RESULT_OK from it closes this
            // screen as well.
            Intent intent = new Intent(GrabAuthActivity.this, RegisterGrabPasswordActivity.class);
            intent.putExtra("mAccount", account);
            intent.putExtra("verifyCode", verifyCode);
            startActivityForResult(intent, 1);
        } else if ("3".equals(type)) {// 弹邮件注册框
            View.OnClickListener neg = new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // 弹框-》取消按钮
                    setResult(5);
                    // Result code 5, set just above, reaches the caller with no data.
                    finish();
                }
            };
            View.OnClickListener pos = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 弹框-》邮件注册按钮
                    Intent intent = new Intent(GrabAuthActivity.this, EmailRegisterActivity.class);
                    // Request 2 means a RESULT_OK from the email registration closes this screen
                    // through onActivityResult.
                    startActivityForResult(intent, 2);
                }
            };

            showConfirmDialog(null,getText(R.string.register_validate_dialog_msg3),false,getText(R.string.register_validate_dialog_neg_text3),R.color.white,neg,getText(R.string.register_validate_dialog_pos_text3),R.color.login_tab_select_line, pos);

        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Only poll results are handled here; any other id goes straight to the final loading
        // check.
        if (task.getId() == taskIdPollSms) {
            Bundle data = (Bundle) result.getData();
            // A null Bundle ends polling with the generic error and hides loading at once.
            if (data == null) {
                showToast((CharSequence) getString(R.string.act_register_error_25));
                pollFinished = true;
                hideLoadingDialog();
                return;
            }
            if (result.isSuccess()) {
                String identification = data.getString("identification");
                if (!TextUtils.isEmpty(identification)) {
                    // Filling the field fires checkCodeWatcher, which may enable submit if the
                    // name and card are already filled.
                    checkCodeInput.setText(identification);
                    pollFinished = true;
                } else if (pollCount < 4) {
                    scheduleIdentificationPoll();
                    pollCount++;
                } else {
                    showToastById(R.string.register_sms_identification_error);
                    pollFinished = true;
                }
            } else {
                String errorMsg = data.getString("resultMsg");
                if(TextUtils.isEmpty(errorMsg)) {
                    showToast((CharSequence) getString(R.string.act_register_error_25));
                } else {
                    showToast((CharSequence) errorMsg);
                }
                pollFinished = true;
            }
        }
        // Loading is hidden once polling has ended, whatever the task id.
        if (pollFinished)
            hideLoadingDialog();
    }

    private void handleError(SuningNetResult result) {
        int errorCode = result.getErrorCode();
        switch (errorCode) {
            // 2 means network error; 797–799 show fixed voice-code messages; 800 shows the server
            // message; 796 opens the voice-code dialog; 802 shows an error and closes the screen;
            // other codes show nothing.
            case 2:
                showToastById(R.string.login_network_error);
                break;
            case 797:
                showToastById(R.string.get_voice_verify_code_failed);
                break;
            case 798:
                showToastById(R.string.get_voice_verify_code_time_used_up);
                break;
            case 799:
                showToastById(R.string.get_voice_verify_code_not_in_right_time);
                break;
            case 800:
                showErrorMessage(result);
                break;
            case 796:
                // The dialog is shown first and the listener attached afterwards; a voice-code
                // request from it starts the dialing animation.
                final VoiceVerifycodeDialog mVoiceDialog = new VoiceVerifycodeDialog(GrabAuthActivity.this);
                mVoiceDialog.show();
                mVoiceDialog.setOnVoiceVerifycodeListener(new VoiceVerifycodeDialog.OnVoiceVerifycodeListener() {
                    @Override
                    public void onVoiceVerifycodeRequested() {
                        showDialingIcon();
                    }
                });
                break;
            case 802:{
                showToastById(R.string.get_verify_code_error);
                // The screen closes right after the toast, without setting a result.
                finish();
                break;
            }
            default:
                break;
        }
    }

    private void showDialingIcon() {
        // If the asset cannot be read, the method returns without showing any animation.
        if (loadDialingGif() == null) {
            return;
        }
        dialingIcon.setBytes(loadDialingGif());
        dialingIcon.startGif();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // clearAnimation is called on the icon 20000 ms after the GIF starts.
                dialingIcon.clearAnimation();
            }
        }, 20000);
    }

    private void showErrorMessage(SuningNetResult result) {
        String msg = result.getErrorMessage();
        // An empty server message is suppressed rather than shown as an empty toast.
        if (!TextUtils.isEmpty(msg)) {
            showToast((CharSequence) msg);
        }
    }

    private void onSendCodeSuccess() {
        showToastById(R.string.login_alreadySendVerificationCode);
        // The countdown restarts after each successful resend, and setFrequency receives the
        // resend tap count.
        regetCodeButton.startCountDown();
        regetCodeButton.setFrequency(resendCount);
         // Focus moves to the code field unless it already has it.
         if (checkCodeInput.hasFocus()) {
         } else {
             checkCodeInput.requestFocus();
         }
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Returning true consumes the back press; the exit dialog decides whether the screen
        // closes.
        showExitDialog();
        return true;
    }

    private void showExitDialog() {
        View.OnClickListener neg = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button closes the screen without setting a result.
                finish();
            }
        };
        View.OnClickListener pos = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 弹框-》去注册按钮
            }
        };

        showConfirmDialog(null,getText(R.string.register_exit_alert_content),false,getText(R.string.app_menu_exit),R.color.white,neg,getText(R.string.register_continue),R.color.login_tab_select_line, pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GIF view is released on destroy; the guard covers destruction before initViews has
        // run.
        if (dialingIcon != null) {
            dialingIcon.release();
        }
    }


    private void showRebindWarning() {
        // Shows the bundled HTML warning from onCreate, on top of the form.
        RebindWarnDialog rebindWarnDialog = new RebindWarnDialog(this,
                "file:///android_asset/login_rebind_warn.html");
        // The back key is consumed, so back cannot dismiss the dialog; other keys return false and
        // keep their default handling.
        rebindWarnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        rebindWarnDialog.show();
    }

    /**
     * Both countdown callbacks are forwarded to handlers whose bodies are empty;
     * handleCountDownProgress is protected, so a subclass can override it.
     */
    private RegetCodeButton.CountDownListener countDownListener = new RegetCodeButton.CountDownListener() {
        @Override
        public void onCountDownFinish(int frequency) {
            handleCountDownFinish(frequency);
        }

        @Override
        public void onCountDownProgress(int frequency) {
            handleCountDownProgress(frequency);
        }
    };

    private void handleCountDownFinish(final int frequency){
    }

    protected void handleCountDownProgress(final int frequency) {
    }
}
