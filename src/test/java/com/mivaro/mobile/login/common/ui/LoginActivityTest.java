package com.mivaro.mobile.login.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.common.dao.LoginHistoryDao;
import com.mivaro.mobile.login.common.model.LoginHistory;
import com.mivaro.mobile.login.custom.view.CustomAccountView;
import com.mivaro.mobile.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import shopbackend.ShopBackend;

/**
 * Account and password login on the login screen, opened by its action as LoginManager opens it,
 * against the sign-in stand-in that holds the account, on a phone's screen (the code screen's test
 * runs at Robolectric's smaller default, 320x470 dp).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginActivityTest {

    private Application app;
    private ShopBackend backend;
    private UserService user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LOGIN_SUCCESS reaches the manifest's LoginWatcherReceiver, which starts the Bluetooth manager:
        // BLUETOOTH is an install-time permission that Robolectric does not grant by itself
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        backend = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        SuningUrl.PASSPORT_SUNING_COM = backend.url();
        SandboxCookies.useThisSandboxStore();
        // the session core keeps the first Application of this sandbox: hand it this test's one
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        user = SuningAuthManager.getInstance().getUserService();
        user.setLoginState(false);
    }

    @After
    public void tearDown() throws Exception {
        user.setLoginState(false);
        backend.stop();
        LoginLeftovers.clear(); // the login started the app's managers and sent device list requests
        new LoginHistoryDao(LoginConfig.getInstance().getDatabase()).deleteAllHistoryUser();
        // the toaster's queue is process-wide (a picture that did not come is told in a toast)
        java.lang.reflect.Method cancel = com.mivaro.mobile.components.toast.SuningToast.class.getDeclaredMethod("cancelAllSuperToasts");
        cancel.setAccessible(true);
        cancel.invoke(null);
    }

    /** Past logins in the login database's history table, the last one newest, as the account list reads them. */
    private static void saveAccounts(String... names) throws Exception {
        com.j256.ormlite.dao.Dao<LoginHistory, Integer> history = LoginConfig.getInstance().getDatabase().getDao(LoginHistory.class);
        for (int i = 0; i < names.length; i++) {
            LoginHistory login = new LoginHistory();
            login.setUsername(names[i]);
            login.setLoginTime(1000L + i);
            history.create(login);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private LoginActivity openPasswordForm() {
        Intent intent = new Intent(LoginManager.ACTION_LOGIN).setPackage(app.getPackageName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen opens on the SMS login (its phone field and button sized): the user switches to
        // the password form by its tab
        Touch.tap(((CustomAccountView) screen.findViewById(R.id.login_phone)).getActvAccount());
        assertTrue(screen.findViewById(R.id.btn_get_phone_check_code).getHeight() > 0);
        TextView tab = screen.findViewById(R.id.tv_account_password_login);
        assertEquals("账号密码登录", tab.getText().toString());
        assertFalse(screen.findViewById(R.id.login_password).isShown());
        Touch.tap(tab);
        assertTrue(screen.findViewById(R.id.login_password).isShown());
        return screen;
    }

    private LoginActivity logOn(String account, String password) throws Exception {
        LoginActivity screen = openPasswordForm();
        CustomAccountView accountView = screen.findViewById(R.id.login_account);
        Touch.tap(accountView.getActvAccount());
        accountView.setAccountText(account);
        CustomPasswordView passwordView = screen.findViewById(R.id.login_password);
        Touch.tap(passwordView.getEtPassword());
        passwordView.setPasswordText(password);
        // no slider or picture code until the stand-in asks for one
        assertFalse(screen.findViewById(R.id.account_sliding_layout).isShown());
        assertFalse(screen.findViewById(R.id.login_account_pic_verifycode).isShown());
        TextView logon = screen.findViewById(R.id.btn_logon);
        assertEquals("登录", logon.getText().toString());
        Touch.tap(logon);
        waitFor(() -> backend.requests.contains("/ids/login"));
        return screen;
    }

    @Test
    public void theHeldAccountLogsInAndTheScreenCloses() throws Exception {
        LoginActivity screen = logOn("ann@example.com", "secret1");
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(user.isLogin());
        assertEquals("7001", SuningCaller.getInstance().getCookieValue("custno"));
        assertEquals("7001", LoginManager.getInstance().getCustNum());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // the last broadcast of the login itself (LoginWatcherReceiver answers it with LOGIN_STATUS_CHANGED)
        sent.removeIf(i -> "com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED".equals(i.getAction()));
        assertEquals("com.mivaro.aiheadset.action.LOGIN_SUCCESS", sent.get(sent.size() - 1).getAction());
    }

    /** The shop app installed (a version that signs in other apps), and its sign-in answer for the login screen. */
    private LoginActivity shopAppLogin(String authCode) throws Exception {
        android.content.pm.PackageInfo shop = new android.content.pm.PackageInfo();
        shop.packageName = "com.mivaro.mobile.ebuy";
        shop.versionCode = 300;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(shop);
        android.content.ComponentName entry = new android.content.ComponentName(shop.packageName, "com.mivaro.mobile.ebuy.Entry");
        pm.addActivityIfNotPresent(entry);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(entry, launcher);

        Intent intent = new Intent(LoginManager.ACTION_LOGIN).setPackage(app.getPackageName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_ebuy_login).getVisibility());
        TextView ebuy = screen.findViewById(R.id.btn_ebuy_login);
        assertEquals("商城账号", ebuy.getText().toString());
        ebuy.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(entry, asked.intent.getComponent());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("authCode", authCode));
        waitFor(() -> backend.requests.contains("/ids/login"));
        return screen;
    }

    @Test
    public void theShopAppsSignInLogsItsMemberIn() throws Exception {
        LoginActivity screen = shopAppLogin("ac-7001-x9");
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(user.isLogin());
        assertEquals("7001", SuningCaller.getInstance().getCookieValue("custno"));
        assertEquals("7001", LoginManager.getInstance().getCustNum());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(i.getAction())));
    }

    /** After a login: the app's member number, the cookie and the next request (the profile query) name the member. */
    private void assertSessionOf(String custNum, String nick) throws Exception {
        assertEquals(custNum, LoginManager.getInstance().getCustNum());
        assertEquals(custNum, SuningCaller.getInstance().getCookieValue("custno"));
        final Object[] answer = new Object[1];
        user.queryUserInfo(true, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQuerySuccess(com.mivaro.service.ebuy.service.user.model.UserInfo userInfo) {
                answer[0] = userInfo.custNum + " " + userInfo.nickName;
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
                answer[0] = errorMessage;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals(custNum + " " + nick, answer[0]);
    }

    @Test
    public void twoMembersSignInOneAfterAnother() throws Exception {
        SuningUrl.MY_API_SUNING_COM = backend.url();
        LoginActivity screen = logOn("ann@example.com", "secret1");
        waitFor(screen::isFinishing);
        assertSessionOf("7001", "Ann");

        backend.requests.clear();
        LoginActivity shopScreen = shopAppLogin("ac-7002-k4");
        waitFor(shopScreen::isFinishing);
        assertSessionOf("7002", "Bob");
    }

    @Test
    public void anUnknownShopAppCodeLogsNobodyIn() throws Exception {
        LoginActivity screen = shopAppLogin("ac-forged");
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("LoadingDialog") == null);

        assertFalse(screen.isFinishing());
        assertFalse(user.isLogin());
    }

    @Test
    public void aWrongPasswordOffersTheSmsLogin() throws Exception {
        LoginActivity screen = logOn("ann@example.com", "wrong12");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertFalse(user.isLogin());
        // the stand-in now asks this account for a code: the screen shows its slider
        waitFor(() -> screen.findViewById(R.id.account_sliding_layout).isShown());
        assertFalse(screen.findViewById(R.id.login_account_pic_verifycode).isShown());
    }

    @Test
    public void aWrongPasswordWithPictureCodesShowsThePictureCodeRow() throws Exception {
        // a sign-in stand-in that asks for a picture code rather than the slider
        backend.stop();
        org.json.JSONObject data = new org.json.JSONObject(new String(
                java.nio.file.Files.readAllBytes(new File("stubs/shopbackend/shop-data.json").toPath()), "UTF-8"));
        File pictureCodes = File.createTempFile("shop-data", ".json");
        pictureCodes.deleteOnExit();
        java.nio.file.Files.write(pictureCodes.toPath(), data.put("loginSlideVerifyCode", false).toString().getBytes("UTF-8"));
        backend = new ShopBackend(pictureCodes);
        SuningUrl.PASSPORT_SUNING_COM = backend.url();
        SuningUrl.VCS_SUNING_COM = backend.url();
        // the image loader that fetches the picture sizes its cache from the free memory a phone reports
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.availMem = 256L << 20;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        LoginActivity screen = logOn("ann@example.com", "wrong12");

        // the stand-in now asks this account for a code: the screen shows the picture-code row and fetches a picture
        waitFor(() -> screen.findViewById(R.id.login_account_pic_verifycode).isShown());
        waitFor(() -> backend.requests.contains("/vcs/imageCode.htm"));
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("LoadingDialog") == null);
        assertFalse(screen.findViewById(R.id.account_sliding_layout).isShown());
        assertTrue(screen.findViewById(R.id.img_verified_identifying).isShown());
        Touch.check(screen);
    }

    @Test
    public void forgetPasswordOpensTheResetPage() throws Exception {
        LoginActivity screen = openPasswordForm();
        Touch.tap(screen.findViewById(R.id.tv_forgetPassword));

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do", page.getDataString());
        Touch.tap(screen.findViewById(R.id.tv_identifying_code_login));
        assertTrue(screen.findViewById(R.id.login_phone).isShown());
    }

    @Test
    public void thePasswordFormWithSavedAccountsTakesEveryTouch() throws Exception {
        saveAccounts("bob@example.com", "ann@example.com");
        LoginActivity screen = openPasswordForm();
        CustomAccountView accountView = screen.findViewById(R.id.login_account);
        EditText account = accountView.getActvAccount();
        // the newest saved account is filled in; with the field touched its clear button shows
        assertEquals("ann@example.com", account.getText().toString());
        Touch.tap(account);
        assertTrue(screen.findViewById(R.id.img_delete_account).isShown());
        Touch.check(screen);

        Touch.tap(screen.findViewById(R.id.img_delete_account));
        assertEquals("", account.getText().toString());

        account.setText("bob@example.com");
        CustomPasswordView passwordView = screen.findViewById(R.id.login_password);
        EditText password = passwordView.getEtPassword();
        Touch.tap(password);
        password.setText("secret2");
        assertTrue(screen.findViewById(R.id.img_delete_password).isShown());
        Touch.check(screen);
        // typed, the password shows as dots until the show-password toggle is touched
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Touch.tap(((ViewGroup) screen.findViewById(R.id.sbv_password_show)).getChildAt(0));
        assertEquals("secret2", password.getTransformationMethod().getTransformation(password.getText(), password).toString());
    }

    @Test
    public void theSavedAccountArrowOpensTheAccountList() throws Exception {
        saveAccounts("bob@example.com", "ann@example.com");
        LoginActivity screen = openPasswordForm();

        Touch.tap(screen.findViewById(R.id.choose_account));

        ListView list = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = window.findViewById(R.id.lv_loginhistory);
            if (found != null && found.isShown()) {
                list = (ListView) found;
            }
        }
        assertTrue(list != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ann@example.com", list.getAdapter().getItem(0));
        assertEquals("bob@example.com", list.getAdapter().getItem(1));
        Touch.check(list);
    }

    @Test
    public void theSmsFormTakesEveryTouch() throws Exception {
        Intent intent = new Intent(LoginManager.ACTION_LOGIN).setPackage(app.getPackageName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = ((CustomAccountView) screen.findViewById(R.id.login_phone)).getActvAccount();
        Touch.tap(phone);
        phone.setText("13800000001");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.findViewById(R.id.btn_get_phone_check_code).isShown());
        Touch.check(screen);
    }

    @Test
    public void thePhoneCodeRowsCountdownTellsItsTickAndThenItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPhoneVerifyCodeView view = new CustomPhoneVerifyCodeView(activity);
        List<String> heard = new java.util.ArrayList<>();
        view.setLoginPhoneVerifyCodeListener(new CustomPhoneVerifyCodeView.VerifyCodeListener() {
            public void onGetCodeClicked() { }
            public void onCountDownFinished(int time) { heard.add("finished"); }
            public void onVerifyCodeTextChanged(android.text.Editable s) { }
            public void onVerifyCodeFocusChanged(boolean hasFocus) { }
            public void onCountDownTick(int time) { heard.add("tick"); }
        });
        view.setPhoneVerifyCodeViewUi(1);
        view.getBtnGetCheckCode().startCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        assertEquals(List.of("tick", "finished"), heard);
    }

    @Test
    public void maskingAnAccountNotYetSetGivesItBack() {
        assertEquals(null, com.mivaro.mobile.login.util.LoginStringUtils.maskAny(null));
    }
}
