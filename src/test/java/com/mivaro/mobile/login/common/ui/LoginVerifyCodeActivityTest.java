package com.mivaro.mobile.login.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.custom.verificationCode.IdentifyCodeView;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import shopbackend.ShopBackend;

/**
 * SMS-code login: the code screen as LoginActivity opens it, the code the sign-in stand-in sent,
 * typed in; the member is logged in, the app told, the screen closes with RESULT_OK. A wrong code
 * keeps the screen open with its error line. At Robolectric's default screen, 320x470 dp.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyCodeActivityTest {

    /**
     * The backend files the code it sends under this number in smsInbox.
     */
    private static final String PHONE = "13800000001";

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
        // Both the resend and the code check reach the backend through this address, the only one
        // redirected here.
        SuningUrl.REG_SUNING_COM = backend.url();
        SandboxCookies.useThisSandboxStore();
        // the session core keeps the first Application of this sandbox: hand it this test's one
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        user = SuningAuthManager.getInstance().getUserService();
        user.setLoginState(false);
    }

    /**
     * Leaves the next test logged out and stops this test's backend.
     */
    @After
    public void tearDown() {
        user.setLoginState(false);
        backend.stop();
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

    /**
     * Opens the code screen as LoginActivity does, with the phone and a regettime of 60. Then taps
     * resend so the backend sends a fresh code to PHONE. Returns once that code is in the inbox
     * and the resend's answer is handled.
     */
    private LoginVerifyCodeActivity openAndResend() throws Exception {
        Intent intent = new Intent(app, LoginVerifyCodeActivity.class).putExtra("phone", PHONE).putExtra("regettime", 60);
        LoginVerifyCodeActivity screen = Robolectric.buildActivity(LoginVerifyCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView reget = screen.findViewById(R.id.btn_reget_identify_code);
        assertEquals("重新获取", reget.getText().toString());
        Touch.tap(reget);
        shadowOf(Looper.getMainLooper()).idle();
        // The inbox holds the code only after the resend request reaches the backend.
        waitFor(() -> backend.smsInbox.containsKey(PHONE));
        // the resend's answer handled: its loading dialog gone, as before anyone can type a code (on a
        // busy machine the answer can come before the dialog's add has run)
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("LoadingDialog") == null);
        return screen;
    }

    /** The code typed digit by digit into the screen's code input, as its keyboard does. */
    private static void type(LoginVerifyCodeActivity screen, String code) {
        IdentifyCodeView codeView = screen.findViewById(R.id.view_identify_code);
        View input = codeView.getChildAt(codeView.getChildCount() - 1);
        Touch.tap(input);
        for (char digit : code.toCharArray()) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCodeSentToThePhoneLogsTheMemberIn() throws Exception {
        LoginVerifyCodeActivity screen = openAndResend();

        // Types exactly the code the backend sent.
        type(screen, backend.smsInbox.get(PHONE));
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(user.isLogin());
        assertEquals("7001", SuningCaller.getInstance().getCookieValue("custno"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // the last broadcast of the login itself (LoginWatcherReceiver answers it with LOGIN_STATUS_CHANGED)
        sent.removeIf(i -> "com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED".equals(i.getAction()));
        assertEquals("com.mivaro.aiheadset.action.LOGIN_SUCCESS", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aWrongCodeKeepsTheScreenWithItsError() throws Exception {
        LoginVerifyCodeActivity screen = openAndResend();
        // Always differs from the sent code: 111111 if 000000 was sent, otherwise 000000.
        String wrong = "000000".equals(backend.smsInbox.get(PHONE)) ? "111111" : "000000";

        type(screen, wrong);
        // Waits for the check request first, so the error line seen is the check's answer and not
        // an earlier state.
        waitFor(() -> backend.requests.contains("/smsLogin/checkLoginAccount.do"));
        waitFor(() -> screen.findViewById(R.id.tv_identifying_code_error).getVisibility() == View.VISIBLE);

        assertFalse(screen.isFinishing());
        assertFalse(user.isLogin());
    }
}
