/*
 * Runs the login screen, which has two modes: account plus password, and phone plus SMS code.
 * switchLoginType sets passwordLogin, and most other methods branch on that flag. Background tasks
 * report to onResult, which routes by task type and then by numeric id: 101 is the captcha-need
 * check, 102 and 107 are union login, and 104 is the SMS send. Screens started for a result report
 * through onActivityResult by request code, and some results are re-posted to weakHandler and
 * handled in onMessage. handleCheckResult fills the need-verify and slide flags, which
 * updateInputVisibility, the submit and send paths, and updateLoginButtonState then read.
 */
package com.mivaro.mobile.login.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.KeyboardUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifImageView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginWebOpener;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.dao.LoginHistoryDao;
import com.mivaro.mobile.login.common.dao.LoginPhoneHistoryDao;
import com.mivaro.mobile.login.common.model.AlipayAuthResult;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.login.common.request.NeedVerifyCodeTask;
import com.mivaro.mobile.login.common.request.SendSmsCodeTask;
import com.mivaro.mobile.login.commonlib.utils.DensityUtils;
import com.mivaro.mobile.login.commonlib.utils.OutlineUtils;
import com.mivaro.mobile.login.custom.CaptchaController;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.login.custom.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.login.register.ui.Register1Activity;
import com.mivaro.mobile.login.register.ui.VoiceVerifycodeDialog;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.unionLogin.request.LoginTask2;
import com.mivaro.mobile.login.unionLogin.request.OauthLoginTask;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindPhoneActivity1;
import com.mivaro.mobile.login.unionLogin.ui.UnionLogonBindYFBPhoneActivity1;
import com.mivaro.mobile.login.util.AlipayAuthUtils;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.mobile.login.webview.WebViewResetPwdActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends LoginBaseActivity implements WeakHandler.MessageCallback, SuningNetTask.OnResultListener {

    /**
     * updateAccountSuggestions reads exactly five entries from this array by fixed index, so
     * making it shorter would throw ArrayIndexOutOfBoundsException. The entries are appended
     * straight after an input that ends in a single '@'.
     */
    private static final String[] shortEmailSuffixes = new String[]
            {"", "", "", "", ""
            };

    /**
     * updateAccountSuggestions loops over exactly 19 indexes of this array, matching its current
     * length. Each entry is offered as a completion after '@' when it starts with the partial
     * domain the user has typed.
     */
    private static final String[] emailSuffixes = new String[]
            {"", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", ""
            };

    private final String logTag = "LoginActivity";

    /**
     * Taken from LoginConfig in onCreate before any DAO is built. Every history DAO in this class
     * (refresh, suggestions, clear-history) wraps this one helper.
     */
    private SuningDBHelper database;

    /**
     * 账号密码登录（true）或短信验证码登录（false）
     */
    private boolean passwordLogin = true;

    /**
     * Last account text seen. The account text listener, submitLogon and
     * requestAccountNeedVerifyCode refresh it, and the login-fail dialogs read it to prefill the
     * phone field.
     */
    private String username;

    /**
     * Current phone text. initPhoneView seeds it from saved prefs, then the phone text listener
     * and requestAccountNeedVerifyCode keep it in step. It is sent with the SMS request and passed
     * on to the verify-code screen.
     */
    private String phoneNumber;

    /**
     * Set to true just before handleResultIntent on a successful registration return, so that
     * method takes its registration branch. submitLogon also uses it to skip the slider-code
     * requirement.
     */
    private boolean registerSucceeded = false;

    /**
     * Comes from the "toRegister" extra. When true, parseIntentExtras opens registration at once,
     * and cancelling that registration finishes this screen too.
     */
    private boolean finishOnFailure = false;

    /**
     * Set to true once RegisterLoginActivity has been started after registration, so the same
     * follow-up is not launched again while this activity lives.
     */
    private boolean loginFailed = false;

    /**
     * Marks that the companion app was launched for authorization. A RESULT_OK for request code 1
     * then reads the "authCode" extra instead of going to handleResultIntent. A cancelled result
     * clears the flag.
     */
    private boolean ebuyAuthLogin = false;

    /**
     * Stays false until the account view reports its layout ready. Until then
     * updateAccountSuggestions fills the adapter but never calls showDropDown.
     */
    private boolean accountDropdownShown = false;

    /**
     * Phone counterpart of accountDropdownShown; it gates showDropDown in updatePhoneSuggestions.
     */
    private boolean phoneDropdownShown = false;

    /**
     * 忘记密码
     */
    private TextView forgetPasswordView;

    /**
     * Created in onCreate and set to null in onDestroy after its queue is cleared. Callers check
     * for null before sending, and messages are handled in onMessage.
     */
    private WeakHandler<LoginActivity> weakHandler;

    /**
     * Stamped with System.currentTimeMillis() each time a password login request is built.
     */
    private long lastLoginTime;

    private LinearLayout functionAreaContainer;

    private String targetUrl;

    /**
     * Built lazily by showAccountPopup on the first onAccountChooseLayoutReady callback; later
     * callbacks only refresh its list. onAccountChooseClicked uses it without a null check, so it
     * relies on that callback having fired first.
     */
    private PopupWindow accountPopup;
    private PopupWindow phonePopup;
    /**
     * True until the first layout-ready callback has built the popup; after that the callback
     * calls updateAccountList instead.
     */
    private boolean firstAccountPopup = true;
    private boolean firstPhonePopup = true;
    /**
     * One list instance is shared by the popup adapter and its item-click listener.
     * updateAccountList clears and refills it in place, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private List<String> accountHistoryNames;
    private AccountHistoryAdapter accountHistoryAdapter;
    private List<String> phoneHistoryNames;
    private AccountHistoryAdapter phoneHistoryAdapter;
    /**
     * Lower bound for password length in submitLogon; the upper bound there is 20, both inclusive.
     */
    private int minPasswordLength = 6;
    /**
     * Set on a RESULT_OK for request code 3 and consumed once by handleResultIntent, which resets
     * it before starting union login with the returned accessToken.
     */
    private boolean unionLoginPending = false;
    private List<LoginHistory> accountHistory;
    /**
     * 手机登录历史记录
     */
    private List<LoginPhoneHistory> phoneHistory;
    /**
     * Filled from "needVerifyCode" by handleCheckResult when a result arrives in password mode. It
     * decides whether submitLogon sends a picture code or slider code and whether the captcha row
     * is shown.
     */
    private boolean accountNeedVerifyCode = false;
    /**
     * Phone-mode twin of accountNeedVerifyCode. It gates the captcha checks before an SMS code can
     * be requested.
     */
    private boolean phoneNeedVerifyCode = false;
    private CustomPicVerifyCodeView accountPicVerifyCodeView;
    private CustomPicVerifyCodeView phonePicVerifyCodeView;

    private Button phoneCheckCodeButton;

    private View accountPicVerifyLine;
    private View phonePicVerifyLine;
    /**
     * Built in initColorsAndSuggestions. Its uuid is shared with phonePicCodeHelper and sent with
     * picture-code password logins.
     */
    private CaptchaController accountPicCodeHelper;
    private CaptchaController phonePicCodeHelper;
    private SlidingButtonLayout accountSlidingLayout;
    private SlidingButtonLayout phoneSlidingLayout;
    /**
     * Filled from "isUseSlideVerifycode" together with accountNeedVerifyCode. When both are true,
     * the slider replaces the picture captcha.
     */
    private boolean useAccountSlideVerify;
    private boolean usePhoneSlideVerify;
    /**
     * Set when the account slider finishes a drag. It is cleared to empty each time
     * updateInputVisibility shows and resets the slider, so a new drag is needed after every
     * check.
     */
    private String accountSliderCode;
    private String phoneSliderCode;
    private AccountChooseAdapter accountSuggestAdapter;
    private AccountChooseAdapter phoneSuggestAdapter;
    private LinearLayout accountPasswordLayout;
    private LinearLayout identifyingCodeLayout;
    /**
     * 手机号编辑框
     */
    private CustomAccountView phoneAccountView;
    /**
     * 拨号提示图
     */
    private GifImageView registerDialingIcon;
    /**
     * 问卷调查icon
     */
    private ImageView questionnaireIcon;
    /**
     * 最后一次输入的手机号
     */
    String lastPhoneInput;
    /**
     * 登录按钮
     */
    private Button loginButton;

    /**
     * 用户名编辑框
     */
    private CustomAccountView accountView;
    /**
     * 密码编辑框
     */
    private CustomPasswordView passwordView;
    /**
     * 密码
     */
    private String passwordText;
    private String couponTicket;
    private String eppExtra;
    private String eppNewUrl;
    private String eppToken;

    /**
     * 账号是否填充
     */
    private boolean accountFilled = false;
    /**
     * 密码是否被填充
     */
    private boolean passwordFilled = false;
    /**
     * 图片验证码框是否被填充
     */
    private boolean accountPicCodeFilled = false;
    /**
     * 手机号码是否被填充
     */
    private boolean phoneFilled = false;
    /**
     * 手机号图片验证码是否被填充
     */
    private boolean phonePicCodeFilled = false;

    private final String emptyHint = "";

    private boolean unionLoginFlag = false;

    private boolean ebuyLoginFlag = false;
    private boolean sliderFlag = false;
    private boolean verifyFlag = false;
    private boolean autoFillFlag = true;

    private String defaultLoginType = "0";
    /**
     * 是否从授权页面跳转过来
     */
    private boolean fromAuthFlag = false;
    private TextView privacyNameView = null;
    private TextView customerServiceView = null;
    private TextView loginTypeNameView = null;
    private TextView accountPasswordTab = null;
    private TextView identifyingCodeTab = null;
    private RelativeLayout ebuyLoginLayout = null;
    private Button ebuyLoginButton = null;
    private TextView otherLoginTypeView = null;
    private LinearLayout otherLoginTypeLayout = null;
    private View accountLineView = null;
    private View passwordLineView = null;
    private View phoneLineView = null;
    /**
     * Both colours stay at -1 until initColorsAndSuggestions loads them. The focus listeners paint
     * the underline views with these values.
     */
    private int focusedLineColor = -1;
    private int unfocusedLineColor = -1;
    /**
     * Records the request code of the most recent RESULT_OK that reached onActivityResult.
     */
    private int activityRequestCode = -1;
    /**
     * One listener is shared by the full-width login button and the inflated union-logon item.
     * Both views are tagged with R.string.union_logon_ebuy, so the tag test below accepts either.
     * onDestroy sets it to null.
     */
    View.OnClickListener ebuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ((int) view.getTag() == R.string.union_logon_ebuy) {
                // 先判断用户是否安装易购客户端
                boolean[] packagesInstalled = checkPackagesInstalled(new String[]{"com.mivaro.mobile.ebuy"});
                if (!packagesInstalled[0]) {
                    //未安装，提示该功能不可用
                    showToastById(R.string.ebuy_app_not_installed);
                } else { // 登陆授权
                    ebuyAuthLogin = true;
                    launchEbuyApp();
                    // Stores "3" as the chosen login button. Password login stores "2" and the SMS
                    // path stores "1".
                    HeadsetPrefs.setLoginButton(getApplicationContext(), "3");
                }
            }
        }
    };

    /**
     * Id 102 routes the OauthLoginTask result through onResult to handleUnionLoginResult, which
     * finishes login on success or maps the error. The second constructor argument names the
     * provider for the server.
     */
    private void sendWeixinLoginRequest(String options) {
        Log.d(logTag, "sendWXLoginRequest");
        OauthLoginTask oauthLoginTask = new OauthLoginTask(options, "YdjkWeixinProvider");
        oauthLoginTask.setId(102);
        oauthLoginTask.setOnResultListener(this);
        oauthLoginTask.execute();
        showLoading();
    }

    /**
     * Id 107 also ends in handleUnionLoginResult. This is called only with the authCode returned
     * by the companion app on request code 1. The log line records only whether a code is present,
     * never the code itself.
     */
    private void sendEbuyLoginRequest(String options) {
        Log.d(logTag, "sendEbuyLoginRequest: code present - " + !TextUtils.isEmpty(options));
        LoginTask2 loginTask2 = new LoginTask2(this, options);
        loginTask2.setId(107);
        loginTask2.setOnResultListener(this);
        loginTask2.execute();
        showLoading();
    }

    /**
     * Checks the network first; with no network it shows a toast and does not build a task. The
     * constructor used depends on the captcha state, and the result comes back as id 104 to
     * dealSendCodeResult.
     */
    private void sendPhoneVerifyCodeRequest() {
        if (!isNetworkAvailable()) {
            showToastById(R.string.verifycode_send_fail);
            LogUtils.debug("Network not Available");
            return;
        }
        SendSmsCodeTask sendSmsCodeTask = null;
        Log.d(logTag, "LoginActivity sendPhoneVerifyCodeRequest isPhoneNeedVerifyCode: " + phoneNeedVerifyCode
                + "; isPhoneUseSlideVerifycode: " + usePhoneSlideVerify + "; mPhoneSliderCode: " + phoneSliderCode);

        // Three cases. If no captcha is needed, only the number is sent. If a captcha is needed
        // and no slider is in use, the picture code must pass validate() before its uuid and code
        // are sent. Otherwise the slider code goes along.
        if (!phoneNeedVerifyCode) {
            sendSmsCodeTask = new SendSmsCodeTask(this, phoneNumber);
        } else if (phoneNeedVerifyCode && !usePhoneSlideVerify) {
            if (phonePicCodeHelper.validate()) {
                sendSmsCodeTask = new SendSmsCodeTask(this, phoneNumber, phonePicCodeHelper.getUuid(), phonePicCodeHelper.getCode());
            }
        } else {
            sendSmsCodeTask = new SendSmsCodeTask(this, phoneNumber, phoneSliderCode);
        }
        // The task stays null only when the picture captcha failed validate(). In that case
        // nothing is sent and no loading indicator appears.
        if (sendSmsCodeTask != null) {
            sendSmsCodeTask.setId(104);
            sendSmsCodeTask.setOnResultListener(this);
            sendSmsCodeTask.execute();
            showLoading();
        }
    }

    /**
     * Same id 102 routing as the other OauthLoginTask senders, with a different provider string.
     * onMessage calls it for message 7.
     */
    private void sendEppLoginRequest(String options) {
        OauthLoginTask oauthLoginTask = new OauthLoginTask(options, "EppProvider");
        oauthLoginTask.setId(102);
        oauthLoginTask.setOnResultListener(this);
        oauthLoginTask.execute();
        showLoading();
    }

    /**
     * Called from onMessage for message 10 with the auth code pulled from the result map; id 102
     * again leads to handleUnionLoginResult.
     */
    private void sendAlipayLoginRequest(String options) {
        OauthLoginTask oauthLoginTask = new OauthLoginTask(options, "AppAlipayProvider");
        oauthLoginTask.setId(102);
        oauthLoginTask.setOnResultListener(this);
        oauthLoginTask.execute();
        showLoading();
    }

    /**
     * 调用核对是否需要验证码的链接
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the init calls matters. initAccountView must run before parseIntentExtras,
        // which writes loginId into the account view. parseIntentExtras sets fromAuthFlag, which
        // initButtons reads. initButtons finds views that initLoginTypeVisibility and
        // bindListeners use.
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_logon, false);
        Log.d(logTag, "onCreate");
        weakHandler = new WeakHandler<>(this);
        setActionViewVisible(false);

        // ADJUST_PAN keeps the window size when the keyboard opens and pans the content so the
        // focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        database = LoginConfig.getInstance().getDatabase();
        // The saved account and phone are written into the fields before bindListeners attaches
        // text listeners, so those writes do not trigger any listener logic.
        initAccountView();
        parseIntentExtras();
        initPhoneView();
        initLinearLayouts();
        initButtons();
        // This may switch to SMS mode (passwordLogin false). The need-verify request at the end of
        // onCreate would then check the phone number rather than the account.
        initLoginTypeVisibility();
        bindListeners();
        initColorsAndSuggestions();


        // 初始化时请求是否需要验证码
        requestAccountNeedVerifyCode();
    }

    @Override
    protected void initHeader(HeaderBuilder headerBuilder) {
        super.initHeader(headerBuilder);
        // The header icon opens a fixed survey address through LoginWebOpener. The click also sets
        // the content description used by accessibility services.
        questionnaireIcon = headerBuilder.addIconAction(R.drawable.login_icon_questionnaire, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setContentDescription(LoginStringUtils.getString(R.string.logon_user_advise));
                boolean isPasswordLogin = passwordLogin;
                LoginWebOpener webOpener = new LoginWebOpener(LoginActivity.this);
                String url;
                url = "http://survey.example/survey/express/d29va1Nr";
                webOpener.open(url);
            }
        });
        questionnaireIcon.setContentDescription(LoginStringUtils.getString(R.string.logon_user_advise));
    }

    private void initLinearLayouts() {
        accountPasswordLayout = (LinearLayout) findViewById(R.id.layout_account_password_ll);
        identifyingCodeLayout = (LinearLayout) findViewById(R.id.layout_identifying_code_ll);
    }

    /**
     * The saved account from HeadsetPrefs is written first; an intent loginId may overwrite it in
     * parseIntentExtras. UI variant 1 sets up the password-mode look, and initPhoneView uses
     * variant 2.
     */
    private void initAccountView() {
        accountView = (CustomAccountView) findViewById(R.id.login_account);
        accountView.setAccountViewUi(1);
        String account = HeadsetPrefs.getAccount(getApplicationContext());
        accountView.setAccountText(account);
        accountView.moveCursorToEnd();

        passwordView = (CustomPasswordView) findViewById(R.id.login_password);
        passwordView.setPasswordViewUi(1);
        accountPicVerifyCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_account_pic_verifycode);
        accountPicVerifyCodeView.setPicVerifyCodeViewUi(1);
        accountPicVerifyLine = findViewById(R.id.login_account_pic_verifycode_line);
        accountSlidingLayout = (SlidingButtonLayout) findViewById(R.id.account_sliding_layout);
    }

    /**
     * A threshold of 1 makes the autocomplete react after one typed character.
     */
    private void initPhoneView() {
        phoneAccountView = (CustomAccountView) findViewById(R.id.login_phone);
        phoneAccountView.setAccountViewUi(2);
        phoneAccountView.getActvAccount().setThreshold(1);
        String phone = HeadsetPrefs.getPhone(getApplicationContext());
        phoneAccountView.setAccountText(phone);
        phoneAccountView.moveCursorToEnd();
        // phoneFilled and phoneNumber are seeded here because listeners are not attached yet, so
        // setting the text above does not update them. Without this, a saved number would leave
        // the SMS button state out of step.
        phoneFilled = !TextUtils.isEmpty(phone);
        phoneNumber = phone;
        phonePicVerifyCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_phone_pic_verifycode);
        phonePicVerifyCodeView.setPicVerifyCodeViewUi(2);
        phonePicVerifyLine = findViewById(R.id.login_phone_pic_verifycode_line);
        phoneSlidingLayout = (SlidingButtonLayout) findViewById(R.id.phone_sliding_layout);
        registerDialingIcon = (GifImageView) findViewById(R.id.register_dialing_icon);
        phoneCheckCodeButton = (Button) findViewById(R.id.btn_get_phone_check_code);
    }

    /**
     * 加载呼叫提示字节流
     */
    private byte[] loadDialingIconBytes() {
        // Sizes the buffer from available() and reads the whole asset into it. Any exception is
        // logged and null is returned, which showVoiceVerifyDialog checks before animating.
        try {
            InputStream is = getAssets().open("register_dialing_white.gif");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return buffer;
        } catch (Exception e) {
            SuningLog.e("may", e);
        }
        return null;
    }

    /**
     * 获取统计页面名称
     *
     * @return 统计页面名称
     */
    @Override
    public String getPageName() {
        return getResources().getString(R.string.page_logon_static);
    }

    /**
     * 解析传递过来的参数
     */
    private void parseIntentExtras() {
        // Reads loginId, targetUrl, toRegister and fromAuth when extras exist; with no extras all
        // keep their defaults. A non-empty loginId replaces the prefilled account text.
        String userName = null;
        if (getIntent().getExtras() != null) {
            userName = getIntent().getExtras().getString("loginId");
            targetUrl = getIntent().getExtras().getString("targetUrl");
            finishOnFailure = getIntent().getExtras().getBoolean("toRegister", false);
            fromAuthFlag = getIntent().getExtras().getBoolean("fromAuth", false);
        }

        // 处理跳转逻辑
        if (finishOnFailure) {
            // Request code 0 comes back to onActivityResult. There a RESULT_OK with or without a
            // "code" extra, result code 2, result code 3 and a cancel (with finishOnFailure) each
            // take their own branch.
            startActivityForResult(new Intent(LoginActivity.this, Register1Activity.class), 0);
        }
        if (!TextUtils.isEmpty(userName)) {
            accountView.setAccountText(userName);
            accountView.moveCursorToEnd();
        }
    }

    @Override
    public void onResume() {
        // History is reloaded on every resume. An empty field is filled with the newest entry, and
        // that fill also starts a need-verify check.
        refreshAccountHistory();
        refreshPhoneHistory();
        super.onResume();
        // When the stored forget-password flag is true, the screen closes and the flag is reset to
        // false, so a later login screen is not closed by the same flag.
        if (SuningSP.getInstance().getPreferencesVal("is_Forget_Pwd_Login", false)) {
            finish();
            SuningSP.getInstance().putPreferencesVal("is_Forget_Pwd_Login", false);
        }
    }

    private void initButtons() {
        ImageView cancelButtom = (ImageView) findViewById(R.id.btn_back);
        // The on-screen back button goes through the same cancel path as the system back key.
        cancelButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldInterceptBack();
            }
        });

        loginButton = (Button) findViewById(R.id.btn_logon);
        int textAppearance = LoginConfig.getInstance().getTextAppearance();
        // A text appearance is applied only when LoginConfig returns a positive resource id; zero
        // or below leaves the button style unchanged.
        if (textAppearance > 0) {
            loginButton.setTextAppearance(this, LoginConfig.getInstance().getTextAppearance());
        }
        accountLineView = findViewById(R.id.login_account_line);
        passwordLineView = findViewById(R.id.login_password_line);
        phoneLineView = findViewById(R.id.login_phone_line);
        privacyNameView = (TextView) findViewById(R.id.tv_privacy_name);
        customerServiceView = (TextView) findViewById(R.id.tv_customer_service);
        loginTypeNameView = (TextView) findViewById(R.id.tv_login_type_name);
        accountPasswordTab = (TextView) findViewById(R.id.tv_account_password_login);
        identifyingCodeTab = (TextView) findViewById(R.id.tv_identifying_code_login);
        ebuyLoginLayout = (RelativeLayout) findViewById(R.id.rl_ebuy_login);
        ebuyLoginButton = (Button) findViewById(R.id.btn_ebuy_login);
        // The tag makes ebuyClickListener's tag check accept this button.
        ebuyLoginButton.setTag(R.string.union_logon_ebuy);
        otherLoginTypeView = (TextView) findViewById(R.id.tv_other_type_logon);
        otherLoginTypeLayout = (LinearLayout) findViewById(R.id.ll_other_login_type);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetPassword);
        functionAreaContainer = (LinearLayout) findViewById(R.id.function_area_container);
        // The union-login area is offered only when the screen was not opened from an
        // authorization page and the configured login type is 1, 2 or 6; otherwise it is hidden.
        // addUnionLogonButton may still hide it.
        if (!fromAuthFlag && (LoginConfig.getInstance().getLoginType() == 1 ||
                LoginConfig.getInstance().getLoginType() == 2 ||
                6 == LoginConfig.getInstance().getLoginType())) {
            addUnionLogonButton();
        } else {
            functionAreaContainer.setVisibility(View.GONE);
        }
    }

    private void initLoginTypeVisibility() {
        // 先判断用户是否安装易购客户端
        boolean[] packagesInstalled = checkPackagesInstalled(new String[]{"com.mivaro.mobile.ebuy"});
        if (packagesInstalled[0] && getAppVersionCode(this, "com.mivaro.mobile.ebuy") > 233) {
            otherLoginTypeLayout.setVisibility(View.GONE);
            functionAreaContainer.setVisibility(View.GONE);
            customerServiceView.setVisibility(View.GONE);
            ebuyLoginLayout.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the screen opens in SMS mode with isNeedKeyboard false, so the phone field
            // gets focus and the keyboard after a 100 ms post instead of at once.
            switchLoginType(false, getResources().getString(R.string.logon_identifying_code_name), identifyingCodeLayout, accountPasswordLayout, false);
        }
    }

    private void bindListeners() {
        accountView.setLoginAccountListener(new CustomAccountView.AccountListener() {
            @Override
            public void onAccountChooseClicked() {
                //弹出历史记录
                if (!accountPopup.isShowing()) {
                    accountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    accountPopup.showAsDropDown(findViewById(R.id.login_account_line));
                }
            }

            @Override
            public void onAccountLayoutReady() {
                accountDropdownShown = true;
            }

            @Override
            public void onAccountChooseLayoutReady() {
                if (firstAccountPopup) {
                    // Popup width is the screen width minus 72 dp. For example, a 1080 px screen
                    // at density 3 gives 1080 - 216 = 864 px. Height wraps content.
                    int screenWidth = getScreenWidth() - DensityUtils.dpToPx(72f);
                    int screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    showAccountPopup(accountHistory, screenWidth, screenHeight, accountView.getIvChooseAccount());
                    firstAccountPopup = false;
                } else {
                    // 更新下拉列表
                    updateAccountList(accountHistory);
                }
            }

            @Override
            public void onAccountTextChanged(Editable s) {
                Log.d(logTag, "accountAfterTextChanged ");
                username = accountView.getAccountText();
                // accountFilled is recomputed from the live text on every change, so clearing the
                // field disables the login button at once.
                accountFilled = !TextUtils.isEmpty(s.toString());

                updateLoginButtonState();
                // Suggestions are rebuilt only while the field has focus. Text written
                // programmatically into an unfocused field does not open the dropdown.
                if (accountView.isAccountFocused()) {
                    updateAccountSuggestions();
                }
            }

            @Override
            public void onAccountFocusChanged(boolean hasFocus) {
                accountLineView.setBackgroundColor(hasFocus ? focusedLineColor : unfocusedLineColor);
                LogUtils.debug("account view focus changed to " + hasFocus);
                // Leaving the account field in password mode asks the server whether this account
                // needs a captcha. The answer arrives through handleCheckResult and may reveal the
                // picture code or slider.
                if (!hasFocus) {
                    if (passwordLogin) {
                        LogUtils.debug("requestNeedVerifyCode for account login");
                        requestAccountNeedVerifyCode();
                    }
                } else {
                    ClickThrottle.isDoubleClick();
                    updateAccountSuggestions();
                }
            }
        });
        passwordView.setLoginPasswordListener(new CustomPasswordView.PasswordListener() {
            @Override
            public void onPasswordTextChanged(Editable s) {
                // Both flags are recomputed from the current field texts on each password change,
                // so the button reflects the fields as they are now.
                passwordText = passwordView.getPasswordText();
                passwordFilled = !TextUtils.isEmpty(s.toString());

                String account = accountView.getAccountText();
                accountFilled = !TextUtils.isEmpty(account);

                updateLoginButtonState();
            }

            @Override
            public void onPasswordFocusChanged(boolean hasFocus) {
                passwordLineView.setBackgroundColor(hasFocus ? focusedLineColor : unfocusedLineColor);
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }

            @Override
            public void onPasswordSwitchChanged(boolean isVisible) {
                // HideReturnsTransformationMethod shows the password as plain text and
                // PasswordTransformationMethod masks it. The selection is moved to the end
                // afterwards so the cursor stays after the last character.
                passwordView.requestPasswordFocus();
                if (isVisible) {
                    //设置密码可见
                    passwordView.getEtPassword().setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //设置密码不可见
                    passwordView.getEtPassword().setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                //使光标在开关后的状态正确
                passwordView.getEtPassword().setSelection(passwordView.getPasswordText().length());
            }
        });
        accountPicVerifyCodeView.setLoginAccountPicVerifyCodeListener(new CustomPicVerifyCodeView.AccountVerifyCodeListener() {
            @Override
            public void onVerifyCodeChanged(Editable s) {
                // Stored only as state. updateLoginButtonState does not read it in either mode.
                accountPicCodeFilled = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }
        });
        accountSlidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String sliderCode) {
                // The slider returns the server-issued code after a drag. submitLogon sends it in
                // place of a picture code when useAccountSlideVerify is set.
                accountSliderCode = sliderCode;
                updateLoginButtonState();
            }
        });

        phoneAccountView.setLoginPhoneListener(new CustomAccountView.AccountPhoneListener() {
            @Override
            public void onPhoneChooseClicked() {
                //弹出历史记录
                if (!phonePopup.isShowing()) {
                    phoneAccountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                    phonePopup.showAsDropDown(findViewById(R.id.login_phone_line));
                }
            }

            @Override
            public void onPhoneLayoutReady() {
                phoneDropdownShown = true;
            }

            @Override
            public void onPhoneTextChanged(Editable s) {
                Log.d(logTag, "phoneAfterTextChanged ");
                phoneNumber = phoneAccountView.getAccountText();

                // The check fires only for a complete valid number that differs from the last text
                // seen. Retyping or re-setting the same number does not resend it.
                // requestAccountNeedVerifyCode branches on passwordLogin, so in phone mode it
                // checks the phone.
                if (isPhoneNumber(phoneNumber)
                        && !phoneNumber.equals(lastPhoneInput)) {
                    requestAccountNeedVerifyCode();
                }
                lastPhoneInput = phoneNumber;
                phoneFilled = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();

                // As with the account field, suggestions are shown only while the phone field has
                // focus.
                if (phoneAccountView.isAccountFocused()) {
                    updatePhoneSuggestions();
                }
            }

            @Override
            public void onPhoneFocusChanged(boolean hasFocus) {
                phoneLineView.setBackgroundColor(hasFocus ? focusedLineColor : unfocusedLineColor);
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                    updatePhoneSuggestions();
                }
            }

            @Override
            public void onPhoneChooseLayoutReady() {
                // The same width rule as the account popup: screen width minus 72 dp, height
                // wrapping content.
                if (firstPhonePopup) {
                    int screenWidth = getScreenWidth() - DensityUtils.dpToPx(72f);
                    int screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    showPhonePopup(phoneHistory, screenWidth, screenHeight, phoneAccountView.getIvChooseAccount());
                    firstPhonePopup = false;
                } else {
                    // 更新下拉列表
                    updatePhoneList(phoneHistory);
                }
            }
        });
        phonePicVerifyCodeView.setLoginPhonePicVerifyCodeListener(new CustomPicVerifyCodeView.PhoneVerifyCodeListener() {
            @Override
            public void onVerifyCodeChanged(Editable s) {
                phonePicCodeFilled = !TextUtils.isEmpty(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    ClickThrottle.isDoubleClick();
                }
            }
        });
        phoneSlidingLayout.setOnFinshDragListener(new SlidingButtonLayout.OnFinishDragListener() {
            @Override
            public void onFinishDrag(String sliderCode) {
                // Kept for the SMS request and handed to the verify-code screen. It is cleared
                // whenever the phone slider is reset.
                phoneSliderCode = sliderCode;
                updateLoginButtonState();
            }
        });
        // 手机登录页， 发送验证码按钮监听器
        phoneCheckCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are made in order: an empty field, an invalid number, a missing picture
                // code when one is required, and then a missing slider code. The first failing
                // check shows its toast and stops.
                if (!phoneFilled) {
                    showToastById(R.string.act_phone_get_verify_code_error);
                } else if (!isPhoneNumber(phoneNumber)) {
                    showToastById(R.string.register_right_phone_number);
                } else if (phoneNeedVerifyCode
                        && !phonePicCodeFilled && !usePhoneSlideVerify) {
                    showToastById(R.string.act_phone_get_verify_code_error1);
                } else if (phoneNeedVerifyCode
                        && TextUtils.isEmpty(phoneSliderCode)
                        && usePhoneSlideVerify) {
                    showToastById(R.string.slide_to_right_toast);
                } else if ((!passwordLogin && phoneFilled && !phoneNeedVerifyCode)
                        || (phoneFilled && phonePicCodeFilled && phonePicCodeHelper.validate())
                        || (phoneFilled && !TextUtils.isEmpty(phoneSliderCode))) {

                    sendPhoneVerifyCodeRequest();
                }
            }
        });
        // 账号密码登录按钮监听器
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitLogon does its own network and field checks. The "2" preference is written
                // whether or not a request is actually sent.
                submitLogon();
                HeadsetPrefs.setLoginButton(getApplicationContext(), "2");
            }
        });
        // 会员忘记密码
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored "logonAccount" preference is blanked before the forgot-password page
                // opens in an external browser.
                SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                openForgetPasswordPage(url);
            }
        });
        // 客服
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();


            }
        });
        accountPasswordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to password mode and shows the keyboard on the account field at once.
                String typeText = getResources().getString(R.string.logon_account_password_name);
                switchLoginType(true, typeText, accountPasswordLayout, identifyingCodeLayout, true);
            }
        });
        identifyingCodeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typeText = getResources().getString(R.string.logon_identifying_code_name);
                switchLoginType(false, typeText, identifyingCodeLayout, accountPasswordLayout, true);
            }
        });
        // 隐私政策
        privacyNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy statement opens in WebViewResetPwdActivity through
                // openResetPasswordPage with a localized title.
                openResetPasswordPage(PrivacyPolicyHelper.getPrivacyStatementUrl(LoginActivity.this), LoginActivity.this.getString(R.string.suning_privacy_poloicy_text));
            }
        });

        // 使用易购登录按钮
        ebuyLoginButton.setOnClickListener(ebuyClickListener);
        otherLoginTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the standard form instead of the companion-app layout and lands in SMS
                // mode with the keyboard up.
                ebuyLoginLayout.setVisibility(View.GONE);
                otherLoginTypeLayout.setVisibility(View.VISIBLE);
                functionAreaContainer.setVisibility(View.VISIBLE);
                customerServiceView.setVisibility(View.VISIBLE);
                String typeText = getResources().getString(R.string.logon_identifying_code_name);
                switchLoginType(false, typeText, identifyingCodeLayout, accountPasswordLayout, true);
            }
        });
    }

    /**
     * passwordLogin is set first because updateLoginButtonState and the keyboard branch read it.
     * Null text or layouts are skipped. If isNeedKeyboard is true, focus and the keyboard are
     * requested now; otherwise they are posted 100 ms later on the target field's message queue.
     */
    private void switchLoginType(boolean isPasswordLogin, String typeText, ViewGroup visibleLayout, ViewGroup hiddenLayout, final boolean isNeedKeyboard) {
        passwordLogin = isPasswordLogin;
        if (loginTypeNameView != null && typeText != null) {
            loginTypeNameView.setVisibility(View.VISIBLE);
            loginTypeNameView.setText(typeText);
        }
        if (visibleLayout != null) {
            visibleLayout.setVisibility(View.VISIBLE);
        }
        if (hiddenLayout != null) {
            hiddenLayout.setVisibility(View.GONE);
        }

        updateLoginButtonState();
        // 立即弹出键盘，或延迟弹出
        if (isNeedKeyboard) {
            if (isPasswordLogin) {
                accountView.getActvAccount().requestFocus();
                KeyboardUtils.showKeyboard(accountView.getActvAccount());
            } else {
                phoneAccountView.getActvAccount().requestFocus();
                KeyboardUtils.showKeyboard(phoneAccountView.getActvAccount());
            }
        } else {
            if (isPasswordLogin) {
                accountView.getActvAccount().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        accountView.getActvAccount().requestFocus();
                        KeyboardUtils.showKeyboard(accountView.getActvAccount());
                    }
                }, 100L);
            } else {
                phoneAccountView.getActvAccount().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        phoneAccountView.getActvAccount().requestFocus();
                        KeyboardUtils.showKeyboard(phoneAccountView.getActvAccount());
                    }
                }, 100L);
            }
        }
    }

    /**
     * Matches the whole string against a fixed pattern; an empty or null string is false. The
     * phone text listener, the SMS button and the fail dialogs use it to decide whether text is a
     * phone number.
     */
    private boolean isPhoneNumber(String mobiles) {
        Pattern p = Pattern.compile("");
        return !TextUtils.isEmpty(mobiles) && p.matcher(mobiles).matches();
    }

    /**
     * Same shape as isPhoneNumber with its own pattern. updateLoginButtonState uses it to decide
     * whether the SMS-code button is enabled.
     */
    private boolean isValidAccount(String mobiles) {
        String string = "";
        Pattern p = Pattern.compile(string);
        return !TextUtils.isEmpty(mobiles) && p.matcher(mobiles).matches();
    }

    private void initColorsAndSuggestions() {
        // Loads the focused and unfocused underline colours that the focus listeners use.
        focusedLineColor = getResources().getColor(R.color.color_4F7DFF);
        unfocusedLineColor = getResources().getColor(R.color.pub_color_six_login);
        TextView cancelButtom = (TextView) findViewById(R.id.title);
        if (cancelButtom != null) {
            cancelButtom
                    .setText(getString(R.string.upomp_bypay_loginactivity_userlogin));
        }
        // 账号密码登录输入框下拉推荐列表
        accountSuggestAdapter = new AccountChooseAdapter(this);
        // Each field gets its own suggestion adapter. updateAccountSuggestions and
        // updatePhoneSuggestions fill these adapters' accounts lists directly.
        accountView.getActvAccount().setAdapter(accountSuggestAdapter);
        accountView.getActvAccount().setThreshold(1);
        // Each captcha controller is bound to its view's image and input field and tagged with the
        // same scene id.
        accountPicCodeHelper = new CaptchaController(this, accountPicVerifyCodeView.getIvPicCheckCode(), accountPicVerifyCodeView.getEtPicCheckCode());

        accountPicCodeHelper.setSceneId("logonImg");
        // 手机验证码登录下拉推荐列表
        phoneSuggestAdapter = new AccountChooseAdapter(this);
        phoneAccountView.getActvAccount().setAdapter(phoneSuggestAdapter);
        phoneAccountView.getActvAccount().setThreshold(1);
        phonePicCodeHelper = new CaptchaController(this, phonePicVerifyCodeView.getIvPicCheckCode(), phonePicVerifyCodeView.getEtPicCheckCode());
        phonePicCodeHelper.setSceneId("logonImg");
        // 多个图片验证码共用uuid
        phonePicCodeHelper.setUuid(accountPicCodeHelper.getUuid());
        // Both action buttons start disabled. updateLoginButtonState enables the button of the
        // current mode once the text listeners report filled fields.
        loginButton.setEnabled(false);
        phoneCheckCodeButton.setEnabled(false);
        // Resets several stored preferences each time the screen is created, including the
        // show-time values (set to 0) and the "has_Enter_Login" marker (set to true).
        SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("reduction_showtime", 0L);
        SuningSP.getInstance().putPreferencesVal("has_Enter_Login", true);
        SuningSP.getInstance().putPreferencesVal("invite_friend_barcode_url", "");
        SuningSP.getInstance().putPreferencesVal("", "");
    }

    /**
     * 获取是否需要验证码
     */
    private void requestAccountNeedVerifyCode() {
        // Reads the field for the current mode and sends id 101 only when it is non-empty.
        // handleCheckResult stores the answer under whichever mode is active when the reply
        // arrives, so a mode switch during the request files the answer under the new mode.
        if (passwordLogin) {
            username = accountView.getAccountText();
            if (!TextUtils.isEmpty(username)) {
                NeedVerifyCodeTask needVerifyCodeTask = new NeedVerifyCodeTask(this, username);
                needVerifyCodeTask.setId(101);
                needVerifyCodeTask.setOnResultListener(this);
                needVerifyCodeTask.execute();
            }
        } else {
            phoneNumber = phoneAccountView.getAccountText();
            if (!TextUtils.isEmpty(phoneNumber)) {
                NeedVerifyCodeTask needVerifyCodeTask = new NeedVerifyCodeTask(this, phoneNumber);
                needVerifyCodeTask.setId(101);
                needVerifyCodeTask.setOnResultListener(this);
                needVerifyCodeTask.execute();
            }
        }
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButtonState() {
        // Only the current mode's button is updated; the other keeps its last state. In password
        // mode the login button needs both account and password. In SMS mode the code button needs
        // a filled phone that passes isValidAccount.
        if (passwordLogin) {
            if (accountFilled && passwordFilled) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        } else {
            if (phoneFilled && isValidAccount(phoneNumber)) {
                phoneCheckCodeButton.setEnabled(true);
            } else {
                phoneCheckCodeButton.setEnabled(false);
            }
        }
    }

    /**
     * Clears the adapter, then returns early for empty input or input the pattern rejects.
     * Otherwise it adds stored accounts containing the input, then email-domain completions. The
     * dropdown opens only after the layout-ready callback.
     */
    private void updateAccountSuggestions() {
        accountSuggestAdapter.accounts.clear();
        String inputStr = accountView.getAccountText();
        if (inputStr.length() < 1) {
            return;
        }
        String regex = "";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(inputStr);
        if (!m.matches()) {
            return;
        }
        LoginHistoryDao dao = new LoginHistoryDao(database);
        List<LoginHistory> loginHistories = dao.getContainsInputLoginHistory(inputStr);
        int historyLength = loginHistories != null ? loginHistories.size() : 0;
        for (int i = 0; i < historyLength; i++) {
            accountSuggestAdapter.accounts.add(loginHistories.get(i).getUsername());
        }
        // With "ann@", split drops the trailing empty piece, so there is one segment and each
        // short suffix is appended. With "ann@g" there are two segments, and "ann@" plus each
        // suffix starting with "g" is added, but not one that equals "g". Three or more segments,
        // or "@@", add nothing.
        if (inputStr.length() > 1 && inputStr.contains("@") && !inputStr.contains("@@")) {
            String[] usernameSegments = inputStr.split("\\@");
            int segmentCount = usernameSegments.length;
            if (segmentCount < 2) {
                for (int i = 0; i < 5; i++) {
                    String accountString = usernameSegments[0] + "@" + shortEmailSuffixes[i];
                    // Entries already present, for example from history, are skipped so the list
                    // holds no duplicates.
                    if (!accountSuggestAdapter.accounts.contains(accountString) && segmentCount == 1) {
                        accountSuggestAdapter.accounts.add(inputStr + shortEmailSuffixes[i]);
                    }
                }
            } else if (segmentCount == 2) {
                for (int i = 0; i < 19; i++) {
                    String account = usernameSegments[0] + "@" + emailSuffixes[i];
                    if (!accountSuggestAdapter.accounts.contains(account) &&
                            emailSuffixes[i].startsWith(usernameSegments[1]) &&
                            !emailSuffixes[i].equals(usernameSegments[1])) {
                        accountSuggestAdapter.accounts.add(account);
                    }
                }
            }
        }
        // notifyDataSetChanged runs only inside this check, so before the layout is ready the
        // adapter list changes without the view being told.
        if (accountDropdownShown) {
            accountSuggestAdapter.notifyDataSetChanged();
            accountView.getActvAccount().setDropDownAnchor(R.id.login_account_line);
            accountView.getActvAccount().showDropDown();
        }
    }

    /**
     * Digits only: "138" lists stored numbers containing "138", while "138a" fails the pattern and
     * leaves the list empty. Email completion does not apply here.
     */
    private void updatePhoneSuggestions() {
        phoneSuggestAdapter.accounts.clear();
        String inputStr = phoneAccountView.getAccountText();
        if (inputStr.length() < 1) {
            return;
        }
        String regex = "^[0-9]*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(inputStr);
        if (!m.matches()) {
            return;
        }
        LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(database);
        List<LoginPhoneHistory> loginHistories = dao.getContainsInputLoginHistory(inputStr);
        int historyLength = loginHistories != null ? loginHistories.size() : 0;
        for (int i = 0; i < historyLength; i++) {
            phoneSuggestAdapter.accounts.add(loginHistories.get(i).getUsername());
        }

        if (phoneDropdownShown) {
            phoneSuggestAdapter.notifyDataSetChanged();
            phoneAccountView.getActvAccount().setDropDownAnchor(R.id.login_phone_line);
            phoneAccountView.getActvAccount().showDropDown();
        }
    }

    /**
     * 添加联合登录图标
     */
    private void addUnionLogonButton() {
        // 先判断用户是否安装易购客户端
        boolean[] packagesInstalled = checkPackagesInstalled(new String[]{"com.mivaro.mobile.ebuy"});

        // 已安装易购且版本足够时显示功能区，否则隐藏
        boolean ebuyLoginAvailable = packagesInstalled[0] && getAppVersionCode(this, "com.mivaro.mobile.ebuy") > 233;
        if (!ebuyLoginAvailable) {
            functionAreaContainer.setVisibility(View.GONE);
            return;
        }
        functionAreaContainer.setVisibility(View.VISIBLE);

        LinearLayout unionLinearLayout = (LinearLayout) findViewById(R.id.ll_union_logon);
        unionLinearLayout.setWeightSum(1.0f);
        // A zero width with weight 1 inside a weight sum of 1.0 makes the single union-logon item
        // fill the row, centred.
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layParams.gravity = Gravity.CENTER;
        LinearLayout unionLogonLayout = (LinearLayout) LayoutInflater.from(LoginActivity.this).inflate(R.layout.item_logon_unionlogon, null);
        ImageView unionLogonIcon = (ImageView) unionLogonLayout.findViewById(R.id.union_logon_icon_iv);
        TextView unionLogonTitle = (TextView) unionLogonLayout.findViewById(R.id.union_logon_title_tv);
        unionLogonIcon.setMaxHeight(DensityUtils.dpToPx(23.3f));
        unionLogonIcon.setMaxHeight(DensityUtils.dpToPx(23.3f));
        unionLogonTitle.setTextSize(15.3f);
        unionLogonTitle.setTextColor(getResources().getColor(R.color.color_333333));

        unionLogonIcon.setImageResource(R.drawable.login_icon_ebuy);
        unionLogonTitle.setText(getString(R.string.union_logon_ebuy));
        // The same tag as the full button, so ebuyClickListener's tag check accepts clicks from
        // this item too.
        unionLogonLayout.setTag(R.string.union_logon_ebuy);
        unionLogonLayout.setOnClickListener(ebuyClickListener);
        unionLinearLayout.addView(unionLogonLayout, layParams);
    }

    /**
     * @方法功能描述: 从本地启动Activity;
     */
    private void launchEbuyApp() {
        // Starts the companion app's launcher activity with request code 1. If no launcher
        // activity resolves, nothing starts and no message is shown. The client_id extra is chosen
        // from the configured environment.
        String activityCls = getLauncherActivityName(this, "com.mivaro.mobile.ebuy");
        Log.d(logTag, "eBuyLoginClicked launcherActivityName - " + activityCls + ", ENVIRONMENT - " + SuningUrl.ENVIRONMENT);
        if (activityCls != null) {
            Intent intent = new Intent();
            intent.setClassName("com.mivaro.mobile.ebuy", activityCls);
            intent.putExtra("client_id",
                    SuningUrl.ENVIRONMENT.equals("") ? "" : "");
            startActivityForResult(intent, 1);
        }
    }


    private void handleSignResult(SuningNetResult result) {
        // Continues only for a successful result whose JSON has both a non-empty "sign" and a
        // non-empty "target_id". The auth string is the query built from the auth params, then
        // "&", then the sign.
        if (result.isSuccess()) {
            JSONObject jsonObject = (JSONObject) result.getData();
            if (jsonObject != null) {
                String sign = jsonObject.optString("sign");
                String authID = jsonObject.optString("target_id");

                if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(authID)) {
                    Map<String, String> authParams = AlipayAuthUtils.buildAuthParams("", "", authID, false);
                    String query = AlipayAuthUtils.buildQueryString(authParams);
                    int l = sign.length();
                    // Only the signature length is logged, not its content.
                    SuningLog.i(logTag, "sign length " + l);
                    String authInfo = query + "&" + sign;
                    Runnable authRunnable = new Runnable() {

                        @Override
                        public void run() {
                        }
                    };

                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                }
            }

        }
    }

    /**
     * @param packagesName
     * @return 各package名是否已安装
     * @方法功能描述: 判断App是否安装;
     */
    private boolean[] checkPackagesInstalled(String[] packagesName) {
        // 获取手机里安装的所有APK信息
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        final boolean[] ret = new boolean[packagesName.length];
        // 循环遍历所有的包是为了查找pkname是否有安装
        if (pinfo != null) {
            final int index0 = 0;
            final int size = pinfo.size();
            for (int index_i = index0; index_i < size; ++index_i) {
                // 包名
                String pn = pinfo.get(index_i).packageName;
                // 如果已经安装返回true
                for (int index = index0; index < packagesName.length; ++index) {
                    if (pn.equals(packagesName[index])) {
                        ret[index] = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @方法功能描述: 提交登陆;<br>
     */
    private void submitLogon() {
        // Both fields are re-read here rather than trusting the cached values. With no network the
        // method returns before the keyboard is hidden and before the account is saved.
        username = accountView.getAccountText();
        passwordText = passwordView.getPasswordText();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (!isNetworkAvailable()) {
            showNoNetworkToast();
            return;
        }
        // 提交隐藏键盘
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (TextUtils.isEmpty(username)) {
            showToastById(R.string.act_logon_no_username);
        } else if (TextUtils.isEmpty(passwordText) || passwordText.length() < minPasswordLength || passwordText.length() > 20) {
            showToastById(R.string.act_logon_pwd_error_tip1);
        } else {
            // With no captcha required, a plain request goes out. Picture-code mode sends only
            // after validate() passes. Slider mode requires a slider code unless the user has just
            // registered.
            if (accountNeedVerifyCode) {
                if (!useAccountSlideVerify) {
                    if (accountPicCodeHelper.validate()) {
                        sendLogonRequest(username, passwordText, accountPicCodeHelper.getCode(), "", true);
                    }
                } else {
                    if (useAccountSlideVerify && !registerSucceeded
                            && TextUtils.isEmpty(accountSliderCode)) {
                        showToastById(R.string.slide_to_right_toast);
                    } else {
                        sendLogonRequest(username, passwordText, "", accountSliderCode, true);
                    }
                }
            } else {
                sendLogonRequest(username, passwordText, "", "", true);
            }
        }
        // The account is saved to preferences after the validation branch. A network failure
        // returns earlier and skips this.
        HeadsetPrefs.setAccount(getApplicationContext(), username);
    }

    /**
     * When the server switch reads "1", the password is RSA-encrypted with a key chosen by
     * environment; otherwise loginPwd stays null. Both the plain and the encrypted password go to
     * LoginTask. An empty slider code selects the picture-code constructor, which also carries the
     * account captcha uuid.
     */
    private void sendLogonRequest(String name, String password, String picCheckCode, String sliderCode, boolean enableLpe) {
        String loginPwd = null;
        try {
            SwitchStore switchStore = SwitchStore.getInstance(this);
            String loginSecret = switchStore.getString("", "0");
            if ("1".equals(loginSecret)) {
                Jni jni = new Jni();
                String key;
                if ("".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                    key = jni.getLPEKey();
                } else {
                    key = jni.getTestLPEKey();
                }
                loginPwd = SNEncryptionUtil.encryptRSA(password, key);
            }
            lastLoginTime = System.currentTimeMillis();
            // 账号密码登录调用
            Log.d(logTag, "sendLogonReq sliderCode: isEmpty - " + TextUtils.isEmpty(sliderCode));
            if (TextUtils.isEmpty(sliderCode)) {
                LoginTask loginTask = new LoginTask(name, password, loginPwd, picCheckCode,
                        accountPicCodeHelper.getUuid());
                // 根据app类型给予登录渠道特征
                loginTask.setLoginChannel("");
                loginTask.setLoginTheme("biu-earphone");
                loginTask.setTerminal("MOBILE");
                loginTask.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
                // The result comes back to onResult. LoginTask is matched by type before the id
                // switch and handed to onLoginResult.
                getUserService().login(loginTask, this);
            } else {
                LoginTask loginTask = new LoginTask(name, password, loginPwd, sliderCode);
                // 根据app类型给予登录渠道特征
                loginTask.setLoginChannel("");
                loginTask.setLoginTheme("biu-earphone");
                loginTask.setTerminal("MOBILE");
                loginTask.setAppVersion(AppUtils.getAppVersionName(getApplicationContext()));
                getUserService().login(loginTask, this);
            }

        } catch (Exception e) {
            Log.d(logTag, "sendLogonReq exception - " + e);
            SuningLog.e(this, e);
        }
        showLoading();
    }

    /**
     * 刷新验证码相关控件的显示
     */
    private void updateInputVisibility() {
        // Only the active mode's row is changed. Showing the picture row refreshes the captcha
        // image. Showing the slider resets it and clears the stored code, so every need-verify
        // reply that asks for a slider requires a fresh drag.
        if (accountNeedVerifyCode && passwordLogin) {
            if (!useAccountSlideVerify) {
                accountPicVerifyCodeView.setVisibility(View.VISIBLE);
                accountPicVerifyLine.setVisibility(View.VISIBLE);
                accountPicCodeHelper.refresh();
                accountSlidingLayout.setVisibility(View.GONE);
            } else {
                accountSlidingLayout.setVisibility(View.VISIBLE);
                accountSlidingLayout.reset();
                accountSliderCode = "";
                accountPicVerifyCodeView.setVisibility(View.GONE);
                accountPicVerifyLine.setVisibility(View.GONE);
            }
        } else if (!accountNeedVerifyCode && passwordLogin) {
            accountPicVerifyCodeView.setVisibility(View.GONE);
            accountPicVerifyLine.setVisibility(View.GONE);
            accountSlidingLayout.setVisibility(View.GONE);
        } else if (phoneNeedVerifyCode && !passwordLogin) {
            if (!usePhoneSlideVerify) {
                phonePicVerifyCodeView.setVisibility(View.VISIBLE);
                phonePicVerifyLine.setVisibility(View.VISIBLE);
                phonePicCodeHelper.refresh();
                phoneSlidingLayout.setVisibility(View.GONE);
            } else {
                phoneSlidingLayout.setVisibility(View.VISIBLE);
                phoneSlidingLayout.reset();
                phoneSliderCode = "";
                phonePicVerifyCodeView.setVisibility(View.GONE);
                phonePicVerifyLine.setVisibility(View.GONE);
            }
        } else if (!phoneNeedVerifyCode && !passwordLogin) {
            phonePicVerifyCodeView.setVisibility(View.GONE);
            phonePicVerifyLine.setVisibility(View.GONE);
            phoneSlidingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开账户安全页面
     *
     * @param url
     */
    private void openSecurityPage(String url) {
        LoginWebOpener webOpener = new LoginWebOpener(LoginActivity.this);
        webOpener.open(url);
    }

    /**
     * 打开忘记密码页面
     */
    private void openForgetPasswordPage(String url) {
        LoginWebOpener webOpener = new LoginWebOpener(LoginActivity.this);
        webOpener.openInBrowser(url);
    }

    /**
     * The confirm button opens the given security page in LoginWebOpener. The cancel button has no
     * listener and only closes the dialog.
     */
    private void showLockedAccountDialog(final String url) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSecurityPage(url);
            }
        };

        showCustomDialog(null, getText(R.string.logon_fail_dialog_content_hint), false, getText(R.string.logon_fail_dialog_confirmbtn_hint),
                R.color.white, listener, getText(R.string.app_dialog_cancel), R.color.color_ff4c42, null);
    }

    /**
     * 返回处理：取消登录并关闭页面
     */
    @Override
    protected boolean shouldInterceptBack() {
        // Clears focus and hides the keyboard, posts a login-cancel UserEvent, sets result code 3
        // and finishes. Returning true marks the back press as handled.
        accountView.getActvAccount().clearFocus();
        hideInputMethod(accountView.getActvAccount());
        EventBus.getDefault().post(new UserEvent(
                UserEvent.TYPE_LOGIN_CANCEL));
        setResult(3);
        finish();
        return true;
    }

    private void refreshAccountHistory() {
        LoginHistoryDao dao = new LoginHistoryDao(database);
        // Loads at most five stored accounts; index 0 is used as the newest entry. With no
        // history, the chooser arrow is hidden.
        accountHistory = dao.getTop5LoginHistory();
        if ((accountHistory == null) || (accountHistory.isEmpty())) {
            accountView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            accountView.setChooseAccountLayoutVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(accountView.getAccountText())) {
                String username = accountHistory.get(0).getUsername();
                accountView.setAccountText(username);
                accountView.moveCursorToEnd();
                // The check follows passwordLogin, so this fill starts an account check only while
                // in password mode.
                requestAccountNeedVerifyCode();
            }
        }
    }

    private void refreshPhoneHistory() {
        LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(database);
        // Works like refreshAccountHistory but reads phone history. Its need-verify call also
        // follows the current mode, so in password mode it checks the account field.
        phoneHistory = dao.getTop5LoginHistory();
        if ((phoneHistory == null) || (phoneHistory.isEmpty())) {
            phoneAccountView.setChooseAccountLayoutVisibility(View.GONE);
        } else {
            phoneAccountView.setChooseAccountLayoutVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(phoneAccountView.getAccountText())) {
                String username = phoneHistory.get(0).getUsername();
                phoneAccountView.setAccountText(username);
                phoneAccountView.moveCursorToEnd();
                requestAccountNeedVerifyCode();
            }
        }
    }

    /**
     * 显示账号历史菜单
     *
     * @param data    历史记录
     * @param width   菜单宽
     * @param height  菜单高
     * @param anchor  anchor
     */
    private void showAccountPopup(List<LoginHistory> data, int width, int height, final ImageView anchor) {
        // Only builds and configures the popup. onAccountChooseClicked shows it anchored under the
        // account underline. Focusable and outside-touchable let a tap elsewhere dismiss it.
        View view = createAccountPopupView(data);
        accountPopup = new PopupWindow(view, width, height);
        accountPopup.setTouchable(true);
        accountPopup.setFocusable(true);
        accountPopup.setElevation(20.0f);
        accountPopup.setBackgroundDrawable(getDrawable(R.drawable.login_popup_window_bg));
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setImageResource(R.drawable.login_triangle_down_bg);
                // On dismiss, focus returns to the account field unless the password field already
                // holds it, for example after a history item was picked.
                if(!passwordView.isPasswordFocused()) {
                    accountView.getActvAccount().requestFocus();
                }
            }
        });
    }

    /**
     * 显示手机登录历史菜单
     *
     * @param data    历史记录
     * @param width   菜单宽
     * @param height  菜单高
     * @param anchor  anchor
     */
    private void showPhonePopup(List<LoginPhoneHistory> data, int width, int height, final ImageView anchor) {
        // Phone twin of showAccountPopup. On dismiss it always returns focus to the phone field.
        View view = createPhonePopupView(data);
        phonePopup = new PopupWindow(view, width, height);
        phonePopup.setTouchable(true);
        phonePopup.setFocusable(true);
        phonePopup.setElevation(20.0f);
        phonePopup.setBackgroundDrawable(getDrawable(R.drawable.login_popup_window_bg));
        phonePopup.setOutsideTouchable(true);
        phonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setImageResource(R.drawable.login_triangle_down_bg);
                phoneAccountView.getActvAccount().requestFocus();
            }
        });
    }

    /**
     * 更新账号历史列表
     *
     * @param data 历史记录
     */
    private void updateAccountList(List<LoginHistory> data) {
        // Rebuilds the shared name list in place from the latest history (null counts as empty),
        // then refreshes the adapter and the popup's layout.
        int count = data != null ? data.size() : 0;
        accountHistoryNames.clear();
        for (int i = 0; i < count; i++) {
            accountHistoryNames.add(data.get(i).getUsername());
        }
        accountHistoryAdapter.notifyDataSetChanged();
        accountPopup.update();
    }

    /**
     * 更新手机号历史列表
     *
     * @param data 历史记录
     */
    private void updatePhoneList(List<LoginPhoneHistory> data) {
        // Phone version of updateAccountList. It refills the same list instance the phone adapter
        // holds.
        int count = data != null ? data.size() : 0;
        phoneHistoryNames.clear();
        for (int i = 0; i < count; i++) {
            phoneHistoryNames.add(data.get(i).getUsername());
        }
        phoneHistoryAdapter.notifyDataSetChanged();
        phonePopup.update();
    }

    /**
     * 创建历史记录菜单布局
     *
     * @param data 历史记录
     */
    private View createAccountPopupView(List<LoginHistory> data) {
        // The root must be focusable in touch mode to receive keys. The key listener closes the
        // popup on BACK or MENU and returns true, consuming every key event.
        View view = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK
                            || keyCode == KeyEvent.KEYCODE_MENU)) {
                        accountPopup.dismiss();
                    }
                }
                return true;
            }
        });

        int count = data != null ? data.size() : 0;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_popup_window);
        // Round outline with clipping so the list is drawn inside the rounded background.
        linearLayout.setOutlineProvider(OutlineUtils.createRoundOutline(0, 0, 0, 20, 8.0f));
        linearLayout.setClipToOutline(true);

        accountHistoryNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            accountHistoryNames.add(data.get(i).getUsername());
        }
        ListView historyListView = (ListView) view.findViewById(R.id.lv_loginhistory);
        accountHistoryAdapter = new AccountHistoryAdapter(this, true, accountHistoryNames);
        historyListView.setAdapter(accountHistoryAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry fills the unmasked account, clears the password and moves focus
                // to the password field before dismissing. That focus makes the dismiss listener
                // leave focus where it is.
                accountView.setAccountText(accountHistoryNames.get(position));
                accountView.moveCursorToEnd();
                accountView.getActvAccount().clearFocus();
                passwordView.setPasswordText("");
                passwordView.requestPasswordFocus();
                accountPopup.dismiss();
            }
        });
        TextView clearHistory = (TextView) view.findViewById(R.id.history_clear);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes all stored accounts, hides the chooser, clears both fields and blanks
                // the saved account preference.
                LoginHistoryDao dao = new LoginHistoryDao(database);
                dao.deleteAllHistoryUser();
                accountPopup.dismiss();
                accountView.setChooseAccountLayoutVisibility(View.GONE);
                accountView.setAccountText("");
                passwordView.setPasswordText("");
                HeadsetPrefs.setAccount(getApplicationContext(), "");
            }
        });
        return view;
    }

    /**
     * 创建手机历史记录菜单布局
     *
     * @param data 历史记录
     */
    private View createPhonePopupView(List<LoginPhoneHistory> data) {
        // Same layout and key handling as the account popup, filled with phone history.
        View view = LayoutInflater.from(this).inflate(R.layout.view_accountchoose, null);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK
                            || keyCode == KeyEvent.KEYCODE_MENU)) {
                        phonePopup.dismiss();
                    }
                }
                return true;
            }
        });

        int count = data != null ? data.size() : 0;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_popup_window);
        linearLayout.setOutlineProvider(OutlineUtils.createRoundOutline(0, 0, 0, 20, 8.0f));
        linearLayout.setClipToOutline(true);
        phoneHistoryNames = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            phoneHistoryNames.add(data.get(i).getUsername());
        }
        ListView historyListView = (ListView) view.findViewById(R.id.lv_loginhistory);
        phoneHistoryAdapter = new AccountHistoryAdapter(this, false, phoneHistoryNames);
        historyListView.setAdapter(phoneHistoryAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resetting lastPhoneInput makes the text listener treat the chosen number as new,
                // so a need-verify check runs even if the same number was shown before.
                lastPhoneInput = null;
                phoneAccountView.setAccountText(phoneHistoryNames.get(position));
                phoneAccountView.moveCursorToEnd();
                phoneAccountView.getActvAccount().clearFocus();
                phonePopup.dismiss();
            }
        });
        TextView clearHistory = (TextView) view.findViewById(R.id.history_clear);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored phone history and the saved phone. The password field is left as
                // it is.
                LoginPhoneHistoryDao dao = new LoginPhoneHistoryDao(database);
                dao.deleteAllHistoryUser();
                phonePopup.dismiss();
                phoneAccountView.setChooseAccountLayoutVisibility(View.GONE);
                phoneAccountView.setAccountText("");
                HeadsetPrefs.setPhone(getApplicationContext(), "");
            }
        });
        return view;
    }

    /**
     * 收起键盘
     */
    public void hideInputMethod(View targetView) {
        // Hides the keyboard only when the input method manager is active; the view's window token
        // names the window.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
    }


    /**
     * 处理各页面返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is dispatched by request code. The other result codes are checked afterwards
        // in a fixed order. Request codes started here are 0 (registration), 1 (companion app), 3
        // (phone binding) and 14 (SMS code screen).
        SuningLog.i("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (resultCode == RESULT_OK) {
            activityRequestCode = requestCode;
            switch (requestCode) {
                case 3:
                    // The flag must be set before handleResultIntent, which reads it to start
                    // union login with the returned accessToken.
                    unionLoginPending = true;
                    handleResultIntent(data);
                    break;
                case 6:
                    // 联合登录返回授权码
                    SuningLog.i("onActivityResult REQUEST_YFB_UNION_LOGON");
                    if (data != null) {
                        String options = data.getStringExtra("code");
                        // Messages with what = 7 reach onMessage, which passes the code to
                        // sendEppLoginRequest.
                        if (options != null && weakHandler != null) {
                            Message msg = weakHandler
                                    .obtainMessage(7, options);
                            weakHandler.sendMessage(msg);
                        }
                    }
                    break;
                case 2:
                    handleResultIntent(data);
                    break;
                case 14:
                    // A successful SMS-code login returns RESULT_OK here, and this screen passes
                    // it on and closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    // While an authorization is pending, the result carries an authCode for
                    // sendEbuyLoginRequest. An empty code is ignored without a message.
                    if (ebuyAuthLogin) {
                        if (data != null) {
                            String authCode = data.getStringExtra("authCode");
                            Log.d(logTag, "onActivityResult authcode present - " + !TextUtils.isEmpty(authCode));
                            if (!TextUtils.isEmpty(authCode)) {
                                sendEbuyLoginRequest(authCode);
                            }
                        }
                    } else {
                        handleResultIntent(data);
                    }
                    break;
                case 0:
                    if (data != null) {
                        // A registration result with a "code" extra is forwarded as message 7,
                        // like request 6. Without it the result is treated as a finished
                        // registration.
                        if (data.hasExtra("code")) {
                            String code = data.getStringExtra("code");
                            if (code != null && weakHandler != null) {
                                Message msg = weakHandler.obtainMessage(7, code);
                                weakHandler.sendMessage(msg);
                            }
                        } else {
                            // 注意：要先给此标记赋值，才能进行handleResultIntent调用
                            registerSucceeded = true;
                            handleResultIntent(data);
                            // Starts RegisterLoginActivity with the extras stored by
                            // handleResultIntent. loginFailed is then set so this follow-up fires
                            // only once.
                            if (registerSucceeded && !loginFailed && !finishOnFailure) {
                                Intent intent = new Intent(this, RegisterLoginActivity.class);
                                intent.putExtra("", eppExtra);
                                intent.putExtra("eppNewUrl", eppNewUrl);
                                intent.putExtra("eppToken", eppToken);
                                startActivity(intent);
                                loginFailed = true;
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 3 && requestCode == 14) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            int failType = bundle.getInt("loginFailType");
            String errorcode = bundle.getString("errorCode");
            Log.d(logTag, "onActivityResult verify code login fail type  - " + failType);
            if (failType == 1011) {
                if ("".equals(errorcode)) {
                    requestAccountNeedVerifyCode();
                } else if ("".equals(errorcode)) {
                    if (phoneNeedVerifyCode && !usePhoneSlideVerify) {
                        phonePicCodeHelper.refresh();
                    } else if (phoneNeedVerifyCode && usePhoneSlideVerify) {
                        phoneSlidingLayout.reset();
                        phoneSliderCode = "";
                    }
                    updateLoginButtonState();
                }
            } else {
                handleLoginFailSimple(bundle);
            }
        } else if (resultCode == 2) {
            // Result code 2 from registration clears registerSucceeded first, so
            // handleResultIntent takes its union-login or password branch instead of the
            // registration one.
            if (requestCode == 0) {
                registerSucceeded = false;
                handleResultIntent(data);
            }
        } else if (resultCode == 3 && requestCode == 0) {
            // Result code 3 from registration switches to password mode and prefills the returned
            // account.
            String typeText = getResources().getString(R.string.logon_account_password_name);
            switchLoginType(true, typeText, accountPasswordLayout, identifyingCodeLayout, true);
            accountView.setAccountText(data.getStringExtra("account"));
            accountView.moveCursorToEnd();
        } else if (resultCode == 4) {
            // Result code 4 from any request code switches to SMS mode with the returned phone.
            // lastPhoneInput is cleared first so the need-verify check runs.
            String typeText = getResources().getString(R.string.logon_identifying_code_name);
            lastPhoneInput = null;
            switchLoginType(false, typeText, identifyingCodeLayout, accountPasswordLayout, true);
            phoneAccountView.setAccountText(data.getStringExtra("phone"));
            phoneAccountView.moveCursorToEnd();
        } else if (resultCode == RESULT_CANCELED && requestCode == 0 && finishOnFailure) {
            finish();
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            // A cancelled companion-app launch clears the pending flag and shows a toast. Only the
            // presence of any authCode is logged.
            ebuyAuthLogin = false;
            showToastById(R.string.login_ebuy_auth_fail);
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                Log.d(logTag, "onActivityResult authcode present - " + !TextUtils.isEmpty(authCode));
            }
        }
    }

    /**
     * 处理登录、注册完成的跳转处理
     *
     * @param intent 跳转intent
     */
    public void handleResultIntent(Intent intent) {
        // The ticket and EPP extras are always stored, since onActivityResult reads them
        // afterwards. Branch priority is registration, then pending union login, then password
        // mode. In SMS mode without the other flags, nothing else happens.
        couponTicket = intent.getStringExtra("couponTicket");
        eppExtra = intent.getStringExtra("");
        eppNewUrl = intent.getStringExtra("eppNewUrl");
        eppToken = intent.getStringExtra("eppToken");
        if (registerSucceeded) {
            String account = intent.getStringExtra("account");
            accountView.setAccountText(account);
            accountView.moveCursorToEnd();
            if (!TextUtils.isEmpty(intent.getStringExtra("password"))) {
                passwordView.setPasswordText(intent.getStringExtra("password"));
                // A freshly registered account is logged in at once only if no captcha is
                // currently required; otherwise the user must complete the captcha.
                if (!accountNeedVerifyCode) {
                    submitLogon();
                }
            }
        } else if (unionLoginPending) {
            unionLoginPending = false;
            if (intent.getStringExtra("accessToken") != null) {
                getUserService().unionLogin(intent.getStringExtra("accessToken"),
                        intent.getStringExtra("scene"), this);
            }
        } else if (passwordLogin) {
            accountView.setAccountText(intent.getStringExtra("account"));
            accountView.moveCursorToEnd();
            if (!TextUtils.isEmpty(intent.getStringExtra("password"))) {
                passwordView.setPasswordText(intent.getStringExtra("password"));
                submitLogon();
            }
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, final SuningNetResult result) {
        LogUtils.debug("onResult taskid:" + task.getId());
        if (task.isCanceled()) {
            return;
        }
        if (task instanceof LoginTask || task instanceof PhoneLoginTask) {
            onLoginResult(result);
            return;
        }
        switch (task.getId()) {
            case 101:
                handleCheckResult(result);
                break;
            case 102:
                handleUnionLoginResult(result);
                break;
            case 105:
                dealVoiceVerifyResult(result);
                break;
            case 104:
                dealSendCodeResult(result);
                break;
            case 106:
                // The configured environment decides whether the sign result is handled at once or
                // only after the user confirms a non-cancelable dialog.
                if (SuningUrl.ENVIRONMENT.equals("")) {
                    handleSignResult(result);
                } else {
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleSignResult(result);
                        }
                    };
                    CustomDialog.Builder builder = new CustomDialog.Builder()
                            .setTitle("").setPositiveButton(getString(R.string.pub_confirm), l);

                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(true);
                    showDialogFragment(builder.create());
                }
                break;
            case 107:
                handleUnionLoginResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * 处理获取短信验证信息后回调
     */
    private void dealSendCodeResult(SuningNetResult result) {
        // A successful result carries an int and opens the verify-code screen. A failure passes
        // the server JSON to showServerError.
        hideLoadingDialog();
        if (result.isSuccess()) {
            int time = (int) result.getData();
            goToVerifyCodeActivity(time);
        } else {
            JSONObject jsonObject = (JSONObject) result.getData();
            showServerError(jsonObject);
        }
    }

    /**
     * 跳转到短信验证码输入页面
     */
    private void goToVerifyCodeActivity(int time) {
        showToastById(R.string.login_alreadySendVerificationCode);
        // Passes the phone, the slider code and both captcha flags to the verify screen, with a
        // fixed 60 as "regettime". Request code 14 returns to onActivityResult, where RESULT_OK
        // finishes this screen and result code 3 reports a failure.
        Intent intent = new Intent(LoginActivity.this,
                LoginVerifyCodeActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("regettime", 60);
        intent.putExtra("sliderVerifyCode", phoneSliderCode);
        intent.putExtra("phoneneedverifycode", phoneNeedVerifyCode);
        intent.putExtra("phoneuseslideverifycode", usePhoneSlideVerify);
        startActivityForResult(intent, 14);
        HeadsetPrefs.setLoginButton(getApplicationContext(), "1");
    }

    /**
     * 处理获取语音验证信息后回调
     */
    private void dealVoiceVerifyResult(SuningNetResult result) {
        hideLoadingDialog();
        if (result.isSuccess()) {
            // On success a voice-code dialog opens, and its request callback plays the dialing
            // animation.
            VoiceVerifycodeDialog dialog = new VoiceVerifycodeDialog(LoginActivity.this);
            dialog.show();
            dialog.setOnVoiceVerifycodeListener(new VoiceVerifycodeDialog.OnVoiceVerifycodeListener() {
                @Override
                public void onVoiceVerifycodeRequested() {
                    showVoiceVerifyDialog();
                }
            });
        } else {
            JSONObject jsonObject = (JSONObject) result.getData();
            showServerError(jsonObject);
        }
    }

    /**
     * 播放拨号提示动画
     */
    private void showVoiceVerifyDialog() {
        // Starts the dialing GIF only when the asset loads, and clears the view's animation 20
        // seconds later through a fresh Handler.
        if (loadDialingIconBytes() != null) {
            registerDialingIcon.setBytes(loadDialingIconBytes());
            registerDialingIcon.startGifAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerDialingIcon.clearAnimation();
                }
            }, 20000L);
        }
    }

    /**
     * @param errorInfo 错误信息
     */
    private void showServerError(JSONObject errorInfo) {
        // A null JSON does nothing. The hint starts as the server's "msg", and optString yields an
        // empty string for missing keys. Depending on "code", the hint is replaced, cleared or
        // kept. A captcha error also refreshes the picture or resets the slider. An empty hint
        // shows no toast.
        if (errorInfo == null) {
            return;
        }
        String error = errorInfo.optString("code");
        String hint = errorInfo.optString("msg");
        if ("".equals(error)) {
            hint = "";
            requestAccountNeedVerifyCode();
        } else if ("".equals(error)) {
            if (phoneNeedVerifyCode && !usePhoneSlideVerify) {
                phonePicCodeHelper.refresh();
                hint = getString(R.string.get_voice_verify_code_pic_code_error);
            } else if (phoneNeedVerifyCode && usePhoneSlideVerify) {
                phoneSlidingLayout.reset();
                phoneSliderCode = "";
                hint = getString(R.string.get_voice_verify_code_siller_code_error);
            }
            updateLoginButtonState();
        } else if (!"".equals(error)) {
            if ("".equals(error)) {
                hint = getString(R.string.get_voice_verify_code_time_used_up);
            } else if ("".equals(error)) {
                SuningLog.i("\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u60a8\u7a0d\u540e\u518d\u8bd5");
            } else if ("".equals(error)) {
                SuningLog.i("\u60a8\u5f53\u65e5\u7d2f\u8ba1\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u60a8\u6b21\u65e5\u518d\u8bd5");
            } else if ("".equals(error)) {
                hint = getString(R.string.get_voice_verify_code_not_in_right_time);
            } else if ("".equals(error)) {
                hint = getString(R.string.get_voice_verify_code_failed);
            }
        }
        if (!TextUtils.isEmpty(hint)) {
            showToast(hint);
        }
    }

    /**
     * 处理联合登录返回信息
     */
    private void handleUnionLoginResult(SuningNetResult result) {
        // The loading indicator is hidden first in both cases. Success ends the flow through
        // finishLoginFlow; failure maps the JSON in handleUnionLoginError.
        hideLoadingDialog();
        if (result.isSuccess()) {
            Log.d(logTag, "dealUnionLoginTaskResult OK result: data - " + result.getData());

            finishLoginFlow();
        } else {
            JSONObject jsonObject = (JSONObject) result.getData();
            Log.d(logTag, "dealUnionLoginTaskResult Fail result: data - " + result.getData());
            handleUnionLoginError(jsonObject);
        }
    }

    /***
     * 处理是否需要验证码的返回信息
     */
    private void handleCheckResult(SuningNetResult result) {
        // Writes the two flags for the mode active when the reply arrives; optBoolean gives false
        // for a missing key. A failed request leaves the flags and the UI unchanged.
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.getData();
            if (data != null) {
                if (passwordLogin) {
                    accountNeedVerifyCode = data.optBoolean("needVerifyCode");
                    useAccountSlideVerify = data.optBoolean("isUseSlideVerifycode");
                } else {
                    phoneNeedVerifyCode = data.optBoolean("needVerifyCode");
                    usePhoneSlideVerify = data.optBoolean("isUseSlideVerifycode");
                }
            }
            // Runs even when data is null, using the previous flag values.
            updateInputVisibility();
            updateLoginButtonState();
        }
    }

    /**
     * 处理返回登录错误信息
     */
    private void handleUnionLoginError(JSONObject jsonObject) {
        // A null body is treated as a network problem.
        if (jsonObject == null) {
            showNoNetworkToast();
            return;
        }
        // 需要绑定手机号
        if (jsonObject.has("isBinding")) {
            UnionLogonModel unionLogonModel = new UnionLogonModel();
            unionLogonModel.unionId = jsonObject.optString("unionId");
            unionLogonModel.nickName = jsonObject.optString("nickname");
            unionLogonModel.providerType = jsonObject.optString("providerType");
            unionLogonModel.gender = jsonObject.optString("gender");
            unionLogonModel.headimgUrl = jsonObject.optString("figureurl");
            Intent intent;
            if (unionLogonModel.providerType != null
                    && unionLogonModel.providerType.equals("EppProvider")) {
                intent = new Intent(LoginActivity.this, UnionLogonBindYFBPhoneActivity1.class);
            } else {
                intent = new Intent(LoginActivity.this, UnionLogonBindPhoneActivity1.class);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", unionLogonModel);
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 3);
        } else {
            String errorCode = jsonObject.optString("errorCode");
            String snapshotId = jsonObject.optString("snapshotId");
            // Security error codes open the matching security page, with the server snapshotId as
            // ticket. The locked-account case asks first through a dialog. Any other code shows
            // the mapped message if there is one.
            if ("lockedBySelf".equals(errorCode)) {
                showLockedAccountDialog(SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket="
                        + snapshotId);
            } else if ("highRiskAccount".equalsIgnoreCase(errorCode)
                    || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
                openSecurityPage(url + snapshotId);
            } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
                openSecurityPage(SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket=" + snapshotId);
            } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
                /*恶意注册处理*/
                openSecurityPage(SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket="
                        + snapshotId);
            } else {/** 返回提示信息*/
                String message = getErrorMessage(errorCode);
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        }
    }

    /**
     * 显示登录失败
     */
    @Override
    protected void onLoginFailed(Bundle bundle) {
        // Each failType maps to a toast sent through the handler (message 11), a dialog, or a
        // security page; type 1010 posts message 12 for the no-network toast. Every path ends with
        // a fresh need-verify request, so a failed login can reveal a captcha.
        hideLoadingDialog();
        int failType = bundle.getInt("loginFailType");
        Log.d(logTag, "failType " + failType + ", dealNormalLoginFail error code:" + bundle.getString("loginFailErrorcode"));
        switch (failType) {
            case 1012:
                sendErrorToHandler(getString(R.string.act_register_error_13));
                break;
            case 1007:
                String errorCode = bundle.getString("loginFailErrorcode");
                if (TextUtils.isEmpty(errorCode)) {
                    // A missing error code becomes "unknown", so getErrorMessage always gets a
                    // non-empty key.
                    errorCode = "unknown";
                }
                if ("".equalsIgnoreCase(errorCode)
                        || "".equalsIgnoreCase(errorCode)
                        || "".equalsIgnoreCase(errorCode)) {
                    showLoginFailDialog(false);
                } else if ("".equalsIgnoreCase(errorCode)) {
                    showDefaultError();
                } else {
                    String errorMessage = getErrorMessage(errorCode);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        sendErrorToHandler(errorMessage);
                    }
                }
                break;
            case 1002:
                getString(R.string.act_logon_error_20);
                showDefaultError();
                break;
            case 1003:/** 高风险*/
                showHighRiskPage(bundle);
                break;
            case 1009:
                showLoginFailDialog(true);
                // A wrong password empties the field, which also disables the login button through
                // the password listener.
                passwordView.setPasswordText("");
                break;
            case 1010:/** 无网络*/
                getString(R.string.network_withoutnet);
                if (weakHandler != null) {
                    weakHandler.sendEmptyMessage(12);
                }
                break;
            case 1004:/** 可疑用户*/
                showLoginProPage(bundle);
                break;
            case 1005:/** 恶意账户*/
                showMaliciousRegPage(bundle);
                break;
            case 1011:
                sendErrorToHandler(getString(R.string.act_register_error_13));
                break;
            case 1006:  /** 账号锁定*/
                showLockAccountPage(bundle);
                break;
            case 1008:
                sendErrorToHandler(getString(R.string.act_logon_error_26));
                break;
            default:

                break;
        }
        // 失败后，再次获取是否需要验证码
        requestAccountNeedVerifyCode();
    }

    /**
     * Handles failures returned from the SMS verify screen. It mirrors onLoginFailed for most
     * types and also ends with a fresh need-verify request.
     */
    private void handleLoginFailSimple(Bundle bundle) {
        hideLoadingDialog();
        int failType = bundle.getInt("loginFailType");

        Log.d(logTag, "failType " + failType + ", dealNormalLoginFail error code:" + bundle.getString("loginFailErrorcode"));
        switch (failType) {
            case 1012:
                sendErrorToHandler(getString(R.string.act_register_error_13));
                break;
            case 1007:
                String errorCode = bundle.getString("loginFailErrorcode");
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "unknown";
                }
                if ("".equalsIgnoreCase(errorCode)
                        || "".equalsIgnoreCase(errorCode)
                        || "".equalsIgnoreCase(errorCode)) {
                    showLoginFailDialog(false);
                }
                break;
            case 1002:
                getString(R.string.act_logon_error_20);
                break;
            case 1003:/** 高风险*/
                showHighRiskPage(bundle);
                break;
            case 1009:
                showLoginFailDialog(true);
                passwordView.setPasswordText("");
                break;
            case 1010:/** 无网络*/
                getString(R.string.network_withoutnet);
                break;
            case 1004:/** 可疑用户*/
                showLoginProPage(bundle);
                break;
            case 1005:/** 恶意账户*/
                showMaliciousRegPage(bundle);
                break;
            case 1011:
                sendErrorToHandler(getString(R.string.act_register_error_13));
                break;
            case 1006:  /** 账号锁定*/
                showLockAccountPage(bundle);
                break;
            default:

                break;
        }
        // 失败后，再次获取是否需要验证码
        requestAccountNeedVerifyCode();
    }

    /**
     * 显示登录失败对话框
     */
    private void showLoginFailDialog(boolean isPasswordError) {
        // Both dialogs offer to switch to SMS login. The password-error variant adds a
        // forgot-password action that blanks the stored "logonAccount" and opens the page in a
        // browser.
        View.OnClickListener forgetPasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuningSP.getInstance().putPreferencesVal("logonAccount", "");
                String url = SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do";
                openForgetPasswordPage(url);
            }
        };
        if (isPasswordError) {
            TipsDialog noticeDialog = new TipsDialog(LoginActivity.this);
            noticeDialog.setCanceledOnTouchOutside(true);
            noticeDialog.setCancelable(true);
            noticeDialog.show();
            noticeDialog.setTitle(getResources()
                    .getString(R.string.act_logon_pwd_error_tip2));
            View.OnClickListener codeLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the failed account text is a phone number, it is copied into the phone
                    // field. lastPhoneInput is cleared and phoneFilled set directly, so the SMS
                    // mode starts ready to request a code.
                    if (isPhoneNumber(username)) {
                        lastPhoneInput = null;
                        phoneNumber = username;
                        phoneAccountView.setAccountText(phoneNumber);
                        phoneAccountView.moveCursorToEnd();
                        phoneFilled = !TextUtils.isEmpty(phoneNumber);
                    }
                    String typeText = getResources().getString(R.string.logon_identifying_code_name);
                    switchLoginType(false, typeText, identifyingCodeLayout, accountPasswordLayout, true);
                }
            };
            noticeDialog.setOnPositiveListener(codeLoginListener);
            noticeDialog.setOnNegtiveListener(forgetPasswordListener);
        } else {
            TipsDialog noticeDialog = new TipsDialog(LoginActivity.this);
            noticeDialog.setCanceledOnTouchOutside(true);
            noticeDialog.setCancelable(true);
            noticeDialog.show();
            noticeDialog.setTitle(getResources()
                    .getString(R.string.act_logon_account_not_exist));
            noticeDialog.setNegativeText(getResources()
                    .getString(R.string.app_dialog_cancel));
            View.OnClickListener codeLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPhoneNumber(username)) {
                        lastPhoneInput = null;
                        phoneNumber = username;
                        phoneAccountView.setAccountText(phoneNumber);
                        phoneAccountView.moveCursorToEnd();
                        phoneFilled = !TextUtils.isEmpty(phoneNumber);
                    }
                    String typeText = getResources().getString(R.string.logon_identifying_code_name);
                    switchLoginType(false, typeText, identifyingCodeLayout, accountPasswordLayout, true);
                }
            };
            noticeDialog.setOnPositiveListener(codeLoginListener);
        }
    }

    /**
     * 发送异常给handler
     *
     * @param errorString 错误信息
     */
    private void sendErrorToHandler(String errorString) {
        // Message 11 reaches onMessage, which toasts the string if it is non-empty. After
        // onDestroy the handler is null and the message is dropped.
        if (weakHandler != null) {
            Message message = new Message();
            message.what = 11;
            message.obj = errorString;
            weakHandler.sendMessage(message);
        }
    }

    /**
     * 账号锁定处理
     *
     * @param bundle bundle，略
     */
    private void showLockAccountPage(Bundle bundle) {
        // The snapshot id from the failure bundle becomes the ticket parameter on the
        // locked-account page, which opens only after the dialog is confirmed.
        showLockedAccountDialog(SuningUrl.AQ_SUNING_COM + "asc/wap/lockaccount/show_1.do?ticket="
                + bundle.getString("loginFailSnapshotId"));
    }

    /**
     * 可疑用户处理
     *
     * @param bundle bundle，略
     */
    private void showLoginProPage(Bundle bundle) {
        openSecurityPage(SuningUrl.AQ_SUNING_COM + "asc/wap/loginpro/getinfo.do?ticket="
                + bundle.getString("loginFailSnapshotId"));
    }

    /**
     * 恶意用户处理
     *
     * @param bundle bundle，略
     */
    private void showMaliciousRegPage(Bundle bundle) {
        openSecurityPage(SuningUrl.AQ_SUNING_COM + "asc/wap/maliciousreg/getinfo_1.do?ticket="
                + bundle.getString("loginFailSnapshotId"));
    }

    /**
     * 高风险用户处理
     *
     * @param bundle bundle，略
     */
    private void showHighRiskPage(Bundle bundle) {
        // Builds the high-risk page address with the snapshot id as ticket and opens it in
        // LoginWebOpener.
        String snapshotId = bundle.getString("loginFailSnapshotId");
        String url = SuningUrl.AQ_SUNING_COM + "asc/wap/highrisk/getinfo_1.do?ticket=";
        openSecurityPage(url + snapshotId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the dialing GIF if it is running. The handler queue is emptied and the field set
        // to null, so null-checked senders skip any late work.
        if (registerDialingIcon != null) {
            registerDialingIcon.stopGifAnimation();
        }
        if (ebuyClickListener != null) {
            ebuyClickListener = null;
        }

        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
    }

    /**
     * 获取启动Activity全名;
     */
    public static String getLauncherActivityName(Context context,
                                                 String pkgName) {
        // Queries launcher activities limited to the given package and returns the class name of
        // the first match. It returns null when nothing resolves or the first entry is null.
        String activityCls = null;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);
        List<ResolveInfo> resolves = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolves == null || resolves.isEmpty()) {
            return null;
        }
        if (resolves.iterator().hasNext()) {
            ResolveInfo info = resolves.iterator().next();
            if (info != null) {
                activityCls = info.activityInfo.name;
            }
        }
        return activityCls;
    }

    /**
     * 获取APP版本号
     */
    public int getAppVersionCode(Context context, String pkName) {
        // Returns -1 when the package is not installed. That fails the "> 233" tests used to
        // decide whether companion-app login is shown.
        PackageManager pm = context.getPackageManager();
        int versionCode = -1;
        try {
            versionCode = pm.getPackageInfo(pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SuningLog.e(logTag, e.toString());
        }
        Log.d(logTag, "packageName=" + pkName + "  versionCode=" + versionCode);
        return versionCode;
    }

    /**
     * 处理mesage
     */
    @Override
    public void onMessage(Message messageExt) {

        // The loading indicator is hidden for every message before dispatch. For codes 4 and 10,
        // the configured environment decides whether login starts at once or after a confirm
        // dialog that shows the code.
        hideLoadingDialog();
        switch (messageExt.what) {
            case 4:
                Log.d(logTag, "authHandler REQUEST_WX_AUTHEN_SUCCESS");
                final String code = (String) messageExt.obj;
                if (SuningUrl.ENVIRONMENT.equals("")) {
                    sendWeixinLoginRequest(code);
                } else {
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendWeixinLoginRequest(code);
                        }
                    };
                    CustomDialog.Builder builder = new CustomDialog.Builder()
                            .setTitle(code).setPositiveButton(getString(R.string.pub_confirm), l);

                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(true);
                    showDialogFragment(builder.create());
                }
                break;
            case 5:
                Log.d(logTag, "authHandler REQUEST_WX_AUTHEN_FAIL");
                break;
            case 7:
                String options = (String) messageExt.obj;
                sendEppLoginRequest(options);
                break;
            case 10: {
                // The raw result map is wrapped in AlipayAuthResult. Only a non-empty auth code
                // leads to a login request, and the log records only whether a code is present.
                final AlipayAuthResult authResult = new AlipayAuthResult((Map) messageExt.obj, true);
                SuningLog.i(logTag, "resultStatus " + authResult.getResultStatus() + " memo " + authResult.getMemo()
                        + " result code " + authResult.getResultCode()
                        + " auth code present " + !TextUtils.isEmpty(authResult.getAuthCode()));
                if (!TextUtils.isEmpty(authResult.getAuthCode())) {
                    if (SuningUrl.ENVIRONMENT.equals("")) {
                        sendAlipayLoginRequest(authResult.getAuthCode());
                    } else {
                        View.OnClickListener l = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendAlipayLoginRequest(authResult.getAuthCode());
                            }
                        };
                        CustomDialog.Builder builder = new CustomDialog.Builder()
                                .setTitle(authResult.getAuthCode()).setPositiveButton(getString(R.string.pub_confirm), l);

                        builder.setCancelable(false);
                        builder.setCanceledOnTouchOutside(true);
                        showDialogFragment(builder.create());
                    }
                }
                break;
            }
            case 11:
                String hint = (String) messageExt.obj;
                if (!TextUtils.isEmpty(hint)) {
                    showToast(hint);
                }
                break;
            case 12:
                showNoNetworkToast();
                break;
            default:
                break;
        }
    }

    /**
     * 打开重设密码页面
     */
    public void openResetPasswordPage(String url, String title) {
        // Opens WebViewResetPwdActivity with the given url and title. The privacy-policy link also
        // uses this.
        LogUtils.debug("" + url);
        Intent intent = new Intent();
        intent.setClass(this, WebViewResetPwdActivity.class);
        String webUrl = url;
        intent.putExtra("url", webUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Holds the list it is given by reference, so updateAccountList and updatePhoneList change it
     * in place and then call notifyDataSetChanged. In account mode rows are masked with maskAny,
     * in phone mode with maskPhone, while item clicks still read the unmasked strings from the
     * list.
     */
    private class AccountHistoryAdapter extends BaseAdapter {
        private Context context = null;
        private boolean isAccountMode = false;
        private List<String> historyList = null;

        public AccountHistoryAdapter(@NonNull Context context, boolean isAccount, @NonNull List<String> datas) {
            this.context = context;
            this.isAccountMode = isAccount;
            this.historyList = datas;
        }

        @Override
        public int getCount() {
            return historyList == null ? 0 : historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList == null ? null : historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With no context, no row view is built.
            if (context == null) {
                return null;
            }
            if (convertView == null) {
                // A null convertView inflates a new row; a recycled row is reused and only its
                // text is reset.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_accountchoose_item, parent, false);
            }
            TextView historyTextView = (TextView) convertView.findViewById(android.R.id.text1);
            if (isAccountMode) {
                historyTextView.setText(LoginStringUtils.maskAny(historyList.get(position)));
            } else {
                historyTextView.setText(LoginStringUtils.maskPhone(historyList.get(position)));
            }
            return convertView;
        }
    }
}
