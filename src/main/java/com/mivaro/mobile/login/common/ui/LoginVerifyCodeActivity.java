/*
 * Runs the SMS-code login step: it reads the phone number, resend countdown and optional slider
 * code from the launching intent, then submits the code as soon as the IdentifyCodeView reports
 * complete input. Network tasks report back through onResult, which routes by task id: 103 is the
 * code login and 104 is a resend. A successful login whose response code is SLR_ERR_0005 goes
 * straight to a token login, while SLR_ERR_0006 first shows the registration protocol dialog and
 * runs the token login only on confirm. The token login's callbacks are posted to handler, which
 * finishes the login flow on success or turns failures into toasts, inline errors or a result
 * bundle. The activity closes with RESULT_CANCELED on back or cancel, and with result code 3 plus
 * a loginFailType bundle on the failures it hands back to its caller.
 */
package com.mivaro.mobile.login.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.request.SendSmsCodeTask;
import com.mivaro.mobile.login.common.request.TokenLoginTask;
import com.mivaro.mobile.login.common.request.VerifyCodeLoginTask;
import com.mivaro.mobile.login.custom.verificationCode.IdentifyCodeView;
import com.mivaro.mobile.login.custom.verificationCode.RegetCodeButton;

import org.json.JSONObject;

/**
 * 带验证码的短信登录页面
 */
public class LoginVerifyCodeActivity extends LoginBaseActivity implements SuningNetTask.OnResultListener,
        IdentifyCodeView.IdentifyCodeListener {
    private static final String TAG = "LoginVerifyCodeActivity";
    //返回箭头
    private ImageView backIcon = null;
    //联系客服按钮
    private Button customerServiceButton = null;
    //提示文本
    private TextView tipText = null;
    //错误文本
    private TextView errorText = null;
    //重新获取验证码按钮
    private RegetCodeButton regetCodeButton = null;
    //验证码输入框
    private IdentifyCodeView identifyCodeView = null;
    //重新获取验证码的倒计时时间
    private int regetTime = 0;
    //是否需要验证码
    private boolean phoneNeedVerifyCode = false;
    //是否使用滑动验证码
    private boolean phoneUseSlideVerifyCode;
    //滑动验证码
    private String sliderVerifyCode;
    //accessToken
    private String accessToken;
    //验证码
    private String verifyCode;
    //手机号
    private String phoneNumber;
    //短信登录同时注册
    private boolean registerLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_code);

        // Order matters: initViews must look up the views before initData,
        // whose dealIntent starts the countdown on regetCodeButton and sets tipText, and before
        // bindListeners attaches listeners to them.
        initTitleBar();
        initViews();
        initData();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initViews has looked the button up.
        super.onDestroy();
        if (regetCodeButton != null) {
            regetCodeButton.resetButton();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle("");
        //初始化
        backIcon = (ImageView) findViewById(R.id.btn_back);
        // The title bar's positive button is reused as the customer-service button, so it is made
        // visible and restyled here instead of in the layout.
        customerServiceButton = (Button) findViewById(R.id.btn_positive);
        customerServiceButton.setVisibility(View.VISIBLE);
        customerServiceButton.setText(getResources().getText(R.string.registe_contact_customer_service));
        customerServiceButton.setTextColor(getResources().getColor(R.color.login_text_222222));
        customerServiceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_identifying_code_tip);
        errorText = (TextView) findViewById(R.id.tv_identifying_code_error);
        regetCodeButton = (RegetCodeButton) findViewById(R.id.btn_reget_identify_code);
        identifyCodeView = (IdentifyCodeView) findViewById(R.id.view_identify_code);
    }

    /**
     * 读取传入参数并设置提示文本
     */
    private void initData() {
        // dealIntent runs before the tip text is set, and it needs regetCodeButton to be non-null
        // because it may start the countdown.
        dealIntent(getIntent());
        tipText.setText(Html.fromHtml(getResources().getString(R.string.logon_identify_code_tip)));
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        // This activity is the code view's listener, so onCodeComplete drives submission and
        // onCodeDeleted hides the inline error.
        identifyCodeView.setIdentifyCodeListener(this);

        //退出
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCanceled();
            }
        });

        //联系客服
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });

        //重新获取验证码
        regetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown restarts right away, without waiting for the resend result. A
                // failed resend therefore still locks the button for regetTime seconds.
                resendSmsCode();
                if (regetTime > 0) {
                    regetCodeButton.setTime(regetTime);
                    regetCodeButton.startCountDown();
                    regetCodeButton.setVisibility(View.VISIBLE);
                }
                // Clearing the input and hiding the error lets the user start fresh on the new
                // code, and a stale SLR_ERR_0004 message does not stay on screen.
                identifyCodeView.clearContent();

                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void dealIntent(Intent passedIntent) {
        Log.d(TAG, "LoginIdentifyCodeActivity dealIntent intent: " + passedIntent);
        // With no intent, the phone number and slider code stay null and regetTime stays 0, so no
        // countdown starts.
        if (passedIntent == null) {
            return;
        }

        Intent intent = passedIntent;
        if (intent != null) {
            phoneNumber = intent.getStringExtra("phone");
            // A missing "regettime" extra defaults to 60, so the countdown starts at 60 seconds.
            // An explicit 0 or a negative value skips the countdown in the check below.
            regetTime = intent.getIntExtra("regettime", 60);
            sliderVerifyCode = intent.getStringExtra("sliderVerifyCode");
            // When the caller does not pass "phoneneedverifycode", the flag is derived from the
            // slider code. For example, a non-empty sliderVerifyCode makes it true, so
            // resendSmsCode uses the constructor that takes the slider code.
            phoneNeedVerifyCode = intent.getBooleanExtra("phoneneedverifycode", !TextUtils.isEmpty(sliderVerifyCode));
            phoneUseSlideVerifyCode = intent.getBooleanExtra("phoneuseslideverifycode", false);
        }
        Log.d(TAG, "LoginIdentifyCodeActivity dealIntent mPhone: " + phoneNumber + "; mRegetTime: " + regetTime
                + "; isPhoneNeedVerifyCode: " + phoneNeedVerifyCode
                + "; isPhoneUseSlideVerifycode: " + phoneUseSlideVerifyCode
                + "; mPhoneSliderCode: " + sliderVerifyCode);
        // The countdown starts on entry because the previous screen has already sent the first SMS
        // code. This matches the resend path in bindListeners.
        if (regetTime > 0) {
            regetCodeButton.setTime(regetTime);
            regetCodeButton.startCountDown();
            regetCodeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCodeComplete(String content) {
        Log.d(TAG, "LoginIdentifyCodeActivity onComplete; mPhone: " + phoneNumber + "; mPhoneSliderCode: " + sliderVerifyCode);
        // Empty content is ignored, so verifyCode keeps its last value and no request is sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The code is kept in a field because submitVerifyCode reads it instead of taking a
        // parameter.
        verifyCode = content;

        submitVerifyCode();
    }

    @Override
    public void onCodeDeleted() {
        // Deleting a digit hides the SLR_ERR_0004 message that handleErrorResponse showed for a
        // wrong code.
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * 提交验证码登录
     */
    private void submitVerifyCode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        // The network check comes before hiding the keyboard, so the keyboard stays open when
        // there is no network and the user can retry.
        if (!isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        if ((imm != null) && (focusedView != null)) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The literal "sillerVerifyCode" type is sent only when a slider code exists. Otherwise
        // the type and picture-code arguments are empty strings.
        if (!TextUtils.isEmpty(sliderVerifyCode)) {
            sendVerifyCodeLogin(phoneNumber, "sillerVerifyCode", "", sliderVerifyCode, verifyCode);
        } else {
            sendVerifyCodeLogin(phoneNumber, "", "", "", verifyCode);
        }
        // The phone number is stored as soon as the request is sent, before any result arrives. It
        // is therefore saved even if the login later fails.
        HeadsetPrefs.setPhone(getApplicationContext(), phoneNumber);
    }

    private void sendVerifyCodeLogin(String phone, String type, String password, String picCode, String verifyCode) {
        VerifyCodeLoginTask task = new VerifyCodeLoginTask(this, phone, type, password, picCode, verifyCode);
        // Id 103 is what onResult switches on to route this task's result to handleLoginResult.
        task.setId(103);
        task.setOnResultListener(this);
        task.execute();
        // The loading indicator is hidden again in handleLoginResult, or in the handler if a token
        // login follows.
        showLoading();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        LogUtils.debug("onResult taskid:" + task.getId());
        // Results of canceled tasks are dropped, so no dialog is hidden and no error is shown for
        // them.
        if (task.isCanceled()) {
            return;
        }
        // Ids 103 and 104 come from sendVerifyCodeLogin and resendSmsCode. The token login (108)
        // reports through its own listener, not here.
        switch (task.getId()) {
            case 103:
                handleLoginResult(result);
                break;
            case 104:
                handleSendCodeResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * 注册登录结果
     */
    private void handleLoginResult(SuningNetResult result) {
        hideLoadingDialog();
        // The data is cast to JSONObject on both branches, so handleErrorResponse receives the
        // same object on failure. A null result there is handled by its null check.
        JSONObject rs = (JSONObject) result.getData();
        if (result.isSuccess()) {
            // The token is read from the "acessToken" key. It is kept in a field because the
            // protocol dialog's confirm callback needs it later.
            accessToken = rs.optString("acessToken");
            // A success result is further split by its code. SLR_ERR_0005 goes on to the token
            // login immediately, SLR_ERR_0006 needs the user to accept the protocol first, and any
            // other code leaves the screen as it is.
            if ("SLR_ERR_0005".equals(rs.optString("code"))) {
                sendPhoneVerifyCodeRegAndLogin(accessToken);
                //需要注册协议
            } else if ("SLR_ERR_0006".equals(rs.optString("code"))) {
                registerLogin = true;
                showProtocolDialog();
            }
        } else {
            handleErrorResponse(rs);
        }
    }

    /**
     * 通过短信登录时，如果该手机号未注册会员帐号，登录成功的同时就完成注册（只需要使用者同意《服务协议》）
     */
    private void sendPhoneVerifyCodeRegAndLogin(String acessToken) {
        Log.d(TAG, "sendPhoneVerifyCodeRegAndLoginRequest");
        // Id 108 is only a label. Results arrive through the listener below, not through onResult.
        TokenLoginTask task = new TokenLoginTask(this, acessToken, phoneNumber);
        task.setId(108);
        // Each callback posts a message to handler instead of touching views directly. The UI work
        // in handleMessage then runs on the thread whose Looper handler was bound to when this
        // activity was constructed.
        task.setListener(new TokenLoginTask.Listener() {
            @Override
            public void onLoginSuccess() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOGIN_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoginFailure(FailedNetResult result) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_LOGIN_FAIL;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onCheckFailure(FailedNetResult result) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_AUTO_LOGIN_FAIL;
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onNetError() {
                Message msg = handler.obtainMessage();
                msg.what = MSG_NET_ERROR;
                handler.sendMessage(msg);
            }
        });
        // On a repeated confirm, a second TokenLoginTask is started, because this method does not
        // check for one already running.
        task.execute();
        showLoading();
    }

    /**
     * The dialog is kept in a field so that a second SLR_ERR_0006 can dismiss the old one before
     * showing a new one.
     */
    private RegProtocolDialog regProtocolDialog;

    /**
     * 显示注册协议对话框
     */
    private void showProtocolDialog() {
        // Dismissing the previous dialog first means only one protocol dialog stays on screen.
        if (regProtocolDialog != null) {
            regProtocolDialog.dismiss();
            LogUtils.debug("RegProtocolDialog is showing");
        }

        regProtocolDialog = new RegProtocolDialog(this, R.style.tips_dialog);
        regProtocolDialog.setCanceledOnTouchOutside(true);
        // Back cannot dismiss the dialog, so leaving it goes through its cancel or confirm
        // listener.
        regProtocolDialog.setCancelable(false);
        regProtocolDialog.show();

        // Declining the protocol ends the whole screen as canceled.
        regProtocolDialog.setOnCancelListener(new RegProtocolDialog.CancelListener() {
            @Override
            public void onCancel() {
                finishCanceled();
            }
        });
        // Confirming runs the same token login as the SLR_ERR_0005 path, using the token saved by
        // handleLoginResult.
        regProtocolDialog.setOnComfimListener(new RegProtocolDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                sendPhoneVerifyCodeRegAndLogin(accessToken);
            }
        });
    }

    //处理接口返回的错误码
    private void handleErrorResponse(JSONObject result) {
        if (result == null) {
            return;
        }

        // The server's msg is the default toast text. Branches below may replace it with a local
        // string or leave it unchanged.
        String errorCode = result.optString("code");
        String errorMsg = result.optString("msg");
        // When a code is needed, the error text depends on whether a slider is used. If no code is
        // needed, the server message is kept. Either way the screen closes and hands errorCode
        // back to the caller with loginFailType 1011.
        if ("SLR_ERR_0002".equals(errorCode)) {
            if (phoneNeedVerifyCode && !phoneUseSlideVerifyCode) {
                errorMsg = getString(R.string.act_phone_get_verify_code_error2);//图片验证码错误
            } else if (phoneNeedVerifyCode && phoneUseSlideVerifyCode) {
                errorMsg = getString(R.string.act_phone_get_verify_code_error3);//系统默认验证码错误
            }
            showToast(errorMsg);

            Bundle bundle = new Bundle();
            bundle.putInt("loginFailType", 1011);
            bundle.putString("errorCode", errorCode);
            finishWithResult(bundle);
            return;
        } else if ("SLR_ERR_0003".equals(errorCode)) {
            if (phoneNeedVerifyCode && !phoneUseSlideVerifyCode) {
                errorMsg = getString(R.string.get_voice_verify_code_pic_code_error);//图片验证码错误
            } else if (phoneNeedVerifyCode && phoneUseSlideVerifyCode) {
                // The slider code is cleared before finishing. This only affects this instance,
                // which is about to close.
                sliderVerifyCode = "";
                errorMsg = getString(R.string.get_voice_verify_code_siller_code_error);//系统默认验证码错误
            }

            showToast(errorMsg);

            Bundle bundle = new Bundle();
            bundle.putInt("loginFailType", 1011);
            bundle.putString("errorCode", errorCode);
            finishWithResult(bundle);
            return;
        }
        // 这个错误代码，貌似要弹出来的错误文字来
        else if ("SLR_ERR_0004".equals(errorCode)) {
            if (errorText != null) {
                errorText.setVisibility(View.VISIBLE);//短信、语音验证码错误
            }
            return;
        } else if ("SLR_ERR_0010".equals(errorCode)) {
            errorMsg = getString(R.string.get_voice_verify_code_time_used_up);//请求次数超限
        } else if ("SLR_ERR_0011".equals(errorCode)) {
            // SLR_ERR_0011 and SLR_ERR_0012 only log a fixed line, so the toast still shows the
            // server's own msg if it has one.
            SuningLog.i("操作过于频繁，请您稍后再试");//操作过于频繁
        } else if ("SLR_ERR_0012".equals(errorCode)) {
            SuningLog.i("您当日累计获取短信验证码已达上限，请您次日再试");//短信发送已达到上限
        } else if ("SLR_ERR_0013".equals(errorCode)) {
            errorMsg = getString(R.string.get_voice_verify_code_not_in_right_time);//不在接收语音验证码时间内
        } else if ("SLR_ERR_9999".equals(errorCode)) {
            errorMsg = getString(R.string.get_voice_verify_code_failed);//获取语音验证码失败
        }

        // Unknown codes reach this point with the server msg unchanged, and nothing is shown when
        // it is empty.
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }

    /**
     * Maps a failed token login into a result bundle and always finishes when failedNetResult is
     * non-null. Each errorCode branch sets its own loginFailType, and some branches also add a
     * snapshot id, verification flags or remaining tries.
     */
    private void handleLoginFailure(FailedNetResult failedNetResult) {
        JSONObject result;
        if (failedNetResult == null) {
            return;
        }
        result = (JSONObject) failedNetResult.getData();
        // No JSON data means the failure did not come from an API response. Data type 1010 is
        // treated as a network problem, and anything else becomes loginFailType 1007.
        if (result == null) {// handle other exception such as network exception
            Bundle bundle = new Bundle();
            if (failedNetResult.getDataType() == 1010) {
                bundle.putInt("loginFailType", 1010);
                bundle.putString("loginFailErrorcode", String.valueOf(failedNetResult.getErrorCode()));
                showNoNetworkToast();
            } else {
                bundle.putInt("loginFailType", 1007);
                String errorMsg = getErrorMessage("unknown");
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
            finishWithResult(bundle);
        } else {// handle login exception reported by api response.
            Bundle bundle = new Bundle();
            // The token login reports its code under "errorCode", unlike the "code" key read by
            // handleErrorResponse.
            String errorCode = result.optString("errorCode");
            String snapshotId = result.optString("snapshotId");
            if ("needVerifyCode".equalsIgnoreCase(errorCode)) {//需要图片验证码
                // If "needVerifyCode" is missing, the bundle stays empty, but the activity still
                // finishes with result code 3.
                if (result.has("needVerifyCode")) {
                    boolean isNeedVerifyCode = result.optBoolean("needVerifyCode");
                    boolean isUseSliderVerifycode = result.optBoolean("isUseSlideVerifycode");
                    boolean isIarVerifyCode = result.optBoolean("isIarVerifyCode");
                    bundle.putInt("loginFailType", 1001);
                    bundle.putString("loginFailErrorcode", errorCode);
                    bundle.putBoolean("loginFailNeedVerify", isNeedVerifyCode);
                    bundle.putBoolean("loginFailSliderVerify", isUseSliderVerifycode);
                    bundle.putBoolean("loginFailIarVerify", isIarVerifyCode);
                }
            } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode)//修改卡券密码成功
                    || "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode)//修改卡券密码错误
                    || "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorCode)) {//修改卡券密码不符合规则
                bundle.putInt("loginFailType", 1002);
                bundle.putString("loginFailErrorcode", errorCode);
                showDefaultError();
            } else if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {//高危帐号和潜在的高危帐号
                bundle.putInt("loginFailType", 1003);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putString("loginFailSnapshotId", snapshotId);
            } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {//可疑帐号
                bundle.putInt("loginFailType", 1004);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putString("loginFailSnapshotId", snapshotId);
            } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {//恶意注册
                bundle.putInt("loginFailType", 1005);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putString("loginFailSnapshotId", snapshotId);
            } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {//帐号被锁定
                bundle.putInt("loginFailType", 1006);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putString("loginFailSnapshotId", snapshotId);
            } else if ("hkAccountNotAvailable".equalsIgnoreCase(errorCode)) {// 香港，澳门，台湾手机号不能使用
                bundle.putInt("loginFailType", 1013);
                bundle.putString("loginFailErrorcode", errorCode);
            } else if ("badIARVerifyCode".equalsIgnoreCase(errorCode)) { // IAR验证码接口校验不通过
                bundle.putInt("loginFailType", 1014);
                bundle.putString("loginFailErrorcode", errorCode);
            } else if ("badPassword.msg2".equalsIgnoreCase(errorCode) || "badPassword.msg1".equalsIgnoreCase(errorCode)) {//密码错误
                // When "isGraped" is true, a toast is shown. Otherwise "remainTimes" is passed
                // back, defaulting to 0 when absent.
                boolean isGraped = result.optBoolean("isGraped");
                if (isGraped) {
                    bundle.putInt("loginFailType", 1008);
                    bundle.putString("loginFailErrorcode", errorCode);
                    showToast(getString(R.string.act_logon_error_26));
                } else {
                    int alertTimes = result.optInt("remainTimes");
                    bundle.putInt("loginFailType", 1009);
                    bundle.putString("loginFailErrorcode", errorCode);
                    bundle.putInt("loginFailRemainTimes", alertTimes);
                }
            } else {//其他错误
                // Unmatched codes go back as 1007, with a toast from getErrorMessage only when
                // that lookup gives non-empty text.
                bundle.putInt("loginFailType", 1007);
                bundle.putString("loginFailErrorcode", errorCode);
                String errorMsg = getErrorMessage(errorCode);
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
            finishWithResult(bundle);
        }
    }

    /**
     * The message codes link the TokenLoginTask listener in sendPhoneVerifyCodeRegAndLogin to the
     * cases in handleMessage.
     */
    private final int MSG_LOGIN_SUCCESS = 1;
    private final int MSG_LOGIN_FAIL = 2;
    private final int MSG_AUTO_LOGIN_FAIL = 3;
    private final int MSG_NET_ERROR = 4;

    /**
     * Every case hides the loading indicator that sendPhoneVerifyCodeRegAndLogin showed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    Log.d(TAG, "phone verify code login succeed ");
                    hideLoadingDialog();
                    onLoginSuccess();
                    break;
                case MSG_LOGIN_FAIL:
                    LogUtils.debug("CHECKTOKENREGANDLOGIN_FAIL");
                    hideLoadingDialog();
                    Object obj = msg.obj;
                    // A plain login failure is read as an API error response, while a check
                    // failure goes through the fuller handleLoginFailure mapping.
                    if (obj != null && obj instanceof FailedNetResult) {
                        JSONObject result = (JSONObject) ((FailedNetResult) obj).getData();
                        handleErrorResponse(result);
                    }
                    break;
                case MSG_AUTO_LOGIN_FAIL:
                    LogUtils.debug("CHECKTOKENREGANDLOGIN_AUTO_LOGIN_FAIL");
                    hideLoadingDialog();
                    obj = msg.obj;
                    if (obj != null && obj instanceof FailedNetResult) {
                        handleLoginFailure((FailedNetResult) obj);
                    }
                    break;
                case MSG_NET_ERROR:
                    LogUtils.debug("CHECKTOKENREGANDLOGIN_NET_ERROR");
                    hideLoadingDialog();
                    showNoNetworkToast();
                    break;
            }
        }
    };

    /**
     * 重新发送短信验证码
     */
    private void resendSmsCode() {
        // Without a network, no task starts and no loading is shown, yet the button's countdown
        // has already been started by its click handler.
        if (!isNetworkAvailable()) {
            showToastById(R.string.verifycode_send_fail);
            LogUtils.debug("Network not Available");
            return;
        }
        Log.d(TAG, "LoginActivity sendPhoneVerifyCodeRequest isPhoneNeedVerifyCode: " + phoneNeedVerifyCode + "; isPhoneUseSlideVerifycode: " + phoneUseSlideVerifyCode + "; mPhoneSliderCode: " + sliderVerifyCode);

        SendSmsCodeTask task;
        // The slider code is sent with the resend only when phoneNeedVerifyCode is set. This flag
        // may be true because of the default taken in dealIntent.
        if (!phoneNeedVerifyCode) {
            task = new SendSmsCodeTask(this, phoneNumber);
        } else {
            task = new SendSmsCodeTask(this, phoneNumber, sliderVerifyCode);
        }
        // Id 104 routes the result to handleSendCodeResult through onResult.
        task.setId(104);
        task.setOnResultListener(this);
        task.execute();
        showLoading();
    }

    /**
     * 处理发送验证码的结果
     */
    private void handleSendCodeResult(SuningNetResult result) {
        hideLoadingDialog();
        if (result.isSuccess()) {
            // On success, the data is unboxed as an Integer. The value is passed on but
            // showAlreadySentTip does not read it.
            int timestamp = (Integer) result.getData();
            showAlreadySentTip(timestamp);
        } else {
            handleErrorResponse((JSONObject) result.getData());
        }
    }

    /**
     * 弹出一个已经发送的短信验证码提示
     */
    private void showAlreadySentTip(int timestamp) {
        showToastById(R.string.login_alreadySendVerificationCode);
    }

    @Override
    protected boolean shouldInterceptBack() {
        // Returning true tells the base class that back has been handled here, as a cancel.
        finishCanceled();
        return true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * 返回取消
     */
    private void finishCanceled() {
        // RESULT_CANCELED lets the caller tell a user exit apart from the failure bundles sent by
        // finishWithResult.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 处理登录成功
     */
    private void onLoginSuccess() {
        // Success handling is left to the base class's finishLoginFlow.
        finishLoginFlow();
    }

    private void finishWithResult(Bundle result) {
        Intent intent = new Intent();
        intent.putExtras(result);
        // Result code 3 carries every failure bundle. The caller tells them apart by the
        // "loginFailType" extra.
        setResult(3, intent);
        finish();
    }

}
