package com.mivaro.mobile.login.unionLogin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.ShopTestEnv;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import shopbackend.ShopBackend;

/**
 * The union-login screens a third-party login's "isBinding" answer leads to, each started with the
 * extras its caller puts in: the bind-phone page (as LoginActivity starts it, the model in a
 * "bundle"), the success page (as the bind-phone page starts it) and the payment-app success page
 * (as the shop-account binding starts it). On a phone's screen, touched through the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UnionLogonScreensTest {

    /**
     * Phone-sized screen, so views are measured with real sizes for the touch checks.
     */
    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        // Only the registration host is needed: the bind-phone page's checkshow.do goes there.
        SuningUrl.REG_SUNING_COM = backend.url();
        // the session core keeps the first Application of this sandbox: hand it this test's one
        java.lang.reflect.Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The model is Serializable, so it travels both inside a Bundle and as a plain Intent extra.
     */
    private static UnionLogonModel model(String providerType) {
        UnionLogonModel model = new UnionLogonModel();
        model.unionId = "u-1";
        model.nickName = "Ann";
        model.providerType = providerType;
        return model;
    }

    @Test
    public void theBindPhonePageTakesEveryTouch() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model("YdjkWeixinProvider"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionLogonBindPhoneActivity1.class)
                .putExtra("bundle", bundle);
        UnionLogonBindPhoneActivity1 screen = Robolectric.buildActivity(UnionLogonBindPhoneActivity1.class, intent).setup().get();
        // the page asks whether a picture code must come first
        ShopTestEnv.waitFor(() -> backend.requests.contains("/app/checkshow.do"));
        // Also wait for the loading dialog to be dismissed, so the check runs on the settled page.
        ShopTestEnv.waitFor(() -> screen.getFragmentManager().findFragmentByTag("LoadingDialog") == null);

        // A positive height means the picture code is shown and laid out on this screen.
        assertTrue(screen.findViewById(R.id.img_verified).getHeight() > 0);
        Touch.check(screen);
    }

    @Test
    public void theSuccessPageReturnsTheTokenWhenItsButtonIsTouched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionLogonBindSuccessActivity.class)
                .putExtra("account", "13800000001").putExtra("model", model("YdjkWeixinProvider"))
                .putExtra("accessToken", "at-1").putExtra("custNum", "7001").putExtra("scene", "REG_WEBCHAT");
        UnionLogonBindSuccessActivity screen = Robolectric.buildActivity(UnionLogonBindSuccessActivity.class, intent).setup().get();
        // Runs what the page posted during setup before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // no gift for this member: the gift panel and its link are hidden
        assertFalse(screen.findViewById(R.id.giftpacks_goto_look).isShown());
        Touch.check(screen);

        TextView ok = screen.findViewById(R.id.btn_ok);
        assertEquals("确定", ok.getText().toString());
        // Tapped through the window rather than performClick, so the button must really be
        // reachable.
        Touch.tap(ok);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("at-1", shadowOf(screen).getResultIntent().getStringExtra("accessToken"));
        assertEquals("REG_WEBCHAT", shadowOf(screen).getResultIntent().getStringExtra("scene"));
    }

    @Test
    public void thePaymentAppSuccessPageReturnsTheAccountWhenItsButtonIsTouched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnionLogonBindYFBSuccessActivity.class)
                .putExtra("account", "ann@example.com").putExtra("password", "secret1").putExtra("model", model("EppProvider"));
        UnionLogonBindYFBSuccessActivity screen = Robolectric.buildActivity(UnionLogonBindYFBSuccessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.giftpacks_goto_look).isShown());
        Touch.check(screen);

        Touch.tap(screen.findViewById(R.id.btn_ok));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ann@example.com", shadowOf(screen).getResultIntent().getStringExtra("account"));
        assertEquals("secret1", shadowOf(screen).getResultIntent().getStringExtra("password"));
    }
}
