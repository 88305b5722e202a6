/*
 * Shows an authorization screen for the app named by the launching intent's client_id extra and,
 * once the user confirms, requests an authorization code and hands it back to the caller. onCreate
 * reads client_id, and showAuthAppInfo then fills the header and hints for the ids it knows and
 * sets authReady, which decides what the login button does. A click while authReady is true runs
 * an OauthLoginTask tagged with id 10. onTaskResult picks up that id and, when the code is
 * non-empty, finishes with RESULT_OK and an authCode extra. Every other exit, whether an unready
 * click, back press or rejected activity result, finishes with RESULT_CANCELED.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.request.OauthLoginTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

public class EbuyAuthActivity extends LoginBaseActivity implements View.OnClickListener {
    private ImageView appIconView;
    private TextView appNameView, hintView1, hintView2;
    private Button loginButton;
    private String clientId;
    /**
     * Set true only in showAuthAppInfo, for client ids epp_01, pptv and sport; while it is false
     * the login button cancels instead of requesting authorization.
     */
    private boolean authReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_auth_logon, true);
        setActionViewVisible(false);
        setTitleRes(R.string.login_ebuy_auth_title);
        initViews();
        // 获取要认证的App的Id
        Intent intent = getIntent();
        // This is null when the extra is missing; showAuthAppInfo then only logs, and authReady
        // stays false.
        clientId = intent.getStringExtra("client_id");
        // Must run after initViews, because it writes into the views looked up there.
        showAuthAppInfo();
        uploadLoginRecord();
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_ebuy_auth));
    }

    private void uploadLoginRecord() {
    }

    private void initViews() {
        appIconView = (ImageView) findViewById(R.id.iv_auth_app);
        appNameView = (TextView) findViewById(R.id.tv_auth_app_name);
        hintView1 = (TextView) findViewById(R.id.tv_ebuy_auth_hint1);
        hintView2 = (TextView) findViewById(R.id.tv_ebuy_auth_hint2);
        loginButton = (Button) findViewById(R.id.btn_auth_login);
        // The activity itself is the listener, and onClick filters by the button id.
        loginButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_auth_login) {
            if (authReady) {
                // 账户授权的请求
                String auth_clientId = clientId;
                // pptv and sport share one substitute client id, chosen by SuningUrl.ENVIRONMENT:
                // prd gets the production value and any other environment gets the test value. All
                // other ids are sent unchanged. An empty clientId never reaches this point,
                // because authReady stays false for it.
                if (TextUtils.isEmpty(clientId) == false) {
                    if ("pptv".equals(clientId) || "sport".equals(clientId)) {
                        if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                            auth_clientId = "YOUR_PPTV_PRD_CLIENT_ID";
                        } else {
                            auth_clientId = "YOUR_PPTV_TEST_CLIENT_ID";
                        }
                    } else {
                        auth_clientId = clientId;
                    }
                }
                OauthLoginTask authTask = new OauthLoginTask(auth_clientId);
                // onTaskResult switches on id 10 to recognise the result of this task.
                authTask.setId(10);
                executeTask(authTask);
            } else {
                // Ids that showAuthAppInfo does not recognise leave authReady false, so the button
                // only closes the screen as cancelled.
                this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        // A null task or result counts as an authorization failure before the id is checked.
        if (null == task || null == result) {
            showToastById(R.string.login_auth_fail);
            return;
        }
        switch (task.getId()) {
            case 10:
                if (result.isSuccess()) {
                    String authCode = (String) result.getData();
                    // A successful result with an empty code neither shows a toast nor finishes,
                    // so the screen stays open.
                    if (!TextUtils.isEmpty(authCode)) {
                        Intent intent = new Intent();
                        intent.putExtra("authCode", authCode);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToastById(R.string.login_auth_fail);
                }
                break;

            default:
                break;
        }
    }
    private void showAuthAppInfo() {

        if (TextUtils.isEmpty(clientId)) {
            SuningLog.i("认证唯一标识为空");
        } else {
            // For epp_01, the app name comes from resources, and the user's display name is
            // appended to hintView1 in dark grey after a space once it has been fetched. A failed
            // query leaves the hint unchanged.
            if ("epp_01".equals(clientId)) {
                appNameView.setText(R.string.login_auth_epp);
                authReady = true;
                getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                    @Override
                    public void onQuerySuccess(UserInfo userInfo) {
                        String displayName = getDisplayName(userInfo);
                        if (!TextUtils.isEmpty(displayName)) {
                            SpannableString str = new SpannableString(displayName);
                            // The span covers the whole name, from 0 to its length; a
                            // five-character name gets the span 0..5.
                            str.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, displayName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            hintView1.append(" ");
                            hintView1.append(str);
                        }
                    }

                    @Override
                    public void onQueryFail(int errorCode, String result) {
                    }
                });
            }
            // pptv and sport show this app's own icon and name, then replace the name with the
            // user's display name when the query returns one. Both hints are hidden.
            if ("pptv".equals(clientId) || "sport".equals(clientId)) {
                appIconView.setImageResource(R.drawable.icon);
                appNameView.setText(R.string.app_name);
                getUserService().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
                    @Override
                    public void onQuerySuccess(UserInfo userInfo) {
                        String displayName = getDisplayName(userInfo);
                        if (!TextUtils.isEmpty(displayName)) {
                            appNameView.setText(displayName);
                        }
                    }

                    @Override
                    public void onQueryFail(int errorCode, String result) {
                    }
                });
                authReady = true;
                hintView1.setVisibility(View.GONE);
                hintView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the first non-empty value of nickName, userName and logonIdTM in that order; an
     * empty nickName with userName "u01" gives "u01". A null user, or all three empty, gives an
     * empty string, which both callers treat as nothing to show.
     */
    private String getDisplayName(UserInfo userInfo) {
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                return userInfo.nickName;
            }
            if (!TextUtils.isEmpty(userInfo.userName)) {
                return userInfo.userName;
            }
            if (!TextUtils.isEmpty(userInfo.logonIdTM)) {
                return userInfo.logonIdTM;
            }
        }
        return "";
    }
    @Override
    public String getPageName() {
        return getResources().getString(R.string.page_login_auth_static);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Back is handled here: the result is set to RESULT_CANCELED and the activity finishes
        // before this method returns true.
        this.setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuningLog.i(logTag, "onActivityResult " + requestCode + " resultCode " + resultCode);
        switch (requestCode) {
            // Only request code 10 is handled. Result code 1 runs showAuthAppInfo again to refresh
            // the screen, and any other result code cancels and finishes.
            case 10:
                if (resultCode == 1) {
                    showAuthAppInfo();
                } else {
                    this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
