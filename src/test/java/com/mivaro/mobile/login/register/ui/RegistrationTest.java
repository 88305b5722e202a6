package com.mivaro.mobile.login.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import shopbackend.ShopBackend;

/**
 * Registration as the login screen opens it ("toRegister"): a new phone gets its SMS code from the
 * sign-in stand-in, the code and a password register the member there, and the login screen logs
 * the new member in with that phone and password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Must not be a member in the backend data, or step 1 would show the "registered" dialog
     * instead of sending a code.
     */
    private static final String PHONE = "13900000077";

    private Application app;
    private ShopBackend backend;
    private UserService user;
    /**
     * Kept so step 1 can be handed step 2's result under the very intent it started it with.
     */
    private Intent toStep2;

    /** The toaster's queue is process-wide: start and end with it empty. */
    private static void clearToasts() throws Exception {
        java.lang.reflect.Method cancel = com.mivaro.mobile.components.toast.SuningToast.class.getDeclaredMethod("cancelAllSuperToasts");
        cancel.setAccessible(true);
        cancel.invoke(null);
    }

    @Before
    public void setUp() throws Exception {
        clearToasts();
        app = RuntimeEnvironment.getApplication();
        // the login's LOGIN_SUCCESS reaches LoginWatcherReceiver, which starts the Bluetooth manager
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH);
        backend = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        // Registration and sign-in both go to the one backend, so the member registered here is
        // the one the login then finds.
        SuningUrl.REG_SUNING_COM = backend.url();
        SuningUrl.PASSPORT_SUNING_COM = backend.url();
        // Cookies go to this sandbox's store, so the "custno" the login sets is read back through
        // SuningCaller below.
        SandboxCookies.useThisSandboxStore();
        // the session core keeps the first Application of this sandbox: hand it this test's one
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        user = SuningAuthManager.getInstance().getUserService();
        // Start logged out, so isLogin() at the end can only come from this test's login.
        user.setLoginState(false);
    }

    @After
    public void tearDown() throws Exception {
        clearToasts();
        user.setLoginState(false);
        backend.stop();
        LoginLeftovers.clear(); // the login started the app's managers and sent device list requests
    }

    /**
     * Polls for up to 60 s. Each round runs the main looper's due tasks, so answers posted from
     * network threads are delivered, and the 10 ms sleep lets those threads move on.
     */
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
     * The toast is its own window rather than a view of the activity, so every window the app has
     * added is searched.
     */
    private static boolean toastShows(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tv = root.findViewById(com.mivaro.mobile.components.R.id.tv_suning_toast);
            if (tv != null && text.equals(tv.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Step 1 as the login screen starts it: the phone typed, the protocol accepted, "next". */
    private Register2Activity requestCode(Register1Activity step1) throws Exception {
        // Step 1 sends checkshow.do on start; the phone is typed only after that request has
        // reached the backend.
        waitFor(() -> backend.requests.contains("/app/checkshow.do"));
        ((EditText) step1.findViewById(R.id.phone)).setText(PHONE);
        ((CheckBox) step1.findViewById(R.id.rule_checkbox)).setChecked(true);
        assertEquals("下一步", ((TextView) step1.findViewById(R.id.btn_ok)).getText().toString());
        step1.findViewById(R.id.btn_ok).performClick();
        // The code exists only in the backend's SMS inbox; step 2 is started only after it is
        // sent.
        waitFor(() -> backend.smsInbox.containsKey(PHONE));
        ShadowActivity.IntentForResult next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(step1).getNextStartedActivityForResult();
        }
        assertNotNull(next);
        assertEquals(Register2Activity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(PHONE, next.intent.getStringExtra("mAccount"));
        toStep2 = next.intent;
        // Step 2 is built from the intent step 1 started, so it carries the "mAccount" extra just
        // checked.
        return Robolectric.buildActivity(Register2Activity.class, next.intent).setup().get();
    }

    private static void submit(Register2Activity step2, String code, String password) {
        ((EditText) step2.findViewById(R.id.register2_code)).setText(code);
        ((EditText) step2.findViewById(R.id.register2_password)).setText(password);
        assertEquals("注册", ((TextView) step2.findViewById(R.id.register2_submit)).getText().toString());
        step2.findViewById(R.id.register2_submit).performClick();
    }

    @Test
    public void aNewPhoneRegistersAndTheLoginScreenLogsItIn() throws Exception {
        // With "toRegister" the login screen starts step 1 for result during setup, so that start
        // is already recorded on the next line.
        Intent open = new Intent(LoginManager.ACTION_LOGIN).setPackage(app.getPackageName()).putExtra("toRegister", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        ShadowActivity.IntentForResult toStep1 = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Register1Activity.class.getName(), toStep1.intent.getComponent().getClassName());
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class, toStep1.intent).setup().get();

        Register2Activity step2 = requestCode(step1);
        // The code the backend sent to PHONE, so the registration can succeed.
        submit(step2, backend.smsInbox.get(PHONE), "newpass9");
        waitFor(step2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());

        // the answers handed back down the chain, as the system does
        shadowOf(step1).receiveResult(toStep2, Activity.RESULT_OK, shadowOf(step2).getResultIntent());
        assertTrue(step1.isFinishing());
        // The login screen gets step 1's result code and data unchanged and logs the new member in
        // from them.
        shadowOf(login).receiveResult(toStep1.intent, shadowOf(step1).getResultCode(), shadowOf(step1).getResultIntent());
        waitFor(login::isFinishing);

        assertTrue(user.isLogin());
        String custNum = SuningCaller.getInstance().getCookieValue("custno");
        // A new member's number from the backend starts with "80"; the value is the failure
        // message.
        assertTrue(custNum, custNum.startsWith("80"));
        assertEquals(custNum, LoginManager.getInstance().getCustNum());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast LoginWatcherReceiver listens for, sent only on a completed login.
        assertTrue(sent.stream().anyMatch(i -> "com.mivaro.aiheadset.action.LOGIN_SUCCESS".equals(i.getAction())));
    }

    @Test
    public void aMembersPhoneIsSentBackToTheLogin() throws Exception {
        // Built without an intent, so step 1 is started directly rather than by the login screen.
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        waitFor(() -> backend.requests.contains("/app/checkshow.do"));
        ((EditText) step1.findViewById(R.id.phone)).setText("13800000001");
        ((CheckBox) step1.findViewById(R.id.rule_checkbox)).setChecked(true);
        step1.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> step1.getFragmentManager().findFragmentByTag("CustomDialog") != null);

        // "registered: log in?" and its confirm hands the phone back to the login screen
        View dialog = step1.getFragmentManager().findFragmentByTag("CustomDialog").getView();
        assertEquals(step1.getString(R.string.register_phone_registered),
                ((TextView) dialog.findViewById(com.mivaro.mobile.components.R.id.tv_custom_dialog_message)).getText().toString());
        dialog.findViewById(com.mivaro.mobile.components.R.id.btn_custom_dialog_right).performClick();
        assertTrue(step1.isFinishing());
        // 2 is the result step 1 returns when it hands a phone back to log in with, not RESULT_OK
        // (-1).
        assertEquals(2, shadowOf(step1).getResultCode());
        assertEquals("13800000001", shadowOf(step1).getResultIntent().getStringExtra("account"));
        // No code is sent for a member's phone.
        assertFalse(backend.smsInbox.containsKey("13800000001"));
    }

    @Test
    public void aWrongCodeRegistersNobody() throws Exception {
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        Register2Activity step2 = requestCode(step1);
        // Always differs from the code sent: if that happens to be 000000, 111111 is used.
        String wrong = "000000".equals(backend.smsInbox.get(PHONE)) ? "111111" : "000000";

        submit(step2, wrong, "newpass9");
        waitFor(() -> backend.requests.contains("/app/registernew.do"));
        // the toasts queue one after another ("code sent" first): let their time pass
        waitFor(() -> {
            // Each round moves the main looper's clock 500 ms, so the queued toasts' times run out
            // and the next one shows.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return toastShows("短信验证码错误");
        });

        assertFalse(step2.isFinishing());
        // A failed try does not use up the code.
        assertTrue(backend.smsInbox.containsKey(PHONE));
    }
}
