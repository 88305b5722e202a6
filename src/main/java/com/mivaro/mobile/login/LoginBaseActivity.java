package com.mivaro.mobile.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;

/**
 * Base of the login, registration and union-login screens: mobile-base's SuningBaseActivity under
 * the names these screens call.
 */
public abstract class LoginBaseActivity extends SuningBaseActivity {

    protected void initHeader(HeaderBuilder headerBuilder) {
        super.configureHeader(headerBuilder);
    }

    @Override
    protected final void configureHeader(HeaderBuilder headerBuilder) {
        initHeader(headerBuilder);
    }

    public void setContentViewWithHeader(int layoutResId, boolean includeHeader) {
        setContentWithHeader(layoutResId, includeHeader);
    }

    protected void setTitleRes(int titleResId) {
        setTitleResId(titleResId);
    }

    public abstract String getPageName();

    @Override
    public String getStatisticsPageName() {
        return getPageName();
    }

    public void showLoading() {
        showLoadingView(true);
    }

    public void hideLoadingDialog() {
        dismissLoading();
    }

    public void showToast(CharSequence text) {
        SuningToaster.showMessage(this, text);
    }

    public void showToastById(int resId) {
        SuningToaster.showMessage(this, resId);
    }

    public void executeTask(SuningNetTask task) {
        executeNetTask(task);
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        onTaskResult(task, result);
    }

    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public void showNoNetworkToast() {
        showToastById(R.string.network_withoutnet);
    }

    public void showDialogFragment(SuningDialogFragment fragment) {
        showOrQueueFragment(fragment);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Customer service: opens the dialer with its number.
     */
    protected void callCustomerService() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.login_customer_service_phone)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected String getErrorMessage(String errorCode) {
        return getString(R.string.login_default_error);
    }

    protected void showDefaultError() {
        showToastById(R.string.login_default_error);
    }

    /**
     * The result of a password login (UserService.login): success ends the login flow, a failure
     * goes to onLoginFailed with its loginFailType (the codes LoginVerifyCodeActivity uses).
     */
    protected void onLoginResult(SuningNetResult result) {
        if (result.isSuccess()) {
            finishLoginFlow();
            return;
        }
        Bundle bundle = new Bundle();
        Object data = result.getData();
        if (!(data instanceof JSONObject)) {
            bundle.putInt("loginFailType", result.getDataType() == 1010 ? 1010 : 1007);
            bundle.putString("loginFailErrorcode", String.valueOf(result.getErrorCode()));
        } else {
            JSONObject json = (JSONObject) data;
            String errorCode = json.optString("errorCode");
            int failType = 1007;
            if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
                failType = 1001;
            } else if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
                failType = 1003;
            } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
                failType = 1004;
            } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
                failType = 1005;
            } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
                failType = 1006;
            } else if ("badPassword.msg2".equalsIgnoreCase(errorCode) || "badPassword.msg1".equalsIgnoreCase(errorCode)) {
                failType = json.optBoolean("isGraped") ? 1008 : 1009;
                bundle.putInt("loginFailRemainTimes", json.optInt("remainTimes"));
            }
            bundle.putInt("loginFailType", failType);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", json.optString("snapshotId"));
        }
        onLoginFailed(bundle);
    }

    protected void onLoginFailed(Bundle bundle) {
    }

    /**
     * A login (password, SMS, union) has succeeded: the session is logged in, the app is told
     * (LOGIN_SUCCESS) and the screen closes with RESULT_OK.
     */
    protected void finishLoginFlow() {
        UserService userService = getUserService();
        if (userService != null && !userService.isLogin()) {
            userService.setLoginState(true);
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
        }
        SuningAuthManager.getInstance().sendLoginSuccessBroadcast();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A two-button dialog (mobile-base's CustomDialog). The button colours the screens pass are not
     * applied: the dialog keeps its own.
     */
    public void showTwoButtonDialog(CharSequence title, CharSequence message, boolean cancelable,
                                    CharSequence leftText, int leftColor, View.OnClickListener leftClick,
                                    CharSequence rightText, int rightColor, View.OnClickListener rightClick) {
        showCustomDialog(title, message, cancelable, leftText, leftClick, rightText, rightClick);
    }

    public void showCustomDialog(CharSequence title, CharSequence message, boolean cancelable,
                                 CharSequence leftText, int leftColor, View.OnClickListener leftClick,
                                 CharSequence rightText, int rightColor, View.OnClickListener rightClick) {
        showTwoButtonDialog(title, message, cancelable, leftText, leftColor, leftClick, rightText, rightColor, rightClick);
    }

    public void showConfirmDialog(CharSequence title, CharSequence message, boolean cancelable,
                                  CharSequence leftText, int leftColor, View.OnClickListener leftClick,
                                  CharSequence rightText, int rightColor, View.OnClickListener rightClick) {
        showTwoButtonDialog(title, message, cancelable, leftText, leftColor, leftClick, rightText, rightColor, rightClick);
    }

    public void showDialog(CharSequence title, CharSequence message, boolean cancelable,
                           CharSequence leftText, int leftColor, View.OnClickListener leftClick,
                           CharSequence rightText, int rightColor, View.OnClickListener rightClick) {
        showTwoButtonDialog(title, message, cancelable, leftText, leftColor, leftClick, rightText, rightColor, rightClick);
    }

    public void showAlertDialog(CharSequence title, CharSequence message, CharSequence leftText,
                                View.OnClickListener leftClick, CharSequence rightText, View.OnClickListener rightClick) {
        showConfirmDialog(title, message, leftText, leftClick, rightText, rightClick);
    }
}
