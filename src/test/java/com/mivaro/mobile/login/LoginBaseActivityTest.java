package com.mivaro.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.service.ebuy.service.user.UserService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * What a login screen does with the passport's answer: success logs the session in, tells the app
 * with the one LOGIN_SUCCESS action and closes with RESULT_OK; a wrong password reaches the screen
 * as loginFailType 1009 with the remaining tries.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBaseActivityTest {

    public static class Screen extends LoginBaseActivity {
        /**
         * The bundle handed to onLoginFailed; it stays null if the screen never failed.
         */
        Bundle failure;

        @Override
        public String getPageName() {
            return "login";
        }

        @Override
        protected void onLoginFailed(Bundle bundle) {
            failure = bundle;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the session core keeps the first Application of this sandbox: hand it this test's one
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The login state lives in the shared auth manager, so later tests would otherwise start
        // logged in.
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        LoginLeftovers.clear(); // the login started the app's managers and sent device list requests
    }

    @Test
    public void successLogsInTellsTheAppAndCloses() {
        UserService user = SuningAuthManager.getInstance().getUserService();
        // Start logged out, so the isLogin check below proves the result logged the session in.
        user.setLoginState(false);
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();

        // A result the screen treats as success, as the assertions below show.
        screen.onLoginResult(new FailedNetResult(true, false));

        assertTrue(user.isLogin());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked. Earlier broadcasts from this sandbox stay in the
        // list.
        assertEquals("com.mivaro.aiheadset.action.LOGIN_SUCCESS", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void wrongPasswordReachesTheScreen() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        // remainTimes and errorCode should come back unchanged in the failure bundle.
        JSONObject answer = new JSONObject().put("success", false).put("errorCode", "badPassword.msg1").put("remainTimes", 2);

        screen.onLoginResult(new FailedNetResult(false, answer));

        assertEquals(1009, screen.failure.getInt("loginFailType"));
        assertEquals(2, screen.failure.getInt("loginFailRemainTimes"));
        assertEquals("badPassword.msg1", screen.failure.getString("loginFailErrorcode"));
        // A failed login keeps the screen open.
        assertTrue(!screen.isFinishing());
    }
}
