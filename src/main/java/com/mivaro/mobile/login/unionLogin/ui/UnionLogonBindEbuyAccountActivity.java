/*
 * Lets a user who signed in through a third-party provider bind that identity to a phone-number
 * account with a password. Two text watchers keep the submit button enabled only while both fields
 * are non-empty. Submitting checks the number format and connectivity, then runs BindAccountTask
 * with id 1001. onResult then either opens a success screen with request code 3, whose RESULT_OK
 * this screen relays back before finishing, or turns the server error code into a toast or an
 * unlock dialog. providerIndex, taken from the model's providerType, chooses the statistics
 * events, the page name, the back-dialog wording and which success screen opens.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.mobile.login.custom.SwitchButtonView;
import com.mivaro.mobile.login.unionLogin.request.BindAccountTask;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 第三方登录绑定易购账号界面
 */

public class UnionLogonBindEbuyAccountActivity extends LoginBaseActivity implements OnClickListener, SuningNetTask.OnResultListener {
    /**
     * Read from the "model" extra and forwarded unchanged to BindAccountTask and to the success
     * screen.
     */
    private UnionLogonModel unionModel;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button logonButton;
    private DelImgView deleteAccountImg;
    private DelImgView deletePasswordImg;
    private SwitchButtonView passwordShowSwitch;
    /**
     * Set by accountWatcher and passwordWatcher; the button is enabled only when both flags are
     * true.
     */
    private boolean accountFilled = false;
    private boolean passwordFilled = false;
    /**
     * Starts as the optional "account" extra and is overwritten with the trimmed field text on
     * submit, so the success screen gets what was sent.
     */
    private String account;
    private String password;
    private TextView forgetPasswordView;
    /**
     * Left at the int default 0, which equals UNION_LOGON_WX, when the model is null or
     * providerType matches none of the three strings checked in initViews; such cases then behave
     * as WeChat.
     */
    private int providerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_bind_ebuy_account, true);
        setActionViewVisible(false);
        setTitleRes(R.string.unionlogon_pagetitle_step3);
        initViews();
        // getPageName depends on providerIndex, so initViews must run before this line or the page
        // name would always fall to the default.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_account));
    }

    private void initViews() {
        account = getIntent().getStringExtra("account");
        unionModel = (UnionLogonModel) getIntent().getSerializableExtra("model");

        // Each branch rechecks the model for null. UNION_LOGON_ZFB is not assigned here, so the
        // fromZFB string falls through to the default index.
        if (unionModel != null && unionModel.providerType.equals(UnionLogonModel.fromWX)) {
            providerIndex = UnionLogonModel.UNION_LOGON_WX;
        } else if (unionModel != null && unionModel.providerType.equals(UnionLogonModel.fromQQ)) {
            providerIndex = UnionLogonModel.UNION_LOGON_QQ;
        } else if (unionModel != null && unionModel.providerType.equals(UnionLogonModel.fromYFB)) {
            providerIndex = UnionLogonModel.UNION_LOGON_YFB;
        }

        accountEdit = (EditText) findViewById(R.id.account);
        passwordEdit = (EditText) findViewById(R.id.password);
        // The watchers are attached before the prefill below, so setText on the account field
        // updates accountFilled.
        accountEdit.addTextChangedListener(accountWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        deleteAccountImg = (DelImgView) findViewById(R.id.img_delete_account);
        deletePasswordImg = (DelImgView) findViewById(R.id.img_delete_password);
        logonButton = (Button) findViewById(R.id.btn_logon);
        deleteAccountImg.setOperEditText(accountEdit);
        deletePasswordImg.setOperEditText(passwordEdit);
        logonButton.setOnClickListener(this);
        // Disabled at start; only updateLogonButton turns it on once both fields hold text.
        logonButton.setEnabled(false);

        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetPassword);
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.setOnClickListener(this);

        if (!TextUtils.isEmpty(account)){
            // Triggers accountWatcher, which marks the account as filled; focus then goes to the
            // password field.
            accountEdit.setText(account);
            passwordEdit.requestFocus();
        }

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus statistics are logged only for WeChat, and are skipped whenever
                // ClickThrottle.isDoubleClick() returns true.
                if (hasFocus&& !ClickThrottle.isDoubleClick()) {
                    if (providerIndex== UnionLogonModel.UNION_LOGON_WX)
                        StatisticsTools.setClickEvent("1160602");
                }

            }
        });
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&& !ClickThrottle.isDoubleClick()) {
                    if (providerIndex== UnionLogonModel.UNION_LOGON_WX)
                        StatisticsTools.setClickEvent("1160601");
                }

            }
        });

        passwordShowSwitch = (SwitchButtonView) findViewById(R.id.ll_login_password_show);
        passwordShowSwitch.setOnSwitchStateChangeListener(new SwitchButtonView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if (state) {
                    // HideReturnsTransformationMethod shows the password as plain text, while
                    // PasswordTransformationMethod masks it again.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    /**
     * Cancel has an empty listener body; confirm opens the given unlock URL in LoginWebOpener.
     */
    private void showRetryDialog(final String url) {
        OnClickListener finishListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };

        OnClickListener retryListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl(url);
            }
        };

        showTwoButtonDialog(null, getText(R.string.logon_fail_dialog_content_hint), false, getText(R.string.app_dialog_cancel),
                R.color.white, finishListener, getText(R.string.logon_fail_dialog_confirmbtn_hint),
                R.color.login_tab_select_line, retryListener);
    }

    private void openUrl(String url) {
        LoginWebOpener urlOpener = new LoginWebOpener(this);
        urlOpener.open(url);
    }

    TextWatcher accountWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as filled here, but onClick trims it, so "   " enables
            // the button and is then rejected as an empty account.
            accountFilled = TextUtils.isEmpty(s.toString()) ? false : true;
            updateLogonButton();
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            passwordFilled = TextUtils.isEmpty(s.toString()) ? false : true;
            updateLogonButton();
        }
    };

    /**
     * Called after every edit in either field, so the button state always follows the latest
     * contents of both.
     */
    protected void updateLogonButton() {
        if (accountFilled && passwordFilled) {
            logonButton.setEnabled(true);
        } else {
            logonButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(logonButton)) {
            account = accountEdit.getText().toString().trim();
            // The password is trimmed before it is sent, so leading and trailing spaces never
            // reach the server.
            password = passwordEdit.getText().toString().trim();
            // Accepts only 11 digits that start with 1; for example "13800000000" passes, while
            // "2380000000" or any email address fails with the phone-number toast.
            Pattern patternEmail = Pattern.compile("^1\\d{10}$");
            Matcher matcherEmail = patternEmail.matcher(account);
            if (TextUtils.isEmpty(account)) {
                showToastById(R.string.please_enter_email_or_tel);
            } else if (!matcherEmail.matches()) {
                showToastById(R.string.register_right_phone_number);
            } else {
                NetworkInfo networkAvailable = NetUtils.getActiveNetwork(this);
                // Binding requires an active network that is also connected; otherwise the
                // no-network toast is shown.
                if (networkAvailable != null && networkAvailable.isConnected()) {
                    if (providerIndex== UnionLogonModel.UNION_LOGON_WX)
                        StatisticsTools.setClickEvent("1160603");
                    BindAccountTask task = new BindAccountTask(account, password, unionModel);
                    // This id is the only one onResult reacts to.
                    task.setId(1001);
                    task.setOnResultListener(this);
                    task.execute();
                    // The loading indicator stays up until onResult calls hideLoadingDialog for
                    // task 1001.
                    showLoading();
                } else {
                    showToastById(R.string.network_withoutnet);
                }
            }
        } else if (v.equals(forgetPasswordView)) {
            NetworkInfo networkAvailable = NetUtils.getActiveNetwork(this);
            // Here only a non-null active network is required, unlike the isConnected check used
            // for binding.
            if (networkAvailable != null) {
                if (providerIndex== UnionLogonModel.UNION_LOGON_WX)
                    StatisticsTools.setClickEvent("1160604");
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                LoginWebOpener urlOpener = new LoginWebOpener(this);
                urlOpener.open(url);
            } else {
                showToastById(R.string.network_withoutnet);
            }
        }

    }

    @Override
    protected boolean shouldInterceptBack() {
        showExitDialog();
        return true;
    }

    private void showExitDialog() {

        OnClickListener exitListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        OnClickListener continueClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // Starts with the WeChat name, which stays in place if providerIndex matches no case.
        String providerName=getResources().getString(R.string.union_logon_wechat);
        switch (providerIndex) {
            case UnionLogonModel.UNION_LOGON_WX:
                providerName = getResources().getString(R.string.union_logon_wechat);
                break;
            case UnionLogonModel.UNION_LOGON_QQ:
                providerName = getResources().getString(R.string.union_logon_qq);
                break;
            case UnionLogonModel.UNION_LOGON_YFB:
                providerName = getResources().getString(R.string.union_logon_yfb);
                break;
            case UnionLogonModel.UNION_LOGON_ZFB:
                providerName = getResources().getString(R.string.union_logon_zfb);
                break;
        }

        // The provider name is inserted into the alert text; the continue button's listener has an
        // empty body.
        showTwoButtonDialog(null, LoginStringUtils.getFormattedString(R.string.union_logon_back_alert,
                providerName), false, getText(R.string.app_menu_exit),
                R.color.white, exitListener, getText(R.string.register_continue),
                R.color.login_tab_select_line, continueClick);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success screens are opened with request code 3, but the code is not checked, so any
        // RESULT_OK result is passed up with its data and this screen closes. Other result codes
        // leave the screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public String getPageName() {
        // Unknown indexes report the WeChat page name, matching providerIndex's default of 0.
        switch (providerIndex) {
            case UnionLogonModel.UNION_LOGON_WX:
                return getString(R.string.unionlogon_pagetitle_statistic_step3_wx);
            case UnionLogonModel.UNION_LOGON_QQ:
                return getString(R.string.unionlogon_pagetitle_statistic_step3_qq);
            case UnionLogonModel.UNION_LOGON_YFB:
                return getString(R.string.unionlogon_pagetitle_statistic_step3_yfb);
            case UnionLogonModel.UNION_LOGON_ZFB:
                return getString(R.string.unionlogon_pagetitle_statistic_step3_zfb);
            default:
                return getString(R.string.unionlogon_pagetitle_statistic_step3_wx);
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

        // Loading is hidden only for task 1001; results with other ids are ignored.
        if (task.getId() == 1001) {
            hideLoadingDialog();
            if (result.isSuccess()) {
                Intent intent;
                // Only YFB uses its own success screen; WeChat, QQ and the default index use the
                // shared one.
                if (providerIndex==UnionLogonModel.UNION_LOGON_YFB)
                    intent = new Intent(this, UnionLogonBindYFBSuccessActivity.class);
                else {
                    intent = new Intent(this, UnionLogonBindSuccessActivity.class);
                }

                // The success screen receives the trimmed account and password actually sent, plus
                // the original provider model.
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("model", unionModel);
                startActivityForResult(intent, 3);
            } else {
                // On failure the result data is expected to be a JSONObject; when it is null, no
                // message is shown and only the loading indicator is gone.
                JSONObject jsonObject = (JSONObject) result.getData();
                if (jsonObject != null) {
                    handleErrorResult(jsonObject);
                }
            }
        }
    }


    private void handleErrorResult(JSONObject errorObject) {
        String errorCode = errorObject.optString("code");
        String errorMsg;
        // For "lockedBySelf", msg holds the login name used in the unlock URL. The dialog opens
        // only when that name is non-empty, and the early return skips the toast.
        if ("lockedBySelf".equals(errorCode)) {
            String loginName = errorObject.optString("msg");
            if (!TextUtils.isEmpty(loginName)) {
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?loginName=" + loginName;
                showRetryDialog(url);
            }
            return;
        } else if ("srsapp1012".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_register_error_34);
        } else if ("srsapp1013".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_register_error_35);
        } else if ("srsapp1015".equals(errorCode) || "E4700A39".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_logon_error_19);
        } else if ("srsapp1016".equals(errorCode) || "srsapp1017".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.network_parser_error);
        } else if ("EI9999".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_register_error_25);
        } else if ("E4700443".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_logon_error_14);
        } else if ("E4700A42".equals(errorCode) || "E4700N39".equals(errorCode)
                || "E4700N40".equals(errorCode) || "E4700N41".equals(errorCode)) {
            errorMsg = LoginStringUtils.getString(R.string.act_logon_error_24);
        } else {
            // Unlisted codes show the server's own msg, or a generic registration error when msg
            // is empty.
            errorMsg = errorObject.optString("msg");
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = LoginStringUtils.getString(R.string.act_register_error_13);
            }
        }
        showToast(errorMsg);
    }
}
