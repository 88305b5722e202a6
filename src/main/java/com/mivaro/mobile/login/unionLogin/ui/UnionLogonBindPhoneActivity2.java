/*
 * Second step of binding a third-party login to a phone account: the user enters an SMS code and a
 * new password, and the screen then sends a create-and-bind request. The account and
 * UnionLogonModel arrive as intent extras, and model.providerType sets loginType to 0, 1 or 2.
 * loginType then picks the icon, the exit-dialog wording, the statistics page name and which click
 * events are logged. Two text watchers keep hasCode and hasPassword current and gate the OK
 * button, which validates both fields before CreateAndBindTask is sent. Both net tasks report to
 * onResult, which tells them apart by id 1001 or 1002; a successful bind opens the success screen
 * for a result.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.request.CreateAndBindTask;
import com.mivaro.mobile.login.unionLogin.request.SendSmsCodeTask;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UnionLogonBindPhoneActivity2 extends LoginBaseActivity implements SuningNetTask.OnResultListener {
    private UnionLogonModel model;
    private Button okButton;
    private EditText checkCodeInput;
    private EditText passwordInput;
    // 是否填了密码、验证码的成功判断标志
    private boolean hasPassword = false;
    private boolean hasCode = false;

    private SwitchButtonView passwordShowSwitch;

    private RegetCodeButton regetCodeButton;

    private DelImgView verifyCodeClearView;

    private DelImgView passwordClearView;

    /**
     * Captured from the input in checkInputAndSubmit and sent by submitCreateAndBind once every
     * check has passed.
     */
    private String checkCode;

    /**
     * Set when validation runs, so it holds the submitted value that onResult later forwards to
     * the success screen as the "password" extra.
     */
    private String password;

    /**
     * Phone number from the launching intent's "account" extra; used by both the SMS request and
     * the bind request, and sendSmsCode refuses to run when it is empty.
     */
    private String account;

    /**
     * Stays 0 when model is null or its providerType matches none of the three strings in
     * initViews, so the type-0 defaults apply.
     */
    private int loginType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_bindphone2, true);
        setActionViewVisible(false);
        setTitleRes(R.string.unionlogon_pagetitle_step1);
        initViews();

    }

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both watchers call updateOkButton after every edit, including a clear from the delete
            // icon, so the button always reflects both fields together.
            hasPassword = TextUtils.isEmpty(editable.toString()) ? false : true;
            updateOkButton();
        }
    };

    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            hasCode = TextUtils.isEmpty(editable.toString()) ? false : true;
            updateOkButton();
        }
    };

    private void initViews() {
        account = getIntent().getStringExtra("account");
        // model may be null; every providerType check in this class tests for null first.
        model = (UnionLogonModel) getIntent().getSerializableExtra("model");

        ImageView unionLoginIcon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView unionLoginBindIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);

        // An unknown providerType leaves loginType at 0 and the icon at whatever the layout sets.
        if (model != null && model.providerType.equals("YdjkWeixinProvider")) {
            loginType = 0;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
        } else if (model != null && model.providerType.equals("AppQQProvider")) {
            loginType = 1;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
        } else if (model != null && model.providerType.equals("EppProvider")) {
            loginType = 2;
            unionLoginIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            // The bind-side icon is swapped only when LoginConfig reports app type 2.
            if (LoginConfig.getInstance().getAppType() == 2) {
                unionLoginBindIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        // getPageName reads loginType, so the page name can only be set after the branch above has
        // run.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_pwd));

        checkCodeInput = (EditText) findViewById(R.id.check_code_input);
        checkCodeInput.addTextChangedListener(codeWatcher);
        regetCodeButton = (RegetCodeButton) findViewById(R.id.get_phone_check_code_again);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.addTextChangedListener(passwordWatcher);

        passwordShowSwitch = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        verifyCodeClearView = (DelImgView) findViewById(R.id.img_delete_verifycode);
        passwordClearView = (DelImgView) findViewById(R.id.img_delete_password);
        okButton = (Button) findViewById(R.id.btn_ok);
        // Starts disabled because both fields begin empty; updateOkButton enables it once both
        // have text.
        okButton.setEnabled(false);
        // 添加edittext，在删除图标点击时恢复初始值
        passwordClearView.setOperEditText(passwordInput);
        verifyCodeClearView.setOperEditText(checkCodeInput);

        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        // The countdown starts as soon as the screen opens, before any send from here; after a
        // successful resend, onResult starts it again.
        regetCodeButton.startCountDown();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 校验验证码和密码
                checkInputAndSubmit();
            }
        });

        passwordShowSwitch.setOperateView(passwordInput);

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When ClickThrottle.isDoubleClick reports a repeat, this focus gain is
                    // ignored and no event is logged.
                    if (ClickThrottle.isDoubleClick()) {
                        return;
                    }
                    // Focus events are logged only for loginType 0; the same rule applies to the
                    // code field below.
                    if (loginType == 0) {
                        StatisticsTools.setClickEvent("1160503");
                    }
                }
            }
        });

        checkCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ClickThrottle.isDoubleClick()) {
                        return;
                    }
                    if (loginType == 0) {
                        StatisticsTools.setClickEvent("1160501");
                    }
                }
            }
        });

        passwordShowSwitch.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation changes, so typing
                // continues after the last character.
                passwordInput.setSelection(passwordInput.getText().length());

                // Unlike the focus events, this event is logged for every type except 0.
                if (loginType != 0) {
                    StatisticsTools.setClickEvent("1170904");
                }
            }
        });
    }

    /**
     * 根据输入状态控制确定按钮是否可用
     */
    protected void updateOkButton() {
        if (hasCode && hasPassword) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    protected boolean shouldInterceptBack() {
        showExitDialog();
        return true;
    }

    private void showExitDialog() {

        // Passed below as the handler for the exit label and finishes the activity; the continue
        // label gets okListner, which has no action of its own.
        View.OnClickListener cancelListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        View.OnClickListener okListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // Starts with the type-0 name, so a loginType outside the switch still yields a name.
        String loginName = getResources().getString(R.string.union_logon_wechat);
        switch (loginType) {
            case 0:
                loginName = getResources().getString(R.string.union_logon_wechat);
                break;
            case 1:
                loginName = getResources().getString(R.string.union_logon_qq);
                break;
            case 2:
                loginName = getResources().getString(R.string.union_logon_yfb);
                break;
        }
        showDialog(null, LoginStringUtils.getFormattedString(R.string.union_logon_back_alert, loginName), false,
                getText(R.string.app_menu_exit), R.color.white, cancelListner, getText(R.string.register_continue),
                R.color.login_tab_select_line, okListner);
    }

    private void checkInputAndSubmit() {
        checkCode = checkCodeInput.getText().toString();
        password = passwordInput.getText().toString();
        // The character class holds angle brackets, three Unicode-escaped characters and a space;
        // the doubled backslash only escapes the space in the regex.
        Pattern pattern = Pattern.compile("[<>\uff1b\u2018\u2019\\ ]");// 校验密码中的非法字符
        Matcher matcher = pattern.matcher(password);
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example, a code of "123" fails the four-character minimum before the password is looked
        // at.
        if (TextUtils.isEmpty(checkCode) || (checkCode.length() < 4)) {
            showToastById(R.string.pls_input_correct_code);
        } else if (TextUtils.isEmpty(password)) {
            showToastById(R.string.sorry_password_cant_null);
        } else if (password.length() < 6 || password.length() > 20 || matcher.find()
                || !LoginStringUtils.isStrongPassword(password)) {
            showToastById(R.string.show_failer_pwd);
        } else {
            submitCreateAndBind();
        }
    }

    /**
     * 提交创建账号并绑定的请求
     */
    private void submitCreateAndBind() {
        NetworkInfo network = NetUtils.getActiveNetwork(this);
        // With no active or connected network only a toast is shown, and no task or loading dialog
        // is started.
        if (network == null || !network.isConnected()) {
            showToastById(R.string.network_withoutnet);
        } else {
            CreateAndBindTask task = new CreateAndBindTask(account,
                    password, checkCode, model);
            // Id 1001 lets onResult tell this reply apart from the SMS reply, which uses 1002.
            task.setId(1001);
            task.setOnResultListener(this);
            task.execute();
            // The loading dialog shown here is hidden at the top of onResult.
            showLoading();
            if (loginType == 0) {
                StatisticsTools.setClickEvent("1160505");
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // 检验手机信息
        if (TextUtils.isEmpty(account)) {
            showToastById(R.string.hotelbook_info_linker_phone_null_check);
        } else {

            // Each providerType maps to its own scene string for the SMS request; with a null
            // model or any other type, task stays null and nothing is sent or shown.
            SendSmsCodeTask task = null;
            if (model != null && model.providerType.equals("YdjkWeixinProvider")) {
                task = new SendSmsCodeTask(account, "REG_WEBCHAT", true);
            } else if (model != null && model.providerType.equals("AppQQProvider")) {
                task = new SendSmsCodeTask(account, "REG_QQ", true);
            } else if (model != null && model.providerType.equals("EppProvider")) {
                task = new SendSmsCodeTask(account, "REG_UNION_EPP", true);
            }
            if (task != null) {
                task.setId(1002);
                task.setOnResultListener(this);
                task.execute();
                showLoading();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result, such as the one from the success
        // screen started with code 3, passes its data up and closes this screen.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // Maps loginType to its statistics name; the default branch covers values outside 0 to 2.
        switch (loginType) {
            case 0:
                return getString(R.string.unionlogon_pagetitle_statistic_step2_wx);
            case 1:
                return getString(R.string.unionlogon_pagetitle_statistic_step2_qq);
            case 2:
                return getString(R.string.unionlogon_pagetitle_statistic_step2_yfb);
            default:
                return getString(R.string.unionlogon_pagetitle_statistic_step2_wx);
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Runs for both task ids, so the dialog from either request is hidden before the result is
        // handled.
        hideLoadingDialog();
        if (task.getId() == 1001) {
            if (result.isSuccess()) {
                // The success screen gets account, password and model; its OK result comes back
                // through onActivityResult.
                Intent intent = new Intent(UnionLogonBindPhoneActivity2.this, UnionLogonBindSuccessActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("model", model);
                startActivityForResult(intent, 3);

            } else {
                // A failed bind returns its data as a String and shows it only when non-empty,
                // while a failed SMS send below returns a JSONObject, so each task id is read as
                // its own type.
                String data = (String) result.getData();
                if (!TextUtils.isEmpty(data)) {
                    showToast(data);
                }
            }
        } else if (task.getId() == 1002) {
            if (result.isSuccess()) {
                showToastById(R.string.login_alreadySendVerificationCode);
                // Restarting the countdown after a confirmed send keeps the reget button from
                // being used again until it ends.
                regetCodeButton.startCountDown();
            } else {
                showErrorFromJson((JSONObject) result.getData());
            }
        }
    }

    /**
     * 根据错误码，显示不同的提示
     */
    private void showErrorFromJson(JSONObject jsonObject) {
        // A null JSON object shows nothing. Listed codes map to fixed messages; any other code
        // uses the server's "msg", falling back to a generic string when that is empty. For
        // example, "05001" gives act_register_error_6.
        if (null != jsonObject) {
            String errorcode = jsonObject.optString("code");
            String result = null;
            if ("1104".equals(errorcode) || "1105".equals(errorcode) || "1106".equals(errorcode)
                    || "1109".equals(errorcode)) {
                result = getString(R.string.act_register_error_5);
            } else if ("E001_commerceExit".equalsIgnoreCase(errorcode)) {
                result = getString(R.string.act_logon_error_5);
            } else if ("05002".equals(errorcode) || "05003".equals(errorcode) || "06002".equals(errorcode)
                    || "06003".equals(errorcode)) {
                result = getString(R.string.act_register_error_8);
            } else if ("05001".equals(errorcode) || "06001".equals(errorcode)) {
                result = getString(R.string.act_register_error_6);
            } else if ("E4700051".equals(errorcode) || "E006_cardNoNull".equals(errorcode)
                    || "E001001".equals(errorcode) || "E001002".equals(errorcode) || "R0099".equals(errorcode)) {
                result = getString(R.string.act_register_error_25);
            } else {
                result = jsonObject.optString("msg");
                if (TextUtils.isEmpty(result)) {
                    result = getString(R.string.act_register_error_13);
                }
            }
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            }
        }
    }
}
