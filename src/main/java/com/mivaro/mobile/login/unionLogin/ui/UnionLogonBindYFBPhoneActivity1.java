/*
 * Collects a phone number to bind a third-party login account (WeChat, QQ or the EppProvider
 * account) and requests an SMS code for it. initViews reads a UnionLogonModel from the launching
 * intent's "bundle" extra and sets providerIndex, which picks the icon and the statistics page
 * name. The Next button is enabled by a length watcher; submitPhone validates the trimmed number,
 * then requestRegister sends a SendSmsCodeTask whose scene tag depends on the provider. onResult
 * either opens the next bind step or passes the error to handleBindResult, which opens another
 * screen, shows a dialog or shows a toast. A RESULT_OK from any child screen is passed back to the
 * caller and this screen closes.
 */
package com.mivaro.mobile.login.unionLogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.request.SendSmsCodeTask;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.view.DelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 三方登录 易付宝 绑定手机
 */
public class UnionLogonBindYFBPhoneActivity1 extends LoginBaseActivity implements SuningNetTask.OnResultListener{
    private int providerIndex;
    private String phoneNumber3;
    private UnionLogonModel unionModel;
    private EditText phoneEditText;
    private DelImgView deleteView;
    private Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_yfb_bindphone1,true);
        setTitleRes(R.string.unionlogon_pagetitle_step1);
        setActionViewVisible(false);
        initViews();
        // getPageName reads providerIndex, so it must run after initViews has set it; called
        // earlier it would always report the WeChat page name.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_phone));
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        unionModel = (UnionLogonModel) bundle.getSerializable("model");
        ImageView icon = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView bindIcon = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        // When the model is null or its providerType matches none of the three names,
        // providerIndex keeps its default 0 and the layout's own icon is left unchanged.
        if (unionModel != null && unionModel.providerType.equals("YdjkWeixinProvider")) {
            providerIndex = 0;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
        } else if (unionModel != null && unionModel.providerType.equals("AppQQProvider")) {
            providerIndex = 1;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
        } else if (unionModel != null && unionModel.providerType.equals("EppProvider")) {
            providerIndex = 2;
            icon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            // The bind icon is swapped only when LoginConfig reports app type 2 for the
            // EppProvider case; otherwise the layout's bind icon stays.
            if(LoginConfig.getInstance().getAppType() == 2) {
                bindIcon.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
        }

        phoneEditText = (EditText) findViewById(R.id.phone);
        deleteView = (DelImgView) findViewById(R.id.img_delete);
        nextButton =  (Button) findViewById(R.id.btn_next);
        deleteView.setOperEditText(phoneEditText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });
        // Starts disabled and stays so until phoneWatcher sees at least 11 characters.
        nextButton.setEnabled(false);

        phoneEditText.addTextChangedListener(phoneWatcher);
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focus event is logged only for providerIndex 0 and only when
                    // ClickThrottle.isDoubleClick returns false.
                    if(!ClickThrottle.isDoubleClick()){
                        if (providerIndex == 0) {
                            StatisticsTools.setClickEvent("1160401");
                        }
                    }
                }
            }
        });
    }

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = s.toString();
            // This checks only the raw length, including spaces. For example, "1380000000 " is 11
            // characters and enables the button, but after trimming it fails the regex in
            // submitPhone.
            if (phoneNumber.length() < 11) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    };

    private void submitPhone() {
        // Kept in a field because requestRegister, goToBindPhone2, handleBindResult and the retry
        // from the offline dialog all reuse this trimmed number.
        phoneNumber3 = phoneEditText.getText().toString().trim();
        // Requires exactly 11 digits starting with 1: "13800000000" matches, "23800000000" and
        // "1380000000" do not.
        String phoneReg = "^1\\d{10}$";
        Pattern p = Pattern.compile(phoneReg);
        Matcher m = p.matcher(phoneNumber3);
        // Checked before the regex so an empty entry gets its own message; eleven spaces pass the
        // watcher's length check but trim to empty and land here.
        if (TextUtils.isEmpty(phoneNumber3)) {
            showToastById(R.string.please_enter_email_or_tel);
        } else if (!m.matches()) {
            showToastById(R.string.register_right_phone_number);
        } else {
            requestRegister(false);
        }
    }

    /**
     * The flag is false on the first submit and true only when the user confirms in the
     * offline-number dialog; it is passed unchanged to SendSmsCodeTask.
     */
    private void requestRegister(boolean comfirmRegistEbuy) {
        if (!TextUtils.isEmpty(phoneNumber3)) {
            showLoading();
            SendSmsCodeTask loLogonTask;
            // Any providerType other than the WeChat and QQ names, including EppProvider, uses the
            // "REG_UNION_EPP" scene.
            if (unionModel.providerType.equals("YdjkWeixinProvider")) {
                loLogonTask = new SendSmsCodeTask(phoneNumber3, "REG_WEBCHAT", comfirmRegistEbuy);
            } else if (unionModel.providerType.equals("AppQQProvider")) {
                loLogonTask = new SendSmsCodeTask(phoneNumber3, "REG_QQ", comfirmRegistEbuy);
            } else {
                loLogonTask = new SendSmsCodeTask(phoneNumber3, "REG_UNION_EPP", comfirmRegistEbuy);
            }
            // Results come back to onResult on this activity, which also hides the loading dialog
            // shown above.
            loLogonTask.setOnResultListener(this);
            loLogonTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either child screen started with
        // code 3 is forwarded with its data and this screen finishes; any other result keeps it
        // open.
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public String getPageName() {
        // Uses the providerIndex set in initViews; any value outside 0 to 2 falls back to the
        // WeChat page name.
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

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        hideLoadingDialog();
        if (result.isSuccess()) {
            goToBindPhone2();
        } else {
            // On failure the result data is treated as a JSONObject; handleBindResult does nothing
            // when it is null.
            JSONObject errorData = (JSONObject) result.getData();
            handleBindResult(errorData);
        }
    }

    private void goToBindPhone2() {
        Intent intent = new Intent(UnionLogonBindYFBPhoneActivity1.this, UnionLogonBindPhoneActivity2.class);
        intent.putExtra("account", phoneNumber3);
        intent.putExtra("model", unionModel);
        // Request code 3 is shared with the account-bind screen opened from handleBindResult, so
        // both results go through the same onActivityResult branch.
        startActivityForResult(intent, 3);
    }

    private void handleBindResult(JSONObject errorData) {
        if (null != errorData) {
            String errorCode = errorData.optString("code");
            String errorMessage = "";
            // These codes lead to the account-bind screen with the same extras; errorMessage stays
            // empty, so no toast follows.
            if ("cmf_online".equals(errorCode) || "E4700A05".equals(errorCode)
                    || "E007_aliasNotNull".equals(errorCode)) {
                Intent intent = new Intent(UnionLogonBindYFBPhoneActivity1.this, UnionLogonBindEbuyAccountActivity.class);
                intent.putExtra("account", phoneNumber3);
                intent.putExtra("model", unionModel);
                startActivityForResult(intent, 3);
            } else if ("cmf_offline".equals(errorCode)) {
                showPhoneOfflineDialog();
            } else if ("1104".equals(errorCode) || "1105".equals(errorCode) || "1106".equals(errorCode)
                    || "1109".equals(errorCode)) {
                errorMessage = getString(R.string.act_register_error_5);
            } else if ("E001_commerceExit".equalsIgnoreCase(errorCode)) {
                errorMessage = getString(R.string.act_logon_error_5);
            } else if ("05002".equals(errorCode) || "05003".equals(errorCode) || "06002".equals(errorCode)
                    || "06003".equals(errorCode)) {
                errorMessage = getString(R.string.act_register_error_8);
            } else if ("05001".equals(errorCode) || "06001".equals(errorCode)) {
                errorMessage = getString(R.string.act_register_error_6);
            } else if ("E4700051".equals(errorCode) || "E006_cardNoNull".equals(errorCode) || "E001001".equals(errorCode) || "E001002".equals(errorCode) || "R0099".equals(errorCode)) {
                errorMessage = getString(R.string.act_register_error_25);
            } else {
                // For any unlisted code the server's "msg" is shown, and if that is absent or
                // empty a generic register error string is used.
                errorMessage = errorData.optString("msg");
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.act_register_error_13);
                }
            }
            // Skips the toast for the navigation and dialog branches, where errorMessage was never
            // filled.
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            }
        }
    }

    /**
     * 该号码已注销
     */
    private void showPhoneOfflineDialog() {
        // The cancel button takes no further action of its own here.
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the SMS request for the same phoneNumber3 with the confirm flag true.
                requestRegister(true);
            }
        };
        showAlertDialog(null, getString(R.string.register_phone_exist_offline),
                getText(R.string.app_dialog_cancel), leftListener, getString(R.string.register_continue_more), rightListener);
    }
}
