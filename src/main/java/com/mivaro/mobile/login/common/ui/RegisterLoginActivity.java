package com.mivaro.mobile.login.common.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;

/**
 * After a new account has registered and logged in: opens the payment-account page it was given
 * (eppNewUrl) in the login web page, then closes.
 */
public class RegisterLoginActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("eppNewUrl");
        // With no url the activity just closes. In either case finish runs in onCreate, so this
        // screen never stays up.
        if (!TextUtils.isEmpty(url)) {
            // The single-argument opener does not finish this activity itself. The finish below
            // does that.
            new LoginWebOpener(this).open(url);
        }
        finish();
    }

    @Override
    public String getPageName() {
        return getString(R.string.register_set_password);
    }
}
