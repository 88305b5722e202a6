package com.mivaro.mobile.login.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.task.SetPasswordTask;

import java.util.Map;

/**
 * Registration, step 2: the SMS code sent in step 1 and the new password (SetPasswordTask). A
 * registered account goes back with its account and password, for the login screen to log in.
 */
public class Register2Activity extends LoginBaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private EditText passwordEdit;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_register2, true);
        setTitleRes(R.string.register_set_password);
        account = getIntent().getStringExtra("mAccount");
        codeEdit = (EditText) findViewById(R.id.register2_code);
        passwordEdit = (EditText) findViewById(R.id.register2_password);
        Button submit = (Button) findViewById(R.id.register2_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(code) || password.length() < 6) {
            showToastById(R.string.register_code_password_hint);
            return;
        }
        if (!isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        String uuid = getIntent().getStringExtra("uuid");
        String picCode = getIntent().getStringExtra("code");
        SetPasswordTask task = TextUtils.isEmpty(uuid)
                ? new SetPasswordTask(account, password, code, "REG_NORMAL_EPP")
                : new SetPasswordTask(account, password, code, "REG_NORMAL_EPP", picCode, uuid);
        task.setId(1);
        showLoading();
        executeTask(task);
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        hideLoadingDialog();
        if (!result.isSuccess()) {
            // SetPasswordTask hands the server's message on as the result's data
            String message = result.getData() instanceof String ? (String) result.getData() : result.getErrorMessage();
            showToast(TextUtils.isEmpty(message) ? getString(R.string.login_default_error) : message);
            return;
        }
        Intent data = new Intent();
        data.putExtra("account", account);
        data.putExtra("password", passwordEdit.getText().toString());
        if (result.getData() instanceof Map) {
            Map<?, ?> extras = (Map<?, ?>) result.getData();
            data.putExtra("couponTicket", (String) extras.get("couponTicket"));
            data.putExtra("eppNewUrl", (String) extras.get("eppNewUrl"));
            data.putExtra("eppToken", (String) extras.get("eppToken"));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public String getPageName() {
        return getString(R.string.register_set_password);
    }
}
